/*
 * Writes ui view messages to the Android debug log under the given tag.
 */
package com.alsaria.android.ui.util;

import android.util.Log;

/**
 * Debug log of the ui views.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
