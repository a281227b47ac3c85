/*
 * Holds the person fields that ApptentiveProvider copies into Apptentive's profile. All are
 * nullable, so an absent value can be skipped. fromJson fills seven of them from a Gson
 * JsonObject: product_account_id, first_name, last_name, email, balance, last_activity_date and
 * state.
 */
package com.valtavik.template.analytics.providers.apptentive

import com.google.gson.JsonObject

class ApptentiveUserData {
    var productAccountId: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var birthDay: String? = null
    var gender: String? = null
    var firstStakeDate: String? = null
    var lastActivityDate: String? = null
    var hasOptedInMarketingEmail: Boolean? = null
    var dateCreated: String? = null
    var balance: Float? = null
    var lastThreeMonthTier: String? = null
    var isVip: Boolean? = null
    var loyaltyTier: String? = null

    var userState: String? = null

    companion object {
        /**
         * A null object gives null. Each key is read only if it is present, and an absent key
         * leaves its field null. The other eight fields always stay null here, so
         * {"first_name":"Ann"} sets only firstName to "Ann".
         */
        fun fromJson(jsonObject: JsonObject?): ApptentiveUserData? {
            if (jsonObject == null) return null

            val apptentiveUser = ApptentiveUserData()

            apptentiveUser.productAccountId =
                if (jsonObject.has("product_account_id")) jsonObject["product_account_id"].asString else null
            apptentiveUser.firstName =
                if (jsonObject.has("first_name")) jsonObject["first_name"].asString else null
            apptentiveUser.lastName =
                if (jsonObject.has("last_name")) jsonObject["last_name"].asString else null
            apptentiveUser.email =
                if (jsonObject.has("email")) jsonObject["email"].asString else null
            // asFloat takes a JSON number such as 12.5 or a numeric string such as "12.5" and
            // gives 12.5f.
            apptentiveUser.balance =
                if (jsonObject.has("balance")) jsonObject["balance"].asFloat else null
            apptentiveUser.lastActivityDate =
                if (jsonObject.has("last_activity_date")) jsonObject["last_activity_date"].asString else null
            apptentiveUser.userState =
                if (jsonObject.has("state")) jsonObject["state"].asString else null

            return apptentiveUser
        }
    }
}
