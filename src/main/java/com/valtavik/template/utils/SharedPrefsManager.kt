/*
 * Keeps an overridable web app URL in the app's default SharedPreferences and falls back to the
 * R.string.web_app_url resource until a value is saved.
 */
package com.valtavik.template.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.valtavik.template.R

class SharedPrefsManager(private val context: Context) {
    companion object {
        private const val KEY_DEBUG_WEB_APP_URL = "debugWebAppUrl"
    }

    private val mSharedPreferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Reads return the saved URL, else the resource default, else an empty string if getString
     * gives null; writes use apply, so they save in the background.
     */
    var debugWebAppUrl: String
        get() = mSharedPreferences.getString(
            KEY_DEBUG_WEB_APP_URL,
            context.getString(R.string.web_app_url)
        ) ?: ""
        set(url) = mSharedPreferences.edit()
            .putString(KEY_DEBUG_WEB_APP_URL, url)
            .apply()

    /**
     * Clears every key in the default preferences file, not just the URL, so the getter goes back
     * to the resource default.
     */
    fun clearState() {
        mSharedPreferences.edit().clear().apply()
    }
}
