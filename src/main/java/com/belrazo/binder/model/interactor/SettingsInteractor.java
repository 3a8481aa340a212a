/*
 * Reads the signed-in user's "enable_external" session value; isExternalEnabled is true only when
 * that string equals "true", ignoring case.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserSession;

/**
 * Global settings of the signed-in user.
 */
public class SettingsInteractor {
    private static final SettingsInteractor INSTANCE = new SettingsInteractor();

    public static SettingsInteractor getInstance() {
        return INSTANCE;
    }

    public boolean isExternalEnabled() {
        return Boolean.parseBoolean(UserSession.getString(UserSession.getUserId(), "", "enable_external"));
    }
}
