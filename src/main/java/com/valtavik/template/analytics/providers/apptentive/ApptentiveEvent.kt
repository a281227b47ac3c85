/*
 * Holds one analytics event bound for Apptentive and builds it from a JSON string: fromJson reads
 * the event name from "data_type", passes the "data" object to ApptentiveUserData.fromJson, and
 * leaves eventProperties null.
 */
package com.valtavik.template.analytics.providers.apptentive

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonParser

class ApptentiveEvent {
    var eventName: String? = null
    var userData: ApptentiveUserData? = null
    var eventProperties: Map<String, String>? = null

    constructor(eventName: String?, userData: ApptentiveUserData?, eventProperties: Map<String, String>?) {
        this.eventName = eventName
        this.userData = userData
        this.eventProperties = eventProperties
    }

    companion object {
        val EVENT_LOGIN = "Login"
        val EVENT_WITHDRAWAL = "Withdrawal"
        val EVENT_DEPOSIT = "Deposit"
        val EVENT_RESPONSIBLE_SET_TIME_LIMIT = "Responsible Gaming - Set Time Limit"
        val EVENT_BACK_FROM_RESPONSIBLE = "Back Button from Responsible Gaming"
        val EVENT_EXIT_GAME_SESSION = "Exit Game Session"

        fun fromJson(jsonString: String?): ApptentiveEvent? {
            if (jsonString == null) return null

            // A null input, malformed JSON or a top level that is not an object is reported to
            // Crashlytics and yields null.
            val jsonObject = try {
                JsonParser().parse(jsonString).asJsonObject
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
                return null
            }


            // A missing key leaves only that part null and the event is still returned, so
            // {"data_type":"Login"} gives the name Login with no user data.
            val eventName: String? =
                if (jsonObject.has("data_type")) jsonObject["data_type"].asString else null

            val apptentiveUser: ApptentiveUserData? =
                if (jsonObject.has("data")) ApptentiveUserData.fromJson(jsonObject["data"].asJsonObject) else null

            return ApptentiveEvent(eventName, apptentiveUser, null)
        }
    }
}
