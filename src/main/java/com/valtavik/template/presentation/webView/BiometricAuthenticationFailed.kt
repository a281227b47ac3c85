/*
 * A singleton with no data that signals failed biometric authentication.
 */
package com.valtavik.template.presentation.webView

object BiometricAuthenticationFailed
