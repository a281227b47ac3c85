// Stand-in for DataDog's v1 Android SDK tracking consent (com.datadog.android.privacy.TrackingConsent).
package com.datadog.android.privacy

enum class TrackingConsent { GRANTED }
