/*
 * Wraps an availability result as a Gson JsonObject with no fixed fields.
 */
package com.valtavik.template.presentation.webView

import com.google.gson.JsonObject

data class BiometricAuthAvailable(
    var availability: JsonObject,
)
