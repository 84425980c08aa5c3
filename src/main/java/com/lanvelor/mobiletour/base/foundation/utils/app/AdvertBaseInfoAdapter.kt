/*
 * Builds an AdvertBaseInfo from one JSON object for Gson. read hands the reader to readInfo, which
 * walks the object's fields by name, copies the known ones into a new instance and skips any other
 * key together with its value. Integer fields go through readOrDefault, which falls back to a
 * fixed default for each field when the value can't be read as an int.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.lanvelor.mobiletour.base.foundation.bean.AdvertBaseInfo
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import java.io.IOException

class AdvertBaseInfoAdapter : TypeAdapter<AdvertBaseInfo>() {

    override fun write(out: JsonWriter?, value: AdvertBaseInfo?) {
        writeInfo(out, value)
    }

    override fun read(`in`: JsonReader): AdvertBaseInfo {
        return readInfo(`in`)
    }

    fun writeInfo(jw: JsonWriter?, info: AdvertBaseInfo?) {
        AppLogger.logInfo("AdvertBaseInfoJsonAdapter write")
    }

    @Throws(IOException::class)
    fun readInfo(jr: JsonReader): AdvertBaseInfo {
        // Fields absent from the JSON keep the values that AdvertBaseInfo() starts with.
        val info = AdvertBaseInfo()
        jr.beginObject()
        while (jr.hasNext()) {
            when (jr.nextName()) {
                "position" -> info.position = readOrDefault(0, jr)
                "startTime" -> info.startTime = jr.nextString()
                "style" -> info.style = readOrDefault(2, jr)
                "displayLength" -> info.displayLength = readOrDefault(Integer.MAX_VALUE, jr)
                "endTime" -> info.endTime = jr.nextString()
                "showRule" -> info.showRule = readOrDefault(0, jr)
                "id" -> info.id = readOrDefault(0, jr)
                "name" -> info.name = jr.nextString()
                else -> jr.skipValue()
            }
        }
        // Every loop path consumes one value per name, so the reader is at the object's end here
        // and endObject closes it.
        jr.endObject()
        return info
    }

    @Throws(IOException::class)
    private fun readOrDefault(default: Int, jr: JsonReader): Int {
        // When nextInt throws, for example on a string such as "abc", the value is skipped so the
        // loop can go on to the next name. The caller's default is returned instead; for
        // displayLength that is Integer.MAX_VALUE.
        return try {
            jr.nextInt()
        } catch (e: Exception) {
            jr.skipValue()
            default
        }
    }
}
