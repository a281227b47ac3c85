// Stand-in for DataDog's v1 Android SDK (com.datadog.android.Datadog): keeps what initialize is given and
// reports itself initialised after it.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    var credentials: Credentials? = null
        private set
    var configuration: Configuration? = null
        private set
    var trackingConsent: TrackingConsent? = null
        private set

    fun initialize(context: Context, credentials: Credentials, configuration: Configuration, trackingConsent: TrackingConsent) {
        this.credentials = credentials
        this.configuration = configuration
        this.trackingConsent = trackingConsent
    }

    fun isInitialized() = credentials != null
}
