/*
 * Writes library log lines under the "yz_analytics" tag and adds a "[tag] " prefix when a tag is
 * given. Errors are logged at once, while debug lines are posted to the main thread and only when
 * DebugConfig.enabled is true.
 */
package com.youzan.mobile.growinganalytics

import android.os.Handler
import android.os.Looper
import android.util.Log

class Logger {
    companion object {
        fun error(message: String?) = printError(null, message)
        fun debug(message: String?) = postDebug(null, message)

        fun printError(tag: String?, message: String?) {
            Log.e("yz_analytics", (if (tag == null) "" else "[$tag] ") + (message ?: ""))
        }

        fun postDebug(tag: String?, message: String?) {
            // Because the line is posted, it appears later and in main-thread order, after the
            // caller has moved on.
            if (DebugConfig.enabled) Handler(Looper.getMainLooper()).post(DebugLogTask(tag, message))
        }
    }

    private class DebugLogTask(private val tag: String?, private val message: String?) : Runnable {

        override fun run() {
            Log.d("yz_analytics", (if (tag == null) "" else "[$tag] ") + (message ?: ""))
        }
    }
}
