package com.belrazo.mepsdk.quicklink;

import android.content.Context;

/**
 * The app's handler of quick links, handed to MepSdk at start.
 */
public class QuickLinkHandler {
    private final Context context;

    public QuickLinkHandler(Context context) {
        this.context = context;
    }
}
