package com.valtavik.template.presentation.webView.bridge

import android.webkit.JavascriptInterface
import com.valtavik.template.CasinoApp
import com.valtavik.template.presentation.webView.BiometricAuthAvailabilityRequest
import com.valtavik.template.presentation.webView.BiometricAuthClearDataRequest
import com.valtavik.template.presentation.webView.BiometricAuthReadDataRequest
import com.valtavik.template.presentation.webView.BiometricAuthWriteDataRequest
import com.cylanix.android.core.FutureEventBus
import javax.inject.Inject

/**
 * This bridge interface handles the various biometric auth actions from the JS wrapper
 * by posting the matching request events on the [FutureEventBus].
 */
class WebWrapperBiometricsAuthBridgeInterface {
    //region Fields
    @Inject lateinit var eventBus: FutureEventBus
    //endregion

    //region Init
    init {
        // Injected but never registered on the bus, so this class posts requests and receives no
        // events.
        CasinoApp.appComponent.inject(this)
    }
    //endregion

    //region Check Availability
    /**
     * Calls [checkAvailability] with default empty nameSpace
     */
    @JavascriptInterface
    fun checkAvailability() {
        // Each no-argument overload forwards an empty nameSpace, letting JavaScript omit it.
        this.checkAvailability(nameSpace = "")
    }

    /**
     * Check the availability of biometric auth
     */
    @JavascriptInterface
    fun checkAvailability(nameSpace: String) {
        // Nothing is returned to the caller; the request is only posted on the bus.
        eventBus.post(BiometricAuthAvailabilityRequest(nameSpace))
    }
    //endregion

    //region Read Data
    /**
     * Calls [readData] with default empty nameSpace
     */
    @JavascriptInterface
    fun readData() {
        this.readData(nameSpace = "")
    }

    /**
     * Send read data request for biometric auth
     */
    @JavascriptInterface
    fun readData(nameSpace: String) {
        eventBus.post(BiometricAuthReadDataRequest(nameSpace))
    }
    //endregion

    //region Write Data
    /**
     * Calls [writeData] with default empty nameSpace
     */
    @JavascriptInterface
    fun writeData(data : String) {
        // JavaScript picks the overload by argument count, so a single argument is the data, not a
        // namespace.
        this.writeData(data, nameSpace = "")
    }

    /**
     * Send write data request for biometric auth with data to write as well
     */
    @JavascriptInterface
    fun writeData(data : String, nameSpace: String) {
        // The data is passed on unchanged together with its namespace.
        eventBus.post(BiometricAuthWriteDataRequest(data, nameSpace))
    }
    //endregion

    //region Clear Data
    /**
     * Calls [clearData] with default empty nameSpace
     */
    @JavascriptInterface
    fun clearData() {
        this.clearData(nameSpace = "")
    }

    /**
     * Send clear data request for biometric auth
     */
    @JavascriptInterface
    fun clearData(nameSpace: String) {
        eventBus.post(BiometricAuthClearDataRequest(nameSpace))
    }
    //endregion
}
