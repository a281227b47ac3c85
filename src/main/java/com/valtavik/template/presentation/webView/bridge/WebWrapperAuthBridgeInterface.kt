package com.valtavik.template.presentation.webView.bridge

import android.webkit.JavascriptInterface
import com.valtavik.template.CasinoApp
import com.valtavik.template.analytics.providers.AnalyticsDataProvider
import com.valtavik.template.model.User
import com.valtavik.template.presentation.webView.CasinoWebApp
import javax.inject.Inject

/**
 * This bridge interface handles the various requests sent from the AW wrapper
 */
class WebWrapperAuthBridgeInterface(private val casinoWebApp: CasinoWebApp) {
    @Inject
    lateinit var analyticsDataProvider: AnalyticsDataProvider

    init {
        CasinoApp.appComponent.inject(this)
    }

    //region iwaUserSessionCreated method
    /**
     * Called by web when user has successfully logged in.
     * @param userId userId of the player
     * @param authToken authentication token, not used
     * @param loginToken not used
     * @param sessionId webapp session id, not used
     * @param userData player data formatted in json
     */
    @JavascriptInterface
    fun iwaUserSessionCreated(
        userId: String,
        authToken: String,
        loginToken: String,
        sessionId: String,
        userData: String,
    ) {
        val user = User.parse(userData)
        // Sent even when parsing fails, with a null email.
        casinoWebApp.sendEventUserData(userId, user?.email)
        // Email and username go out only for a parsed, non-empty user.
        if (user != null && !user.isEmpty()) {
            casinoWebApp.sendEventUserProperties(userId, user.email, user.username)
        }
    }
    //endregion

    //region logout
    @JavascriptInterface
    fun logout() {
        // Logout only resets the analytics identity here.
        analyticsDataProvider.resetIdentity()
    }
    //endregion
}
