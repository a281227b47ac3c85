// Stand-in for the AppsFlyer SDK (com.appsflyer): keeps the dev key, the listener, the settings, the customer id,
// the e-mails and the events logged, to be read back.
package com.appsflyer

import android.content.Context

class AppsFlyerLib private constructor() {
    var devKey: String? = null
        private set
    var conversionListener: AppsFlyerConversionListener? = null
        private set
    var debugLog = false
        private set
    var locationCollection = false
        private set
    var started = false
        private set
    var customerUserId: String? = null
        private set
    var userEmails = emptyList<String>()
        private set
    val events = mutableListOf<Pair<String, Map<String, Any?>>>()

    fun init(devKey: String, conversionListener: AppsFlyerConversionListener, context: Context) = apply {
        this.devKey = devKey
        this.conversionListener = conversionListener
    }

    fun setDebugLog(debugLog: Boolean) {
        this.debugLog = debugLog
    }

    fun enableLocationCollection(enabled: Boolean) {
        locationCollection = enabled
    }

    fun start(context: Context) {
        // Only the flag is set; nothing is tracked and the conversion listener is never called.
        started = true
    }

    fun setCustomerIdAndLogSession(customerUserId: String, context: Context) {
        // Only the id is stored; AppsFlyer would also log a session here.
        this.customerUserId = customerUserId
    }

    fun setUserEmails(vararg emails: String) {
        userEmails = emails.toList()
    }

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any?>) {
        events.add(eventName to eventValues.toMap())
    }

    companion object {
        private val instance = AppsFlyerLib()

        fun getInstance() = instance
    }
}

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(data: MutableMap<String, Any>?)
    fun onConversionDataFail(error: String?)
    fun onAppOpenAttribution(data: MutableMap<String, String>?)
    fun onAttributionFailure(error: String?)
}
