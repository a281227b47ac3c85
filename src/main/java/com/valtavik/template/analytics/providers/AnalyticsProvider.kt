package com.valtavik.template.analytics.providers

import kotlin.random.Random

/**
 * Enum that maps supported analytics providers
 */
enum class AnalyticsProvider {
    Multi,
    Braze,
    AppsFlyer
    ;

    companion object {
        /**
         * Randomly select a value from the enum. If provider passed will exclude provider from
         * enum pick.
         * @param differentTo AnalyticsProvider that will be excluded
         * @return AnalyticsProvider object
         */
        @JvmStatic fun random(differentTo: AnalyticsProvider? = null) : AnalyticsProvider {
            // With null, all three values stay as options.
            val options = AnalyticsProvider.values().filter { it != differentTo }
            // nextInt(1, size + 1) yields 1..size, so subtracting one gives a valid index.
            // Excluding Braze leaves two options, index 0 or 1.
            return options[Random.nextInt(1, options.size + 1) - 1]
        }
    }
}
