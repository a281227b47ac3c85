/*
 * Exercises the biometrics JavaScript bridge on the lobby WebView. Each bridge call answers by
 * evaluating an FD_AW_Biometrics callback script, which the tests read as the shadow's last
 * evaluated JavaScript. ShadowBiometricPrompt plays the user, succeeding, failing once or erroring
 * a prompt, and ShadowBiometricManager sets what the availability check reports. Answers can
 * arrive after work on other threads, so every check goes through BridgeRun.await.
 */
package com.valtavik.template.presentation.webView

import android.hardware.biometrics.BiometricManager
import com.valtavik.template.Host
import com.valtavik.template.R
import com.valtavik.template.presentation.MainActivity
import com.valtavik.template.presentation.webView.bridge.WebWrapperBiometricsAuthBridgeInterface
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BiometricsTest {
    /**
     * Builds the exact script expected for an availability answer, with `answer` as its JSON
     * argument.
     */
    private fun availability(answer: String) = "FD_AW_Biometrics.checkAvailabilityResponse($answer);"
    /**
     * The availability answer when biometrics are usable but nothing is stored.
     */
    private val noData = availability("""{"biometrics":"NO_DATA","manufacturer":"robolectric"}""")

    @Test
    fun writeReadClearRoundTrip() {
        val web = BridgeRun.lobby()
        val bio = web.getJavascriptInterface("FD_AW_NativeBiometrics") as WebWrapperBiometricsAuthBridgeInterface
        bio.checkAvailability()
        BridgeRun.await(noData) { web.lastEvaluatedJavascript }

        bio.writeData("o'neil:p")
        // A write opens a prompt, and the data is stored only after the prompt succeeds.
        BridgeRun.await(true) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        BridgeRun.await("FD_AW_Biometrics.writeDataResponse('SUCCESS');") { web.lastEvaluatedJavascript }
        bio.checkAvailability()
        // After a successful write, availability reports DATA instead of NO_DATA.
        BridgeRun.await(availability("""{"biometrics":"DATA","manufacturer":"robolectric"}""")) { web.lastEvaluatedJavascript }

        bio.readData()
        BridgeRun.await(true) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // One failed attempt answers with an empty readDataResponse. The same prompt stays
        // current, so the next success still delivers the data.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        BridgeRun.await("FD_AW_Biometrics.readDataResponse();") { web.lastEvaluatedJavascript }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        BridgeRun.await("FD_AW_Biometrics.readDataResponse(\"o\\u0027neil:p\");") { web.lastEvaluatedJavascript }

        // Clearing needs no prompt.
        bio.clearData()
        BridgeRun.await("FD_AW_Biometrics.clearDataResponse('SUCCESS');") { web.lastEvaluatedJavascript }
        bio.writeData("x:y")
        BridgeRun.await(true) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // An authentication error on the new write leaves nothing stored, and the following
        // availability check reports NO_DATA.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE, "gone")
        BridgeRun.await("FD_AW_Biometrics.readDataResponse();") { web.lastEvaluatedJavascript }
        bio.checkAvailability()
        BridgeRun.await(noData) { web.lastEvaluatedJavascript }
    }

    @Test
    fun destroyedLobbyNoLongerAnswers() {
        Host.start()
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val old = shadowOf(first.get().findViewById<CasinoWebApp>(R.id.web_view_casino))
        // The first lobby is fully destroyed before a second one is built.
        first.pause().stop().destroy()
        val lobby = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val web = shadowOf(lobby.findViewById<CasinoWebApp>(R.id.web_view_casino))
        (web.getJavascriptInterface("FD_AW_NativeBiometrics") as WebWrapperBiometricsAuthBridgeInterface).checkAvailability()
        BridgeRun.await(noData) { web.lastEvaluatedJavascript }
        // The old WebView must have evaluated nothing, so answers go only to the live lobby.
        assertNull(old.lastEvaluatedJavascript)
    }

    @Test
    fun availabilityAnswers() {
        val web = BridgeRun.lobby()
        val bio = web.getJavascriptInterface("FD_AW_NativeBiometrics") as WebWrapperBiometricsAuthBridgeInterface
        val manager = Shadow.extract<ShadowBiometricManager>(
            RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
        // Each pair maps an authenticator result to the expected JSON after "biometrics":.
        // NONE_ENROLLED and HW_UNAVAILABLE both give NOT_ENROLLED with a manufacturer. NO_HARDWARE
        // gives NOT_SUPPORTED with no manufacturer field.
        listOf(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED to """"NOT_ENROLLED","manufacturer":"robolectric"""",
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE to "\"NOT_SUPPORTED\"",
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE to """"NOT_ENROLLED","manufacturer":"robolectric"""").forEach {
            manager.setAuthenticatorType(it.first)
            bio.checkAvailability()
            BridgeRun.await(availability("{\"biometrics\":${it.second}}")) { web.lastEvaluatedJavascript }
        }
    }
}
