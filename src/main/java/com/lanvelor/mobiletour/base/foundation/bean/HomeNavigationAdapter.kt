/*
 * Reads one HomeNavigation from a JSON object by matching known keys and skipping every other
 * value, so extra fields never stop parsing. The title and url strings pass through getContent(),
 * and defineLinkInfo is read through getLinkInfo().
 */
package com.lanvelor.mobiletour.base.foundation.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class HomeNavigationAdapter : TypeAdapter<HomeNavigation>() {

    override fun write(writer: JsonWriter?, navigation: HomeNavigation?) {
    }

    override fun read(jr: JsonReader): HomeNavigation {
        val navigation = HomeNavigation()
        jr.beginObject()
        while (jr.hasNext()) {
            when (jr.nextName()) {
                "defineLinkInfo" -> navigation.defineLinkInfo = jr.getLinkInfo()
                "title" -> navigation.title = jr.nextString()?.getContent()
                "url" -> navigation.url = jr.nextString()?.getContent()
                "miniProgramLinkInfo" -> {
                    // The nested object is always opened and closed here, even when it is empty,
                    // so the reader stays aligned for the outer loop. For example, {} leaves
                    // miniProgramLinkInfo null, while {"name":"a"} yields name "a" and a null url.
                    jr.beginObject()
                    if (jr.hasNext()) {
                        navigation.miniProgramLinkInfo = MiniProgramLinkInfo()
                        while (jr.hasNext()) {
                            when (jr.nextName()) {
                                "name" -> navigation.miniProgramLinkInfo!!.name = jr.nextString()?.getContent()
                                "url"  -> navigation.miniProgramLinkInfo!!.url = jr.nextString()?.getContent()
                                else   -> jr.skipValue()
                            }
                        }
                    }
                    jr.endObject()
                }
                else -> jr.skipValue()
            }
        }
        jr.endObject()
        return navigation
    }
}
