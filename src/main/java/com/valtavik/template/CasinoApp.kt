/*
 * Sets up process-wide state when the application starts. It builds and stores the dependency
 * graph, injects itself, initialises logging and analytics, and sends a launch event. Its
 * companion object holds that graph along with other shared objects and listener slots that code
 * elsewhere reads and writes.
 */
package com.valtavik.template

import android.app.Application

import androidx.biometric.BiometricPrompt

import com.valtavik.template.analytics.config.AnalyticsConfigurator
import com.valtavik.template.analytics.providers.AnalyticsDataProvider
import com.valtavik.template.analytics.providers.AnalyticsProvider
import com.valtavik.template.analytics.providers.AppsFlyerAnalyticsProvider
import com.valtavik.template.analytics.providers.apptentive.ApptentiveProvider
import com.valtavik.template.di.component.AppComponent
import com.valtavik.template.di.component.DaggerAppComponent
import com.valtavik.template.presentation.webView.CasinoWebAppInterface
import com.valtavik.template.utils.CasinoLogger
import com.valtavik.template.utils.PermissionUtils
import com.datadog.android.log.Logger

import javax.crypto.Cipher
import javax.inject.Inject

/**
 * Custom Application class.
 *
 */
class CasinoApp : Application() {

    @Inject
    lateinit var analyticsDataProvider: AnalyticsDataProvider

    override fun onCreate() {
        super.onCreate()

        // The component must be assigned before anything injects from it, such as
        // AppboyBroadcastReceiver's init. It must also exist before inject(this) fills
        // analyticsDataProvider.
        appComponent = DaggerAppComponent
            .builder()
            .application(this)
            .build()
        appComponent.inject(this)

        instance = this

        CasinoLogger.init()

        app = this

        AnalyticsConfigurator.configure(this)

        // This must run after inject(this), because it uses analyticsDataProvider.
        trackEvents()

        ApptentiveProvider.init(this)
    }

    private fun trackEvents() {
        val eventData = mutableMapOf<String, String>()
        eventData["appVersion"] = BuildConfig.VERSION_NAME
        eventData["appName"] = getString(R.string.app_name)

        // The first-launch flag only picks the event name. Both branches send the same appVersion
        // and appName data to Braze and AppsFlyer.
        val eventName = if (PermissionUtils.getApplicationLaunchedFirstTime(this)) {
            AppsFlyerAnalyticsProvider.AF_FIRST_APP_LAUNCH
        } else {
            AppsFlyerAnalyticsProvider.AF_APP_LAUNCH
        }

        analyticsDataProvider.event(
            eventName, eventData,
            AnalyticsProvider.Braze,
            AnalyticsProvider.AppsFlyer
        )
    }

    /**
     * Reading a lateinit member here before it is assigned throws
     * UninitializedPropertyAccessException. dataDogLogger, biometricPrompt and biometricPromptInfo
     * are not assigned anywhere in this class.
     */
    companion object {
        lateinit var instance: CasinoApp
            private set
        lateinit var appComponent: AppComponent
        lateinit var dataDogLogger: Logger

        val tmx_status_ok = "TMX_OK"

        lateinit var app: Application

        lateinit var biometricPrompt: BiometricPrompt
        lateinit var biometricPromptInfo: BiometricPrompt.PromptInfo

        /**
         * Both listener slots stay null until other code sets them, so readers must handle null.
         */
        var gameWebListener: CasinoWebAppInterface.GameWebListener? = null
        var casinoLobbyWebListener: CasinoWebAppInterface.CasinoLobbyWebListener? = null

        //events
        data class BiometricAuthenticationSucceeded(var cipher: Cipher?)
        data class ExecuteJavascript(
            val script: String,
            val shouldRefreshContent: Boolean = false,
            val shouldBeLogged: Boolean = true
        )

    }
}
