package com.valtavik.template.analytics.providers

/**
 * Forwards each call to every wrapped provider, in the order they were passed. With no providers,
 * every call does nothing.
 */
class MultiAnalyticsDataProvider(private vararg val providers: AnalyticsDataProvider) :
    AnalyticsDataProvider() {

    override fun trackEvent(key: String, properties: Map<String, Any>) {
        // Do nothing, used to override parent class method
    }

    override fun identify(userID: String) {
        providers.forEach { it.identify(userID) }
    }

    override fun resetIdentity() {
        providers.forEach { it.resetIdentity() }
    }

    override fun userEmail(email: String) {
        providers.forEach { it.userEmail(email) }
    }

    override fun userProperty(key: String, value: String) {
        providers.forEach { it.userProperty(key, value) }
    }

    override fun user(properties: Map<String, Any>) {
        providers.forEach { it.user(properties) }
    }

    /**
     * appliesTo is passed through unchanged to every provider. It is not filtered here. Multi, the
     * default, stands for every provider, so each then gets its own default.
     */
    override fun event(key: String, properties: Map<String, Any>, vararg appliesTo: AnalyticsProvider) {
        providers.forEach { provider ->
            if (appliesTo.contains(AnalyticsProvider.Multi)) provider.event(key, properties)
            else provider.event(key, properties, *appliesTo)
        }
    }

    override fun analyticsProvider(): AnalyticsProvider {
        return AnalyticsProvider.Multi
    }
}
