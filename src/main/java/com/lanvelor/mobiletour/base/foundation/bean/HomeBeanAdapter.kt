/*
 * Gson adapter that reads a HomeBean key by key from one JSON object. String values pass through
 * getContent, and jumpLink is read by HomeSearchLinkAdapter. The navigation and imgList arrays are
 * read one element at a time, with a new HomeNavigationAdapter or HomeImageAdapter for each
 * element. Unknown keys are skipped, so extra fields do not stop parsing.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class HomeBeanAdapter : TypeAdapter<HomeBean>() {
    override fun write(out: JsonWriter, value: HomeBean?) {

    }

    override fun read(jr: JsonReader): HomeBean {
        val homeBean = HomeBean()
        jr.beginObject()
        while (jr.hasNext()) {
            when (jr.nextName()) {
                "name" -> homeBean.name = jr.nextString()?.getContent()
                "mainTitle" -> homeBean.mainTitle = jr.nextString()?.getContent()
                "subTitle" -> homeBean.subTitle = jr.nextString()?.getContent()
                "promptName" -> homeBean.promptName = jr.nextString()?.getContent()
                "jumpLink" -> homeBean.jumpLink = HomeSearchLinkAdapter().read(jr)
                "navigation" -> {
                    jr.beginArray()
                    while (jr.hasNext()) {
                        homeBean.navigation.add(HomeNavigationAdapter().read(jr))
                    }
                    jr.endArray()
                }
                "imgList" -> {
                    jr.beginArray()
                    while (jr.hasNext()) {
                        val image = HomeImageAdapter().read(jr)
                        // A null image is dropped, so imgList can end up shorter than the JSON
                        // array.
                        image?.let { homeBean.imgList.add(it) }
                    }
                    jr.endArray()
                }
                else -> jr.skipValue()
            }
        }
        jr.endObject()
        return homeBean
    }
}
