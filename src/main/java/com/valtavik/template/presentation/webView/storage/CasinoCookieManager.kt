/*
 * Reads and writes WebView cookies through the shared CookieManager, converting between its raw
 * cookie string and OkHttp Cookie objects. Reads split the stored string on semicolons and parse
 * each piece against the URL, dropping pieces that fail to parse. Writes build a cookie for the
 * URL host, or for its parent domain, and store its string form.
 */
package com.valtavik.template.presentation.webView.storage

import android.webkit.CookieManager

import com.valtavik.template.utils.CasinoLogger
import com.google.common.net.InternetDomainName

import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class CasinoCookieManager {

    private var cookieManager: CookieManager =
        CookieManager.getInstance().also { it.setAcceptCookie(true) }

    fun getCookies(url: String): List<Cookie> {
        // A URL that cannot be parsed yields an empty list, not an error.
        val httpUrl = url.toHttpUrlOrNull() ?: return emptyList()
        val cookies = cookieManager.getCookie(url)

        return if (cookies.isNullOrBlank()) {
            emptyList()
        } else {
            cookies.split(";").mapNotNull { Cookie.parse(httpUrl, it) }
        }
    }

    fun getCookie(url: String, cookieKey: String): Cookie? =
        this.getCookies(url).find { it.name == cookieKey }

    fun setCookie(
        url: String,
        key: String,
        value: String,
        alterParentHost: Boolean = false
    ) {
        val httpUrl = url.toHttpUrlOrNull()
        if (httpUrl != null) {
            var currentHost = httpUrl.host
            if (alterParentHost) {
                // For example, host m.example.com becomes example.com, which shares the cookie
                // with sibling subdomains; parent() throws if the host has no parent domain.
                currentHost = InternetDomainName.from(currentHost).parent().toString()
            }

            val cookie = Cookie.Builder()
                .domain(currentHost)
                .name(key)
                .value(value)
                .build()
            cookieManager.setCookie(url, cookie.toString())
            CasinoLogger.i("setCookie -> $key: $value")
        }
    }

    fun clearCookies() {
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }
}
