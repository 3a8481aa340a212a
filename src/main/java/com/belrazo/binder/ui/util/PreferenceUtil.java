/*
 * Reads, writes and removes string values in the default SharedPreferences of the given context.
 */
package com.belrazo.binder.ui.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String values in the app's default preferences.
 */
public class PreferenceUtil {

    /**
     * Returns the stored string (typed as Object), or defaultValue when the key is absent.
     */
    public static Object get(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
