/*
 * Extension helpers that read a theme attribute's resolved value, test a string for any of several
 * substrings, and detect the Play Store app by its package and label.
 */
package com.valtavik.template.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.TypedValue
import androidx.annotation.AttrRes

/*resolve theme attribute*/
fun TypedValue.resolveAttribute(context: Context, @AttrRes attribute: Int): Int {
    // Passing true follows attribute references, so this.data holds the final value instead of
    // another reference.
    context.theme.resolveAttribute(attribute, this, true)
    return this.data
}

/*check list of string*/
fun String.contains(list: Array<String>): Boolean {
    list.forEach {
        // Returns at the first element found, so an empty array gives false.
        if (  this.contains(it) )
            return true
    }
    return false
}

/*determine is playStore installed*/
fun Context.isPlayStoreInstalled() : Boolean {
    val pm: PackageManager = packageManager
    return try {
        @Suppress("DEPRECATION")
        val info : PackageInfo = pm.getPackageInfo( GOOGLE_PLAY_PACKAGE_NAME, PackageManager.GET_ACTIVITIES)
        val label : CharSequence = info.applicationInfo.loadLabel(pm)
        // The package must exist and its label must start with "Google Play"; a missing package
        // throws NameNotFoundException, which is caught as false.
        label.startsWith(GOOGLE_PLAY_PREFIX)
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

const val GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending"
const val GOOGLE_PLAY_PREFIX = "Google Play"
