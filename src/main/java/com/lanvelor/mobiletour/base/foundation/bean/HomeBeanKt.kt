/*
 * Four shared, mutable HomeLinkInfo slots sit here with the JsonReader helpers that fill link
 * objects. getLinkInfo must start at an object's opening brace. It reads the object key by key,
 * keeps defineUrl and checkLogin, and skips any other key. getContent turns an empty string into
 * null.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import android.text.TextUtils
import com.google.gson.stream.JsonReader

/** 搜索区域 */
var searchLinkInfo : HomeLinkInfo? = null

/** 景点门票Banner */
var ticketLinkInfo : HomeLinkInfo? = null

/** 酒店Banner */
var hotelLinkInfo : HomeLinkInfo? = null

/** 路线 */
var routeLinkInfo : HomeLinkInfo? = null

fun JsonReader.getLinkInfo(): HomeLinkInfo? {
    var info : HomeLinkInfo? = null

    beginObject()
    // An empty object {} returns null rather than a default HomeLinkInfo. Either way, endObject
    // leaves the reader just past the closing brace.
    if (hasNext()) {

        /** 功能区域链接信息 */
        info = HomeLinkInfo()

        while (hasNext()) {
            when (nextName()) {

                "defineUrl" -> info.defineUrl = nextString()?.getContent()
                "checkLogin" -> info.checkLogin = nextBoolean()
                else -> skipValue()
            }
        }
    }
    endObject()

    return info
}

/** 空字符串视为 null */
fun String.getContent() =  if (TextUtils.isEmpty(this)) null else this
