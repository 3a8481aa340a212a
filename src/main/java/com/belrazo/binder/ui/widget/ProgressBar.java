/*
 * Subclasses the platform ProgressBar, adding only the two-argument constructor that XML inflation
 * calls.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's indeterminate progress indicator.
 */
public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
