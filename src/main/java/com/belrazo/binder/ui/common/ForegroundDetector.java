/*
 * Counts the started activities of one application to flag a return to the foreground. The count
 * goes up on each start and down on each stop. The flag is set only when a start finds the count
 * at zero, and any pause clears it, so it holds from the first activity's start to its pause. get
 * keeps one detector and replaces it when called with another application.
 */
package com.belrazo.binder.ui.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells whether the app came to the foreground: from the start of its first activity after none
 * was started, until that activity's pause.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {
    private static ForegroundDetector instance;
    private final Application application;
    private int started;
    private boolean becameForeground;

    private ForegroundDetector(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static ForegroundDetector get(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (instance == null || instance.application != app) {
            instance = new ForegroundDetector(app);
        }
        return instance;
    }

    public boolean isBecameForeground() {
        return becameForeground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count: going from 0 to 1 sets the flag, while a second
        // activity starting over a running one (1 to 2) leaves it as it is.
        if (started++ == 0) {
            becameForeground = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        becameForeground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
