// Stands in for MMKV (com.tencent:mmkv, needs native code): values kept in the running app's SharedPreferences file "mmkv.default".
package com.tencent.mmkv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One default store, kept in the SharedPreferences file "mmkv.default" of the running application
 * (the one {@link #initialize(Context)} was given when the process has no current one). With no
 * application at all the values stay in memory.
 */
public class MMKV {

    private static final MMKV DEFAULT = new MMKV();

    private final Map<String, Object> memory = new HashMap<>();
    private Context initialized;

    public static String initialize(Context context) {
        synchronized (DEFAULT) {
            DEFAULT.initialized = context.getApplicationContext();
            SharedPreferences prefs = DEFAULT.prefs();
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, Object> e : DEFAULT.memory.entrySet()) {
                write(editor, e.getKey(), e.getValue());
            }
            editor.apply();
            DEFAULT.memory.clear();
        }
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * This stub hands out the store even before initialize, whereas MMKV's defaultMMKV throws
     * IllegalStateException until initialize has run. Writes made before then wait in memory, and
     * initialize copies them over.
     */
    public static MMKV defaultMMKV() {
        return DEFAULT;
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private SharedPreferences prefs() {
        Context app = currentApplication();
        if (app == null) {
            app = initialized;
        }
        return app == null ? null : app.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE);
    }

    private static void write(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
    }

    private synchronized MMKV put(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            write(editor, key, value);
            editor.apply();
        } else {
            memory.put(key, value);
        }
        return this;
    }

    private synchronized Object get(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getAll().get(key) : memory.get(key);
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public MMKV putInt(String key, int value) {
        return put(key, value);
    }

    public MMKV putLong(String key, long value) {
        return put(key, value);
    }

    public MMKV putString(String key, String value) {
        return put(key, value);
    }

    public synchronized MMKV remove(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        } else {
            memory.remove(key);
        }
        return this;
    }

    /** Writes are applied at once; kept for the callers' put(...).apply() chains. */
    public void apply() {
    }

    public synchronized boolean containsKey(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.contains(key) : memory.containsKey(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    public int getInt(String key, int defValue) {
        Object v = get(key);
        return v instanceof Integer ? (Integer) v : defValue;
    }

    public long getLong(String key, long defValue) {
        Object v = get(key);
        return v instanceof Long ? (Long) v : defValue;
    }

    public String getString(String key, String defValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defValue;
    }
}
