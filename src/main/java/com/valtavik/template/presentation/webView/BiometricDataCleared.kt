/*
 * Holds the result of clearing biometric data as plain text.
 */
package com.valtavik.template.presentation.webView

data class BiometricDataCleared(
    var result: String
)
