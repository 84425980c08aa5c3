/*
 * Describes one home-screen navigation entry: a title, a url, and optional custom or mini-program
 * link details, all nullable and mutable. Gson builds it through HomeNavigationAdapter instead of
 * by reflection.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.lanvelor.mobiletour.base.R

@JsonAdapter(HomeNavigationAdapter::class)
@Keep
data class HomeNavigation(
    var title: String? = null,
    var url: String? = null,
    var defineLinkInfo: HomeLinkInfo? = null,
    var miniProgramLinkInfo: MiniProgramLinkInfo? = null
){
    companion object {
        /**
         * Builds a new map on each call. Lookups must use the exact title string, and an unlisted
         * title returns null.
         */
        fun titleIcMap(): Map<String,Int> {
            return mapOf(
                "热点资讯" to R.drawable.home_redian,
                "惠游湖北" to R.drawable.home_huiyou,
                "5G直播" to R.drawable.home_5g,
                "城市服务" to R.drawable.home_city_service,
                "预约服务" to R.drawable.home_yuyue,
                "门票" to R.drawable.home_menpiao,
                "酒店" to R.drawable.home_jiudian,
                "美食" to R.drawable.home_meishi,
                "精品线路" to R.drawable.home_xianlu,
                "特产" to R.drawable.home_techan,
                "更多" to R.drawable.home_gengduo
            )
        }
    }
}
