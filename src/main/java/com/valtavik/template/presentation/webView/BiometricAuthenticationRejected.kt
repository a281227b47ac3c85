/*
 * A singleton with no data that signals rejected biometric authentication.
 */
package com.valtavik.template.presentation.webView

object BiometricAuthenticationRejected
