package com.belrazo.mepwl;

/**
 * The app as the manifest declares it.
 */
public class MainApplication extends WhiteLabelApplication {
}
