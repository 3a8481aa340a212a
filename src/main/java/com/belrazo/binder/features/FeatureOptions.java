/*
 * Holds one process-wide flag for adding web files, shared through the single instance. The flag
 * starts false until setAddWebFileEnabled is called.
 */
package com.belrazo.binder.features;

/**
 * Options of features that the app sets at start.
 */
public class FeatureOptions {
    private static final FeatureOptions INSTANCE = new FeatureOptions();
    private boolean addWebFileEnabled;

    public static FeatureOptions getInstance() {
        return INSTANCE;
    }

    public boolean isAddWebFileEnabled() {
        return addWebFileEnabled;
    }

    public void setAddWebFileEnabled(boolean enabled) {
        addWebFileEnabled = enabled;
    }
}
