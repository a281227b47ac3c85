package com.valtavik.template

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.valtavik.template.presentation.LandingActivity
import com.valtavik.template.presentation.MainActivity
import com.valtavik.template.presentation.webView.locationProvider.LocationProvider
import com.valtavik.template.presentation.webView.storage.CasinoCookieManager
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
import java.util.Locale

/**
 * The start: Robolectric as the host starts the app from its launcher intent and prints what its
 * screens show, with the servers' stand-in on loopback (README). Only the device's answers are
 * given here: location on, the permission granted, a fix in New Jersey and the lobby page loaded.
 * Excluded from `mvn test`; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = [AppStart.DeviceGeocoder::class])
class AppStart {
    private var dialogsSeen = 0

    @Test
    fun start() {
        val app = Host.start()
        println("App: ${app.getString(R.string.app_name)} started")
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val controller = Robolectric.buildActivity(LandingActivity::class.java, launcher).setup()
        val landing = controller.get()
        show(landing)

        // The device: the user turns location on and comes back; the landing checks again.
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        controller.pause().resume()
        show(landing)

        // The device: the permission prompt is answered with "allow".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        landing.onRequestPermissionsResult(8801, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(landing).nextStartedActivity)
            .setup().get()
        show(main)

        // The device: a location fix, then the lobby page finishes loading.
        LocationProvider.observeCurrentLocation().postValue(Location("gps").apply {
            latitude = 40.22; longitude = -74.76
        })
        show(main)
        val webView = main.findViewById<WebView>(R.id.web_view_casino)
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        println("Cookies: " + CasinoCookieManager().getCookies(app.getString(R.string.web_app_url)).joinToString())
    }

    /** Lets the app's threads and the main looper run, then prints the screen, its new dialogs and its page. */
    private fun show(activity: Activity) {
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        println("Screen: ${activity.javaClass.simpleName}")
        ShadowDialog.getShownDialogs().drop(dialogsSeen).forEach {
            println("  Dialog: " + it.findViewById<TextView>(R.id.txt_dialog_title)?.text)
        }
        dialogsSeen = ShadowDialog.getShownDialogs().size
        activity.findViewById<WebView>(R.id.web_view_casino)?.let { println("  Web view: " + shadowOf(it).lastLoadedUrl) }
    }

    /** The device's geocoder: every fix is in New Jersey. */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.US).apply { countryCode = "US"; adminArea = "New Jersey" })
    }
}
