package com.lanvelor.mobiletour.base.foundation.bean

import androidx.annotation.Keep

/** 包装模板文本 templateText */
@Keep
data class HomeInfoWrap(var templateText: String? = null)
