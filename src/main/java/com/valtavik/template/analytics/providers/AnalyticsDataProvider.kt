package com.valtavik.template.analytics.providers

/**
 * All analytics provider implementations must extend this class. Each method provides an
 * implementation delegate for a given provider service.
 */
abstract class AnalyticsDataProvider {

    /**
     * Identify the current logged in user call.
     * @param userID userID for current logged in user
     */
    abstract fun identify(userID: String)

    /**
     * Reset user identity on logout.
     */
    abstract fun resetIdentity()

    /**
     * Log user email to provider
     * @param email
     */
    abstract fun userEmail(email: String)

    /**
     * Triggers an analytics event.
     * @param key human readable string representation of the underlying event key for a given provider
     * @param properties collection of event data modeled after key value pairs
     */
    abstract fun trackEvent(key: String, properties: Map<String, Any> = mapOf())

    /**
     * Add extra single user context via property key/value
     * @param key string
     * @param value string
     */
    abstract fun userProperty(key: String, value: String)

    /**
     * Add extra user context via collection
     * @param properties collection of user attributes modeled after <key, value> pairs
     */
    abstract fun user(properties: Map<String, Any>)

    /**
     * Return the analytics provider represented by this implementation
     * @return value of AnalyticsProvider enum
     */
    abstract fun analyticsProvider() : AnalyticsProvider

    // triggers analytics event
    open fun event(
            key: String,
            properties: Map<String, Any> = mapOf(),
            vararg appliesTo: AnalyticsProvider = arrayOf(analyticsProvider())
    ) {
        // By default appliesTo holds only this provider, so the event is always tracked. Passing
        // providers narrows it: event("x", appliesTo = AnalyticsProvider.Braze) on the AppsFlyer
        // provider tracks nothing. Multi gets no special handling here, so it matches no provider.
        if (appliesTo.contains(analyticsProvider())) {
            trackEvent(key, properties)
        }
    }
}
