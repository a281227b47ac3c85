/*
 * Pairs the credentials to write with the namespace they go under.
 */
package com.valtavik.template.presentation.webView

data class BiometricAuthWriteDataRequest(
    var credentials: String,
    var nameSpace: String
)
