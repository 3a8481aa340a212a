package com.belrazo.binder.ui.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;

import com.belrazo.binder.base.settings.FeatureConfig;
import com.belrazo.common.framework.R;

/**
 * Checks of the environment the app runs in.
 */
public class DarkModeUtil {

    public static boolean isDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * True in a process other than the app's main one, whose name is the package name.
     */
    public static boolean isSeparateProcess(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    name = info.processName;
                }
            }
        }
        return name != null && !name.equals(context.getPackageName());
    }

    /**
     * True in an isolated process, which runs without the app's permissions.
     */
    public static boolean isRestrictedProcess(Context context) {
        return Process.isIsolated();
    }

    /**
     * True where this build shows landing pages (the enable_landing bool).
     */
    public static boolean isLandingSupported(Context context) {
        return FeatureConfig.getInstance().isEnabled(R.bool.enable_landing);
    }
}
