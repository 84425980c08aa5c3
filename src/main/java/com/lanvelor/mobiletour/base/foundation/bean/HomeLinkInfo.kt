package com.lanvelor.mobiletour.base.foundation.bean

import androidx.annotation.Keep

/**
 * 链接地址信息
 */
@Keep
data class HomeLinkInfo(var defineUrl : String? = null, var checkLogin : Boolean = false)
