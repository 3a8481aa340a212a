package com.belrazo.mepsdk;

import android.content.Context;
import android.net.Uri;

import com.belrazo.mepsdk.quicklink.QuickLinkHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's app-wide handlers and listeners. dispatchError, requestLanding and openLink are the
 * entries through which the server's error codes and landing requests and the links the user taps
 * reach them.
 */
public class MepSdk {
    private static final List<Listener> LISTENERS = new ArrayList<>();
    private static final List<Callback> CALLBACKS = new ArrayList<>();
    private static LinkHandler schemeLinkHandler;
    private static LinkHandler linkHandler;
    private static QuickLinkHandler quickLinkHandler;

    public interface LinkHandler {
        void onLink(Uri uri);
    }

    public interface Listener {
        void onErrorReceived(int code);

        void onLandingRequested();
    }

    public interface Callback {
        void onContextEvent(Context context);
    }

    public static void setSchemeLinkHandler(LinkHandler handler) {
        schemeLinkHandler = handler;
    }

    public static void setLinkHandler(LinkHandler handler) {
        linkHandler = handler;
    }

    public static void setQuickLinkHandler(QuickLinkHandler handler) {
        quickLinkHandler = handler;
    }

    public static void addListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void addCallback(Callback callback) {
        CALLBACKS.add(callback);
    }

    static void dispatchContextEvent(Context context) {
        for (Callback callback : new ArrayList<>(CALLBACKS)) {
            callback.onContextEvent(context);
        }
    }

    /**
     * The server answered with an error code.
     */
    public static void dispatchError(int code) {
        for (Listener listener : new ArrayList<>(LISTENERS)) {
            listener.onErrorReceived(code);
        }
    }

    /**
     * The server asks the app to show its landing page.
     */
    public static void requestLanding() {
        for (Listener listener : new ArrayList<>(LISTENERS)) {
            listener.onLandingRequested();
        }
    }

    /**
     * The user tapped a link: web links go to the link handler, other schemes to the scheme link
     * handler.
     */
    public static void openLink(Uri uri) {
        boolean web = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        LinkHandler handler = web ? linkHandler : schemeLinkHandler;
        if (handler != null) {
            handler.onLink(uri);
        }
    }

    /**
     * A module is installed when its component's class is in the app.
     */
    public static boolean requestModuleInstall(String componentName) {
        try {
            Class.forName(componentName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
