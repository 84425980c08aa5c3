/*
 * Both writers forward to PreferenceStore.putString under the caller's key. A cached page value
 * and an app setting therefore share one key space, and each can be read back through
 * PreferenceStore.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import android.content.Context;

/**
 * Writes into the same store as PreferenceStore, so values put here are read there.
 */
public class PreferenceUtils {

    public static void putString(Context context, String key, String value) {
        PreferenceStore.putString(context, key, value);
    }

    /** A value the web page caches under its own key (GetCacheWithKeyCommand reads it back). */
    public static void putCache(Context context, String key, String value) {
        PreferenceStore.putString(context, key, value);
    }
}
