package com.belrazo.binder.ui.util;

import android.app.Activity;

public class ActivityUtils {

    /**
     * Finishes the activity; a fragment that is no longer attached hands in null.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
