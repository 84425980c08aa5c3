/*
 * Stores key-value settings in the default MMKV instance and moves older values over from the
 * "active_info" SharedPreferences file as they are read. Each getter checks MMKV first. On a miss
 * it reads the SharedPreferences file, copies the value into MMKV through the matching put method
 * and returns it, so later reads of that key never reach SharedPreferences. Writes go only to
 * MMKV, while remove clears a key from both stores. The Context argument is used only for the
 * SharedPreferences fallback.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * 键值存储：优先读取MMKV，不存在时从旧的SharedPreferences读取并写入MMKV
 */
public final class PreferenceStore {

    public static void putBoolean(Context context, String key, boolean value) {
        mmkv.putBoolean(key, value).apply();
    }

    /**
     * Shared by every static method and created when the class loads, so MMKV must already be
     * initialized before any method here is first called.
     */
    private final static MMKV mmkv = MMKV.defaultMMKV();

    public static boolean getBoolean2(Context context, String key) {
        // containsKey separates a stored false from an absent key: a stored false returns here
        // without touching SharedPreferences.
        if (mmkv.containsKey(key)) {
            return mmkv.getBoolean(key, false);
        } else {
            // Without a context nothing is read or cached, so a later call that does pass a
            // context still moves the old value over.
            if (context == null) {
                return false;
            }
            final boolean aBoolean = context.getSharedPreferences("active_info", Context.MODE_APPEND).getBoolean(key, false);
            // Even the default false is cached, so a key absent from both stores becomes a stored
            // false and later calls stop at the MMKV check.
            putBoolean(context, key, aBoolean);
            return aBoolean;
        }
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        if (mmkv.containsKey(key)) {
            return mmkv.getBoolean(key, defaultValue);
        } else {
            if (context == null) {
                return false;
            }
            // The default is passed through and then cached: with the key absent everywhere and
            // defaultValue true, true is written to MMKV, so a later call with defaultValue false
            // still returns true.
            final boolean aBoolean = context.getSharedPreferences("active_info", Context.MODE_APPEND).getBoolean(key, defaultValue);
            putBoolean(context, key, aBoolean);
            return aBoolean;
        }
    }

    public static void putInt(Context context, String key, int value) {
        mmkv.putInt(key, value).apply();
    }

    public static int getInt2(Context context, String key) {
        if (mmkv.containsKey(key)) {
            return mmkv.getInt(key, 0);
        } else {
            if (context == null) {
                // Returns 0 without caching, the same as the boolean getter.
                return 0;
            }
            final int aInt = context.getSharedPreferences("active_info", Context.MODE_APPEND).getInt(key, 0);
            putInt(context, key, aInt);
            return aInt;
        }
    }

    public static void putLong(Context context, String key, long value) {
        mmkv.putLong(key, value).apply();
    }

    public static long getLong2(Context context, String key) {
        if (mmkv.containsKey(key)) {
            return mmkv.getLong(key, 0L);
        } else {
            if (context == null) {
                return 0;
            }
            final long aLong = context.getSharedPreferences("active_info", Context.MODE_APPEND).getLong(key, 0L);
            putLong(context, key, aLong);
            return aLong;
        }
    }

    public static void putString(Context context, String key, String value) {
        mmkv.putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        if (mmkv.containsKey(key)) {
            return mmkv.getString(key, null);
        } else {
            if (context == null) {
                // With no context callers get "", while an absent key read with a context yields
                // null, so callers see either one for "no value".
                return "";
            }
            final String aString = context.getSharedPreferences("active_info", Context.MODE_APPEND).getString(key, null);
            // The value taken from SharedPreferences, possibly null, is written back so the next
            // read stays in MMKV.
            putString(context, key, aString);
            return aString;
        }
    }

    public static void setString(Context context, String key, String value) {
        PreferenceStore.putString(context, key, value);
    }

    public static String getStoredString(Context context, String key) {
        return PreferenceStore.getString(context, key);
    }

    /**
     * Clearing SharedPreferences as well matters: otherwise the next getter would miss in MMKV and
     * copy the old value back in.
     */
    public static void remove(Context context, String key) {
        if (mmkv.containsKey(key)) {
            mmkv.remove(key).apply();
        }
        if (context != null) {
            final SharedPreferences.Editor edit = context.getSharedPreferences("active_info", Context.MODE_APPEND).edit();
            edit.remove(key);
            edit.apply();
        }
    }


}
