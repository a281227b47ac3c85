/*
 * Carries the namespace whose biometric data should be cleared.
 */
package com.valtavik.template.presentation.webView

data class BiometricAuthClearDataRequest(
    var nameSpace: String
)
