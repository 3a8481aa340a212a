package com.belrazo.mepsdk.util;

import com.belrazo.mepsdk.MepClient;

/**
 * The app's state as the SDK sees it: each activity pause is the user acting, and the app may be
 * locked (setLocked stands for the app's lock screen).
 */
public class AppStateManager {
    public static boolean siteNameEnabled;
    private static final AppStateManager INSTANCE = new AppStateManager();
    private boolean locked;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void onPause() {
        MepClient.markActive();
    }
}
