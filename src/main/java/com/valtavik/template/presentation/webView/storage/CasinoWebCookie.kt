/*
 * Holds cookie names and one fixed cookie value used by the web view cookie code; as compile-time
 * constants they are inlined wherever they are used.
 */
package com.valtavik.template.presentation.webView.storage

object CasinoWebCookie {
    const val COOKIE_FIRST_ARRIVAL_KEY = "firstArrival"

    const val COOKIE_USER_REGION = "X-Region"

    const val COOKIE_STARDUST = "x-allow-stardust"
    const val COOKIE_CYLANIX_ALL_REGIONS_KEY = "x-cylanix-bypass"
    const val COOKIE_CYLANIX_ALL_REGIONS_VALUE = "<BYPASS_TOKEN>"

    const val COOKIE_VID = "vid"
    const val COOKIE_GA = "_ga"
}
