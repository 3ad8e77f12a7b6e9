/*
 * Sends every message to android.util.Log under one tag; json logs its text at debug level without
 * reformatting it.
 */
package com.rensatia.cybercafe;

import android.util.Log;

/**
 * CyberClient 的日志
 */
public class FLog {
    private static final String TAG = "CyberClient";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void json(String json) {
        Log.d(TAG, json);
    }
}
