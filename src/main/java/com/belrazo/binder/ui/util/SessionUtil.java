package com.belrazo.binder.ui.util;

import com.belrazo.core.BelrazoCore;

public class SessionUtil {

    /**
     * The session expired: the org config read for it is dropped.
     */
    public static void onSessionExpired() {
        BelrazoCore.getInstance().getOrgManager().cleanup();
    }
}
