/*
 * Immutable record of one advert file: advertId, fileId, fileUrl and url.
 */
package com.lanvelor.mobiletour.base.foundation.bean

data class AdvertResource(
        val advertId: String?,
        val fileId: String?,
        val fileUrl: String?,
        val url: String?
)
