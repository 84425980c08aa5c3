/*
 * Gson reads HomeImage through this adapter. read takes one JSON object and copies url, with empty
 * text becoming null. It passes a nested defineLinkInfo object to getLinkInfo and skips every
 * other key, so the reader always ends after the object.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

/** 自定义解析 HomeImage，未知字段跳过 */
class HomeImageAdapter : TypeAdapter<HomeImage>() {

    @Throws(IOException::class)
    override fun read(jr: JsonReader): HomeImage? {

        var info : HomeImage? = null
        jr.beginObject()
        // As in getLinkInfo, {} gives null instead of an empty HomeImage, while any non-empty
        // object gives an instance.
        if (jr.hasNext()) {

            info = HomeImage()

            while (jr.hasNext()) {
                when (jr.nextName()) {

                    "url"  -> info.url = jr.nextString()?.getContent()
                    "defineLinkInfo"  -> info.defineLinkInfo = jr.getLinkInfo()
                    else -> jr.skipValue()
                }
            }
        }
        jr.endObject()

        return info
    }

    override fun write(writer: JsonWriter?, value: HomeImage?) {}

}
