/*
 * Nullable name and url pair, which HomeNavigationAdapter fills from the miniProgramLinkInfo
 * object.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import androidx.annotation.Keep

@Keep
data class MiniProgramLinkInfo (var name:String? =null,var url:String? =null)
