/*
 * Handles broadcasts for opened notifications and starts MainActivity with a URL to load. It
 * passes on the notification's own uri only when that uri has the same scheme and host as the
 * configured web app URL; otherwise it passes the configured web app URL itself. CasinoConfig
 * supplies that URL, both for the launch and for the host check.
 */
package com.valtavik.template

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.valtavik.template.presentation.MainActivity
import com.valtavik.template.utils.CasinoLogger

import javax.inject.Inject

class AppboyBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var casinoConfig: CasinoConfig

    init {
        // Injection runs in init so casinoConfig is set before onReceive. This needs
        // CasinoApp.appComponent, which CasinoApp.onCreate assigns.
        CasinoApp.appComponent.inject(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == "${context.packageName}.intent.APPBOY_NOTIFICATION_OPENED") {
            val uri = intent.getStringExtra("uri")
            try {
                // A missing or empty uri falls back to the web app URL. So does a uri whose host
                // or scheme differs from the web app's.
                if (uri == null || uri.isEmpty() || !isWebAppUri(uri)) {
                    val mainIntent = Intent(context, MainActivity::class.java)
                    // NEW_TASK is needed because startActivity is called from a receiver's
                    // context, not from an Activity.
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    mainIntent.putExtra("argUrl", casinoConfig.getWebAppUrl())
                    context.startActivity(mainIntent)
                } else {
                    val mainIntent = Intent(context, MainActivity::class.java)
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    mainIntent.putExtra("argUrl", uri)
                    context.startActivity(mainIntent)
                }
            } catch (e: Exception) {
                CasinoLogger.e(e)
            }
        }
    }

    private fun isWebAppUri(uri: String): Boolean {
        val target = Uri.parse(uri)
        val webApp = Uri.parse(casinoConfig.getWebAppUrl())
        // A uri with no host, such as a relative path, is never treated as a web app uri.
        val host = target.host ?: return false
        return target.scheme.equals(webApp.scheme, ignoreCase = true) &&
            host.equals(webApp.host, ignoreCase = true)
    }
}
