/*
 * Forwards analytics events from JavaScript to CasinoWebApp.sendEvent. FD_AW_AppsflyerAnalytics
 * sends a single name/value pair to AppsFlyer only. logEvent decodes a JSON object of parameters
 * and sends the event to both Braze and AppsFlyer.
 */
package com.valtavik.template.presentation.webView.bridge

import android.webkit.JavascriptInterface
import com.valtavik.template.analytics.providers.AnalyticsProvider
import com.valtavik.template.dal.converters.GsonProvider
import com.valtavik.template.presentation.webView.CasinoWebApp
import com.google.gson.reflect.TypeToken

/**
 * An interface to allow javascript to communicate to sdk.
 */
class AppsflyerBridgeInterface (private val casinoWebApp: CasinoWebApp) {

    @JavascriptInterface
    fun FD_AW_AppsflyerAnalytics(eventName: String, parameterName: String, parameterValue: String) {
        // The map always holds exactly one entry, built from the two string arguments.
        val params = mutableMapOf<String, String>()
        params[parameterName] = parameterValue
        casinoWebApp.sendEvent(eventName, params, AnalyticsProvider.AppsFlyer)
    }

    @JavascriptInterface
    fun logEvent(key: String, parameters: String?) {

        // Null, empty or undecodable parameters all become an empty map, so the event is still
        // sent, just without parameters.
        val parametersMap: Map<String, Any> = parameters?.let {
            if (it.isNotEmpty()) {
                return@let try {
                    // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
                    // can build a Map<String, Any> instead of a raw map.
                    val type = object : TypeToken<Map<String, Any>>() {}.type
                    GsonProvider.simpleGsonInstance.fromJson<Map<String, Any>?>(parameters, type)
                } catch (ex: Exception) {
                    emptyMap()
                }
            } else {
                return@let emptyMap()
            }
        } ?: emptyMap()
        casinoWebApp.sendEvent(key, parametersMap, AnalyticsProvider.Braze, AnalyticsProvider.AppsFlyer)
    }
}
