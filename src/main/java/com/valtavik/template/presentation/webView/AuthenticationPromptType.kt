/*
 * Two prompt kinds, one for encryption and one for decryption.
 */
package com.valtavik.template.presentation.webView

enum class AuthenticationPromptType { ENCRYPTION, DECRYPTION }
