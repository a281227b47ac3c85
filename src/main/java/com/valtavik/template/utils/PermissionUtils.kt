/*
 * Keeps per-install flags in the default SharedPreferences to tell a first launch apart, and to
 * tell a blocked permission from one never asked. checkPermission picks exactly one listener
 * callback per call. The asked flag it writes before onPermissionRequest is what later lets a
 * refusal without a rationale count as disabled. openAppSettings sends the user to where a
 * disabled permission can still be granted.
 */
package com.valtavik.template.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    private const val KEY_APPLICATION_LAUNCHED_FIRST_TIME = "applicationLaunchedFirstTime"
    private const val KEY_PERMISSION_ASKED_PREFIX = "permissionAsked_"

    /**
     * True only on the app's very first launch: the first call records the launch.
     */
    fun getApplicationLaunchedFirstTime(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key defaults to true, so the first read sees true and the write below flips
        // it. apply saves in the background, but the in-memory value changes at once, so a second
        // call in the same process already returns false.
        val firstTime = prefs.getBoolean(KEY_APPLICATION_LAUNCHED_FIRST_TIME, true)
        if (firstTime) {
            prefs.edit().putBoolean(KEY_APPLICATION_LAUNCHED_FIRST_TIME, false).apply()
        }
        return firstTime
    }

    fun checkPermission(activity: Activity, permission: String, listener: PermissionAskListener) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // The key is the prefix plus the full permission string, so each permission has its own
        // asked flag.
        val askedKey = KEY_PERMISSION_ASKED_PREFIX + permission
        when {
            // A granted permission wins before any flag is read.
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED ->
                listener.onPermissionGranted()
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ->
                listener.onPermissionPreviouslyDenied()
            // Asked before and no rationale: the user chose not to be asked again.
            prefs.getBoolean(askedKey, false) -> listener.onPermissionDisabled()
            else -> {
                // The permission is marked as asked before the caller requests it. If the caller
                // never makes the request, the next check still finds the flag with no rationale
                // and reports disabled.
                prefs.edit().putBoolean(askedKey, true).apply()
                listener.onPermissionRequest()
            }
        }
    }

    /**
     * Opens this app's page in the system settings.
     */
    fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }

    interface PermissionAskListener {
        fun onPermissionGranted()
        fun onPermissionRequest()
        fun onPermissionPreviouslyDenied()
        fun onPermissionDisabled()
    }
}
