/*
 * Receives AppsFlyer conversion and app-open attribution callbacks and writes each received
 * key/value pair, or the failure text, to CasinoLogger; nothing is stored or passed on. One shared
 * instance is created lazily by getInstance and handed to the AppsFlyer SDK when it is
 * initialised.
 */
package com.valtavik.template.analytics.config

import com.appsflyer.AppsFlyerConversionListener
import com.valtavik.template.utils.CasinoLogger

/**
 * Custom AFListener implements AppsFlyerConversionListener to
 * override AppsFlyer SDK callbacks and intercept the return data.
 */
internal class AFListener : AppsFlyerConversionListener {

    companion object {
        @JvmStatic
        fun getInstance() : AFListener {
            // The first call creates the instance; later calls return that same object.
            if (Companion::callbacks.isInitialized) return callbacks
            callbacks = AFListener()
            return callbacks
        }

        private lateinit var callbacks: AFListener
    }

    // Successfully received conversion data
    override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
        // A null map logs nothing; conversion pairs are logged at info level, while app-open pairs
        // are logged at debug level.
        data?.let { conversionData ->
            conversionData.entries.map { entry ->
                CasinoLogger.i("AFListener conversion_attribute:  " + entry.key + " = " + entry.value)
            }
        }
    }

    // Encountered conversion failure
    override fun onConversionDataFail(error: String?) {
        CasinoLogger.e("AFListener error onAttributionFailure :  $error")
    }

    // Successfully received Deep Linking data
    override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
        data?.let { attributionData ->
            attributionData.entries.map { entry ->
                CasinoLogger.d("AFListener onAppOpen_attribute: " + entry.key + " = " + entry.value)
            }
        }
    }

    // Encountered Deep Linking failure
    override fun onAttributionFailure(error: String?) {
        CasinoLogger.e("AFListener error onAttributionFailure :  $error")
    }
}
