/*
 * Wraps one SharedPreferences file opened in private mode, reading strings and writing booleans
 * under keys chosen by the caller.
 */
package com.belrazo.mepwl.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in a preferences file private to the app.
 */
public class SecureStore {
    private final SharedPreferences preferences;

    public SecureStore(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk asynchronously, so a failed write is
        // never reported here.
        preferences.edit().putBoolean(key, value).apply();
    }
}
