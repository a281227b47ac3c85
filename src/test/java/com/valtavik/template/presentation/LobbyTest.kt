/*
 * Builds MainActivity with an argUrl extra and drives its WebViewClient callbacks by hand through
 * the WebView shadow. It checks the spinner and error container visibilities, the retry button's
 * reload of the same URL, and the cookies written once a page finishes. The callbacks are called
 * directly, so no page is actually fetched.
 */
package com.valtavik.template.presentation

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.valtavik.template.Host
import com.valtavik.template.R
import com.valtavik.template.presentation.webView.storage.CasinoCookieManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Job 6: the lobby loads the web app, shows its spinner, error view and retry, and tags the loaded page. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LobbyTest {
    @Test
    fun lobbyLoadsWebAppWithSpinnerErrorRetryAndPageCookies() {
        val app = Host.start()
        val url = "https://lobby.casino.test/games"
        // argUrl is the extra MainActivity reads for the URL to load.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("argUrl", url)).setup().get()
        val web = main.findViewById<WebView>(R.id.web_view_casino)
        val page = shadowOf(web)
        Host.settle { false }
        // The first load after start-up is not argUrl itself but a URL containing
        // VERIFY_REALITY_CHECK.
        assertTrue(page.lastLoadedUrl.contains("VERIFY_REALITY_CHECK"))

        val spinner = main.findViewById<View>(R.id.loading_spinner)
        val error = main.findViewById<View>(R.id.container_error_loading)
        page.webViewClient.onPageStarted(web, url, null)
        assertEquals(View.VISIBLE, spinner.visibility)
        // An error hides the spinner and shows the error container.
        page.webViewClient.onReceivedError(web, -2, "offline", url)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(spinner.visibility, error.visibility))
        // Retry loads the same URL again.
        main.findViewById<Button>(R.id.btn_retry_loading).performClick()
        assertEquals(url, page.lastLoadedUrl)

        // A full start and finish must leave both views gone, clearing the error shown earlier.
        page.webViewClient.onPageStarted(web, url, null)
        page.webViewClient.onPageFinished(web, url)
        assertEquals(listOf(View.GONE, View.GONE), listOf(spinner.visibility, error.visibility))
        // X-Region is filtered out, so the check covers only the cookies tagged on page finish.
        val cookies = CasinoCookieManager().getCookies(url).associate { it.name to it.value }
        assertEquals(mapOf("renderMode" to "Webview", "wrapper" to "android", "distributionMethod" to "selfDist",
            "distributionType" to "selfDist"), cookies.filterKeys { it != "X-Region" })
    }
}
