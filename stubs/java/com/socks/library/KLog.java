package com.socks.library;

import android.util.Log;

/*
 * Stand-in for the logging library com.socks.library.KLog (not served here): hands the lines on
 * to android.util.Log.
 */
public class KLog {
    private static final String TAG = "KLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
