/*
 * Holds the app id, SDK type and SDK version, and serializes them under the short keys "st", "yai"
 * and "sv".
 */
package com.youzan.mobile.growinganalytics

import org.json.JSONException
import org.json.JSONObject

data class PlatForm(val appId: String, val sdkType: String, val sdkVersion: String) {
    @Throws(JSONException::class)
    fun toJson() = JSONObject().apply {
        put("st", sdkType)
        put("yai", appId)
        put("sv", sdkVersion)
    }
}
