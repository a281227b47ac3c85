// Stand-in for the GeoComply client SDK (com.geocomply.client): answers a geolocation request at once,
// through its listener, with a packet made from the licence, user and custom fields it was given;
// without location permission it refuses the request.
package com.geocomply.client

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import java.util.Base64

class GeoComplyClient(private val context: Context?) {

    var license: String? = null
        private set
    var userId: String? = null
        private set
    private val customFields = LinkedHashMap<String, String>()
    var eventListener: GeoComplyClientListener? = null
        private set
    var deviceConfigListener: GeoComplyClientDeviceConfigListener? = null
        private set

    fun setLicense(license: String) {
        this.license = license
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun getCustomFields(): MutableMap<String, String> = customFields

    fun setEventListener(listener: GeoComplyClientListener) {
        eventListener = listener
    }

    fun setDeviceConfigEventListener(listener: GeoComplyClientDeviceConfigListener) {
        deviceConfigListener = listener
    }

    fun requestGeolocation() {
        if (context?.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw PermissionNotGrantedException()
        }
        val packet = "license=$license;user=$userId;" + customFields.entries.joinToString(";")
        // Unlike GeoComply, whose packet is encrypted, this passes only the Base64 of plain text,
        // so the fields can be read back; onGeolocationFailed is never called here.
        eventListener?.onGeolocationAvailable(Base64.getEncoder().encodeToString(packet.toByteArray()))
    }
}

interface GeoComplyClientListener {
    fun onGeolocationAvailable(encryptedGeolocation: String)
    fun onGeolocationFailed(error: Error, errorMessage: String)
}

interface GeoComplyClientDeviceConfigListener {
    fun onLocationServicesDisabled(types: Set<IGeoComplyClient.LocationServiceType>): Boolean
}

interface IGeoComplyClient {
    enum class LocationServiceType
}

enum class Error

class ClientDeviceConfigListenerNotFoundException : Exception()
class DependenciesNotFoundException : Exception()
class GeolocationInProgressException : Exception()
class InvalidLicenseFormatException : Exception()
class IsUpdatingLocationException : Exception()
class NetworkConnectionException : Exception()
class PermissionNotGrantedException : Exception()
