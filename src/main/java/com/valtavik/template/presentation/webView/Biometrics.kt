/*
 * Reports whether biometric sign-in is possible, and stores or reads login credentials under the
 * "authData" key of the injected encrypted preferences. All of its work is driven by events on the
 * injected bus. A write or read request records which operation is pending (and, for a write, the
 * credentials) and then shows the app-wide prompt. The prompt's success event later consumes that
 * pending state, while a failure event clears it. Each result goes back to the bus as a new event.
 */
package com.valtavik.template.presentation.webView

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import androidx.biometric.BiometricManager

import com.valtavik.template.CasinoApp
import com.cylanix.android.core.FutureEventBus
import com.cylanix.android.core.Subscribe
import com.cylanix.android.core.ThreadType
import com.google.gson.JsonObject

import javax.inject.Inject

class Biometrics(val context: Context) {
    companion object {
        /**
         * The four constants are the only values the "biometrics" property of
         * BiometricAuthAvailable can take.
         */
        val SUPPORTED_WITH_DATA: String = "DATA"
        val SUPPORTED_BUT_NOT_ENROLLED: String = "NOT_ENROLLED"
        val SUPPORTED_BUT_NO_DATA: String = "NO_DATA"
        val NOT_SUPPORTED: String = "NOT_SUPPORTED"
    }

    @Inject
    lateinit var encryptedSharedPreferences: SharedPreferences

    @Inject
    lateinit var eventBus: FutureEventBus

    /**
     * Set by the write and read requests before the prompt is shown, and read by the success
     * handler to decide between storing and loading. Null means nothing is pending, so a success
     * event does nothing.
     */
    private var authenticationType: AuthenticationPromptType? = null
    /**
     * Holds the credentials only from a write request until the prompt succeeds or fails.
     */
    private var loginCredentials: String? = null

    /**
     * Injection must come first, because register reads the lateinit eventBus, and reading it
     * before injection throws UninitializedPropertyAccessException.
     */
    init {
        CasinoApp.appComponent.inject(this)
        eventBus.register(this)
    }

    @Subscribe
    fun on(event: BiometricAuthAvailabilityRequest) {
        val availabilityObject = JsonObject()
        // Maps each status code to a constant. Unavailable hardware is reported the same as no
        // enrolled biometrics, and a required security update or an unknown status counts as not
        // supported.
        when (BiometricManager.from(context).canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                // The empty default means a missing key, for example after a clear request, is
                // reported as NO_DATA.
                var decryptedAuthData = encryptedSharedPreferences.getString("authData", "").toString()

                if (decryptedAuthData.isEmpty()) {
                    availabilityObject.addProperty("biometrics", SUPPORTED_BUT_NO_DATA)
                } else {
                    availabilityObject.addProperty("biometrics", SUPPORTED_WITH_DATA)
                }
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                availabilityObject.addProperty("biometrics", NOT_SUPPORTED)
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                availabilityObject.addProperty("biometrics", SUPPORTED_BUT_NOT_ENROLLED)
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                availabilityObject.addProperty("biometrics", SUPPORTED_BUT_NOT_ENROLLED)
            }
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {
                availabilityObject.addProperty("biometrics", NOT_SUPPORTED)
            }
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> {
                availabilityObject.addProperty("biometrics", NOT_SUPPORTED)
            }
            BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> {
                availabilityObject.addProperty("biometrics", NOT_SUPPORTED)
            }
        }

        // Manufacturer is added for DATA, NO_DATA and NOT_ENROLLED, but not for NOT_SUPPORTED.
        if (!availabilityObject.get("biometrics").asString.equals(NOT_SUPPORTED)) {
            availabilityObject.addProperty("manufacturer", Build.MANUFACTURER)
        }

        eventBus.post(BiometricAuthAvailable(availabilityObject))
    }

    @Subscribe(thread = ThreadType.Main)
    fun on(event: BiometricAuthWriteDataRequest) {
        // Credentials are stored before the prompt starts so the later success event can find
        // them.
        loginCredentials = event.credentials
        authenticationType = AuthenticationPromptType.ENCRYPTION
        CasinoApp.biometricPrompt.authenticate(CasinoApp.biometricPromptInfo)
    }

    @Subscribe(thread = ThreadType.Main)
    fun on(event: BiometricAuthReadDataRequest) {
        authenticationType = AuthenticationPromptType.DECRYPTION
        CasinoApp.biometricPrompt.authenticate(CasinoApp.biometricPromptInfo)
    }

    @Subscribe
    fun on(event: CasinoApp.Companion.BiometricAuthenticationSucceeded) {
        when (authenticationType) {
            AuthenticationPromptType.ENCRYPTION -> {
                // Null credentials, for example on a second success for one request, mean nothing
                // is stored or posted. authenticationType still stays ENCRYPTION.
                if (loginCredentials != null) {
                    encryptedSharedPreferences.edit().putString("authData", loginCredentials).apply()
                    eventBus.post(BiometricDataWriteResult("SUCCESS"))
                    // Cleared so a later success does not write the same credentials again.
                    loginCredentials = null
                }
            }

            AuthenticationPromptType.DECRYPTION -> {
                var decryptedAuthData = encryptedSharedPreferences.getString("authData", "").toString()
                // Posts an empty string if nothing has been stored.
                eventBus.post(BiometricDataAvailable(decryptedAuthData))
            }

            null -> {
            }
        }
    }

    @Subscribe
    fun on(event: BiometricAuthenticationFailed) {
        // Resetting both values means a success event arriving after a failure has no effect.
        loginCredentials = null
        authenticationType = null
    }

    @Subscribe
    fun on(event: BiometricAuthClearDataRequest) {
        // In SharedPreferences, writing null removes the key, so reading it back as null gives
        // SUCCESS.
        encryptedSharedPreferences.edit().putString("authData", null).apply()

        if (encryptedSharedPreferences.getString("authData", null) == null) {
            eventBus.post(BiometricDataCleared("SUCCESS"))
        } else {
            eventBus.post(BiometricDataCleared("FAILURE"))
        }
    }
}
