/*
 * Runs the startup gate that sits before the lobby. onCreate picks the host URL, which is a deep
 * link when it matches the configured host and the configured URL otherwise, and wipes cookies
 * except three. Each onResume registers with AppUpdatesPresenterImpl and asks it to check for
 * updates. The presenter drives the screen through the AppUpdatesPresenterView overrides. The
 * flexible-update dialog's skip button continues to checkLocationServiceAvailability, then
 * checkLocationPermissions, and finally launchCasinoLobby, which opens MainActivity with hostUrl
 * and finishes. isDebugConfigLaunched, set by DebugConfigLaunchListener, stops that final launch.
 */
package com.valtavik.template.presentation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valtavik.template.CasinoApp
import com.valtavik.template.CasinoConfig
import com.valtavik.template.R
import com.valtavik.template.analytics.providers.FirebasePerformanceTracker
import com.valtavik.template.bll.DownloadApkController
import com.valtavik.template.bll.update.AppUpdatesPresenterImpl
import com.valtavik.template.model.AppVersionInfo
import com.valtavik.template.presentation.common.dialog.DialogThemed
import com.valtavik.template.presentation.dialogs.AppUpdateDialog
import com.valtavik.template.presentation.dialogs.LocationServicesDialog
import com.valtavik.template.presentation.update.AppUpdatesPresenterView
import com.valtavik.template.presentation.webView.locationProvider.LocationProvider
import com.valtavik.template.presentation.webView.storage.CasinoCookieManager
import com.valtavik.template.presentation.webView.storage.CasinoWebCookie
import com.valtavik.template.utils.LocationUtils
import com.valtavik.template.utils.PermissionUtils
import javax.inject.Inject

/**
 * Initial activity that performs essential checks during startup.  In particular:
 *      1) Clear the previous user session, keeping only a few selected cookies.
 *      2) Check for "Optional" or "Forced" Update.  If an optional update is available, show a dialog which allows the
 *         user to download newest version or continue. If forced update is available, present the user
 *         with a dialog allowing them to download new version.
 *      3) Check for Location Services enabled on device.  If enabled, proceed.  Else, present user with dialog prompting
 *         them to enable location services.
 *      4) Check for Location Services permission.
 *      5) Launch the main activity
 *
 */
class LandingActivity : AppCompatActivity(), AppUpdatesPresenterView {

    init {
        // The injected properties are declared after this block but are lateinit with no
        // initializer, so they keep what the injection sets.
        CasinoApp.appComponent.inject(this)
    }

    @Inject lateinit var casinoConfig: CasinoConfig
    @Inject lateinit var performanceTracker: FirebasePerformanceTracker

    /**
     * Stays true until a permission dialog is shown for an earlier denial. Once it is false,
     * checkLocationPermissions goes straight to launchCasinoLobby without asking again.
     */
    private var isFirstPermissionAsk = true
    /**
     * The presenter is created directly, not injected, and lives as long as this activity.
     */
    private var appUpdatesPresenter: AppUpdatesPresenterImpl = AppUpdatesPresenterImpl()
    /**
     * Always assigned in onCreate by checkForDeepLinkOverride before launchCasinoLobby can read
     * it.
     */
    private lateinit var hostUrl: String
    internal var isDebugConfigLaunched: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)
        checkForDeepLinkOverride()
        setupDebugInfo()
        clearPreviousUserSession()
    }

    override fun onResume() {
        super.onResume()
        // becomeVisible here and noLongerVisible in onPause bracket the foreground period for the
        // presenter.
        appUpdatesPresenter.becomeVisible(this)
        checkForUpdates()
    }

    override fun onPause() {
        appUpdatesPresenter.noLongerVisible(this)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only a granted location request launches the lobby. A denial does nothing here, and the
        // user stays on this screen.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                // location permission request
                LocationUtils.REQUEST_CODE_LOCATION_PERMISSION -> launchCasinoLobby()
            }
        }
    }

    override fun checkLocationServiceAvailability(){
        // When services are off, the dialog offers location settings, and the secondary button
        // leaves the user on this screen. Once they are on, the flow goes on to the permission
        // check.
        if(!LocationUtils.isLocationEnabled(this)) {
            LocationServicesDialog.displayLocationEnableDialog(this, object : DialogThemed.Companion.OnOptionClickListener {
                override fun onButtonPrimaryPressed() {
                    LocationUtils.openLocationSettings(this@LandingActivity)
                }

                override fun onButtonSecondaryPressed() = Unit
            })
        } else {
            checkLocationPermissions()
        }
    }

    override fun checkLocationPermissions() {
        // The first pass branches on SDK level at Android 10 (Q); both branches check the same
        // permission and show the same dialog.
        if (isFirstPermissionAsk) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                checkLocationPermissionsForAPI28AndBelow()
            } else {
                checkLocationPermissionsForAPI29()
            }
        } else {
            launchCasinoLobby()
        }
    }

    override fun showDialogFlexibleUpdateSelfDist(versionInfo: AppVersionInfo) {
        // The primary button downloads the new APK, and the secondary button skips the update and
        // continues startup with the location checks.
        AppUpdateDialog.displayFlexibleUpdateDialog(this, versionInfo, object : DialogThemed.Companion.OnOptionClickListener {

            override fun onButtonPrimaryPressed() = downloadAPK(versionInfo)

            override fun onButtonSecondaryPressed() = checkLocationServiceAvailability()

        })
    }

    override fun showDialogForcedUpdatePlayStore() {
        // Neither button lets startup continue; the only way forward is the store page.
        AppUpdateDialog.displayImmediateUpdatePlayStoreDialog(this, object : DialogThemed.Companion.OnOptionClickListener {

            override fun onButtonPrimaryPressed() = openPlayStorePage()

            override fun onButtonSecondaryPressed() = Unit
        })
    }

    override fun showDialogForcedUpdateSelfDist(versionInfo: AppVersionInfo) {
        // The primary button queues the APK download through DownloadApkController.
        AppUpdateDialog.displayImmediateUpdateDialog(this,
                object : DialogThemed.Companion.OnOptionClickListener {
                    override fun onButtonPrimaryPressed() = downloadAPK(versionInfo)

                    // A forced update offers no way forward.
                    override fun onButtonSecondaryPressed() = Unit

                })
    }

    private fun clearPreviousUserSession() {
        // The three kept cookies are read before clearing everything, then written back as name
        // and value only for the configured web app URL. Any other cookie attributes are not
        // restored.
        val casinoCookieManager = CasinoCookieManager()
        // The first-arrival cookie is found by scanning the cookie list, while the other two are
        // fetched by name.
        val firstArrivalCookie =
                casinoCookieManager.getCookies(casinoConfig.getWebAppUrl()).firstOrNull { it.name == CasinoWebCookie.COOKIE_FIRST_ARRIVAL_KEY }
        val visitedIdCookie = casinoCookieManager.getCookie(casinoConfig.getWebAppUrl(), CasinoWebCookie.COOKIE_VID)
        val googleAnalyticsCookie = casinoCookieManager.getCookie(casinoConfig.getWebAppUrl(), CasinoWebCookie.COOKIE_GA)

        casinoCookieManager.clearCookies()

        firstArrivalCookie?.let {
            casinoCookieManager.setCookie(casinoConfig.getWebAppUrl(), it.name, it.value)
        }
        visitedIdCookie?.let {
            casinoCookieManager.setCookie(casinoConfig.getWebAppUrl(), it.name, it.value)
        }
        googleAnalyticsCookie?.let {
            casinoCookieManager.setCookie(casinoConfig.getWebAppUrl(), it.name, it.value)
        }

    }

    private fun checkForDeepLinkOverride() {
        val action = intent?.action
        val data = intent?.data

        // A deep link is used only for a VIEW intent whose data passes both URLUtil and
        // Patterns.WEB_URL and whose host matches the configured host. Any other case, or any
        // exception, falls back to the configured URL.
        hostUrl = try {
            if (action == Intent.ACTION_VIEW && data != null && URLUtil.isValidUrl(data.toString()) && Patterns.WEB_URL.matcher(
                            data.toString()
                    ).matches() && isWebAppHost(data)
            ) {
                data.toString()
            } else {
                casinoConfig.getWebAppUrl()
            }
        } catch (e: Exception) {
            casinoConfig.getWebAppUrl()
        }
    }

    private fun isWebAppHost(uri: Uri): Boolean {
        val appHost = Uri.parse(casinoConfig.getWebAppUrl()).host ?: return false
        return uri.host.equals(appHost, ignoreCase = true)
    }

    private fun setupDebugInfo() {
        val viewVersionInfo = findViewById<TextView>(R.id.txt_version_info)

        // The version label is hidden on every build.
        viewVersionInfo.visibility = View.GONE
    }

    private fun checkForUpdates() {
        appUpdatesPresenter.checkForUpdates(this)
    }

    private fun checkLocationPermissionsForAPI28AndBelow() {
        // Grant launches the lobby at once. Any other outcome shows the request dialog, with the
        // settings variant after an earlier denial.
        PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,
            object : PermissionUtils.PermissionAskListener {
                override fun onPermissionGranted() = launchCasinoLobby()
                override fun onPermissionRequest() = showDialogRequestLocationPermission(false)
                override fun onPermissionPreviouslyDenied() = showDialogRequestLocationPermission(true)
                override fun onPermissionDisabled() = showDialogRequestLocationPermission(true)
            })
    }

    private fun checkLocationPermissionsForAPI29() {
        PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,
            object : PermissionUtils.PermissionAskListener {
                override fun onPermissionGranted() = launchCasinoLobby()
                override fun onPermissionRequest() = showDialogRequestLocationPermissionApi29(false)
                override fun onPermissionPreviouslyDenied() = showDialogRequestLocationPermissionApi29(true)
                override fun onPermissionDisabled() = showDialogRequestLocationPermissionApi29(true)
            })
    }

    private fun showDialogRequestLocationPermission(previouslyDenied: Boolean) {
        // Showing the dialog for an earlier denial clears the first-ask flag, so the next
        // permission check launches the lobby directly.
        isFirstPermissionAsk = !previouslyDenied
        LocationServicesDialog.displayPermissionRequestDialog(this, previouslyDenied, object : DialogThemed.Companion.OnOptionClickListener {
            override fun onButtonPrimaryPressed() {
                if (previouslyDenied) PermissionUtils.openAppSettings(this@LandingActivity)
                else LocationUtils.requestLocationPermission(this@LandingActivity)
            }

            // Declining leaves the user on the landing screen with no further action.
            override fun onButtonSecondaryPressed() = Unit
        })
    }

    private fun showDialogRequestLocationPermissionApi29(previouslyDenied: Boolean) {
        // Same behaviour as the pre-Android 10 dialog, including the change to
        // isFirstPermissionAsk.
        isFirstPermissionAsk = !previouslyDenied
        LocationServicesDialog.displayPermissionRequestDialog(this, previouslyDenied, object : DialogThemed.Companion.OnOptionClickListener {
            override fun onButtonPrimaryPressed() {
                if (previouslyDenied) PermissionUtils.openAppSettings(this@LandingActivity)
                else LocationUtils.requestLocationPermission(this@LandingActivity)
            }

            override fun onButtonSecondaryPressed() = Unit
        })
    }
    
    private fun downloadAPK(updateInfo: AppVersionInfo) {
        // The download is queued from the URL carried in the version info.
        DownloadApkController(this, updateInfo.lastVersionDownloadUrl).enqueueDownload()
    }

    private fun openPlayStorePage() {
        val playIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"))
        // startActivity throws ActivityNotFoundException if no installed app handles the VIEW
        // intent.
        startActivity(playIntent)
    }

    private fun launchCasinoLobby() {
        // Fetch the current location
        LocationProvider.fetchCurrentLocation(this, performanceTracker)

        if(isDebugConfigLaunched) return
        if (hostUrl == null) hostUrl = casinoConfig.getWebAppUrl()
        // The landing screen finishes after starting the lobby, so Back from the lobby does not
        // return here.
        MainActivity.start(this, hostUrl)
        finish()
    }

    companion object {
        fun startActivityClearStack(context: Activity) {
            val intent = Intent(context, LandingActivity::class.java)

            // Together these flags start a fresh task and clear the old one, so the landing screen
            // restarts startup from a clean stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)
        }
    }
}
