/*
 * Home page content model that Gson fills through HomeBeanAdapter. @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter

/**
 * The lists start empty and mutable so the adapter can append items as it reads them.
 */
@Keep
@JsonAdapter(HomeBeanAdapter::class)
data class HomeBean(
    var name: String? = null,
    var mainTitle: String? = null,
    var subTitle: String? = null,
    var promptName: String? = null,
    var jumpLink: HomeSearchLink? = null,
    var navigation: MutableList<HomeNavigation> = mutableListOf(),
    var imgList: MutableList<HomeImage> = mutableListOf(),
    var backgroundImage: MutableList<HomeNavigation> = mutableListOf(),
)
