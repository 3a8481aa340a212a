package com.belrazo.binder.core.mvp;

import com.belrazo.binder.ui.widget.ActionBarView;

/**
 * What a screen shows in the action bar of the activity that hosts it.
 */
public interface ActionBarConfig {
    void configure(ActionBarView actionBarView);
}
