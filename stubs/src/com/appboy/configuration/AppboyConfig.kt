// Stand-in for Braze's old Android SDK configuration (com.appboy.configuration.AppboyConfig).
package com.appboy.configuration

class AppboyConfig private constructor(
    val apiKey: String?,
    val firebaseCloudMessagingRegistrationEnabled: Boolean,
    val firebaseCloudMessagingSenderIdKey: String?,
    val handlePushDeepLinksAutomatically: Boolean
) {
    class Builder {
        private var apiKey: String? = null
        private var fcmRegistration = false
        private var fcmSenderId: String? = null
        private var handleDeepLinks = false

        fun setApiKey(apiKey: String) = apply { this.apiKey = apiKey }

        fun setIsFirebaseCloudMessagingRegistrationEnabled(enabled: Boolean) = apply { fcmRegistration = enabled }

        fun setFirebaseCloudMessagingSenderIdKey(senderId: String) = apply { fcmSenderId = senderId }

        fun setHandlePushDeepLinksAutomatically(handle: Boolean) = apply { handleDeepLinks = handle }

        fun build() = AppboyConfig(apiKey, fcmRegistration, fcmSenderId, handleDeepLinks)
    }
}
