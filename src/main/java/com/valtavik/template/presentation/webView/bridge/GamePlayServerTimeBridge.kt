package com.valtavik.template.presentation.webView.bridge

import android.webkit.JavascriptInterface
import com.valtavik.template.utils.CasinoLogger

/**
 * Passes the server time reported by the web page on to the listener
 */
class GamePlayServerTimeBridge (
    val serverTimeListener: ServerTimeListener) {

    @JavascriptInterface
    fun onServerTimeRetrieved(serverTimeReadable: String) {
        CasinoLogger.i("onServerTimeRetrieved $serverTimeReadable")
        // The string is forwarded as received, unparsed; bridge calls arrive on a background
        // thread, not the main one.
        serverTimeListener.onServerTimeRetrieved(serverTimeReadable)
    }

    interface ServerTimeListener {
        fun onServerTimeRetrieved(serverTimeReadable: String)
    }
}
