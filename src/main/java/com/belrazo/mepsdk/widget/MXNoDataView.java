package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The view shown where a list has nothing to show; its text comes from the layout.
 */
public class MXNoDataView extends TextView {

    public MXNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
