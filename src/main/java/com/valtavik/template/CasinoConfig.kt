/*
 * Resolves the web app URL, preferring a stored debug override over the bundled string resource.
 */
package com.valtavik.template

import android.content.Context

import com.valtavik.template.utils.SharedPrefsManager

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CasinoConfig @Inject constructor(val context: Context) {

    val sharedPrefsManager = SharedPrefsManager(context)

    /**
     * Once setWebAppUrl stores a value, that value wins over R.string.web_app_url for every later
     * call.
     */
    fun getWebAppUrl(): String = sharedPrefsManager.debugWebAppUrl ?: context.getString(R.string.web_app_url)

    fun setWebAppUrl(url: String) {
        sharedPrefsManager.debugWebAppUrl = url
    }
}
