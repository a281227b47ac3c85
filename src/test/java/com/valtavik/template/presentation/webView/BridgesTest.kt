/*
 * Calls each JavaScript interface the lobby and game WebViews register, as page script would, and
 * checks the effects. These are scripts loaded into the page, engagement lines in the log, and
 * values read back from the AppsFlyerLib, Appboy and Apptentive instances. BridgeRun supplies the
 * started lobby and the polling assertion shared with BiometricsTest. Most checks use await,
 * because bridge calls can finish on other threads.
 */
package com.valtavik.template.presentation.webView

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import com.appboy.Appboy
import com.appsflyer.AppsFlyerLib
import com.apptentive.android.sdk.Apptentive
import com.valtavik.template.CasinoApp
import com.valtavik.template.Host
import com.valtavik.template.R
import com.valtavik.template.presentation.GamePlayActivity
import com.valtavik.template.presentation.MainActivity
import com.valtavik.template.presentation.webView.bridge.AWBridgeInterface
import com.valtavik.template.presentation.webView.bridge.AppsflyerBridgeInterface
import com.valtavik.template.presentation.webView.bridge.ThreatMetrixBridgeInterface
import com.valtavik.template.presentation.webView.bridge.WebWrapperAuthBridgeInterface
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView

/** The lobby started as the app starts it, and the wait for what the bus delivers on other threads. */
object BridgeRun {
    /**
     * Idling the main looper after setup runs the tasks posted during start-up before the shadow
     * is handed out.
     */
    fun lobby(): ShadowWebView {
        Host.start()
        val lobby = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(lobby.findViewById<CasinoWebApp>(R.id.web_view_casino))
    }

    /**
     * Polls until the value matches, then asserts once. If the wait ends without a match, the
     * failure shows the last actual value.
     */
    fun <T> await(expected: T, actual: () -> T) {
        Host.settle { actual() == expected }
        assertEquals(expected, actual())
    }
}

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BridgesTest {
    /**
     * Collects engagement names from log messages in log order, taking the text after
     * "local#app#".
     */
    private fun engaged() =
        ShadowLog.getLogs().mapNotNull { Regex("Engage event: 'local#app#(.*)'").find(it.msg)?.groupValues?.get(1) }

    @Test
    fun androidWrapperEvents() {
        val web = BridgeRun.lobby()
        val aw = web.getJavascriptInterface("AndroidWrapper") as CasinoWebAppInterface
        assertTrue(aw.isWrapper())
        // Known events are echoed to the page as a loaded script carrying the event type.
        aw.onEvent("RELOAD_REQUIRED", "")
        BridgeRun.await(true) { web.lastLoadedUrl.contains("{'type': 'RELOAD_REQUIRED'}") }
        aw.onEvent("CLOSE_REALITY_CHECK_MODAL", "")
        BridgeRun.await(true) { web.lastLoadedUrl.contains("{'type': 'CLOSE_REALITY_CHECK_MODAL'}") }
        // An unknown type loads nothing new, so the last URL is still the
        // CLOSE_REALITY_CHECK_MODAL one.
        aw.onEvent("OTHER", "")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(web.lastLoadedUrl.contains("CLOSE_REALITY_CHECK_MODAL"))

        // data_type becomes the engaged event. The email, and the first and last names joined by a
        // space, become the person's details.
        aw.onEvent("APPTENTIVE_EVENT", """{"data_type":"Game Exit","data":{"email":"p@q.r","first_name":"Ann","last_name":"Lee"}}""")
        BridgeRun.await(true) { engaged().contains("Game Exit") }
        BridgeRun.await("p@q.r") { Apptentive.getPersonEmail() }
        BridgeRun.await("Ann Lee") { Apptentive.getPersonName() }

        val intent = Intent().putExtra("argGameUrl", "https://lobby.casino.test/launcher/g1")
        val game = Robolectric.buildActivity(GamePlayActivity::class.java, intent).setup().get()
        val gameAw = shadowOf(game.findViewById<CasinoWebApp>(R.id.web_view_game_launcher))
            .getJavascriptInterface("AndroidWrapper") as CasinoWebAppInterface
        // GAME_LAUNCHER_CLOSE finishes the game activity.
        gameAw.onEvent("GAME_LAUNCHER_CLOSE", "")
        assertTrue(game.isFinishing)
    }

    @Test
    fun geoPacketReachesPage() {
        val web = BridgeRun.lobby()
        val aw = web.getJavascriptInterface("AndroidWrapper") as CasinoWebAppInterface
        // Without location permission the client refuses; the page gets nothing and the app goes on.
        aw.getGeoPacket("lic", "u1", "s1")
        // A missing permission must produce no onGeolocationRetrieved dispatch.
        assertFalse(web.lastLoadedUrl.contains("onGeolocationRetrieved"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        aw.getGeoPacket("lic", "u1", "s1")
        BridgeRun.await(true) { web.lastLoadedUrl.startsWith("javascript:window.dispatchEvent(new CustomEvent('onGeolocationRetrieved'") }
        // The packet is the Base64 text between the quotes. Decoded, it must carry the session id
        // passed as the third argument.
        val packet = Regex("encryptedGeolocation: '(.*)'").find(web.lastLoadedUrl)!!.groupValues[1]
        assertTrue(String(Base64.getDecoder().decode(packet)).contains("session_id=s1"))
    }

    @Test
    fun analyticsBridges() {
        val web = BridgeRun.lobby()
        // With X-Region NJ set, every event's common parameters carry State "nj" in lower case.
        CookieManager.getInstance().setCookie("https://lobby.casino.test/", "X-Region=NJ")
        val af = AppsFlyerLib.getInstance()
        val braze = Appboy.getInstance(RuntimeEnvironment.getApplication())
        val bridge = web.getJavascriptInterface("FD_AW_AppsflyerAnalytics") as AppsflyerBridgeInterface
        val common = mapOf("DistributionMethod" to "selfDist", "State" to "nj")
        val brazeCount = braze.customEvents.size
        // The three-argument form goes to AppsFlyer only, so the Braze event count is unchanged.
        bridge.FD_AW_AppsflyerAnalytics("af_login", "method", "pin")
        assertEquals("af_login" to common + ("method" to "pin"), af.events.last())
        assertEquals(brazeCount, braze.customEvents.size)

        // The JSON amount becomes the double 5.0 for AppsFlyer and the string "5.0" for Braze. The
        // Braze name is the event name without its af_ prefix.
        bridge.logEvent("af_deposit", """{"amount":5}""")
        assertEquals("af_deposit" to common + ("amount" to 5.0), af.events.last())
        assertEquals("deposit", braze.customEvents.last().first)
        assertEquals(mapOf("DistributionMethod" to "selfDist", "State" to "nj", "amount" to "5.0"), braze.customEvents.last().second.properties)
        // Unparseable JSON still sends the event, with only the common parameters.
        bridge.logEvent("bad", "{")
        assertEquals("bad" to common, af.events.last())
        // With no providers named, every provider tracks the event.
        val brazeEvents = braze.customEvents.size
        (RuntimeEnvironment.getApplication() as CasinoApp).analyticsDataProvider.event("af_all")
        assertEquals("af_all", af.events.last().first)
        assertEquals(brazeEvents + 1, braze.customEvents.size)

        val wrapper = web.getJavascriptInterface("Wrapper") as WebWrapperAuthBridgeInterface
        // Attributes that are not JSON still set the user id, but no custom attributes.
        wrapper.iwaUserSessionCreated("u8", "", "", "", "not json")
        assertEquals("u8", af.customerUserId)
        assertEquals(emptyMap<String, Any>(), braze.currentUser!!.customAttributes)
        wrapper.iwaUserSessionCreated("u7", "", "", "", """{"email":"e@x.y","username":"nick"}""")
        assertEquals("u7", af.customerUserId)
        assertEquals(listOf("e@x.y"), af.userEmails)
        assertEquals("e@x.y", braze.currentUser!!.email)
        // current_state comes from the X-Region cookie, lower-cased.
        assertEquals(mapOf("userId" to "u7", "userEmail" to "e@x.y", "userName" to "nick", "current_state" to "nj"),
            braze.currentUser!!.customAttributes)
    }

    @Test
    fun logoutResetsAnalyticsIdentity() {
        val web = BridgeRun.lobby()
        val af = AppsFlyerLib.getInstance()
        val bridge = web.getJavascriptInterface("FD_AW_AppsflyerAnalytics") as AppsflyerBridgeInterface
        (web.getJavascriptInterface("Wrapper") as WebWrapperAuthBridgeInterface)
            .iwaUserSessionCreated("u9", "", "", "", """{"email":"e@x.y"}""")
        bridge.logEvent("before", null)
        // After a session is created, events carry the user id as playerID.
        assertEquals("u9", af.events.last().second["playerID"])
        (web.getJavascriptInterface("Wrapper") as WebWrapperAuthBridgeInterface).logout()
        bridge.logEvent("after", null)
        // After logout, an event carries only DistributionMethod.
        assertEquals(mapOf("DistributionMethod" to "selfDist"), af.events.last().second)
    }

    @Test
    fun threatMetrixProfile() {
        val web = BridgeRun.lobby()
        (web.getJavascriptInterface("FD_AW_Wrapper") as ThreatMetrixBridgeInterface).obtainTmxProfile("s'1")
        BridgeRun.await("FD_AW_Wrapper.tmxProfilingSuccess(\"s\\u00271\");") { web.lastEvaluatedJavascript }
    }

    @Test
    fun awBridgeEvents() {
        val web = BridgeRun.lobby()
        val aw = web.getJavascriptInterface("FD_AW_SBV2") as AWBridgeInterface
        // Page-load fields for Responsible Gaming at /account, reused in the first and last
        // inputs.
        val rg = """"event":"ga_pageload","pageTitle":"Responsible Gaming","pagePath":"/account""""
        listOf("""{"gaEventAction":"bet placed",$rg}""", """{"event":"ga_pageload","pageTitle":"Home"}""",
            """{"event":"ga_pageload","pageTitle":"Responsible Gaming","pagePath":"/"}""",
            """{"gaEventAction":"login success"}""", """{"gaEventAction":"withdrawal success"}""",
            """{"gaEventAction":"deposit success"}""", """{"gaEventAction":"user limit applied"}""", "{}", "{$rg}")
            .forEach { aw.logEvent("e", it, "v") }
        val expected = listOf("Login", "Withdrawal", "Deposit", "Responsible Gaming - Set Time Limit", "Back Button from Responsible Gaming")
        // The whole list is compared, so only these five engagements may appear, in this order.
        // The other inputs must engage nothing.
        BridgeRun.await(expected) { engaged() }
    }
}
