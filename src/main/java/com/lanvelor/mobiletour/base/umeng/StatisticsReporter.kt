/*
 * Holds one shared bean per tracked event and sends them all through reportStatistics. The home,
 * scan, scan-to-page and search beans report themselves. The second-page and banner beans only
 * hold typeStatisticsBeans children, and those children are what gets reported. Callers get beans
 * through the getters and raise their counters; each bean skips its send while its counter is
 * zero.
 */
package com.lanvelor.mobiletour.base.umeng

import android.app.Application

import com.lanvelor.mobiletour.base.foundation.AppHolder
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import com.umeng.analytics.MobclickAgent

object StatisticsReporter {
    /**
     * Read once, when the object is first touched, so AppHolder must already hold the application
     * by then; the bean subclasses send through it too.
     */
    internal val application: Application = AppHolder.instance().application

    private val homeStatistics: HomeStatisticsBean = object : HomeStatisticsBean() {

        override fun beginStatistics() {
            if (clickTimes > 0) {
                MobclickAgent.onEventObject(application, eventId, hashMapOf(
                        "click_times" to "${clickTimes}次",
                        "view_time" to viewTime,
                        "2rd_home_times" to secondHomeTimes,
                        "isnew_user" to resolveRegisterStatus()
                ))
            }
        }
    }.apply {
        eventId = "home_view_1"
        eventName = "浏览首页"
        // Starts at one, so the home event is sent even if no click is ever added.
        clickTimes = 1
    }

    fun getHomeStatistics(): HomeStatisticsBean {
        return homeStatistics
    }

    /**
     * Holder only: reportStatistics never sends this bean itself, only its typeStatisticsBeans
     * values.
     */
    private val secondPageStatistics: StatisticsBean = createSecondPageStatistics()

    fun getSecondPageStatistics(): StatisticsBean {
        return secondPageStatistics
    }

    /**
     * Holder like secondPageStatistics; its typeStatisticsBeans values are sent instead of it.
     */
    private val bannerStatistics: StatisticsBean = createBannerStatistics()

    fun getBannerStatistics(): StatisticsBean {
        return bannerStatistics
    }

    private val scanStatistics: StatisticsBean = object : StatisticsBean() {

        override fun beginStatistics() {
            if (clickTimes > 0) {
                MobclickAgent.onEventObject(application, eventId, hashMapOf(
                        "click_times" to "${clickTimes}次"
                ))
            }
        }
    }.apply {
        eventId = "click_scanner"
        eventName = "扫一扫"
    }

    fun getScanStatistics(): StatisticsBean {
        return scanStatistics
    }

    private val scanToPageStatistics: StatisticsBean = object : StatisticsBean() {

        override fun beginStatistics() {
            if (transitionTimes > 0) {
                MobclickAgent.onEventObject(application, eventId, hashMapOf(
                        "transition_times" to "${transitionTimes}次",
                        "page_url" to pageUrl
                ))
            }
        }
    }.apply {
        eventId = "scan_to_page"
        eventName = "扫一扫跳转去向"
    }

    fun getScanToPageStatistics(): StatisticsBean {
        return scanToPageStatistics
    }

    private val searchStatistics: StatisticsBean = object : StatisticsBean() {

        override fun beginStatistics() {
            if (clickTimes > 0) {
                MobclickAgent.onEventObject(application, eventId, hashMapOf(
                        "click_times" to "${clickTimes}次"
                ))
            }
        }
    }.apply {
        eventId = "click_search"
        eventName = "搜索"
    }

    fun getSearchStatistics(): StatisticsBean {
        return searchStatistics
    }

    /**
     * Each call returns a new bean with the event id and name preset; reset would clear both.
     */
    fun createSecondPageStatistics(): StatisticsBean {
        return SecondPageStatistics().apply {
            eventId = "2nd_page"
            eventName = "金刚区进入频道页"
        }
    }

    fun createBannerStatistics(): StatisticsBean {
        return BannerStatistics().apply {
            eventId = "banner"
            eventName = "运营位跳转"
        }
    }

    /**
     * Gives Y for a logged-in user whose isRegister is true. It gives N when logged in but
     * isRegister is false or anything in the chain is null, and Null when logged out.
     */
    private fun resolveRegisterStatus(): String {
        if (UserSession.isLoggedIn(application)) {
            return when (UserSession.getUserInfo(application)?.loginData?.isRegister) {
                true -> "Y"
                else -> "N"
            }
        }
        return "Null"
    }

    /**
     * Nothing is reset here, so a second call sends the same counts again.
     */
    fun reportStatistics() {
        homeStatistics.beginStatistics()

        for ((_, value) in secondPageStatistics.typeStatisticsBeans) {
            value.beginStatistics()
        }

        for ((_, value) in bannerStatistics.typeStatisticsBeans) {
            value.beginStatistics()
        }

        scanStatistics.beginStatistics()

        scanToPageStatistics.beginStatistics()

        searchStatistics.beginStatistics()
    }
}
