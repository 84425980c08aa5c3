/*
 * Gson builds HomeInfo through this adapter, which walks the top-level object once. Under
 * pageSetting it keeps only each backgroundImage entry's url. Each components element goes to
 * HomeBeanAdapter, and any other key is skipped. Unlike the link and image readers, it returns a
 * HomeInfo even for {}.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

/** 自定义解析 HomeInfo */
class HomeInfoAdapter : TypeAdapter<HomeInfo>() {

    @Throws(IOException::class)
    override fun read(jr: JsonReader): HomeInfo {

        val info = HomeInfo()

        jr.beginObject()

        while (jr.hasNext()) {
            when (jr.nextName()) {

                "pageSetting"   -> {

                    // A fresh HomeBean replaces pageSetting each time the key appears, so if the
                    // key is repeated only the last object's images remain.
                    info.pageSetting = HomeBean()

                    jr.beginObject()
                    while (jr.hasNext()) {
                        when(jr.nextName()) {

                            "backgroundImage" -> {

                                jr.beginArray()

                                while (jr.hasNext()) {
                                    val navigation = HomeNavigation()
                                    // The entry is added before its fields are read, so an object
                                    // with no url still adds a HomeNavigation whose url is unset.
                                    info.pageSetting!!.backgroundImage.add(navigation)

                                    jr.beginObject()
                                    while (jr.hasNext()) {
                                        when(jr.nextName()) {

                                            "url" -> navigation.url = jr.nextString()
                                            else -> jr.skipValue()
                                        }
                                    }
                                    jr.endObject()

                                }
                                jr.endArray()
                            }

                            else -> jr.skipValue()
                        }
                    }
                    jr.endObject()
                }
                "components"   -> {

                    // components is set even for an empty array, so [] yields an empty list, while
                    // a missing key leaves components null.
                    info.components = ArrayList()

                    jr.beginArray()
                    while (jr.hasNext()) {
                        info.components!!.add(HomeBeanAdapter().read(jr))
                    }
                    jr.endArray()
                }
                else -> jr.skipValue()
            }
        }
        jr.endObject()

        return info
    }

    override fun write(writer: JsonWriter?, value: HomeInfo?) {}
}
