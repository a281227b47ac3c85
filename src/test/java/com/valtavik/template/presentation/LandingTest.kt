/*
 * Drives the landing activity through Robolectric against a local MockWebServer that serves the
 * version file. Each test then checks which cookies survive, which dialog appears and which
 * buttons it shows, and which activity or system screen is started next. A version response is
 * enqueued before every landing is built, one per landing. Location providers and the
 * fine-location grant are set on the shadows beforehand, because the steps after the update check
 * depend on them. Host.settle is the wait between building an activity and reading its dialogs or
 * started intents.
 */
package com.valtavik.template.presentation

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.valtavik.template.CasinoApp
import com.valtavik.template.Host
import com.valtavik.template.R
import com.valtavik.template.presentation.webView.storage.CasinoCookieManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress

/** Jobs 2 to 5: the landing's clean session and deep link, update check, APK download, location checks. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LandingTest {
    /**
     * Replaced in every setUp, so each test works on the application that Host.start returns for
     * it.
     */
    private lateinit var app: CasinoApp
    /**
     * One server per test instance. It is started in setUp and shut down in tearDown, so no queued
     * response carries over to another test.
     */
    private val s3 = MockWebServer()

    @Before
    fun setUp() {
        app = Host.start()
        s3.start(InetAddress.getByName("127.0.0.1"), 8765)
    }

    /**
     * Shutting down after every test frees the fixed port, so the next test's setUp can bind it
     * again.
     */
    @After
    fun tearDown() = s3.shutdown()

    /**
     * setup() takes the activity through its full start-up before returning it. Passing a null
     * intent leaves Robolectric's default launch intent in place, which is how landing() runs
     * without a deep link.
     */
    private fun landing(intent: Intent? = null) = Robolectric.buildActivity(LandingActivity::class.java, intent).setup().get()

    /**
     * Queues exactly one response, and each landing consumes one, so a test that builds two
     * landings calls this twice. In these tests, lastVersion 1.6.7 goes straight on, and 1.7.0
     * with min 1.0.0 brings the optional update dialog. 2.0.0 with min 2.0.0 brings the required
     * one.
     */
    private fun versionFile(last: String, min: String) = s3.enqueue(MockResponse().setBody(
        """{"lastVersion":"$last","minVersion":"$min","lastVersionDownloadUrl":"http://127.0.0.1:8765/app.apk","updateMessage":"New"}"""))

    /**
     * Sets GPS and network providers to the same state. A false `granted` only skips the grant and
     * revokes nothing, so a permission granted earlier in the same test stays.
     */
    private fun location(enabled: Boolean, granted: Boolean) {
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { manager.setProviderEnabled(it, enabled) }
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * The safe calls make a missing dialog yield the text "null" instead of throwing. That lets
     * settle conditions call this before any dialog exists.
     */
    private fun dialogTitle() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txt_dialog_title)?.text.toString()

    /**
     * No null check here, so call it only once a dialog is known to be showing.
     */
    private fun press(button: Int) = ShadowDialog.getLatestDialog().findViewById<Button>(button).performClick()

    /**
     * nextStartedActivity removes the intent it returns, so the first non-null one is kept in
     * `started`. It is checked to target MainActivity, and its argUrl extra is returned.
     */
    private fun lobbyUrl(activity: LandingActivity): String? {
        var started: Intent? = null
        Host.settle { started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(MainActivity::class.java.name, started?.component?.className)
        return started?.getStringExtra("argUrl")
    }

    @Test
    fun cleanSessionKeepsThreeCookiesAndDeepLinkOnlyOnWebAppHost() {
        val url = app.getString(R.string.web_app_url)
        val cookies = CasinoCookieManager()
        // Four cookies go in and the expected survivors are _ga, firstArrival and vid, with
        // session dropped. The names are sorted before comparing, so storage order does not
        // matter.
        listOf("firstArrival", "vid", "_ga", "session").forEach { cookies.setCookie(url, it, "1") }
        location(enabled = true, granted = true)
        versionFile("1.6.7", "1.0.0")
        // A link on lobby.casino.test must reach the lobby unchanged. The second landing shows
        // that a link on another host falls back to web_app_url.
        val linked = landing(Intent(Intent.ACTION_VIEW, Uri.parse("https://lobby.casino.test/promo")))
        assertEquals(listOf("_ga", "firstArrival", "vid"), cookies.getCookies(url).map { it.name }.sorted())
        assertEquals(View.GONE, linked.findViewById<View>(R.id.txt_version_info).visibility)
        assertEquals("https://lobby.casino.test/promo", lobbyUrl(linked))

        // The second landing needs its own queued version response.
        versionFile("1.6.7", "1.0.0")
        assertEquals(url, lobbyUrl(landing(Intent(Intent.ACTION_VIEW, Uri.parse("https://other.test/promo")))))
    }

    @Test
    fun flexibleUpdateDownloadsApkAndInstallsOnCompletion() {
        // 1.7.0 against a minimum of 1.0.0 gives the update-available dialog, not the
        // required-update dialog.
        versionFile("1.7.0", "1.0.0")
        val activity = landing()
        Host.settle { ShadowDialog.getLatestDialog() != null }
        assertEquals(app.getString(R.string.dialog_deprecation_update_available), dialogTitle())
        press(R.id.btn_dialog_primary)

        // The primary button must have enqueued a DownloadManager request, and getRequest(0) is
        // the first one.
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals("http://127.0.0.1:8765/app.apk", shadowOf(downloads.getRequest(0)).uri.toString())
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        Host.settle { false }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The APK is handed over as a content URI with a read grant, so the installer can open it
        // without file access.
        assertEquals("content://com.example.casino.provider/downloads/Casino.apk", install.data.toString())
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun updateDialogsAndTheirButtons() {
        // Declining a flexible update goes on to the location checks: location is off here.
        location(enabled = false, granted = false)
        versionFile("1.7.0", "1.0.0")
        landing()
        Host.settle { ShadowDialog.getLatestDialog() != null }
        // The secondary button declines the optional update.
        press(R.id.btn_dialog_secondary)
        // Waits for the location title. If it never shows, the next assertion reports whatever
        // title was last seen.
        Host.settle { dialogTitle() == app.getString(R.string.dialog_title_location_required) }
        assertEquals(app.getString(R.string.dialog_title_location_required), dialogTitle())

        // A forced update shows only the download button.
        ShadowDialog.reset()
        // With last and minimum both at 2.0.0, the update is required.
        versionFile("2.0.0", "2.0.0")
        landing()
        Host.settle { ShadowDialog.getLatestDialog() != null }
        assertEquals(app.getString(R.string.dialog_deprecation_update_required_title), dialogTitle())
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_secondary).visibility)

        // With the Play Store installed, a migration file sends the user to the store page.
        ShadowDialog.reset()
        // Registering a package named com.android.vending in the shadow package manager is what
        // makes the store count as installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.android.vending"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending"; nonLocalizedLabel = "Google Play Store" }
        })
        // A body carrying only migrationNeeded and no version fields.
        s3.enqueue(MockResponse().setBody("""{"migrationNeeded":true}"""))
        val activity = landing()
        Host.settle { ShadowDialog.getLatestDialog() != null }
        assertEquals(app.getString(R.string.dialog_deprecation_update_needed_play_store_title), dialogTitle())
        press(R.id.btn_dialog_primary)
        // The primary button must open a page whose host is play.google.com.
        assertEquals("play.google.com", shadowOf(activity).nextStartedActivity.data?.host)
    }

    @Test
    fun locationOffThenPermissionDialogsThenLobby() {
        // An unreachable or unreadable version file goes on to the location checks.
        s3.enqueue(MockResponse().setResponseCode(500))
        // Location is off and not granted, so the first check to fail is the location-services
        // one.
        location(enabled = false, granted = false)
        val activity = landing()
        Host.settle { ShadowDialog.getLatestDialog() != null }
        assertEquals(app.getString(R.string.dialog_message_enable_location_services),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txt_dialog_subtitle).text.toString())
        press(R.id.btn_dialog_primary)
        // The primary button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Location on, permission not yet asked: the request dialog asks the system (result 8801).
        ShadowDialog.reset()
        location(enabled = true, granted = false)
        versionFile("1.6.7", "1.0.0")
        val asking = landing()
        Host.settle { ShadowDialog.getLatestDialog() != null }
        press(R.id.btn_dialog_primary)
        // The request code 8801 is what later ties the permission result back to this activity.
        assertEquals(8801, shadowOf(asking).lastRequestedPermission.requestCode)

        // Asked before and refused for good: the dialog opens the app's settings page.
        ShadowDialog.reset()
        versionFile("1.6.7", "1.0.0")
        val refused = landing()
        Host.settle { ShadowDialog.getLatestDialog() != null }
        press(R.id.btn_dialog_primary)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(refused).nextStartedActivity.action)

        // Granted: result 8801 launches the lobby with the configured URL.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The result is delivered to `asking`, the activity that issued request 8801, after the
        // grant.
        asking.onRequestPermissionsResult(8801, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(app.getString(R.string.web_app_url), lobbyUrl(asking))
    }
}
