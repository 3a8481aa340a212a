package com.belrazo.binder.ui.util;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {

    /**
     * True when an activity can handle the intent.
     */
    public static boolean canResolve(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
