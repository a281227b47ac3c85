/*
 * Covers two ways into the app other than the launcher: an Appboy notification-opened broadcast
 * and the debug configuration screen. The push test feeds intents straight to
 * AppboyBroadcastReceiver and reads the next activity the application was asked to start. The
 * debug test goes from the landing screen to DebugConfigActivity, applies a base URL and follows
 * the restart back through the landing flow.
 */
package com.valtavik.template.presentation

import android.Manifest
import android.content.Intent
import android.view.View
import com.valtavik.template.AppboyBroadcastReceiver
import com.valtavik.template.CasinoConfig
import com.valtavik.template.Host
import com.valtavik.template.R
import com.valtavik.template.presentation.common.view.ClearableAutoCompleteTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class DebugAndPushTest {

    @Test
    fun pushOpensLobbyOnWebAppHostOnly() {
        val app = Host.start()
        // The action carries the app's own package name as prefix; the same suffix under another
        // prefix is ignored, as the last assertion shows.
        val opened = "${app.packageName}.intent.APPBOY_NOTIFICATION_OPENED"
        fun open(action: String, uri: String?): Intent? {
            AppboyBroadcastReceiver().onReceive(app, Intent(action).putExtra("uri", uri))
            return shadowOf(app).nextStartedActivity
        }
        val deep = open(opened, LOBBY + "promotions/7")!!
        assertEquals(MainActivity::class.java.name, deep.component!!.className)
        assertEquals(LOBBY + "promotions/7", deep.getStringExtra("argUrl"))
        // A URI on another host, an empty one and a missing one all fall back to the lobby root
        // instead of being dropped.
        for (uri in listOf("https://elsewhere.test/promotions/7", "", null)) {
            assertEquals(LOBBY, open(opened, uri)!!.getStringExtra("argUrl"))
        }
        assertNull(open("other.intent.APPBOY_NOTIFICATION_OPENED", LOBBY))
    }

    @Test
    fun debugScreenAppliesUrlAndRestartsLanding() {
        val app = Host.start()
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        // The click finishes the landing screen and starts the debug screen, whose intent is
        // picked up next.
        DebugConfigLaunchListener(landing).onClick(View(landing))
        assertTrue(landing.isFinishing)
        val debug = Robolectric.buildActivity(DebugConfigActivity::class.java, shadowOf(landing).nextStartedActivity)
            .setup().get()
        val field = debug.findViewById<ClearableAutoCompleteTextView>(R.id.edt_debug_app_base_url)
        // The presets are read from the field's adapter in adapter order, so index 1 is the second
        // preset.
        val presets = (0 until field.adapter.count).map { field.adapter.getItem(it) }
        assertEquals(listOf(LOBBY, "https://lobby.staging.casino.test/"), presets)
        field.setText(presets[1].toString())
        debug.findViewById<View>(R.id.btn_apply_debug_changes).performClick()
        assertEquals(presets[1], CasinoConfig(app).getWebAppUrl())
        val restart = shadowOf(debug).nextStartedActivity
        // Only the CLEAR_TASK bit is checked, masked out of whatever other flags the restart
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The restarted landing flow goes on to the lobby with the applied URL.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locationOn(app, true)
        val again = Robolectric.buildActivity(LandingActivity::class.java, restart).setup().get()
        var lobby: Intent? = null
        // The lobby intent may not be started at once, so the check is repeated through waitFor
        // until one appears.
        waitFor { lobby = shadowOf(again).nextStartedActivity; lobby != null }
        assertEquals(presets[1], lobby!!.getStringExtra("argUrl"))
    }
}
