/*
 * Reads four string fields of an update JSON object into AppVersionInfo, and returns null at the
 * first one that is absent.
 */
package com.valtavik.template.dal.converters

import com.google.gson.JsonObject
import com.valtavik.template.model.AppVersionInfo

object AppVersionInfoJsonParser {
    /**
     * Null when a field is missing.
     */
    fun fromJson(json: JsonObject): AppVersionInfo? {
        // A key that is present with a JSON null value gives JsonNull, whose asString throws, so
        // only an absent key leads to null.
        val lastVersion = json.get("lastVersion")?.asString ?: return null
        val minVersion = json.get("minVersion")?.asString ?: return null
        val downloadUrl = json.get("lastVersionDownloadUrl")?.asString ?: return null
        val updateMessage = json.get("updateMessage")?.asString ?: return null
        return AppVersionInfo(lastVersion, minVersion, downloadUrl, updateMessage)
    }
}
