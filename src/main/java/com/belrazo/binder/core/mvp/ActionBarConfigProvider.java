package com.belrazo.binder.core.mvp;

/**
 * A fragment that sets up its host's action bar; the host applies the config once the fragment
 * is created.
 */
public interface ActionBarConfigProvider {
    ActionBarConfig createActionBarConfig(boolean isSplitMode);
}
