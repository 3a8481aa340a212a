package com.belrazo.mepwl.config;

/**
 * The app's configuration for MepClient.setup.
 */
public class SetupConfig {
    public static SetupConfig create() {
        return new SetupConfig();
    }
}
