package com.belrazo.binder.sdk;

import com.belrazo.isdk.ApiClient;

/**
 * Holds the client of the signed-in user, the one MepClient.setup connects.
 */
public class ApiClientProvider {
    private static final ApiClient CLIENT = new ApiClient();

    public static ApiClient getApiClient() {
        return CLIENT;
    }
}
