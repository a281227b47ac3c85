package com.valtavik.template.dal.converters

import com.google.gson.JsonObject

object AppMigrationJsonParser {
    /**
     * True only when "migrationNeeded" is true; a missing field means no migration.
     */
    fun isMigrationNeeded(json: JsonObject): Boolean = json.get("migrationNeeded")?.asBoolean == true
}
