/*
 * Reads a HomeSearchLink from a JSON object, keeping only defineLinkInfo through getLinkInfo() and
 * skipping any other field.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads a search link; an empty object yields null.
 */
class HomeSearchLinkAdapter : TypeAdapter<HomeSearchLink>() {

    override fun write(writer: JsonWriter?, link: HomeSearchLink?) {
    }

    override fun read(jr: JsonReader): HomeSearchLink? {
        jr.beginObject()
        val link = if (jr.hasNext()) {
            HomeSearchLink().apply {
                while (jr.hasNext()) {
                    when (jr.nextName()) {
                        "defineLinkInfo" -> this.defineLinkInfo = jr.getLinkInfo()
                        else -> jr.skipValue()
                    }
                }
            }
        } else null
        // Runs in both branches so the closing brace is consumed. For example, {"x":1} still
        // yields a link, but its defineLinkInfo stays null.
        jr.endObject()
        return link
    }
}
