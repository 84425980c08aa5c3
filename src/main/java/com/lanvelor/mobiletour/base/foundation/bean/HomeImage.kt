package com.lanvelor.mobiletour.base.foundation.bean

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter

/** 图片链接 */
@Keep
@JsonAdapter(HomeImageAdapter::class)
data class HomeImage(var url: String? = null, var defineLinkInfo: HomeLinkInfo? = null)
