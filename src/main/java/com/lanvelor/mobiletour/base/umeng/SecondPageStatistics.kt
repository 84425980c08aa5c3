/*
 * Sends the transition count and type for the second-page event, and skips the analytics call
 * while transitionTimes is still zero.
 */
package com.lanvelor.mobiletour.base.umeng

import com.umeng.analytics.MobclickAgent

class SecondPageStatistics internal constructor() : StatisticsBean() {

    override fun beginStatistics() {
        if (transitionTimes > 0) {
            MobclickAgent.onEventObject(StatisticsReporter.application, eventId, hashMapOf(
                    "transition_times" to "${transitionTimes}次",
                    "type" to type
            ))
        }
    }
}
