/*
 * Wraps a single optional HomeLinkInfo, which Gson reads only through HomeSearchLinkAdapter.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter

@JsonAdapter(HomeSearchLinkAdapter::class)
@Keep
data class HomeSearchLink(var defineLinkInfo: HomeLinkInfo? = null)
