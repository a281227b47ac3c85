/*
 * Checks the JSON converters and the REST error check directly, without Robolectric. Each parser
 * either builds its model from a Gson JsonObject or, when a field it needs is absent, gives null
 * or false. RestErrorHandler.assertForErrors should pass a successful Retrofit response and throw
 * for a null response or an HTTP error.
 */
package com.valtavik.template.dal

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valtavik.template.dal.converters.AppMigrationJsonParser
import com.valtavik.template.dal.converters.AppVersionInfoJsonParser
import com.valtavik.template.dal.converters.ServerTimeJsonParser
import com.valtavik.template.model.AppVersionInfo
import com.valtavik.template.model.ServerTime
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

class ParsersTest {
    private fun json(s: String): JsonObject = JsonParser.parseString(s).asJsonObject

    @Test
    fun serverTime() {
        assertEquals(ServerTime("2026-12-01T10:00:00", "America/New_York"),
            ServerTimeJsonParser.fromJson(json("""{"datetime":"2026-12-01T10:00:00","timezone":"America/New_York"}""")))
        // Neither field alone is enough; both datetime and timezone are required.
        assertNull(ServerTimeJsonParser.fromJson(json("""{"datetime":"2026-12-01T10:00:00"}""")))
        assertNull(ServerTimeJsonParser.fromJson(json("""{"timezone":"America/New_York"}""")))
    }

    @Test
    fun appVersionInfo() {
        val full = json("""{"lastVersion":"1.7","minVersion":"1.0","lastVersionDownloadUrl":"http://h/a.apk","updateMessage":"m"}""")
        assertEquals(AppVersionInfo("1.7", "1.0", "http://h/a.apk", "m"), AppVersionInfoJsonParser.fromJson(full))
        // Each field is removed from its own deep copy so that exactly one is missing per case,
        // and the field name labels a failing assertion.
        for (field in listOf("lastVersion", "minVersion", "lastVersionDownloadUrl", "updateMessage")) {
            val part = full.deepCopy().apply { remove(field) }
            assertNull(field, AppVersionInfoJsonParser.fromJson(part))
        }
    }

    @Test
    fun migration() {
        assertTrue(AppMigrationJsonParser.isMigrationNeeded(json("""{"migrationNeeded":true}""")))
        assertFalse(AppMigrationJsonParser.isMigrationNeeded(json("""{"migrationNeeded":false}""")))
        // An absent flag counts as no migration needed.
        assertFalse(AppMigrationJsonParser.isMigrationNeeded(json("{}")))
    }

    @Test
    fun assertForErrors() {
        RestErrorHandler.assertForErrors(Response.success(JsonObject()))
        assertThrows(Exception::class.java) { RestErrorHandler.assertForErrors(null) }
        assertThrows(Exception::class.java) {
            // A 404 with an empty body must throw even though the response object itself is
            // present.
            RestErrorHandler.assertForErrors(Response.error<JsonObject>(404, "".toResponseBody()))
        }
    }
}
