/*
 * Hosts one game page in a CasinoWebApp view and overlays server time, game time and user session
 * time on it. The game URL comes in through an intent extra. Each onResume fetches server time,
 * starts a one-second ticker, builds the biometric prompt and runs the location permission and
 * location services checks. The page is loaded only once both checks pass, and launchGame loads it
 * once per instance. Page callbacks toggle the error container, end the launch performance trace
 * and send one Datadog log per launch. The static listeners in CasinoApp link this screen to the
 * lobby: a close-popup call finishes this screen, and a launch tells the lobby it should refresh.
 */
package com.valtavik.template.presentation

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import com.valtavik.template.CasinoApp
import com.valtavik.template.CasinoApp.Companion.BiometricAuthenticationSucceeded
import com.valtavik.template.CasinoConfig
import com.valtavik.template.R
import com.valtavik.template.analytics.providers.AnalyticsProvider
import com.valtavik.template.analytics.providers.AppsFlyerAnalyticsProvider
import com.valtavik.template.analytics.providers.FirebasePerformanceTracker
import com.valtavik.template.analytics.providers.apptentive.ApptentiveEvent
import com.valtavik.template.analytics.providers.apptentive.ApptentiveProvider
import com.valtavik.template.bll.ServerManager
import com.valtavik.template.bll.server.ServerStatusListener
import com.valtavik.template.presentation.common.base.BaseActivity
import com.valtavik.template.presentation.common.dialog.DialogThemed
import com.valtavik.template.presentation.common.network.NetworkStatus
import com.valtavik.template.presentation.dialogs.LocationServicesDialog
import com.valtavik.template.presentation.dialogs.NoNetworkDialog
import com.valtavik.template.presentation.webView.BiometricAuthenticationFailed
import com.valtavik.template.presentation.webView.BiometricAuthenticationRejected
import com.valtavik.template.presentation.webView.CasinoWebApp
import com.valtavik.template.presentation.webView.CasinoWebAppInterface
import com.valtavik.template.presentation.webView.WebAppUrlHelper
import com.valtavik.template.presentation.webView.storage.CasinoCookieManager
import com.valtavik.template.utils.CasinoLogger
import com.valtavik.template.utils.LocationUtils
import com.valtavik.template.utils.NetworkUtils
import com.valtavik.template.utils.PermissionUtils
import com.valtavik.template.utils.TimeParsers
import com.cylanix.android.core.FutureEventBus

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

import javax.inject.Inject

/**
 * Intent extra key for the game URL. It has the same value as the companion constant that
 * startActivity uses.
 */
private const val ARG_GAME_URL = "argGameUrl"

class GamePlayActivity : BaseActivity() {

    @Inject lateinit var casinoConfig: CasinoConfig
    @Inject lateinit var performanceTracker: FirebasePerformanceTracker
    @Inject lateinit var eventBus: FutureEventBus

    private lateinit var mCasinoGameLauncher: CasinoWebApp
    private var mContainerError: ViewGroup? = null
    private var mBtnRetry: Button? = null
    private var dismissButton: AppCompatImageButton? = null
    private var serverTimeLabel: AppCompatTextView? = null
    private var sessionTimeLabel: AppCompatTextView? = null
    private var gameTimeLabel: AppCompatTextView? = null

    /**
     * Local server clock in milliseconds. Each fetch resyncs it, and the ticker adds 1000 to it
     * every second in between.
     */
    private var serverTimeMilis = 0L
    /**
     * UTC counterpart of the clock, used only to measure the user session against the session
     * start cookie.
     */
    private var serverTimeMilisUTC = 0L
    /**
     * Set once from the first server time received; 0 means not set yet, so game time counts from
     * that first fetch.
     */
    private var gameStartedTimeMillis = 0L
    /**
     * Keeps the ticker from advancing clocks or updating labels until the first server time has
     * arrived.
     */
    private var serverTimeFetched = false
    lateinit var cookieManager: CasinoCookieManager
    /**
     * Ensures the page is loaded only once per activity instance, and gates the geolocation renew
     * and reality check messages sent on resume.
     */
    private var isGameLaunched = false
    private var latestLaunchedGameName: String = ""
    /**
     * Reset by launchGame and set by sendDataDogLog, so only the first page load or error after a
     * launch is logged.
     */
    private var dataDogLogged = false
    private val AUTH_TOKEN = "X-Auth-Token"
    private val LOGIN_TOKEN = "X-Login-Token"
    /**
     * Bound to the main looper so the ticker updates views on the UI thread.
     */
    private val timerHandler = Handler(Looper.getMainLooper())

    private lateinit var mGameUrl: String

    init {
        CasinoApp.appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_play)
        cookieManager = CasinoCookieManager()
        // A missing extra becomes the text "null" through Kotlin's null toString, not an
        // exception.
        mGameUrl = intent.getStringExtra(ARG_GAME_URL).toString()
        mCasinoGameLauncher = findViewById(R.id.web_view_game_launcher)
        mContainerError = findViewById(R.id.container_error_loading)
        mBtnRetry = findViewById(R.id.btn_retry_loading)
        // Retry goes back through the permission and location services checks rather than
        // reloading the page directly.
        mBtnRetry?.setOnClickListener {
            checkLocationPermissions()
        }
        dismissButton = findViewById(R.id.dismiss)
        dismissButton?.setOnClickListener {
            finish()
        }
        serverTimeLabel = findViewById(R.id.server_time)
        sessionTimeLabel = findViewById(R.id.session_time)
        gameTimeLabel = findViewById(R.id.game_time)
        // This is a single static slot, so the most recently created GamePlayActivity receives
        // onClosePopup.
        CasinoApp.gameWebListener = object : CasinoWebAppInterface.GameWebListener {
            override fun onClosePopup() {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The fetch is asynchronous. The ticker is posted right away but only counts once
        // serverTimeFetched is true.
        requestServerTime()
        timerHandler.post(updateTextTask)
        // The messages are sent only on resumes after the page was loaded; on the first resume
        // there is no game page to receive them yet.
        if (isGameLaunched) {
            triggerGeolocationRenew()
            triggerRealityCheckVerification()
        }
        // This can reach launchGame; after the first launch, a later call restarts tracking but
        // does not reload the page.
        checkLocationPermissions()
        initBiometrics()
    }

    override fun onPause() {
        super.onPause()
        // The ticker reposts itself every second, so without this removal it would keep running
        // while the activity is paused.
        timerHandler.removeCallbacks(updateTextTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCasinoGameLauncher.onDestroy()
        ApptentiveProvider.trackEvent(this, ApptentiveEvent(ApptentiveEvent.EVENT_EXIT_GAME_SESSION, null, null))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mCasinoGameLauncher != null) {
            mCasinoGameLauncher.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun handleNetworkChanges(networkStatus: NetworkStatus) {
        when (networkStatus) {
            NetworkStatus.Available -> {
                // Regaining connectivity asks the page to renew its geolocation.
                triggerGeolocationRenew()
            }

            NetworkStatus.NotAvailable -> {
                NoNetworkDialog.displayNoNetworkDialog(this)
            }
        }
    }

    /**
     * Builds a BiometricPrompt bound to this activity and stores it, with its PromptInfo, in
     * CasinoApp's static fields for other code to show. It is rebuilt on every resume, so the
     * activity that resumed last owns the prompt. Each callback shows a toast and posts a matching
     * event on eventBus. onAuthenticationFailed reports a rejected attempt while the prompt stays
     * open, and onAuthenticationError reports a terminal error such as cancel or lockout.
     */
    private fun initBiometrics() {
        this.let { activity ->
            val executor = ContextCompat.getMainExecutor(activity.applicationContext)

            val biometricPrompt = BiometricPrompt(this, executor, object: BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    Toast.makeText(activity.applicationContext,
                        "Authentication error: $errString", Toast.LENGTH_SHORT)
                        .show()
                    eventBus.post(BiometricAuthenticationFailed)
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    Toast.makeText(activity.applicationContext,
                        "Authentication succeeded!", Toast.LENGTH_SHORT)
                        .show()
                    // The cipher is null when the prompt was authenticated without a CryptoObject.
                    eventBus.post(BiometricAuthenticationSucceeded(result.cryptoObject?.cipher))
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    Toast.makeText(activity.applicationContext, "Authentication failed", Toast.LENGTH_SHORT)
                        .show()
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
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            // Only the location request code is handled, and other codes are ignored. A grant is confirmed
            // with checkSelfPermission before going on, and a denial runs the permission check
            // again.
            LocationUtils.REQUEST_CODE_LOCATION_PERMISSION -> {
                // An empty result array, which Android gives when the request is interrupted,
                // counts as a denial here.
                val permissionGranted = grantResults.isNotEmpty() &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (permissionGranted) {
                    if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        checkLocationServiceAvailability()
                    }
                } else {
                    checkLocationPermissions()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back navigates inside the web page only when it has history and both auth cookies are
        // present. Otherwise the activity closes and the lobby underneath shows again.
        if (mCasinoGameLauncher.canGoBack() && isUserLoggedin()) {
            mCasinoGameLauncher.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun launchGame() {
        // The log flag and the launch trace are reset on every call, even when the page was
        // already launched.
        dataDogLogged = false
        performanceTracker.startTracking(FirebasePerformanceTracker.EVENT_GAME_LAUNCH)
        if (!isGameLaunched) {
            // The launch event is routed through the web app to Braze and AppsFlyer before the
            // page starts loading.
            mCasinoGameLauncher.sendEvent(AppsFlyerAnalyticsProvider.AF_GAME_LAUNCH, emptyMap(), AnalyticsProvider.Braze, AnalyticsProvider.AppsFlyer)
            // Recorded for the Datadog log lines; it is empty when the URL has no gameName
            // parameter followed by an ampersand.
            latestLaunchedGameName = getGameName(mGameUrl)
            mCasinoGameLauncher.startAppWithBaseUrl(mGameUrl)
            mCasinoGameLauncher.setPageLoadingListener(mPageLoadingListener)
            isGameLaunched = true
            // Tells MainActivity, through its static listener, to refresh the lobby when the user
            // returns to it.
            CasinoApp.casinoLobbyWebListener?.onGameLaunched()
        }
    }

    private fun checkLocationPermissions() {
        // A granted permission goes on to the location services check. A first-time ask shows a
        // dialog that leads to the system request. An earlier denial or a permanently disabled
        // permission shows a dialog that points to app settings.
        PermissionUtils.checkPermission(this, permission.ACCESS_FINE_LOCATION, object: PermissionUtils.PermissionAskListener {
            override fun onPermissionGranted() {
                checkLocationServiceAvailability()
            }

            override fun onPermissionRequest() {
                requestLocationPermission(false)
            }

            override fun onPermissionPreviouslyDenied() {
                requestLocationPermission(true)
            }

            override fun onPermissionDisabled() {
                requestLocationPermission(true)
            }
        })
    }

    private fun requestLocationPermission(previouslyDenied: Boolean) {
        // The primary button runs the system request on a first ask and opens app settings
        // otherwise. Declining finishes the game screen, so a game never runs without the
        // permission.
        LocationServicesDialog.displayPermissionRequestDialog(this, previouslyDenied, object : DialogThemed.Companion.OnOptionClickListener {
            override fun onButtonPrimaryPressed() {
                if (!previouslyDenied) {
                    LocationUtils.requestLocationPermission(this@GamePlayActivity)
                } else {
                    PermissionUtils.openAppSettings(this@GamePlayActivity)
                }
            }

            override fun onButtonSecondaryPressed() {
                finish()
            }
        })
    }

    private fun checkLocationServiceAvailability() {
        // With location services off, the user either goes to settings, in which case onResume
        // repeats the checks on return, or declines, which closes the game screen.
        if (LocationUtils.isLocationEnabled(this)) {
            launchGame()
        } else {
            LocationServicesDialog.displayLocationEnableDialog(this, object : DialogThemed.Companion.OnOptionClickListener {
                override fun onButtonPrimaryPressed() {
                    LocationUtils.openLocationSettings(this@GamePlayActivity)
                }

                override fun onButtonSecondaryPressed() {
                    finish()
                }
            })
        }
    }

    /**
     * Looks only at cookies for the configured web app URL, not the game URL. A cookie with a
     * blank value is treated as absent and gives null.
     */
    private fun getCookie(cookieName: String): String? =
        cookieManager.getCookies(casinoConfig.getWebAppUrl()).find {
            it.name == cookieName && it.value.isNotBlank()
        }?.value


    /**
     * The user counts as logged in only when both the auth token and the login token cookies hold
     * non-empty values.
     */
    private fun isUserLoggedin() : Boolean {
        val authToken = getCookie(AUTH_TOKEN)
        if (!authToken.isNullOrEmpty()) {
            val loginToken = getCookie(LOGIN_TOKEN)
            if (!loginToken.isNullOrEmpty())
                return true
        }
        return false
    }

    private fun triggerGeolocationRenew() {
        // Posting to the main looper runs the script on the UI thread. The javascript URL runs in
        // the loaded page and posts a window message the page listens for.
        Handler(this.mainLooper).post {
            mCasinoGameLauncher.loadUrl("javascript:(function triggerGeoRenew() {window.postMessage('onGeolocationRenew', '*')} )()")
            CasinoLogger.i("triggerGeolocationRenew")
        }
    }

    private fun triggerRealityCheckVerification() {
        // Same mechanism as the geolocation renew, with a VERIFY_REALITY_CHECK message object.
        Handler(this.mainLooper).post {
            mCasinoGameLauncher.loadUrl("javascript:(function wrprF() {window.postMessage({'type': 'VERIFY_REALITY_CHECK'}, '*')} )()")
            CasinoLogger.i("triggerRealityCheckVerification-game")
        }
    }

    private val mPageLoadingListener = object : CasinoWebApp.PageLoadingListener {

        override fun onPageStarted(url: String?) {
            mContainerError?.visibility = View.GONE
            // When the page navigates to the lobby-click URL, this screen finishes, so the user
            // lands back on the lobby activity.
            if (WebAppUrlHelper.isGameLobbyClickedUrl(url)) {
                finish()
            }
        }

        override fun onPageLoaded(url: String?) {
            performanceTracker.endTracking(FirebasePerformanceTracker.EVENT_GAME_LAUNCH)
            url?.let {
                // The renderMode cookie is set for the loaded page's own URL, not for the
                // configured web app URL.
                cookieManager.setCookie(it, "renderMode", "Webview")
            }
            sendDataDogLog(true)
            url?.let {
                showOrHideSessionTimeAfterRedirect(it)
            }
        }

        override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
            performanceTracker.endTracking(FirebasePerformanceTracker.EVENT_GAME_LAUNCH)
            // The error container stays visible until the next onPageStarted hides it.
            mContainerError?.visibility = View.VISIBLE
            sendDataDogLog(false, description, failingUrl)
        }
    }

    // Hides the session time on login pages and shows it elsewhere, except on the site root.
    private fun showOrHideSessionTimeAfterRedirect(url: String){
        if(url.lowercase(Locale.getDefault()).trim().contains("/login")){
            sessionTimeLabel!!.visibility = View.INVISIBLE
        }else if(!url.lowercase(Locale.getDefault()).trim().endsWith(".com/")){
            sessionTimeLabel!!.visibility = View.VISIBLE
        }
    }

    /**
     * Logs only the first outcome after a launch, and only once isGameLaunched is true. The host
     * attribute uses a non-null assertion, so a null MAC address throws NullPointerException here.
     */
    private fun sendDataDogLog(gameLaunchSuccess: Boolean, description: String? = null, failingUrl: String? = null) {
        if (!dataDogLogged && isGameLaunched) {
            CasinoApp.dataDogLogger.addAttribute("host", NetworkUtils.getMacAddr(applicationContext)!!)
            if (gameLaunchSuccess) {
                CasinoApp.dataDogLogger.d("Game $latestLaunchedGameName was launched succesfully.")
            } else {
                CasinoApp.dataDogLogger.addAttribute("Error description", description)
                CasinoApp.dataDogLogger.addAttribute("failingUrl", failingUrl)
                CasinoApp.dataDogLogger.d("Game $latestLaunchedGameName launched but failed to load.")
            }
            dataDogLogged = true
        }
    }

    private fun getGameName(gameUrl: String): String {
        try {
            // With a whole url we have to extract the gameName param.
            val regexPattern = Pattern.compile("gameName=(.*?)\\&")
            val matcher = regexPattern.matcher(gameUrl)
            if (matcher.find())
                return matcher.group(1).toString()
        }catch (e: Exception) {
            // Any exception is logged and turned into an empty name, so a bad URL never stops the
            // launch.
            e.message?.let { CasinoLogger.e(e.message, "Fail to obtain game name: $it") }
            return ""
        }
        return ""
    }

    /**
     * Every second, once the server time has been fetched, both clocks advance by 1000 ms and all
     * three labels refresh. The task reposts itself whether or not the time has been fetched,
     * until onPause removes it.
     */
    private val updateTextTask = object : Runnable {
        override fun run() {
            if (serverTimeFetched) {
                serverTimeMilis += 1000
                serverTimeMilisUTC += 1000
                updateServerTime()
                updateGameSessionTime()
                updateUserSessionTime()
            }
            timerHandler.postDelayed(this, 1000)
        }
    }

    private fun requestServerTime() {
        // Each reply resyncs both clocks. The game start time and the fetched flag are set only on
        // the first reply, so later resumes do not reset the game timer.
        ServerManager.serverTimeUpdate(object : ServerStatusListener {
            override fun onServerTimeReceived(serverTime: String) {
                serverTimeMilis = TimeParsers.parseServerTime(serverTime)
                serverTimeMilisUTC = TimeParsers.parseServerTimeUTC(serverTime)
                if (gameStartedTimeMillis == 0L) {
                    gameStartedTimeMillis = serverTimeMilis
                    serverTimeFetched = true
                }
            }
        })
    }

    private fun updateServerTime() {
        // SimpleDateFormat uses the device's default time zone to render the parsed milliseconds.
        val formattedServerTime = SimpleDateFormat("HH:mm:ss").format(serverTimeMilis)
        serverTimeLabel!!.text = getString(R.string.game_popup_current_time_format, formattedServerTime)
    }

    private fun updateUserSessionTime() {
        val sessionStartCookie = getCookie("userSessionStartTime")
        // A parsed value of 0 means the cookie was missing or could not be parsed, and the label
        // keeps its previous text.
        val cookieSessionStartTime = TimeParsers.parseSessionTime(sessionStartCookie)
        if (cookieSessionStartTime != 0L) {
            // For example, a session start 3,725,000 ms before the UTC clock gives 3725 seconds,
            // which getTimeLabel renders as 1 hour, 2 minutes and 5 seconds.
            val diffInMillis: Long = serverTimeMilisUTC - cookieSessionStartTime
            val totalSecs: Long = diffInMillis / 1000
            val timeLabel = getTimeLabel(totalSecs)
            sessionTimeLabel!!.text = getString(R.string.game_popup_session_time_format, timeLabel)
        }
    }

    private fun updateGameSessionTime() {
        // The difference is measured against the first server time received in this activity, so
        // it excludes the time spent before the first fetch returned.
        val diffInMillis: Long = serverTimeMilis - gameStartedTimeMillis
        val totalSecs: Long = diffInMillis / 1000
        val timeLabel = getTimeLabel(totalSecs)
        gameTimeLabel!!.text = getString(R.string.game_popup_game_time_format, timeLabel)
    }

    /**
     * Splits whole seconds into hours, minutes and seconds for the format string; for example,
     * 3725 gives 1, 2 and 5. A negative input gives negative parts.
     */
    private fun getTimeLabel(totalSecs: Long): String {
        val hours = totalSecs / 3600
        val minutes = (totalSecs % 3600) / 60
        val seconds = totalSecs % 60
        return getString(R.string.game_popup_time_format, hours, minutes, seconds)
    }

    companion object {

        private const val ARG_GAME_URL = "argGameUrl"

        /**
         * No flags are added, so the game opens on top of the caller and closing it returns there.
         */
        fun startActivity(context: Activity, gameUrl: String) {
            val intent = Intent(context, GamePlayActivity::class.java)
            intent.putExtra(ARG_GAME_URL, gameUrl)
            context.startActivity(intent)
        }
    }
}
