/*
 * Adapts a no-argument Kotlin lambda to Runnable, running it from run().
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm

class CallbackRunnable(private val callback: () -> Unit) : Runnable {
    override fun run() {
        callback()
    }
}
