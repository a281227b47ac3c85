/*
 * Forwards analytics calls to an AppsFlyer instance with the given context and remembers the
 * identified user ID, so each tracked event carries it. User properties are accepted but ignored.
 */
package com.valtavik.template.analytics.providers

import android.content.Context
import com.appsflyer.AppsFlyerLib

class AppsFlyerAnalyticsProvider(
        private val appsflyer: AppsFlyerLib,
        private val context: Context
) : AnalyticsDataProvider() {

    companion object {
        const val AF_GAME_LAUNCH = "af_game_launch"
        const val AF_APP_LAUNCH = "af_app_launch"
        const val AF_FIRST_APP_LAUNCH = "af_first_app_launch"
    }

    override fun identify(userID: String){
        appsflyer.setCustomerIdAndLogSession(userID, context)
        this.userID = userID
    }

    override fun resetIdentity() {
        // After a reset, later events carry no playerID.
        this.userID = null
    }

    override fun userEmail(email: String) {
        appsflyer.setUserEmails(email)
    }

    override fun trackEvent(key: String, properties: Map<String, Any>) {
        var eventProperties: Map<String, Any?> = properties;
        // Append user ID property if available
        if (userID != null && userID!!.isNotEmpty()) {
            // Example: userID "42" with properties {level=3} gives {playerID=42, level=3}. Because
            // the caller's map is added second, a caller-supplied playerID wins. A null or empty
            // ID adds nothing.
            eventProperties = mapOf("playerID" to userID).plus(eventProperties)
        }
        appsflyer.logEvent(context, key, eventProperties)
    }

    override fun analyticsProvider(): AnalyticsProvider {
        return AnalyticsProvider.AppsFlyer
    }

    private var userID: String? = null

    override fun user(properties: Map<String, Any>) {

    }

    override fun userProperty(key: String, value: String) {

    }
}
