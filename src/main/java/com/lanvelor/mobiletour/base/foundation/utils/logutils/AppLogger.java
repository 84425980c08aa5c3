/*
 * Gates debug and info logging behind one static flag and forwards calls to Logger. Until
 * setEnabled(true) runs, every log method returns without logging. Calls without a tag use the tag
 * from getDefaultTag.
 */
package com.lanvelor.mobiletour.base.foundation.utils.logutils;

/**
 * log工具类
 *
 */
@SuppressWarnings("unused")
public final class AppLogger {

    private static boolean enabled;

    public static final void setEnabled(boolean enabled) {
        AppLogger.enabled = enabled;
        // Logger is set up only when logging is switched on. Switching it off just clears the
        // flag, which the log methods then check.
        if (AppLogger.enabled) {
            Logger
                    .init("")
                    .methodCount(0)
                    .hideThreadInfo()
                    .logLevel(AppLogger.enabled ? Logger.LogLevel.FULL : Logger.LogLevel.NONE);
        }
    }

    public static void logDebug(String message) {
        if (AppLogger.enabled) {
            Logger.debug(getDefaultTag(), message);
        }
    }

    public static void logInfo(String message) {
        if (AppLogger.enabled) {
            Logger.info(getDefaultTag(), message);
        }
    }

    public static void logDebugWithTag(String tag, String message) {
        if (AppLogger.enabled) {
            Logger.debug(tag, message);
        }
    }

    public static void logInfoWithTag(String tag, String message) {
        if (AppLogger.enabled) {
            Logger.info(tag, message);
        }
    }


    /**
     * Supplies the tag for logDebug and logInfo.
     */
    private static String getDefaultTag() {
        return "";
    }
}
