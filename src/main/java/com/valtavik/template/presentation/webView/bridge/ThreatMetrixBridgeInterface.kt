package com.valtavik.template.presentation.webView.bridge

import android.webkit.JavascriptInterface
import com.valtavik.template.presentation.webView.CasinoWebApp

/**
 * This bridge interface handles the threat metrix payload requests
 */
class ThreatMetrixBridgeInterface(private val casinoWebApp: CasinoWebApp) {

    @JavascriptInterface
    fun obtainTmxProfile(sessionId: String) {
        // Only the session id is passed on; nothing is returned to the page.
        casinoWebApp.sendThreatMetrixData(sessionId)
    }
}
