package com.belrazo.binder.model.interactor;

import android.content.Context;

/**
 * Holds the application context the interactors run in.
 */
public class InteractorManager {
    private static Context context;

    public static void init(Context context) {
        InteractorManager.context = context.getApplicationContext();
    }
}
