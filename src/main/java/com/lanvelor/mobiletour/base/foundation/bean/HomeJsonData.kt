package com.lanvelor.mobiletour.base.foundation.bean

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter

/** 外层数据，data 中包含 templateText */
@Keep
@JsonAdapter(HomeInfoWrapAdapter::class)
data class HomeJsonData(var data: HomeInfoWrap? = null)
