/*
 * Immutable record of one home tab: id, icon config id, optional name and two icon URLs.
 */
package com.lanvelor.mobiletour.home.ui.bean

import androidx.annotation.Keep

@Keep
data class HomeTab(
    val id: Int,
    val iconConfigId: Int,
    val name: String?,
    val effectiveIconUrl: String?,
    val ineffectiveIconUrl: String?
) {

    companion object {
    }
}
