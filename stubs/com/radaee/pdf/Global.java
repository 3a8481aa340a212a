package com.radaee.pdf;

import android.content.Context;

/**
 * Stand-in for a licensed native PDF engine's entry class. There is no licence here, so Init
 * always refuses and the app falls back to the system PDF API as its code says.
 */
public class Global {
    public static boolean Init(Context context) {
        return false;
    }
}
