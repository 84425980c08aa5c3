/*
 * Two function objects for JSON: ArrayItem reads the object at an index of a wrapped array, and
 * EntryBuilder builds a {key, type, data} object from three strings.
 */
package com.youzan.mobile.growinganalytics

import org.json.JSONArray
import org.json.JSONObject

class JsonFactory {

    class ArrayItem(private val dataArr: JSONArray) : (Int) -> JSONObject {

        /**
         * Throws JSONException when the index has no value or the element is not an object.
         */
        override fun invoke(index: Int): JSONObject = dataArr.getJSONObject(index)

    }

    object EntryBuilder : (String, String, String) -> JSONObject {
        override fun invoke(key: String, type: String, value: String): JSONObject {
            return JSONObject().apply {
                put("key", key)
                put("type", type)
                put("data", value)
            }
        }

    }

}
