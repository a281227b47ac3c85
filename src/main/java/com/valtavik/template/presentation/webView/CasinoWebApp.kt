/*
 * Hosts a web app in a custom WebView: it sets up the view's settings, clients and JavaScript
 * bridges, and passes page, analytics and fraud-profiling events on to native code. Each
 * constructor injects dependencies, registers the view on the event bus and runs init. init builds
 * the helper use cases, then initWebView wires the clients and bridges. Page callbacks go to the
 * optional loading listener, game URLs go to the optional launch listener, and new-window requests
 * either open an outside browser or load in this view. Analytics calls read the user's region from
 * the web app's cookies, and onDestroy unregisters every bus subscriber before releasing the view.
 */
package com.valtavik.template.presentation.webView

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.valtavik.template.BuildConfig
import com.valtavik.template.CasinoApp
import com.valtavik.template.CasinoConfig
import com.valtavik.template.R
import com.valtavik.template.analytics.providers.AnalyticsDataProvider
import com.valtavik.template.analytics.providers.AnalyticsProvider
import com.valtavik.template.analytics.providers.apptentive.ApptentiveEvent
import com.valtavik.template.analytics.providers.apptentive.ApptentiveProvider
import com.valtavik.template.presentation.webView.bridge.AWBridgeInterface
import com.valtavik.template.presentation.webView.bridge.AppsflyerBridgeInterface
import com.valtavik.template.presentation.webView.bridge.ExecuteJavaScripts
import com.valtavik.template.presentation.webView.bridge.ThreatMetrixBridgeInterface
import com.valtavik.template.presentation.webView.bridge.ThreatMetrixUseCase
import com.valtavik.template.presentation.webView.bridge.WebWrapperAuthBridgeInterface
import com.valtavik.template.presentation.webView.bridge.WebWrapperBiometricsAuthBridgeInterface
import com.valtavik.template.presentation.webView.bridge.WrapperWebAuthBridgeUseCase
import com.valtavik.template.presentation.webView.storage.CasinoCookieManager
import com.valtavik.template.presentation.webView.storage.CasinoWebCookie
import com.valtavik.template.utils.CasinoLogger
import com.cylanix.android.core.FutureEventBus
import com.threatmetrix.TrustDefender.TMXConfig
import com.threatmetrix.TrustDefender.TMXEndNotifier
import com.threatmetrix.TrustDefender.TMXProfiling
import com.threatmetrix.TrustDefender.TMXProfilingHandle
import com.threatmetrix.TrustDefender.TMXProfilingOptions
import im.delight.android.webview.AdvancedWebView
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.Cookie

class CasinoWebApp : AdvancedWebView {

    /**
     * Supplies the web app URL used for the same-host check on new windows and for the region
     * cookie lookup.
     */
    @Inject
    lateinit var casinoConfig: CasinoConfig

    /**
     * Every constructor registers this view here, and TMX profiling results are posted here by
     * CompletionNotifier.
     */
    @Inject
    lateinit var eventBus: FutureEventBus

    @Inject
    lateinit var analyticsDataProvider: AnalyticsDataProvider

    /**
     * Set in initWebView, which every constructor reaches, so getState can read it once
     * construction ends.
     */
    lateinit var cookieManager: CasinoCookieManager
    /**
     * Assigned only by startAppWithBaseUrl, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mBaseUrl: String

    /**
     * These four helpers are created in init, and onDestroy unregisters each of them from the
     * event bus along with this view.
     */
    lateinit var executeJavaScripts: ExecuteJavaScripts
    lateinit var threatMetrixUseCase: ThreatMetrixUseCase
    lateinit var wrapperWebAuthBridgeUseCase: WrapperWebAuthBridgeUseCase
    lateinit var biometrics: Biometrics

    /**
     * While these are null, page events are dropped and no game URL is overridden.
     */
    var mGameLaunchListener: GameLaunchListener? = null
    var mPageLoadingListener: PageLoadingListener? = null

    constructor(context: Context) : super(context) {
        // Injection has to come first, because eventBus is a lateinit injected field and register
        // would throw without it.
        CasinoApp.appComponent.inject(this)
        eventBus.register(this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        CasinoApp.appComponent.inject(this)
        eventBus.register(this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        CasinoApp.appComponent.inject(this)
        eventBus.register(this)
        init()
    }

    /**
     * The helpers are built before initWebView, so they already exist when the bridges are
     * attached and pages start loading.
     */
    private fun init() {
        wrapperWebAuthBridgeUseCase = WrapperWebAuthBridgeUseCase()
        threatMetrixUseCase = ThreatMetrixUseCase()
        executeJavaScripts = ExecuteJavaScripts(this)
        biometrics = Biometrics(context)
        initWebView()
    }

    private fun initWebView() {
        cookieManager = CasinoCookieManager()

        // Turning on multiple-window support is what routes window.open and target links to
        // onCreateWindow below.
        settings.apply {
            allowContentAccess = true
            allowFileAccess = true
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            loadsImagesAutomatically = true
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            setGeolocationEnabled(true)
            // With version name 1.2 and code 12, the default agent gains " Version/1.2 <app name>
            // <distribution>/12".
            userAgentString = userAgentString + " Version/" + BuildConfig.VERSION_NAME +
                    " " + context.getString(R.string.userAgentAppName) +
                    " " + context.getString(R.string.distributionMethod) + "/" + BuildConfig.VERSION_CODE
        }

        isFocusable = true
        isFocusableInTouchMode = true
        webViewClient = CasinoWebViewClient(this)
        webChromeClient = object : WebChromeClient() {
            // Resolves the link behind a new window request and opens it here or externally
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                view?.apply {
                    // requestFocusNodeHref puts the focused link's href into this message's data
                    // under "url". resultMsg is never sent, so no second WebView is ever created.
                    val message = handler?.obtainMessage()
                    this.requestFocusNodeHref(message)
                    val url = message?.data?.getString("url")
                    if (url != null) {
                        // A link counts as external only on a user gesture and an exact match in
                        // external_urls. Links on other hosts are neither opened nor loaded, yet
                        // the request is still reported as handled.
                        if (isUserGesture && isExternalUrl(url)) {
                            openLink(url)
                        } else if (Uri.parse(url).host == Uri.parse(casinoConfig.getWebAppUrl()).host) {
                            // Only the web app's own pages load here, where the native bridges are.
                            this@CasinoWebApp.loadUrl(url)
                        }
                        return true
                    }

                    return false
                }

                return false
            }
        }

        // The cast needs the view to be built with an Activity context; any other context throws
        // ClassCastException here.
        setListener(context as Activity, object : AdvancedWebView.Listener {
            override fun onExternalPageRequest(url: String?) {
            }

            override fun onPageStarted(url: String?, favicon: Bitmap?) {
                url?.let { CasinoLogger.i("onPageStarted: $url") }
                mPageLoadingListener?.onPageStarted(url)
            }

            override fun onPageFinished(url: String?) {
                url?.let { CasinoLogger.i("onPageFinished: $url") }
                mPageLoadingListener?.onPageLoaded(url)

                val urlLc = url!!.lowercase().trim()
                if (urlLc.contains("/login")) {
                    CookieManager.getInstance().setCookie(url, "renderMode=Webview")
                    // The focus request runs only on API 26 and 27 (O and O_MR1).
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                        requestFocus(View.FOCUS_DOWN)
                    }
                }
            }

            override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
                description?.let { CasinoLogger.e("onPageError: $description") }
                mPageLoadingListener?.onPageError(errorCode, description, failingUrl)
            }

            override fun onDownloadRequested(
                url: String?,
                suggestedFilename: String?,
                mimeType: String?,
                contentLength: Long,
                contentDisposition: String?,
                userAgent: String?
            ) {
                // A null url becomes the string "null" and is ignored, and so is any download not
                // ending in ".pdf" (checked without regard to case).
                if (url.toString().lowercase().endsWith(".pdf")) {
                    openPDF(url)
                }
            }

        })

        // Page scripts reach each bridge by these exact global names, so renaming one breaks the
        // web side's calls.
        addJavascriptInterface(CasinoWebAppInterface(context, this), "AndroidWrapper")
        addJavascriptInterface(AppsflyerBridgeInterface(this), "FD_AW_AppsflyerAnalytics")
        addJavascriptInterface(WebWrapperAuthBridgeInterface(this), "Wrapper")
        addJavascriptInterface(WebWrapperBiometricsAuthBridgeInterface(), "FD_AW_NativeBiometrics")
        addJavascriptInterface(ThreatMetrixBridgeInterface(this), "FD_AW_Wrapper")
        addJavascriptInterface(AWBridgeInterface(this), "FD_AW_SBV2")
    }

    /**
     * No package is set, so the system chooses which app views the PDF.
     */
    private fun openPDF(url: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

    /**
     * The email is sent only when present, after the user id has been identified.
     */
    fun sendEventUserData(userId: String, userEmail: String?) {
        analyticsDataProvider.identify(userId)
        if (userEmail != null) {
            analyticsDataProvider.userEmail(userEmail)
        }
    }

    /**
     * current_state is added only when the region cookie exists, as its value in lowercase.
     */
    fun sendEventUserProperties(userId: String, userEmail: String, userName: String) {
        analyticsDataProvider.userProperty("userId", userId)
        analyticsDataProvider.userProperty("userEmail", userEmail)
        analyticsDataProvider.userProperty("userName", userName)
        val state = getState()
        state?.let {
            analyticsDataProvider.userProperty("current_state", state)
        }
    }

    /**
     * The base keys are written first and the caller's params second, so the caller wins. For
     * example, region cookie "NJ" gives State "nj", but a caller "State" to null replaces it and
     * the null filter then removes it, so no State is sent.
     */
    fun sendEvent(
        key: String,
        params: Map<String, Any?> = emptyMap(),
        vararg appliesTo: AnalyticsProvider
    ) {
        val paramMap = mutableMapOf<String, Any?>()
        paramMap["DistributionMethod"] = context.getString(R.string.distributionMethod)
        val state = getState()
        state?.let { paramMap["State"] = it }

        params.forEach {
            paramMap[it.key] = it.value
        }

        analyticsDataProvider.event(key, paramMap.filterValues { it != null } as Map<String, Any>, *appliesTo)
    }

    /**
     * Sets up the TMX singleton with the org id, fingerprint server, a 20-second timeout and
     * location services, then profiles. doProfile on its own relies on this init having run.
     */
    fun sendThreatMetrixData(sessionId: String) {

        val config = TMXConfig()
            .setOrgId(context.getString(R.string.tm_org_id))
            .setFPServer(context.getString(R.string.tm_fingerprint_server))
            .setContext(context)
            .setProfileTimeout(20, TimeUnit.SECONDS)
            .setRegisterForLocationServices(true)

        val profile = TMXProfiling.getInstance()
        profile.init(config)

        doProfile(sessionId)
    }

    fun doProfile(sessionId: String) {
        val profileOptions = TMXProfilingOptions()
        profileOptions.setSessionID(sessionId)
        val profile = TMXProfiling.getInstance()
        // The outcome arrives later and asynchronously as a success or failure event on the bus,
        // carrying the same session id.
        val notifier: TMXEndNotifier = CompletionNotifier(eventBus)
        profile.profile(profileOptions, notifier)
    }

    /**
     * Returns true only when a listener is set and the URL is recognised as a game URL, and only
     * then is the listener called.
     */
    fun isGameLaunchHandled(url: String): Boolean {
        return if (mGameLaunchListener != null && WebAppUrlHelper.isGameUrl(url)) {
            CasinoLogger.i("Game launch overridden: $url")
            mGameLaunchListener!!.onGameLaunchIntent(url)
            true
        } else {
            false
        }
    }

    /**
     * The base URL is recorded before the load starts.
     */
    fun startAppWithBaseUrl(url: String) {
        mBaseUrl = url
        loadUrl(url)
    }

    fun setGameLaunchListener(listener: GameLaunchListener) {
        mGameLaunchListener = listener
    }

    fun setPageLoadingListener(listener: PageLoadingListener) {
        mPageLoadingListener = listener
    }

    /**
     * The bus subscribers are unregistered first, then the WebView is destroyed, and only then
     * does AdvancedWebView's own teardown run.
     */
    override fun onDestroy() {
        listOf(this, biometrics, executeJavaScripts, threatMetrixUseCase, wrapperWebAuthBridgeUseCase)
            .forEach { eventBus.unregister(it) }
        destroy()
        super.onDestroy()
    }

    /**
     * Bus events that carry the profiled session id back to subscribers.
     */
    data class ThreatMetrixProfilingSuccess(var sessionId: String)
    data class ThreatMetrixProfilingFailure(var sessionId: String)

    @Suppress("DEPRECATION")
    private class CompletionNotifier(val eventBus: FutureEventBus) : TMXEndNotifier {
        /**
         * Compares the status name with CasinoApp.tmx_status_ok, and every other status is posted
         * as a failure.
         */
        override fun complete(result: TMXProfilingHandle.Result) {
            if (result.status.name == CasinoApp.tmx_status_ok) {
                eventBus.post(ThreatMetrixProfilingSuccess(result.sessionID))
            } else {
                eventBus.post(ThreatMetrixProfilingFailure(result.sessionID))
            }
        }
    }

    interface GameLaunchListener {
        fun onGameLaunchIntent(url: String)
    }

    interface PageLoadingListener {
        fun onPageStarted(url: String?)
        fun onPageLoaded(url: String?)
        fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
    }

    /**
     * Returns the first cookie named COOKIE_USER_REGION on the web app URL, in lowercase (for
     * example "PA" becomes "pa"), or null if there is none.
     */
    private fun getState(): String? {
        cookieManager.getCookies(casinoConfig.getWebAppUrl()).forEach { cookie: Cookie ->
            if (cookie.name == CasinoWebCookie.COOKIE_USER_REGION) {
                return cookie.value.lowercase()
            }
        }
        return null
    }

    /**
     * Chooses the first activity that resolves the VIEW intent and is not this app, so the link
     * never opens back inside itself. If none is found, it falls back to a fixed browser package,
     * and any failure, such as that package not being installed, is logged instead of thrown.
     */
    private fun openLink(url: String) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val pm: PackageManager = context.packageManager
            val resInfo: List<ResolveInfo> =
                pm.queryIntentActivities(browserIntent, 0)
            val browserList: MutableList<ResolveInfo> = ArrayList()
            for (resolveInfo in resInfo) {
                val packageName = resolveInfo.activityInfo.packageName
                if (packageName != BuildConfig.APPLICATION_ID) {
                    browserList.add(resolveInfo)
                }
            }

            browserIntent.setPackage(if (browserList.isNotEmpty()) browserList[0].activityInfo.packageName else "com.android.chrome")
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(browserIntent)
        } catch (e: Exception) {
            CasinoLogger.e(e, "Error on handling $url")
        }
    }

    /**
     * The match is exact string equality, so a trailing slash or an extra query parameter makes
     * the URL count as not external.
     */
    private fun isExternalUrl(url: String): Boolean {
        val externalUrls = context.resources.getStringArray(R.array.external_urls)
        externalUrls.forEach {
            if (it == url) return true
        }
        return false
    }

    /**
     * Passes the event on to ApptentiveProvider along with this view's context.
     */
    fun trackEvent(apptentiveEvent: ApptentiveEvent) {
        ApptentiveProvider.trackEvent(context, apptentiveEvent)
    }
}
