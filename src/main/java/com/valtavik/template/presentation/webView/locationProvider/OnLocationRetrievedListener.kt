/*
 * Declares one callback that receives a retrieved Location; implementations decide what to do with
 * it.
 */
package com.valtavik.template.presentation.webView.locationProvider

import android.location.Location

interface OnLocationRetrievedListener {
    fun setCookiesAndLaunchCasinoWebApp(location: Location)
}
