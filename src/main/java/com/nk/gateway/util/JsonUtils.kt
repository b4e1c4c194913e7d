/*
 * Serializes any object to JSON with Gson, writing null fields too. It logs the result at debug
 * level before returning it.
 */
package com.nk.gateway.util

import android.util.Log

import com.google.gson.GsonBuilder

class JsonUtils {
    companion object {
        private val TAG = JsonUtils::class.java.simpleName

        fun buildPayloadJson(payload: Any?): String {
            val jsonString: String =
                GsonBuilder().serializeNulls().create().toJson(payload)
            Log.d(TAG, "App State Payload JSON: $jsonString")
            return jsonString
        }
    }
}
