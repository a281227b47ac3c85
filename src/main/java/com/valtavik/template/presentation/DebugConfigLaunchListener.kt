/*
 * Flags LandingActivity so that launchCasinoLobby skips MainActivity, then opens
 * DebugConfigActivity in a fresh task and finishes the landing screen.
 */
package com.valtavik.template.presentation

import android.view.View

internal class DebugConfigLaunchListener(private val activity: LandingActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.isDebugConfigLaunched = true
        DebugConfigActivity.startActivity(activity)
        activity.finish()
    }
}
