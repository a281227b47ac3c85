// Stand-in for Braze's old Android SDK event properties (com.appboy.models.outgoing.AppboyProperties).
package com.appboy.models.outgoing

class AppboyProperties {
    val properties = mutableMapOf<String, String>()

    fun addProperty(key: String, value: String) = apply { properties[key] = value }
}
