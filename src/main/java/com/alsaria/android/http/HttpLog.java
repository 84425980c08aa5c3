/*
 * Sends info and error messages to android.util.Log only while one static flag is on, and drops
 * them otherwise. The flag is off by default and is set by each HttpClient built. The throwable
 * passed to error may be null.
 */
package com.alsaria.android.http;

import android.util.Log;

/**
 * Log switch.
 */
public final class HttpLog {

    private static boolean enabled = false;
    private static final String TAG = "com.alsaria.android.http.b";

    public static void setEnabled(boolean enabled) {
        HttpLog.enabled = enabled;
    }

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void error(String message, Throwable throwable) {
        error(TAG, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.e(tag, message, throwable);
        }
    }

}
