/*
 * Initialises Datadog with logs, traces, crash reports and RUM all enabled and tracking consent
 * already granted. Only if that succeeds does it publish a shared logger on CasinoApp and register
 * a global RUM monitor. When initialisation fails, CasinoApp.dataDogLogger is left unchanged by
 * this call.
 */
package com.valtavik.template.analytics.config

import android.app.Application
import com.valtavik.template.CasinoApp
import com.datadog.android.Datadog
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.log.Logger
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.GlobalRum
import com.datadog.android.rum.RumMonitor

/**
 * Utility class that configures the DataDog analytics sdk integration.
 */
object DataDogConfigurator {

    @JvmStatic
    fun configure(application: Application){

        val configuration = Configuration.Builder(
                logsEnabled = true,
                tracesEnabled = true,
                crashReportsEnabled = true,
                rumEnabled = true
        ).build()

        // DataDog credentials
        val credentials = Credentials(
                clientToken = "<DATADOG_CLIENT_TOKEN>",
                envName = "release",
                variant = "prodSampleSelfDist",
                rumApplicationId = "<DATADOG_RUM_APPLICATION_ID>",
                serviceName = "sample-android"
        )

        Datadog.initialize(application.applicationContext, credentials, configuration, TrackingConsent.GRANTED)

        // The logger and RUM monitor are built only after the SDK reports that it started.
        if (Datadog.isInitialized()){
            // The logger writes to both logcat and Datadog, adds network info and bundles entries
            // with the active trace.
            CasinoApp.dataDogLogger = (
                    Logger.Builder()
                            .setNetworkInfoEnabled(true)
                            .setLogcatLogsEnabled(true)
                            .setDatadogLogsEnabled(true)
                            .setBundleWithTraceEnabled(true)
                            .setLoggerName("Android logger")
                            .build()
            )

            // registerIfAbsent leaves any monitor that is already registered in place, so a
            // repeated configure call does not replace it.
            GlobalRum.registerIfAbsent(RumMonitor.Builder().build())
        }
    }
}
