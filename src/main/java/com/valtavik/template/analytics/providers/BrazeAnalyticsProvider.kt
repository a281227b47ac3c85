/*
 * Adapts the provider interface to a Braze (Appboy) instance. identify switches the Braze user,
 * and events are logged as custom events with af_ removed from the key and every property turned
 * into a string. User attributes are written to the current Braze user. resetIdentity does
 * nothing, and every user write is skipped when Braze has no current user.
 */
package com.valtavik.template.analytics.providers

import com.appboy.Appboy
import com.appboy.models.outgoing.AppboyProperties

class BrazeAnalyticsProvider(
    private val appBoy: Appboy
) : AnalyticsDataProvider(){

    override fun analyticsProvider(): AnalyticsProvider {
        return AnalyticsProvider.Braze
    }

    override fun identify(userID: String) {
       appBoy.changeUser(userID)
    }

    override fun userEmail(email: String) {
        appBoy.currentUser?.setEmail(email)
    }

    override fun resetIdentity() {
    }

    override fun trackEvent(key: String, properties: Map<String, Any>) {
        appBoy.logCustomEvent(mapBrazeKey(key), mapProperties(properties))
    }

    override fun user(properties: Map<String, Any>) {
        val user = appBoy.currentUser
        for (entry in properties.entries.iterator()) {
            // The value's runtime class picks the setter. Boxed numbers match the javaObjectType
            // classes; for example, 5 passed as Int arrives as Integer and takes the Int branch.
            // Values of any other type, such as Short or List, are skipped silently.
            val type = entry.value.javaClass
            val key = entry.key
            val value = entry.value
            // Type inferring is NOT ideal but simple and works :)
            when (type) {
                String::class.java -> {
                    user?.setCustomUserAttribute(key, value as String)
                }
                Int::class.javaObjectType -> {
                    user?.setCustomUserAttribute(key, value as Int)
                }
                Long::class.javaObjectType -> {
                    user?.setCustomUserAttribute(key, value as Long)
                }
                Float::class.javaObjectType -> {
                    user?.setCustomUserAttribute(key, value as Float)
                }
                Double::class.javaObjectType -> {
                    user?.setCustomUserAttribute(key, value as Double)
                }
                Boolean::class.javaObjectType -> {
                    user?.setCustomUserAttribute(key, value as Boolean)
                }
                Array<String>::class.java -> {
                    user?.setCustomAttributeArray(key, value as Array<String>)
                }
                else -> {
                    if (String::class.java == type.componentType) {
                        user?.setCustomAttributeArray(key, value as Array<String>)
                    }
                }
            }
        }
    }

    override fun userProperty(key: String, value: String) {
        // Empty strings are skipped rather than written.
        if (value.isNotEmpty()) {
            appBoy.currentUser?.setCustomUserAttribute(key, value)
        }
    }

    private fun mapBrazeKey(eventKey: String): String {
        // For example, af_game_launch becomes game_launch, while keys without the prefix pass
        // through unchanged.
        return if (eventKey.startsWith("af_")) {
            eventKey.replace("af_", "")
        } else eventKey
    }

    private fun mapProperties(eventProperties: Map<String, Any>): AppboyProperties {
        val properties = AppboyProperties()
        for (entry in eventProperties.entries.iterator()) {
            // String concatenation turns every value into text, so 3 is sent as "3".
            properties.addProperty(entry.key, "" + entry.value)
        }
        return properties
    }
}
