package com.belrazo.mepwl.acra;

import android.app.Application;

/**
 * Reports the app's crashes: an uncaught exception is logged with its stack trace before the
 * handler that was there before takes it.
 */
public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private boolean installed;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (installed) {
            return;
        }
        installed = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            android.util.Log.e("CrashReporter", application.getPackageName() + " crashed in " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
