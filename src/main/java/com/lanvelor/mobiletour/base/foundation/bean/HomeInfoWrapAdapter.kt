/*
 * The outer response object is read into HomeJsonData. Only the data object is entered; there
 * templateText is kept, with empty text becoming null, and other keys are skipped. Every other
 * top-level key is skipped whole.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

/** 处理 templateText */
class HomeInfoWrapAdapter : TypeAdapter<HomeJsonData>() {

    @Throws(IOException::class)
    override fun read(jr: JsonReader): HomeJsonData {

        val data = HomeJsonData()

        jr.beginObject()
        while (jr.hasNext()) {
            when (jr.nextName()) {
                "data"  -> {

                    jr.beginObject()

                    val wrap = HomeInfoWrap()
                    // data is attached before its fields are read, so {"data":{}} gives a
                    // HomeInfoWrap with a null templateText. A missing data key leaves data null.
                    data.data = wrap

                    while (jr.hasNext()) {
                        when (jr.nextName()) {
                            "templateText" -> wrap.templateText = jr.nextString()?.getContent()
                            else -> jr.skipValue()
                        }
                    }

                    jr.endObject()
                }
                else -> jr.skipValue()
            }
        }
        jr.endObject()

        return data
    }

    override fun write(writer: JsonWriter?, value: HomeJsonData?) {}
}
