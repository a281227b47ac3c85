/*
 * Reads connectivity and Wi-Fi details from Android system services through deprecated APIs, which
 * is why those warnings are suppressed.
 */
package com.valtavik.template.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

object NetworkUtils {

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, so the result is false. A network that exists
        // but is not connected is also false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /**
     * The Wi-Fi MAC address the system reports (since Android 6 always 02:00:00:00:00:00).
     */
    @Suppress("DEPRECATION")
    fun getMacAddr(context: Context): String? {
        // The Wi-Fi service comes from the application context. Null connection info gives null.
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.connectionInfo?.macAddress
    }
}
