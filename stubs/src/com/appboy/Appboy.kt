// Stand-in for Braze's old Android SDK (com.appboy): keeps the configuration, the current user with its
// attributes, and the custom events logged, to be read back.
package com.appboy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.appboy.configuration.AppboyConfig
import com.appboy.models.outgoing.AppboyProperties

class Appboy private constructor() {
    var currentUser: AppboyUser? = null
        private set
    val customEvents = mutableListOf<Pair<String, AppboyProperties>>()

    fun changeUser(userId: String) {
        if (currentUser?.userId != userId) currentUser = AppboyUser(userId)
    }

    fun logCustomEvent(eventName: String, properties: AppboyProperties) {
        // The event is only added to the list; nothing is queued or sent, as Braze would do.
        customEvents.add(eventName to properties)
    }

    companion object {
        private val instance = Appboy()

        var config: AppboyConfig? = null
            private set

        fun configure(context: Context, config: AppboyConfig): Boolean {
            this.config = config
            return true
        }

        fun getInstance(context: Context) = instance
    }
}

class AppboyUser(val userId: String) {
    var email: String? = null
        private set
    val customAttributes = mutableMapOf<String, Any>()

    /**
     * Any string is stored as given, while Braze first checks that the address is valid.
     */
    fun setEmail(email: String) {
        this.email = email
    }

    fun setCustomUserAttribute(key: String, value: String) {
        customAttributes[key] = value
    }

    fun setCustomUserAttribute(key: String, value: Int) {
        customAttributes[key] = value
    }

    fun setCustomUserAttribute(key: String, value: Long) {
        customAttributes[key] = value
    }

    fun setCustomUserAttribute(key: String, value: Float) {
        customAttributes[key] = value
    }

    fun setCustomUserAttribute(key: String, value: Double) {
        customAttributes[key] = value
    }

    fun setCustomUserAttribute(key: String, value: Boolean) {
        customAttributes[key] = value
    }

    fun setCustomAttributeArray(key: String, values: Array<String>) {
        customAttributes[key] = values
    }
}

/** Registered by the app for the activity lifecycle; this stand-in has no sessions to open or close. */
class AppboyLifecycleCallbackListener : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
