package com.belrazo.binder.model.entity;

import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.isdk.callback.ResponseCallback;
import com.belrazo.isdk.protocol.ApiRequest;

/**
 * The signed-in user's session: requests and reads through the user's client.
 */
public class UserSession {

    public static void sendRequest(ApiRequest request, ResponseCallback callback) {
        ApiClientProvider.getApiClient().sendRequest(request, callback);
    }

    public static String getUserId() {
        return ApiClientProvider.getApiClient().getUserId();
    }

    /**
     * Reads a property of an object, or of its item when itemId is not empty.
     */
    public static String getString(String objectId, String itemId, String key) {
        Object value = ApiClientProvider.getApiClient().getProperty(objectId, itemId, key);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getOrgBooleanTag(String orgId, String itemId, String tag) {
        return Boolean.parseBoolean(getString(orgId, itemId, tag));
    }
}
