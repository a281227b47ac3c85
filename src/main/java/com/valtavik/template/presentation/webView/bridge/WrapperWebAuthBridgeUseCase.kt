/*
 * Relays biometric results from native code to the web page. Each subscriber takes one biometric
 * event off the event bus and posts an ExecuteJavascript event whose script calls a response
 * function on FD_AW_Biometrics. Availability is inlined as is, write and clear results are wrapped
 * in single quotes as string literals, and credentials are serialized to JSON. Failure and
 * rejection both call readDataResponse with no argument, so the page receives the same call for
 * either.
 */
package com.valtavik.template.presentation.webView.bridge

import com.valtavik.template.CasinoApp
import com.valtavik.template.presentation.webView.BiometricAuthAvailable
import com.valtavik.template.presentation.webView.BiometricAuthenticationFailed
import com.valtavik.template.presentation.webView.BiometricAuthenticationRejected
import com.valtavik.template.presentation.webView.BiometricDataAvailable
import com.valtavik.template.presentation.webView.BiometricDataCleared
import com.valtavik.template.presentation.webView.BiometricDataWriteResult
import com.valtavik.template.utils.CasinoLogger
import com.cylanix.android.core.FutureEventBus
import com.cylanix.android.core.Subscribe
import com.google.gson.Gson

import javax.inject.Inject

class WrapperWebAuthBridgeUseCase {
    @Inject
    lateinit var eventBus: FutureEventBus

    /**
     * Injection has to come first, because register reads the lateinit eventBus, which throws if
     * it is still unset; from construction on, the instance receives events.
     */
    init {
        CasinoApp.appComponent.inject(this)
        eventBus.register(this)
    }

    @Subscribe
    fun on(event: BiometricAuthAvailable) {
        eventBus.post(
            CasinoApp.Companion.ExecuteJavascript(
                "FD_AW_Biometrics.checkAvailabilityResponse(${event.availability});"
            )
        )
    }

    @Subscribe
    fun on(event: BiometricDataWriteResult) {
        eventBus.post(
            CasinoApp.Companion.ExecuteJavascript("FD_AW_Biometrics.writeDataResponse('${event.result}');")
        )
    }

    @Subscribe
    fun on(event: BiometricDataAvailable) {
        CasinoLogger.i("BiometricDataAvailable")
        // The Gson output is inlined into the script as an object literal, not as a quoted string.
        eventBus.post(
            CasinoApp.Companion.ExecuteJavascript(
                "FD_AW_Biometrics.readDataResponse(${Gson().toJson(event.decryptedCredentials)});"
            )
        )
    }

    @Subscribe
    fun on(event: BiometricAuthenticationFailed) {
        eventBus.post(CasinoApp.Companion.ExecuteJavascript("FD_AW_Biometrics.readDataResponse();"))
    }

    @Subscribe
    fun on(event: BiometricAuthenticationRejected) {
        eventBus.post(CasinoApp.Companion.ExecuteJavascript("FD_AW_Biometrics.readDataResponse();"))
    }

    @Subscribe
    fun on(event: BiometricDataCleared) {
        eventBus.post(
            CasinoApp.Companion.ExecuteJavascript("FD_AW_Biometrics.clearDataResponse('${event.result}');")
        )
    }
}
