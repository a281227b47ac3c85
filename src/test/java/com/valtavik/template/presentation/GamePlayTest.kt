/*
 * Exercises GamePlayActivity and the lobby's web view through Robolectric: opening a game from the
 * lobby, the game screen's three clocks, back handling, the location gate, network loss and
 * recovery, pausing, new windows and downloads. Screens are built with ActivityController. Web
 * views are driven by calling their shadow's WebViewClient, WebChromeClient and DownloadListener
 * directly. LinkWebView replaces the WebView shadow only in the new-window test, and its static
 * href is shared state that each new-window call reads, so the test sets it before each call.
 */
package com.valtavik.template.presentation

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import com.appsflyer.AppsFlyerLib
import com.valtavik.template.CasinoApp
import com.valtavik.template.Host
import com.valtavik.template.R
import com.valtavik.template.presentation.webView.CasinoWebApp
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowWebView

/** The web view engine's part of a new window: its UI handler and the link the page opened it for. */
@Implements(WebView::class)
class LinkWebView : ShadowWebView() {
    /**
     * A handler on the main looper means that messages posted to it run when the test idles that
     * looper.
     */
    @Implementation
    protected fun getHandler() = Handler(Looper.getMainLooper())

    /**
     * Puts href under the "url" key of the message's data, where WebView.requestFocusNodeHref
     * places the link; a null message or data is ignored.
     */
    @Implementation
    protected fun requestFocusNodeHref(hrefMsg: Message?) {
        hrefMsg?.data?.putString("url", href)
    }

    companion object {
        /**
         * Set before each onCreateWindow call and not reset between calls.
         */
        var href: String? = null
    }
}

private const val FINE = Manifest.permission.ACCESS_FINE_LOCATION
/**
 * The gameName value, Starburst, is the name that appears in the launch log checked below.
 */
private const val GAME = "https://games.casino.test//launcher?gameName=Starburst&mode=real"

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class GamePlayTest {

    /**
     * Builds a game screen straight from an intent carrying argGameUrl, without passing through
     * the lobby.
     */
    private fun game(): GamePlayActivity = Robolectric.buildActivity(
        GamePlayActivity::class.java, Intent().putExtra("argGameUrl", GAME)
    ).setup().get()

    /**
     * Counts only af_game_launch events so that a test can compare before and after instead of
     * relying on the total.
     */
    private fun launches() = AppsFlyerLib.getInstance().events.count { it.first == "af_game_launch" }

    @Test
    fun gameUrlInLobbyOpensGameScreen() {
        val server = standIn()
        try {
            val main = lobby()
            val web = main.findViewById<CasinoWebApp>(R.id.web_view_casino)
            val client = shadowOf(web).webViewClient
            // A lobby link stays in the web view (false) and starts nothing; the game URL is taken
            // over (true) and becomes a start of GamePlayActivity.
            assertFalse(client.shouldOverrideUrlLoading(web, LOBBY + "promotions"))
            assertNull(shadowOf(main).nextStartedActivity)
            assertTrue(client.shouldOverrideUrlLoading(web, GAME))
            val start = shadowOf(main).nextStartedActivity
            val before = launches()
            val controller = Robolectric.buildActivity(GamePlayActivity::class.java, start).setup()
            val gameWeb = controller.get().findViewById<CasinoWebApp>(R.id.web_view_game_launcher)
            assertEquals(GAME, shadowOf(gameWeb).lastLoadedUrl)
            controller.pause().resume()
            // Across creation and an extra pause and resume, exactly one launch event is added.
            assertEquals(before + 1, launches())
            shadowOf(gameWeb).webViewClient.onPageFinished(gameWeb, GAME)
            assertEquals("Game Starburst was launched succesfully.", CasinoApp.dataDogLogger.logs.last().first)
            // A page start on this address finishes the game screen.
            shadowOf(gameWeb).webViewClient.onPageStarted(gameWeb, "http://www.igt.com/", null)
            assertTrue(controller.get().isFinishing)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun clocksBackAndDismiss() {
        val server = standIn()
        try {
            lobby()
            CookieManager.getInstance().setCookie(LOBBY, "userSessionStartTime=2024-01-01T14:30:00Z")
            val screen = game()
            val looper = shadowOf(Looper.getMainLooper())
            fun label(id: Int) = screen.findViewById<TextView>(id).text.toString()
            fun clocks() = listOf(R.id.server_time, R.id.game_time, R.id.session_time).map(::label)
            // Server 10:00:00 New York (15:00:00 UTC), the session began 14:30:00 UTC.
            waitFor { label(R.id.server_time).isNotEmpty().also { if (!it) looper.idleFor(Duration.ofSeconds(1)) } }
            // One second of looper time passes before the labels fill in, so each clock reads one
            // second on: 10:00:00 becomes 10:00:01, the game starts from zero, and the session is
            // 15:00:00 − 14:30:00 = 30 min plus 1 s.
            assertEquals(listOf("Time: 10:00:01", "Game: 0:00:01", "Session: 0:30:01"), clocks())
            // 3724 s is 1 h 2 min 4 s, so 10:00:01 becomes 11:02:05, the game 0:00:01 becomes
            // 1:02:05 and the session 0:30:01 becomes 1:32:05.
            looper.idleFor(Duration.ofSeconds(3724))
            assertEquals(listOf("Time: 11:02:05", "Game: 1:02:05", "Session: 1:32:05"), clocks())
            // Back walks the game's history only while both login cookies are set.
            val web = shadowOf(screen.findViewById<CasinoWebApp>(R.id.web_view_game_launcher))
            web.setCanGoBack(true)
            CookieManager.getInstance().setCookie(LOBBY, "X-Auth-Token=a1")
            CookieManager.getInstance().setCookie(LOBBY, "X-Login-Token=l1")
            screen.onBackPressed()
            assertEquals(1, web.goBackInvocations)
            assertFalse(screen.isFinishing)
            // An emptied X-Login-Token counts as unset, so back now finishes the screen instead of
            // walking the history.
            CookieManager.getInstance().setCookie(LOBBY, "X-Login-Token=")
            screen.onBackPressed()
            assertTrue(screen.isFinishing)
            val other = game()
            other.findViewById<View>(R.id.dismiss).performClick()
            assertTrue(other.isFinishing)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun gameWaitsForLocationPermission() {
        Host.start()
        val screen = game()
        // With no location permission granted, the game screen shows this dialog and holds the
        // game URL back.
        assertEquals("Location required", dialogText(R.id.txt_dialog_title))
        val web = screen.findViewById<CasinoWebApp>(R.id.web_view_game_launcher)
        assertNotEquals(GAME, shadowOf(web).lastLoadedUrl)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_primary).performClick()
        // The permission result below must carry this same request code to be acted on.
        assertEquals(8801, shadowOf(screen).lastRequestedPermission.requestCode)
        shadowOf(screen.application).grantPermissions(FINE)
        locationOn(screen.application, true)
        screen.onRequestPermissionsResult(8801, arrayOf(FINE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The game URL loads only after the permission is granted and location is on.
        assertEquals(GAME, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun networkLoss() {
        val main = lobby()
        val cm = shadowOf(main.getSystemService(ConnectivityManager::class.java))
        // The current network info is kept so that it can be restored later in the test.
        val online = main.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // Clearing the active network first means the screen finds no connection when the lost
        // callback fires.
        cm.setActiveNetworkInfo(null)
        cm.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("No internet connection", dialogText(R.id.txt_dialog_title))
        // Retrying while still offline shows a new dialog rather than reusing the dismissed one.
        dialog.findViewById<View>(R.id.btn_dialog_primary).performClick()
        val again = ShadowDialog.getLatestDialog()
        assertNotEquals(dialog, again)
        assertTrue(again.isShowing)
        cm.setActiveNetworkInfo(online)
        // With the network restored, retry opens no further dialog.
        again.findViewById<View>(R.id.btn_dialog_primary).performClick()
        assertEquals(again, ShadowDialog.getLatestDialog())
        // The game renews its geolocation when the network comes back.
        val screen = game()
        cm.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idle()
        val web = screen.findViewById<CasinoWebApp>(R.id.web_view_game_launcher)
        // The renewal shows up as onGeolocationRenew in the last URL loaded into the game's web
        // view.
        assertTrue(shadowOf(web).lastLoadedUrl.contains("onGeolocationRenew"))
    }

    @Test
    fun pausedScreenStopsWatchingNetwork() {
        Host.start()
        val controller = Robolectric.buildActivity(GamePlayActivity::class.java, Intent().putExtra("argGameUrl", GAME)).setup()
        val cm = shadowOf(controller.get().getSystemService(ConnectivityManager::class.java))
        controller.pause()
        // Pausing leaves no network callback registered.
        assertTrue(cm.networkCallbacks.isEmpty())
        controller.resume().pause().resume()
        val shown = ShadowDialog.getShownDialogs().size
        cm.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idle()
        // After another pause and resume, one loss adds exactly one dialog, so the callbacks are
        // not registered twice.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    @Config(shadows = [LinkWebView::class])
    fun newWindowsAndPdfs() {
        val main = lobby()
        val web = main.findViewById<CasinoWebApp>(R.id.web_view_casino)
        val chrome = shadowOf(web).webChromeClient
        // An external_urls link the user tapped opens in another browser app.
        LinkWebView.href = "https://www.casino.test/terms"
        assertTrue(chrome.onCreateWindow(web, false, true, Message.obtain()))
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(LinkWebView.href, browser.dataString)
        // The browser intent names a package other than this app, so the link is not handed back
        // to the app itself.
        assertNotEquals(main.packageName, browser.`package`)
        // Not a tap: another site's page is not loaded in place; the web app's own page is.
        web.loadUrl("about:blank")
        // Without a gesture the window is still claimed (true), but nothing is loaded and the page
        // stays on about:blank.
        assertTrue(chrome.onCreateWindow(web, false, false, Message.obtain()))
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
        LinkWebView.href = LOBBY + "help"
        // A tapped link on the lobby host loads in this web view and starts no activity.
        assertTrue(chrome.onCreateWindow(web, false, true, Message.obtain()))
        assertEquals(LinkWebView.href, shadowOf(web).lastLoadedUrl)
        assertNull(shadowOf(main).nextStartedActivity)
        // A PDF download opens in a viewer; other downloads do not.
        val downloads = shadowOf(web).downloadListener
        // The zip download starts no activity; only the application/pdf one gives a view intent
        // with the file's URL.
        downloads.onDownloadStart("https://www.casino.test/rules.zip", "ua", "", "application/zip", 10)
        assertNull(shadowOf(main).nextStartedActivity)
        downloads.onDownloadStart("https://www.casino.test/rules.pdf", "ua", "", "application/pdf", 10)
        assertEquals("https://www.casino.test/rules.pdf", shadowOf(main).nextStartedActivity.dataString)
    }
}
