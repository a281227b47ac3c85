/*
 * Hosts the casino lobby in a CasinoWebApp and keeps it tied to the user's location. onCreate
 * loads the base URL from the intent extra or the configuration, and registers the static lobby
 * listener that game screens call. Each onResume checks location services and permission, then
 * observes LocationProvider. Each location is geocoded, checked against the US in prod flavors and
 * against supported states, and written to a region cookie; the lobby reloads only when that
 * cookie changes. Game launch requests from the page open GamePlayActivity, and on return the
 * lobby receives a refresh message instead of a reality check message.
 */
package com.valtavik.template.presentation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.valtavik.template.BuildConfig
import com.valtavik.template.CasinoApp
import com.valtavik.template.CasinoConfig
import com.valtavik.template.R
import com.valtavik.template.analytics.providers.FirebasePerformanceTracker
import com.valtavik.template.bll.SupportedStatesManager
import com.valtavik.template.presentation.common.base.BaseActivity
import com.valtavik.template.presentation.common.dialog.DialogThemedWithoutDismissOnClick
import com.valtavik.template.presentation.common.network.NetworkStatus
import com.valtavik.template.presentation.common.view.ProgressView
import com.valtavik.template.presentation.dialogs.LocationServicesDialog
import com.valtavik.template.presentation.dialogs.NoNetworkDialog
import com.valtavik.template.presentation.webView.BiometricAuthenticationFailed
import com.valtavik.template.presentation.webView.BiometricAuthenticationRejected
import com.valtavik.template.presentation.webView.CasinoWebApp
import com.valtavik.template.presentation.webView.CasinoWebAppInterface
import com.valtavik.template.presentation.webView.locationProvider.LocationProvider
import com.valtavik.template.presentation.webView.storage.CasinoCookieManager
import com.valtavik.template.presentation.webView.storage.CasinoWebCookie
import com.valtavik.template.utils.CasinoLogger
import com.valtavik.template.utils.LocationUtils
import com.cylanix.android.core.FutureEventBus
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import okhttp3.Cookie
import java.util.Locale
import javax.inject.Inject

private const val ARG_BASE_URL = "argUrl"
private const val KEY_DISTRIBUTION_TYPE = "distributionType"
private const val KEY_DISTRIBUTION_METHOD = "distributionMethod"

/**
 * A top-level global assigned in onCreate. Reading it before any MainActivity has been created
 * throws UninitializedPropertyAccessException.
 */
lateinit var firebaseAnalytics: FirebaseAnalytics

class MainActivity : BaseActivity() {

    @Inject
    lateinit var casinoConfig: CasinoConfig

    @Inject
    lateinit var performanceTracker: FirebasePerformanceTracker

    init {
        CasinoApp.appComponent.inject(this)
    }

    @Inject
    lateinit var eventBus: FutureEventBus

    /**
     * Checked and then cleared in triggerRealityCheckVerification; a true value skips one
     * verification message.
     */
    private var gameHasBeenLaunched = false
    /**
     * Set by the lobby listener when a game screen reports a launch. onResume consumes it to
     * refresh the lobby instead of sending a reality check.
     */
    private var hasGameBeenLaunched = false
    private lateinit var cookieManager: CasinoCookieManager
    private lateinit var mBaseUrl: String

    private var mCasinoWebApp: CasinoWebApp? = null
    private var mBtnRetry: Button? = null
    private var mContainerError: ViewGroup? = null
    private var mLoadingSpinner: ProgressView? = null

    /** Cached Dialogs */
    private var dialogNoGPS: Dialog? = null
    /**
     * Each dialog is built once and reused; the show helpers only display it when it is not
     * already showing.
     */
    private var dialogUnsupportedArea: Dialog? = null

    /**
     * After the first successful load, later page starts no longer show the spinner.
     */
    private var isInitialLoadingCompleted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        firebaseAnalytics = Firebase.analytics
        cookieManager = CasinoCookieManager()
        mCasinoWebApp = findViewById(R.id.web_view_casino)
        mLoadingSpinner = findViewById(R.id.loading_spinner)
        mContainerError = findViewById(R.id.container_error_loading)

        mBtnRetry = findViewById(R.id.btn_retry_loading)
        // The extra written by start takes priority over the configured web app URL.
        mBaseUrl = if (intent.hasExtra(ARG_URL)) {
            intent.getStringExtra(ARG_URL).toString()
        } else {
            casinoConfig.getWebAppUrl()
        }

        displayCasinoWebApp(mBaseUrl)

        mBtnRetry?.setOnClickListener {
            // Try to reload the lobby
            displayCasinoWebApp(mBaseUrl)
        }

        // A single static slot, so the most recent MainActivity receives reload, reality check
        // close and game launch calls.
        CasinoApp.casinoLobbyWebListener = (object : CasinoWebAppInterface.CasinoLobbyWebListener {
            override fun onLobbyReloadRequested() {
                triggerLobbyRefresh()
            }

            override fun onHideRealityCheckModal() {
                hideRealityCheckModal()
            }

            override fun onGameLaunched() {
                hasGameBeenLaunched = true
            }
        })

        checkAndDeleteDiscontinuedApp()
    }

    private fun setCookiesAndLaunchCasinoWebApp(location: Location) {
        val geocoder = Geocoder(this, Locale.getDefault())
        try {
            // A single geocoder result is requested. An empty list makes the index below throw;
            // that exception, like any geocoder failure, is caught at the end, so the lobby stays
            // as it is.
            val addresses: List<Address> = geocoder.getFromLocation(location.latitude, location.longitude, 1)

            // The flavor always starts with "prod", so any country code other than the US
            // shows the restricted dialog and stops here.
            if (BuildConfig.FLAVOR_default.startsWith("prod") && addresses[0].countryCode != Locale.US.country) {
                showDialogRestrictedLocation()
                return
            }

            // A later location that passes the country check dismisses the restricted dialog if it
            // is still on screen.
            dialogUnsupportedArea?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }

            // adminArea is the full region name. A null value fails the non-null declaration, and
            // the resulting exception is caught below.
            val state: String = addresses[0].adminArea
            CasinoLogger.i("User's state: $state")

            SupportedStatesManager.checkIfStateSupported(this, state, object : SupportedStatesManager.SupportedStatesListener {
                override fun onStateChecked(supportedStateAbbreviated: String?) {
                    // A null abbreviation stops here, with no cookie written and no reload.
                    if (supportedStateAbbreviated == null) {
                        return
                    }

                    // For example, a stored region cookie of "NJ" checked against a state that
                    // maps to "NJ" skips the reload. If the state maps to "PA", the cookie is
                    // rewritten and the lobby reloads.
                    var shouldReloadWebApp = true
                    val cookies: List<Cookie> = cookieManager.getCookies(casinoConfig.getWebAppUrl())
                    for (cookie in cookies) {
                        if (cookie.name == CasinoWebCookie.COOKIE_USER_REGION && cookie.value == supportedStateAbbreviated) {
                            shouldReloadWebApp = false
                        }
                    }

                    // The cookie is rewritten even when it already holds this value.
                    setUserRegionCookie(supportedStateAbbreviated)

                    // Reload the lobby only when the region cookie did not already hold this state
                    if (shouldReloadWebApp) {
                        displayCasinoWebApp(mBaseUrl)
                    }
                }
            })
        } catch (e: Exception) {
            CasinoLogger.e(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are passed on to the web view, which may have started the request.
        mCasinoWebApp?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds a BiometricPrompt tied to this activity and stores it, with its PromptInfo, in
     * CasinoApp's static fields. It is rebuilt on every resume, so whichever activity resumed
     * last, this one or GamePlayActivity, owns the shared prompt. Each callback shows a toast and
     * posts a matching event on eventBus; the success event carries the cipher, which is null
     * without a CryptoObject.
     */
    fun initBiometrics() {
        val executor = ContextCompat.getMainExecutor(applicationContext)
        val biometricPrompt = BiometricPrompt(
            this,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    Toast.makeText(applicationContext, "Authentication error: $errString", Toast.LENGTH_SHORT)
                        .show()
                    eventBus.post(BiometricAuthenticationFailed)
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    Toast.makeText(applicationContext, "Authentication succeeded!", Toast.LENGTH_SHORT).show()
                    eventBus.post(CasinoApp.Companion.BiometricAuthenticationSucceeded(result.cryptoObject?.cipher))
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    Toast.makeText(applicationContext, "Authentication failed", Toast.LENGTH_SHORT).show()
                    eventBus.post(BiometricAuthenticationRejected)
                }
            })

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_dialog_title))
            .setSubtitle(getString(R.string.biometric_dialog_subtitle_encryption))
            .setNegativeButtonText(getString(R.string.biometric_dialog_cancel))
            .setConfirmationRequired(false)
            .build()

        CasinoApp.biometricPrompt = biometricPrompt
        CasinoApp.biometricPromptInfo = promptInfo
    }

    override fun onStart() {
        super.onStart()
        // The stardust cookie is set before the Firebase token request starts, on every start.
        setStarDustCookie()
        initializeFirebaseToken()
    }

    override fun onResume() {
        super.onResume()
        checkLocationServicesToProceed()
        initBiometrics()

        // After a game session, the lobby gets a reload message, and the flag is cleared so the
        // next resume sends the reality check again.
        if (hasGameBeenLaunched) {
            triggerLobbyRefresh()
            hasGameBeenLaunched = false
        } else {
            triggerRealityCheckVerification()
        }
    }

    override fun handleNetworkChanges(networkStatus: NetworkStatus) {
        when (networkStatus) {
            // Let the user know that network access is needed
            NetworkStatus.NotAvailable -> NoNetworkDialog.displayNoNetworkDialog(this)
            NetworkStatus.Available -> Unit
        }
    }

    private fun triggerRealityCheckVerification() {
        // The message is sent only when gameHasBeenLaunched is false, and the flag is cleared
        // afterwards in either case.
        if (!gameHasBeenLaunched) {
            val handler = Handler(mainLooper)
            handler.post {
                mCasinoWebApp?.loadUrl(
                    "javascript:(function wrprF() {" +
                            "window.postMessage({'type': 'VERIFY_REALITY_CHECK'}, '*')" +
                            "} )()"
                )

                CasinoLogger.i("triggerRealityCheckVerification-lobby")
            }
        }
        gameHasBeenLaunched = false
    }

    override fun onDestroy() {
        // The web view is torn down before the activity's own destroy runs.
        mCasinoWebApp?.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        when {
            // A null web view counts as having no history, so Back leaves the activity.
            mCasinoWebApp?.canGoBack() ?: false -> mCasinoWebApp?.goBack()
            else -> super.onBackPressed()
        }
    }

    /**
     * - Verify that Location services is Available and permission is given
     * - If location services are off, notify the user to enable them
     * - If everything is ready proceed to access user's location and launch CasinoWebApp.
     */
    private fun checkLocationServicesToProceed() {

        if (!LocationUtils.isLocationEnabled(this)) {
            // notify user
            showDialogNoGPS()
        } else {
            // Without the permission nothing happens here, and the lobby keeps whatever it last
            // loaded.
            if (LocationUtils.isLocationPermissionGranted(this)) {
                // dismiss possibly present dialog
                dialogNoGPS?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }

                // Each location emitted runs the geocode, country and state checks, and may reload
                // the lobby.
                LocationProvider.observeCurrentLocation().observe(this, { location ->
                    setCookiesAndLaunchCasinoWebApp(location)
                })
            }
        }
    }

    private fun showDialogNoGPS() {
        // The dialog is created once and kept in the field, so later calls only show it again when
        // it is hidden.
        if (dialogNoGPS == null) {
            dialogNoGPS = LocationServicesDialog.buildGPSNotAvailableDialog(this, object : DialogThemedWithoutDismissOnClick.Companion.OnOptionClickListener {
                override fun onButtonPrimaryPressed() {
                    LocationUtils.openLocationSettings(this@MainActivity)
                }

                // The secondary button does nothing; the dialog goes away only when a later check
                // finds location services enabled and dismisses it.
                override fun onButtonSecondaryPressed() {
                    //Not needed, still required
                }
            })
        }

        if (dialogNoGPS?.isShowing == false) {
            dialogNoGPS?.show()
        }
    }

    private fun showDialogRestrictedLocation() {

        if (dialogUnsupportedArea == null) {
            // The primary button repeats the location check, which can dismiss this dialog if the
            // new location passes. Tapping the message opens the contact URL from resources in a
            // browser.
            dialogUnsupportedArea =
                LocationServicesDialog.buildRestrictedLocationDialog(this, object : DialogThemedWithoutDismissOnClick.Companion.OnOptionClickListener {
                    override fun onButtonPrimaryPressed() {
                        checkLocationServicesToProceed()
                    }

                    override fun onButtonSecondaryPressed() {
                        // Currently unused
                    }
                }, object : LocationServicesDialog.MessageOnClick {
                    override fun onClick() {
                        val contactUsIntent = Intent(Intent.ACTION_VIEW)
                        contactUsIntent.data = Uri.parse(getString(R.string.contact_us_url))
                        startActivity(contactUsIntent)
                    }
                })
        }

        if (dialogUnsupportedArea?.isShowing == false) {
            dialogUnsupportedArea?.show()
        }
    }

    private fun displayCasinoWebApp(url: String) {
        // Every call restarts the lobby-loading trace and reloads from the given URL, and
        // registers both listeners again.
        performanceTracker.startTracking(FirebasePerformanceTracker.EVENT_LOBBY_LOADING)
        mCasinoWebApp?.startAppWithBaseUrl(url)
        mCasinoWebApp?.setPageLoadingListener(mPageLoadingListener)
        mCasinoWebApp?.setGameLaunchListener(mGameLaunchListener)
    }

    /**
     * Pre-fetches the Firebase messaging token and logs the outcome
     */
    private fun initializeFirebaseToken() {
        val firebaseInstance = FirebaseMessaging.getInstance()

        firebaseInstance.token.addOnCompleteListener(FirebaseTokenCompleteListener)
    }

    /**
     * Sets the User's Region Id Cookie using the web app's base url
     *
     * @param state the abbreviated value state
     */
    private fun setUserRegionCookie(state: String) {
        // The last argument is true only when the app id equals CYLANIX_CASINO_PACKAGE_NAME.
        cookieManager.setCookie(
            casinoConfig.getWebAppUrl(), CasinoWebCookie.COOKIE_USER_REGION, state,
            BuildConfig.APPLICATION_ID == CYLANIX_CASINO_PACKAGE_NAME
        )
    }

    /**
     * Sets the stardust access cookie when running as the stardust app.
     */
    private fun setStarDustCookie() {
        // The cookie is written only for this application id, and on every onStart.
        if (BuildConfig.APPLICATION_ID == "com.stardust.casino") {
            cookieManager.setCookie(casinoConfig.getWebAppUrl(), CasinoWebCookie.COOKIE_STARDUST, "ZGV2c2FjY2Vzc2FsbG93")
        }
    }

    private fun setCylaNixCookie() {
        if (BuildConfig.APPLICATION_ID == CYLANIX_CASINO_PACKAGE_NAME) {
            cookieManager.setCookie(casinoConfig.getWebAppUrl(), CasinoWebCookie.COOKIE_CYLANIX_ALL_REGIONS_KEY, "CYLANIX_BYPASS_TOKEN_PLACEHOLDER")
        }
    }

    private fun triggerLobbyRefresh() {
        val handler = Handler(mainLooper)
        // The page receives a RELOAD_REQUIRED window message on the UI thread, which leaves the
        // page to reload its own content.
        handler.post {
            mCasinoWebApp?.loadUrl(
                "javascript:(function wrprF() {" +
                        "window.postMessage({'type': 'RELOAD_REQUIRED'}, '*')" +
                        "} )()"
            )

            CasinoLogger.i("Triggered triggerLobbyRefresh")
        }
    }

    private fun hideRealityCheckModal() {
        val handler = Handler(mainLooper)
        // Runs when a game screen asks the lobby listener to close the reality check modal.
        handler.post {
            mCasinoWebApp?.loadUrl(
                "javascript:(function wrprF() {" +
                        "window.postMessage({'type': 'CLOSE_REALITY_CHECK_MODAL'}, '*')" +
                        "} )()"
            )

            CasinoLogger.i("Triggered hideRealityCheckModal")
        }
    }

    private fun checkAndDeleteDiscontinuedApp() {
        if (BuildConfig.APPLICATION_ID != "com.stardust.casino") {
            return
        }
    }

    private val mGameLaunchListener: CasinoWebApp.GameLaunchListener = object : CasinoWebApp.GameLaunchListener {
        // The game opens on top of this activity, which stays in the back stack and refreshes on
        // return.
        override fun onGameLaunchIntent(url: String) {
            GamePlayActivity.startActivity(this@MainActivity, url)
        }
    }

    private val mPageLoadingListener: CasinoWebApp.PageLoadingListener = object : CasinoWebApp.PageLoadingListener {
        override fun onPageStarted(url: String?) {
            mContainerError?.visibility = View.GONE
            // The spinner appears only until the first page finishes loading; later navigations
            // happen without it.
            if (!isInitialLoadingCompleted) {
                mLoadingSpinner?.visibility = View.VISIBLE
            }
        }

        override fun onPageLoaded(url: String?) {
            // Ending the trace here and in onPageError closes the lobby-loading trace started by
            // displayCasinoWebApp.
            performanceTracker.endTracking(FirebasePerformanceTracker.EVENT_LOBBY_LOADING)
            mLoadingSpinner?.visibility = View.GONE
            isInitialLoadingCompleted = true

            // Tag the loaded page with the wrapper's cookies
            url?.let {
                cookieManager.setCookie(it, "renderMode", "Webview")
                cookieManager.setCookie(it, "wrapper", "android")
                cookieManager.setCookie(it, "distributionMethod", getString(R.string.distributionMethod))
                cookieManager.setCookie(it, "distributionType", getString(R.string.distributionMethod))
            }
        }

        override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
            performanceTracker.endTracking(FirebasePerformanceTracker.EVENT_LOBBY_LOADING)
            mLoadingSpinner?.visibility = View.GONE
            // The error container stays up until the next onPageStarted; Retry calls
            // displayCasinoWebApp with the same base URL.
            mContainerError?.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val ARG_URL = "argUrl"

        /**
         * Compared against the application id to decide the last argument of the region cookie.
         */
        const val CYLANIX_CASINO_PACKAGE_NAME = "com.cylanix.casino"
        const val BETFAIR_CASINO_PACKAGE_NAME = "com.ga.mobile.betfairPlaza"

        @JvmOverloads
        fun start(caller: Activity, webAppUrl: String) {
            val intent = Intent(caller, MainActivity::class.java)
            intent.putExtra(ARG_URL, webAppUrl)
            caller.startActivity(intent)
        }
    }
}
