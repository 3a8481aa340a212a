package com.belrazo.core;

import com.belrazo.binder.model.interactor.OrgConfig;

/**
 * The core of the signed-in user's session: its org manager holds the org's configuration.
 */
public class BelrazoCore {
    private static final BelrazoCore INSTANCE = new BelrazoCore();
    private final OrgManager orgManager = new OrgManager();

    public static BelrazoCore getInstance() {
        return INSTANCE;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public static class OrgManager {
        private final OrgConfig orgConfig = new OrgConfig();

        public OrgConfig getOrgConfig() {
            return orgConfig;
        }

        /**
         * Drops the org config read for the session, so the next session reads its own.
         */
        public void cleanup() {
            orgConfig.cleanup();
        }
    }
}
