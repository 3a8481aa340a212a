package com.belrazo.mxtracer;

import android.util.Log;

/**
 * Trace output. Server log lines go to the Android log under their tag.
 */
public class MXTracer {
    public static void outputServerLog(String tag, String msg) {
        Log.i(tag, msg);
    }
}
