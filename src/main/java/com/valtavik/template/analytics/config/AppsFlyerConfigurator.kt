package com.valtavik.template.analytics.config

import android.app.Application
import com.appsflyer.AppsFlyerLib
import com.valtavik.template.R

/**
 * Utility class that configures the AppsFlyer analytics sdk integration as well as overrides
 * callback listener usage
 */
object AppsFlyerConfigurator {

    @JvmStatic
    fun configure(application: Application) {
        // init registers the shared AFListener for conversion and deep link callbacks. start is
        // called only after debug logging and location collection are set.
        AppsFlyerLib.getInstance().init(
            application.getString(R.string.af_api_key), AFListener.getInstance(), application
        )
        AppsFlyerLib.getInstance().setDebugLog(false)
        AppsFlyerLib.getInstance().enableLocationCollection(true)
        AppsFlyerLib.getInstance().start(application)
    }
}
