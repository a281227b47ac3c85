/*
 * Checks how the lobby turns a location fix into a region. FixedGeocoder returns a set address,
 * and a MockWebServer dispatcher answers the supported-states file and the server-time API. The
 * tests then read the X-Region cookie and the WebView's last loaded URL. fix() sets the address
 * before pushing a Location into LocationProvider, so whatever reacts to the new location reads
 * the new address. Other tests cover the dialog shown while location is off and the uninstall
 * dialog for a discontinued app.
 */
package com.valtavik.template.presentation

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import com.valtavik.template.Host
import com.valtavik.template.R
import com.valtavik.template.presentation.dialogs.UninstallAppDialog
import com.valtavik.template.presentation.webView.CasinoWebApp
import com.valtavik.template.presentation.webView.locationProvider.LocationProvider
import java.net.InetAddress
import java.util.Locale
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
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

/** The device's geocoder answer for the app's own Geocoder. */
@Implements(Geocoder::class)
class FixedGeocoder {
    /**
     * The coordinates are ignored. The result is a one-element list holding `address`, or an empty
     * list when it is null.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOfNotNull(address)

    companion object {
        // Companion state shared by the shadow and the tests. lobby() and
        // noGpsDialogWhileLocationOff reset it to null, so an address from an earlier test cannot
        // carry over.
        var address: Address? = null
    }
}

/**
 * The URL the region cookie is read for, and the URL a region change is expected to reload.
 */
const val LOBBY = "https://lobby.casino.test/"

/** The S3 folder and server-time API on the loopback port the settings name. */
fun standIn(): MockWebServer = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        // Answers by path rather than from a queue, so repeated requests during one test all get a
        // reply. Any other path gets a 404.
        override fun dispatch(request: RecordedRequest) = when {
            request.path == "/s3/supported_states.json" ->
                MockResponse().setBody("""{"supported_states": ["New Jersey|NJ", "Pennsylvania|PA"]}""")
            // Matched by prefix, so the same response is served whatever follows the path.
            request.path!!.startsWith("/api/server-time") ->
                MockResponse().setBody("""{"datetime": "2024-01-01T10:00:00", "timezone": "America/New_York"}""")
            else -> MockResponse().setResponseCode(404)
        }
    }
    // Uses the same fixed loopback address, so every caller shuts the server down in a finally
    // block to free the port.
    start(InetAddress.getByName("127.0.0.1"), 8765)
}

/**
 * Only the GPS provider is switched.
 */
fun locationOn(app: Application, on: Boolean) =
    shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

/**
 * The address is cleared, the permission granted and GPS turned on before MainActivity is built,
 * so it starts without location or restriction dialogs.
 */
fun lobby(): MainActivity {
    FixedGeocoder.address = null
    val app = Host.start()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    locationOn(app, true)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

fun waitFor(cond: () -> Boolean) {
    // Turns a false result from Host.settle into a failed test.
    if (!Host.settle(cond)) fail("timed out")
}

/**
 * Reads from the latest dialog without a null check.
 */
fun dialogText(id: Int): String = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = [FixedGeocoder::class])
class LobbyRegionTest {

    private fun fix(country: String, state: String) {
        FixedGeocoder.address = Address(Locale.US).apply { countryCode = country; adminArea = state }
        // A bare "gps" Location without coordinates is enough, since FixedGeocoder ignores them.
        LocationProvider.observeCurrentLocation().value = Location("gps")
    }

    // Returns null only when the URL has no cookies at all. Cookies without X-Region give "". For
    // example, "a=1; X-Region=NJ" gives "NJ".
    private fun region() = CookieManager.getInstance().getCookie(LOBBY)?.substringAfter("X-Region=", "")?.take(2)

    @Test
    fun usFixSetsRegionAndReloadsLobby() {
        val server = standIn()
        try {
            val web = lobby().findViewById<CasinoWebApp>(R.id.web_view_casino)
            // Loading about:blank first means a reload shows up as lastLoadedUrl changing to
            // LOBBY.
            web.loadUrl("about:blank")
            fix("US", "New Jersey")
            waitFor { shadowOf(web).lastLoadedUrl == LOBBY }
            assertEquals("NJ", region())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun regionRules() {
        val server = standIn()
        try {
            val main = lobby()
            val web = main.findViewById<CasinoWebApp>(R.id.web_view_casino)
            // Outside the US: the restricted dialog; its Contact us link opens contact_us_url.
            fix("CA", "Ontario")
            // The dialog is read right after fix, with no wait, so it must already be showing.
            val restricted = ShadowDialog.getLatestDialog()
            assertTrue(restricted.isShowing)
            val message = restricted.findViewById<TextView>(R.id.txt_dialog_subtitle).text as Spanned
            assertTrue(message.startsWith("Casino is only available"))
            // single() also asserts that the message holds exactly one clickable span.
            message.getSpans(0, message.length, ClickableSpan::class.java).single().onClick(View(main))
            assertEquals("https://www.casino.test/contact-us", shadowOf(main).nextStartedActivity.dataString)
            // A state missing from the supported states file: no cookie, no reload.
            web.loadUrl("about:blank")
            fix("US", "Nevada")
            // A US fix closes the restricted dialog.
            assertFalse(restricted.isShowing)
            // A negative check cannot wait for a change. The sleep gives background work time to
            // finish, then the main looper runs what it posted.
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            // Null means no cookie at all was set for the lobby URL.
            assertNull(region())
            assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
            // The same state as the cookie: no reload; another state: cookie and reload.
            fix("US", "New Jersey")
            waitFor { region() == "NJ" && shadowOf(web).lastLoadedUrl == LOBBY }
            web.loadUrl("about:blank")
            // The same state as the cookie must not reload, so the page stays at about:blank.
            fix("US", "New Jersey")
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
            fix("US", "Pennsylvania")
            waitFor { region() == "PA" && shadowOf(web).lastLoadedUrl == LOBBY }
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun noGpsDialogWhileLocationOff() {
        FixedGeocoder.address = null
        val app = Host.start()
        locationOn(app, false)
        // The controller is kept so the activity can be paused and resumed later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val noGps = ShadowDialog.getLatestDialog()
        assertEquals("Location unavailable", dialogText(R.id.txt_dialog_title))
        noGps.findViewById<View>(R.id.btn_dialog_primary).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(controller.get()).nextStartedActivity.action)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locationOn(app, true)
        // Pausing and resuming after location is back on must dismiss the no-GPS dialog.
        controller.pause().resume()
        assertFalse(noGps.isShowing)
    }

    @Test
    fun discontinuedAppUninstall() {
        val main = lobby()
        // The listener is given `main`, so its delete intent is started from that activity.
        UninstallAppDialog.displayUninstallAppDialog(main, "Old Casino", DiscontinuedAppOptionClickListener(main))
        assertEquals("App discontinued", dialogText(R.id.txt_dialog_title))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_primary).performClick()
        val uninstall = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        // The uninstall targets a fixed package URI that the listener carries.
        assertEquals("package:com.ga.mobile.betfairPlaza", uninstall.dataString)
    }
}
