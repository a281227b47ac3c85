/*
 * Holds the decrypted credentials as a single string.
 */
package com.valtavik.template.presentation.webView

data class BiometricDataAvailable(
    var decryptedCredentials: String
)
