package com.belrazo.mepsdk;

/**
 * Whether the SDK's options are on.
 */
public class MepOptions {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        MepOptions.enabled = enabled;
    }
}
