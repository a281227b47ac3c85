/*
 * Holds the result of a biometric data write as plain text.
 */
package com.valtavik.template.presentation.webView

data class BiometricDataWriteResult(
    var result: String
)
