/*
 * Sends info and error messages to Android logging only while the static enabled flag is true,
 * which it is not by default; logException reports errors under a fixed tag.
 */
package com.alsaria.storage;

import android.util.Log;

public final class AppLog {

	private static final String TAG = "com.alsaria.storage.a";
	private static boolean enabled;

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void logException(String msg, Throwable th) {
		logError(TAG, msg, th);
	}

	public static void logError(String tag, String msg, Throwable th) {
		if (enabled) {
			Log.e(tag, msg, th);
		}
	}
}
