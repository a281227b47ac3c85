/*
 * Sets up the Braze SDK from string resources: API key, Firebase messaging sender ID, push
 * registration and automatic push deep-link handling. It then limits SDK logging to errors and
 * registers Braze's activity lifecycle listener.
 */
package com.valtavik.template.analytics.config

import android.app.Application
import android.util.Log
import com.appboy.Appboy
import com.appboy.AppboyLifecycleCallbackListener
import com.appboy.configuration.AppboyConfig
import com.appboy.support.AppboyLogger
import com.valtavik.template.R

/**
 * Utility class that configures the Braze analytics sdk integration.
 */
object BrazeConfigurator {

    @JvmStatic
    fun configure(application: Application){
        val configBuilder = AppboyConfig.Builder()
            .setApiKey(application.getString(R.string.com_appboy_api_key))
            .setIsFirebaseCloudMessagingRegistrationEnabled(true)
            .setFirebaseCloudMessagingSenderIdKey(application.getString(R.string.gcm_defaultSenderId))
            .setHandlePushDeepLinksAutomatically(true)

        Appboy.configure(application, configBuilder.build())
        // Log.ERROR suppresses Braze messages below error level.
        AppboyLogger.setLogLevel(Log.ERROR)

        // register Braze lifecycle callbacks
        application.registerActivityLifecycleCallbacks(AppboyLifecycleCallbackListener())
    }
}
