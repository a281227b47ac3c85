/*
 * Turns the server-time response into ServerTime, keeping datetime and timezone as raw strings,
 * and returns null if either is absent.
 */
package com.valtavik.template.dal.converters

import com.google.gson.JsonObject
import com.valtavik.template.model.ServerTime

object ServerTimeJsonParser {
    /**
     * Null when a field is missing.
     */
    fun fromJson(json: JsonObject): ServerTime? {
        val datetime = json.get("datetime")?.asString ?: return null
        val timezone = json.get("timezone")?.asString ?: return null
        return ServerTime(datetime, timezone)
    }
}
