/*
 * Receives calls from the web page's JavaScript wrapper, logs them, and turns a few recognised
 * analytics payloads into tracking events on the CasinoWebApp. logEvent parses its data argument
 * as JSON and passes it to getEligibleEvent, which maps it to an AWBridgeEvent. Only results other
 * than UNKNOWN are forwarded, each as an ApptentiveEvent with no extra data. setUserData and
 * sessionChanged only log their input.
 */
package com.valtavik.template.presentation.webView.bridge

import android.webkit.JavascriptInterface
import com.valtavik.template.analytics.providers.apptentive.ApptentiveEvent
import com.valtavik.template.presentation.webView.CasinoWebApp
import com.valtavik.template.presentation.webView.bridge.AWBridgeEvent.*
import com.valtavik.template.utils.CasinoLogger
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class AWBridgeInterface(private val casinoWebApp: CasinoWebApp) {

  @JavascriptInterface
  fun setUserData(userData: String) {
    CasinoLogger.d("AW setUserData called: $userData")
  }

  @JavascriptInterface
  fun logEvent(eventName: String, data: String, vendorTag: String) {
    // The eventName argument is only logged; the tracked event is chosen solely from the JSON in
    // data.
    val jsonEvent = JsonParser().parse(data)
    val awEvent = getEligibleEvent(jsonEvent.asJsonObject)

    CasinoLogger.d("AW logEvent called $eventName")

    if (awEvent != UNKNOWN) {
      when (awEvent) {
        LOGIN -> casinoWebApp.trackEvent(ApptentiveEvent(ApptentiveEvent.EVENT_LOGIN, null, null))
        WITHDRAWAL -> casinoWebApp.trackEvent(ApptentiveEvent(ApptentiveEvent.EVENT_WITHDRAWAL, null, null))
        DEPOSIT -> casinoWebApp.trackEvent(ApptentiveEvent(ApptentiveEvent.EVENT_DEPOSIT, null, null))
        RESPONSIBLE_GAMING_SET_TIME_LIMIT -> casinoWebApp.trackEvent(ApptentiveEvent(ApptentiveEvent.EVENT_RESPONSIBLE_SET_TIME_LIMIT, null, null))
        BACK_FROM_RESPONSIBLE_GAMING -> casinoWebApp.trackEvent(ApptentiveEvent(ApptentiveEvent.EVENT_BACK_FROM_RESPONSIBLE, null, null))
        else -> {}
      }
    }
  }

  @JavascriptInterface
  fun sessionChanged(session: String) {
    CasinoLogger.d("AW sessionChanged called$session")
  }

  /**
   * Returns UNKNOWN for null input. When a gaEventAction key is present it takes precedence: only
   * its four exact strings match, and any other value gives UNKNOWN even if the page-load fields
   * would match. Otherwise event, pageTitle and pagePath must all match, e.g.
   * {"event":"ga_pageload","pageTitle":"Responsible Gaming","pagePath":"/account"} gives
   * BACK_FROM_RESPONSIBLE_GAMING.
   */
  private fun getEligibleEvent(jsonEvent: JsonObject?): AWBridgeEvent {
    if (jsonEvent == null) {
      return UNKNOWN
    }
    return when {
      jsonEvent.has("gaEventAction") -> {
        when (jsonEvent["gaEventAction"].asString) {
          "login success" -> LOGIN
          "withdrawal success" -> WITHDRAWAL
          "deposit success" -> DEPOSIT
          "user limit applied" -> RESPONSIBLE_GAMING_SET_TIME_LIMIT
          else -> UNKNOWN
        }
      }
      // The safe calls make a missing key fail the comparison instead of throwing.
      jsonEvent["event"]?.asString == "ga_pageload"
              && jsonEvent["pageTitle"]?.asString == "Responsible Gaming"
              && jsonEvent["pagePath"]?.asString == "/account"
        -> BACK_FROM_RESPONSIBLE_GAMING
      else -> {
        UNKNOWN
      }
    }
  }
}
