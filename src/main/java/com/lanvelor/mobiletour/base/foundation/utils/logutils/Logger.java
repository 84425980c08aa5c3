/*
 * A small logcat front end driven by one global Settings object. init replaces the settings and
 * returns them so options can be chained. debug and info both go through log. log returns at once
 * at level NONE; otherwise it prefixes the message with the thread name and up to methodCount
 * stack frames, then prints it under the given tag or the default one.
 */
package com.lanvelor.mobiletour.base.foundation.utils.logutils;

import android.util.Log;

/**
 * Logcat writer behind AppLogger: a default tag, optional thread info and a level switch.
 */
public final class Logger {

    public enum LogLevel {
        FULL, NONE
    }

    public static final class Settings {
        String tag = "Logger";
        int methodCount = 2;
        boolean showThreadInfo = true;
        LogLevel logLevel = LogLevel.FULL;

        public Settings methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Settings hideThreadInfo() {
            showThreadInfo = false;
            return this;
        }

        public Settings logLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    /**
     * The defaults apply until init is called. init swaps in a fresh object, so options set on an
     * earlier Settings no longer affect logging.
     */
    private static Settings settings = new Settings();

    public static Settings init(String tag) {
        settings = new Settings();
        // A null or empty tag keeps the default "Logger".
        if (tag != null && tag.length() > 0) {
            settings.tag = tag;
        }
        return settings;
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    private static void log(int priority, String tag, String message) {
        if (settings.logLevel == LogLevel.NONE) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (settings.showThreadInfo) {
            text.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // frames 0-1 are this class; the rest lead back to the caller
        for (int i = 0; i < settings.methodCount && i + 3 < trace.length; i++) {
            // Index 3 skips log, the debug or info frame, and the one frame that called them. With
            // methodCount 2, the next two frames are printed, or fewer if the stack ends first.
            StackTraceElement e = trace[i + 3];
            text.append(e.getClassName()).append('.').append(e.getMethodName())
                    .append(" (").append(e.getFileName()).append(':').append(e.getLineNumber()).append(")\n");
        }
        text.append(message);
        // A per-call tag wins; a null or empty one falls back to the tag from settings.
        Log.println(priority, tag == null || tag.isEmpty() ? settings.tag : tag, text.toString());
    }
}
