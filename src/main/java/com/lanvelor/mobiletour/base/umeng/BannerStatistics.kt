/*
 * Banner event bean that sends its click count, number and date to analytics, but only once at
 * least one click has been recorded.
 */
package com.lanvelor.mobiletour.base.umeng

import com.umeng.analytics.MobclickAgent

class BannerStatistics internal constructor() : StatisticsBean() {
    override fun beginStatistics() {
        if (clickTimes > 0) {
            MobclickAgent.onEventObject(StatisticsReporter.application, eventId, hashMapOf(
                    "click_times" to "${clickTimes}次",
                    "No." to number,
                    "date" to date
            ))
        }
    }
}
