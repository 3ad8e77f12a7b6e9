/*
 * Writes error-level log messages under one fixed tag, and only while the static debug flag is on.
 */
package com.rensatia.autolayout.utils;

import android.util.Log;

public class L {
    private static final String TAG = "AUTO_LAYOUT";
    public static boolean debug = false;

    public static void e(String msg) {
        if (debug) Log.e(TAG, msg);
    }
}
