package com.valtavik.template.presentation.webView

/**
 * Exact string checks; a null URL is never a game or the lobby URL.
 */
class WebAppUrlHelper {

    companion object {
        /**
         * Check if url is a game
         */
        fun isGameUrl(url: String?): Boolean =
                (url != null && url.contains("//launcher"))

        /**
         * Check if url is the game lobby clicked url
         */
        fun isGameLobbyClickedUrl(url: String?): Boolean {
            // Only this exact string matches, so an https scheme or any extra path fails.
            return url == "http://www.igt.com/"
        }
    }
}
