package com.elmerex.video;

import android.util.Log;

public class Util {
    private static final String TAG = "Venus";

    /**
     * Writes one debug line to the log.
     */
    public static void Trace(String msg) {
        Log.d(TAG, msg);
    }
}
