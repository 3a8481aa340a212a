package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's org configuration: the "org_config" object of the user's org, read on first
 * use and released by cleanup.
 */
public class OrgConfig {
    private JSONObject values;

    public String getString(String key, String defaultValue) {
        if (values == null) {
            String orgId = UserSession.getString(UserSession.getUserId(), "", "org_id");
            try {
                values = new JSONObject(String.valueOf(UserSession.getString(orgId, "", "org_config")));
            } catch (JSONException e) {
                values = new JSONObject();
            }
        }
        return values.optString(key, defaultValue);
    }

    /**
     * The org's landing mode ("OrgConfig_LandingMode"), 0 when it has none.
     */
    public int getLandingMode() {
        return (int) getLong("OrgConfig_LandingMode");
    }

    /**
     * Seconds of inactivity after which the session expires ("OrgConfig_SessionExpiredInterval"),
     * 0 when the org sets none.
     */
    public long getSessionExpiredInterval() {
        return getLong("OrgConfig_SessionExpiredInterval");
    }

    private long getLong(String key) {
        try {
            return Long.parseLong(getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void cleanup() {
        values = null;
    }
}
