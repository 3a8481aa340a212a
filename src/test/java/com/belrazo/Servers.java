package com.belrazo;

import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.isdk.server.LocalServer;

/**
 * Starts the server stand-in with a test's data and connects the user's client to it.
 */
public final class Servers {
    public static final String DOMAIN = "test.localhost";

    public static LocalServer start(String json) throws Exception {
        LocalServer server = LocalServer.start(DOMAIN, json);
        ApiClientProvider.getApiClient().connect(DOMAIN);
        return server;
    }
}
