/*
 * Bridges JavaScript in a WebView to the app. The page calls these methods to start a geolocation
 * check, to forward named events to app-wide listeners or analytics, and to learn that it runs
 * inside the app. Geolocation results reach GeoComplyListener objects bound to the same WebView,
 * not the caller. WebView invokes @JavascriptInterface methods on its own background thread, not
 * the main thread. performanceTracker is injected when the object is built.
 */
package com.valtavik.template.presentation.webView

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.valtavik.template.CasinoApp
import com.valtavik.template.analytics.providers.FirebasePerformanceTracker
import com.valtavik.template.analytics.providers.apptentive.ApptentiveEvent
import com.valtavik.template.analytics.providers.apptentive.ApptentiveProvider
import com.valtavik.template.bll.geocomply.GeoComplyListener
import com.valtavik.template.utils.CasinoLogger
import com.geocomply.client.ClientDeviceConfigListenerNotFoundException
import com.geocomply.client.DependenciesNotFoundException
import com.geocomply.client.GeoComplyClient
import com.geocomply.client.GeolocationInProgressException
import com.geocomply.client.InvalidLicenseFormatException
import com.geocomply.client.IsUpdatingLocationException
import com.geocomply.client.NetworkConnectionException
import com.geocomply.client.PermissionNotGrantedException

import javax.inject.Inject

/**
 * context may be null and is passed as-is to GeoComplyClient.
 */
class CasinoWebAppInterface(val context: Context?, val webView: WebView) {

    /**
     * Implementations are looked up through CasinoApp at the time each event arrives.
     */
    interface CasinoLobbyWebListener {
        fun onLobbyReloadRequested()
        fun onGameLaunched()
        fun onHideRealityCheckModal()
    }

    interface GameWebListener {
        fun onClosePopup()
    }

    @Inject
    lateinit var performanceTracker: FirebasePerformanceTracker

    /**
     * These strings are matched against eventType in onEvent; any other type is only logged.
     */
    private val EVENT_RELOAD_LOBBY = "RELOAD_REQUIRED"
    private val EVENT_HIDE_REALITY_CHECK = "CLOSE_REALITY_CHECK_MODAL"
    private val GAME_LAUNCHER_CLOSE = "GAME_LAUNCHER_CLOSE"
    private val APPTENTIVE_EVENT = "APPTENTIVE_EVENT"

    init {
        CasinoApp.appComponent.inject(this)
    }

    @JavascriptInterface
    @Throws(
        ClientDeviceConfigListenerNotFoundException::class,
        DependenciesNotFoundException::class,
        GeolocationInProgressException::class,
        InvalidLicenseFormatException::class,
        IsUpdatingLocationException::class,
        NetworkConnectionException::class,
        PermissionNotGrantedException::class
    )
    /**
     * Timing starts on every call, but this method ends it only when the client throws.
     */
    fun getGeoPacket(licence: String, userId: String, sessionId: String) {
        performanceTracker.startTracking(FirebasePerformanceTracker.EVENT_GEOCOMPLY_CHECK)
        try {
            // Each call builds a new client and sets the license, user and session_id custom field
            // before requesting geolocation.
            val client = GeoComplyClient(context)
            client.setLicense(licence)
            client.setUserId(userId);
            client.getCustomFields().put("session_id", sessionId);
            client.setEventListener(GeoComplyListener(webView))
            // A second, separate listener instance, bound to the same WebView, receives the device
            // configuration events.
            client.setDeviceConfigEventListener(GeoComplyListener(webView))
            client.requestGeolocation()
        } catch (e: Exception) {
            // The client refuses, for example without location permission or network; the check ends.
            CasinoLogger.e(e, "Error on requesting geolocation")
            performanceTracker.endTracking(FirebasePerformanceTracker.EVENT_GEOCOMPLY_CHECK)
        }
    }

    @JavascriptInterface
    fun onEvent(eventType: String, data: String) {
        CasinoLogger.i("jsOnEvent data -> $eventType : $data")
        // Only the listener for the matching type is called. If that listener is null, the event
        // is dropped.
        when (eventType) {
            EVENT_RELOAD_LOBBY -> {
                CasinoApp.casinoLobbyWebListener?.onLobbyReloadRequested()
            }

            EVENT_HIDE_REALITY_CHECK -> {
                CasinoApp.casinoLobbyWebListener?.onHideRealityCheckModal()
            }

            GAME_LAUNCHER_CLOSE -> {
                CasinoApp.gameWebListener?.onClosePopup()
            }

            APPTENTIVE_EVENT -> {
                // data is parsed only for this event type, and analytics uses the WebView's
                // context rather than the constructor's.
                ApptentiveProvider.trackEvent(webView.context, ApptentiveEvent.fromJson(data))
            }
        }
    }

    @JavascriptInterface
    fun isWrapper(): Boolean {
        return true
    }
}
