package com.belrazo.binder.common.theme;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.belrazo.binder.ui.app.AppResources;
import com.belrazo.common.framework.R;

/**
 * The app's theme color (the mxBranding color resource), as a text color and as a tint.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getTextColor() {
        return AppResources.getColor(R.color.mxBranding);
    }

    public ColorFilter getTintColor() {
        return new PorterDuffColorFilter(getTextColor(), PorterDuff.Mode.SRC_IN);
    }
}
