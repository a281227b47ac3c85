/*
 * Turns timestamp strings into epoch milliseconds, building a new SimpleDateFormat on each call.
 * Each method returns 0 for null or unparsable input and logs parse failures through CasinoLogger.
 * A caller therefore cannot tell a failure from the epoch itself. The three methods differ only in
 * the pattern and in the time zone used to read the text.
 */
package com.valtavik.template.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object TimeParsers {
    fun parseSessionTime(userSessionStartTimeString: String?): Long {
        // The quoted 'Z' is matched as literal text, not as an offset, so the UTC zone set next
        // gives it meaning: "1970-01-01T00:00:01Z" gives 1000, and text without the Z fails and
        // gives 0.
        val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")

        var date: Date? = null
        val sessionStartTime: Long
        if (userSessionStartTimeString != null) {
            try {
                date = utcFormat.parse(userSessionStartTimeString)
            } catch (e: ParseException) {
                // The failure is logged only when the exception has a message.
                e.message
                    ?.let { CasinoLogger.e(e, "sessionStart: $it") }
            }
        }

        if (date != null) {
            sessionStartTime = date.time
        } else {
            sessionStartTime = 0
        }

        return sessionStartTime
    }

    fun parseServerTimeUTC(serverTimeString: String?): Long {
        val serverTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        // The text is read as New York local time, so "2020-01-01T00:00:00", which falls in EST
        // (UTC-5), gives the instant 05:00 UTC.
        serverTimeFormat.timeZone = TimeZone.getTimeZone("America/New_York")
        var date: Date? = null
        val serverTimeMillis: Long
        if (serverTimeString != null) {
            try {
                date = serverTimeFormat.parse(serverTimeString)
            } catch (e: ParseException) {
                // The log tag here is the same sessionStart label used by parseSessionTime.
                e.message
                    ?.let { CasinoLogger.e(e, "sessionStart: $it") }
            }
        }

        if (date != null) {
            serverTimeMillis = date.time
        } else {
            serverTimeMillis = 0
        }

        return serverTimeMillis
    }

    fun parseServerTime(serverTimeString: String?): Long {
        // No zone is set, so the device's default time zone applies, and the same text gives
        // different millis on devices set to different zones.
        val serverTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        var date: Date? = null
        val serverTimeMillis: Long
        if (serverTimeString != null) {
            try {
                date = serverTimeFormat.parse(serverTimeString)
            } catch (e: ParseException) {
                e.message
                    ?.let { CasinoLogger.e(e, "sessionStart: $it") }
            }
        }

        if (date != null) {
            serverTimeMillis = date.time
        } else {
            serverTimeMillis = 0
        }

        return serverTimeMillis
    }
}
