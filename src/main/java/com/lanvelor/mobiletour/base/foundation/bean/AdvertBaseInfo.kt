/*
 * Advert settings parsed through AdvertBaseInfoAdapter instead of Gson reflection. The constructor
 * defaults set displayLength to Int.MAX_VALUE and style to 2.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import com.google.gson.annotations.JsonAdapter
import com.lanvelor.mobiletour.base.foundation.utils.app.AdvertBaseInfoAdapter

@JsonAdapter(AdvertBaseInfoAdapter::class)
data class AdvertBaseInfo(
    var id: Int = 0,
    var name: String? = null,
    var showRule: Int = 0,
    //    //广告开始时间
    var startTime: String? = null,
    //    //广告结束时间
    var endTime: String? = null,
    var position: Int = 0,
    var displayLength: Int = Int.MAX_VALUE,
    var style: Int = 2
)
