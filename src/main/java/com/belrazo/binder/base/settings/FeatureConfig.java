package com.belrazo.binder.base.settings;

import com.belrazo.binder.ui.app.AppResources;

import java.util.HashSet;
import java.util.Set;

/**
 * Features switched by bool resources; a feature the app disables stays off while it runs.
 */
public class FeatureConfig {
    private static final FeatureConfig INSTANCE = new FeatureConfig();
    private final Set<Integer> disabled = new HashSet<>();

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(int boolResId) {
        return !disabled.contains(boolResId) && AppResources.getBoolean(boolResId);
    }

    public void disable(int boolResId) {
        disabled.add(boolResId);
    }
}
