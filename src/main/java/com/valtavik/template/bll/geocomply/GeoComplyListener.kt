/*
 * Receives results from the geolocation client and forwards a successful result to JavaScript
 * running in a WebView. On success it logs the encrypted payload and stops the performance trace
 * for the check. It then dispatches an onGeolocationRetrieved CustomEvent carrying the payload on
 * the main looper. A failure sends nothing to the page.
 */
package com.valtavik.template.bll.geocomply

import android.os.Handler
import android.webkit.WebView
import com.valtavik.template.CasinoApp
import com.valtavik.template.analytics.providers.FirebasePerformanceTracker
import com.valtavik.template.utils.CasinoLogger
import com.geocomply.client.Error
import com.geocomply.client.GeoComplyClientDeviceConfigListener
import com.geocomply.client.GeoComplyClientListener
import com.geocomply.client.IGeoComplyClient
import javax.inject.Inject

/**
 * Listener for GeoComply which signals back the result of the check to the webView.
 */
class GeoComplyListener(private val webView: WebView) :
    GeoComplyClientListener, GeoComplyClientDeviceConfigListener {

    /**
     * Set by the app component in init, so it is available before any callback uses it.
     */
    @Inject
    lateinit var performanceTracker: FirebasePerformanceTracker

    init {
        CasinoApp.appComponent.inject(this)
    }

    override fun onGeolocationAvailable(encryptedGeolocation: String) {
        CasinoLogger.i("Geolocation retrieved: $encryptedGeolocation")

        performanceTracker.endTracking(FirebasePerformanceTracker.EVENT_GEOCOMPLY_CHECK)

        // WebView calls must run on its UI thread, so the script is posted to the main looper,
        // with the payload inserted between single quotes inside the event detail.
        Handler(webView.context.mainLooper).post {
            webView.loadUrl("javascript:window.dispatchEvent(new CustomEvent('onGeolocationRetrieved', { detail: { encryptedGeolocation: '$encryptedGeolocation' } }))")
        }
    }

    override fun onGeolocationFailed(error: Error, errorMessage: String) {
    }

    override fun onLocationServicesDisabled(types: Set<IGeoComplyClient.LocationServiceType>): Boolean {
        return false
    }
}
