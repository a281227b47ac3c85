package com.valtavik.template.analytics.config

import android.app.Application

/**
 * Utility class used to configure analytics sdks upon application launch (onCreate).
 *
 * Currently supported: DataDog, Braze, AppsFlyer
 */
object AnalyticsConfigurator {

    @JvmStatic
    fun configure(application: Application){
        // Braze, then AppsFlyer, then DataDog are configured, all from the same application.
        BrazeConfigurator.configure(application)

        AppsFlyerConfigurator.configure(application)
        DataDogConfigurator.configure(application)
    }
}
