/*
 * Wraps one shared Gson instance for writing any value to JSON and for reading JSON into a given
 * class.
 */
package com.zalvilix.foundation.base.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.lang.reflect.Type

object JsonUtils {
    private val gson = Gson()

    fun gson(): Gson = gson

    fun toJson(value: Any?): String = gson.toJson(value)

    fun toJson(value: Any?, type: Type): String = gson.toJson(value, type)

    /** Null for null, empty or malformed JSON. */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            // JsonSyntaxException extends JsonParseException, so malformed text ends up here too.
            null
        }
    }
}
