/*
 * Handles the fine-location runtime permission and the device location switch. It checks the
 * permission and requests it under one fixed request code. It reports whether the GPS or network
 * provider is on and opens the system location settings. The request's outcome reaches the
 * activity's permission-result callback, tagged with REQUEST_CODE_LOCATION_PERMISSION.
 */
package com.valtavik.template.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object LocationUtils {
    /**
     * The activity matches this against the requestCode in its permission result to pick out this
     * request.
     */
    const val REQUEST_CODE_LOCATION_PERMISSION = 8801

    fun isLocationPermissionGranted(context: Context) =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    fun requestLocationPermission(context: Activity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_LOCATION_PERMISSION)
        } else {
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_LOCATION_PERMISSION)
        }
    }

    fun isLocationEnabled(context: Context?): Boolean {
        // A null context reports location as off without touching any system service.
        if (context == null) return false;
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        var network_enabled = false
        // If a provider check throws, the error is logged and any flag not yet set stays false; a
        // GPS check that returns true before the network check fails still yields true.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            CasinoLogger.e(e)
        }
        return gps_enabled || network_enabled
    }

    fun openLocationSettings(context: Activity) {
        // No result is requested, so what the user changes is not reported back; callers must
        // check isLocationEnabled again.
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
