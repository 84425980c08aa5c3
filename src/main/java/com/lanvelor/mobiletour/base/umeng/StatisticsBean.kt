/*
 * Mutable base for analytics events. Callers fill in its counters and fields, subclasses send them
 * in beginStatistics, and reset returns every field declared here to its start value.
 */
package com.lanvelor.mobiletour.base.umeng

import android.util.ArrayMap

import androidx.annotation.Keep

@Keep
abstract class StatisticsBean {
    var eventId: String? = null

    var eventName: String? = null

    var clickTimes: Int = 0

    var viewTime: Long = 0

    var isnewUser: String = "Null"

    var transitionTimes: Int = 0

    var number: Int = 0

    var type: String? = null

    var date: String? = null

    var pageUrl: String? = null

    /**
     * Per-type child beans. The reporter sends each value here rather than the holding bean, and
     * reset empties the map.
     */
    val typeStatisticsBeans: ArrayMap<String, StatisticsBean> = ArrayMap()

    abstract fun beginStatistics()

    fun transitionTimesIncrement() {
        transitionTimes++
    }

    fun reset() {
        eventId = null
        eventName = null
        clickTimes = 0
        viewTime = 0
        isnewUser = "Null"
        transitionTimes = 0
        type = null
        typeStatisticsBeans.clear()
        number = 0
        date = null
        pageUrl = null
    }
}
