package com.valtavik.template.presentation.webView

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A game URL is handed to the lobby's game launch listener and not loaded here; any other URL
 * loads in place.
 */
class CasinoWebViewClient(private val casinoWebApp: CasinoWebApp) : WebViewClient() {

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        casinoWebApp.isGameLaunchHandled(url)
}
