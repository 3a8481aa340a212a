package com.belrazo.mepsdk;

import android.app.Application;
import android.content.Context;

import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.binder.ui.app.AppResources;
import com.belrazo.binder.ui.common.ForegroundDetector;
import com.belrazo.core.BelrazoCore;
import com.belrazo.mepwl.config.SetupConfig;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;

import lib.sdk.logging.LogLevel;

/**
 * The SDK's entry: it connects the user's client to the server of the base domain, tells whether a
 * session exists, keeps the time the user last acted, and ends the session locally.
 */
public class MepClient {
    private static final String TAG = "MepClient";
    private static final ClientApiImpl CLIENT = new ClientApiImpl();
    private static LogLevel logLevel;
    private static long lastActiveTime;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /**
     * Starts tracking the application's activities: the top one and coming to the foreground.
     */
    public static void initialize(Context context) {
        Application app = (Application) context.getApplicationContext();
        AppResources.getInstance().attach(app);
        ForegroundDetector.get(app);
    }

    /**
     * Connects the user's client to the server of the base domain; a new session starts with no
     * recorded activity and its org config unread.
     */
    public static void setup(String baseDomain, SetupConfig config) {
        boolean session = ApiClientProvider.getApiClient().connect(baseDomain);
        lastActiveTime = 0;
        BelrazoCore.getInstance().getOrgManager().cleanup();
        Log.i(TAG, "setup: domain={}, session={}", baseDomain, session);
    }

    public static ClientApi getClient() {
        return CLIENT;
    }

    public static boolean isLoggedIn() {
        return ApiClientProvider.getApiClient().getUserId() != null;
    }

    /**
     * The time the user last acted while signed in, or 0 when none was seen in this session.
     */
    public static long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * The SDK saw the signed-in user act now.
     */
    public static void markActive() {
        if (isLoggedIn()) {
            lastActiveTime = System.currentTimeMillis();
        }
    }

    /**
     * Ends the session on this device: the client disconnects, the client's listener hears the
     * user logged out, then the callback completes. Fails when there is no session.
     */
    public static void localUnlink(ApiCallback<Void> callback) {
        if (!isLoggedIn()) {
            callback.onError(404, "no session");
            return;
        }
        ApiClientProvider.getApiClient().disconnect();
        lastActiveTime = 0;
        if (CLIENT.getListener() != null) {
            CLIENT.getListener().onUserLoggedOut();
        }
        callback.onCompleted(null);
    }

    /**
     * A link needs the user's session: completes when one exists.
     */
    public static void prepareDeepLink(ApiCallback<Void> callback) {
        if (isLoggedIn()) {
            callback.onCompleted(null);
        } else {
            callback.onError(404, "no session");
        }
    }
}
