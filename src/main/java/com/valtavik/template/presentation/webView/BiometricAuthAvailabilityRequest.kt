/*
 * Carries the namespace that a biometric availability query is made for.
 */
package com.valtavik.template.presentation.webView

data class BiometricAuthAvailabilityRequest(
    var nameSpace: String
)
