/*
 * Carries the namespace whose biometric data should be read.
 */
package com.valtavik.template.presentation.webView

data class BiometricAuthReadDataRequest(
    var nameSpace: String
)
