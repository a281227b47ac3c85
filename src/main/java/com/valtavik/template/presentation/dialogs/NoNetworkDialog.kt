/*
 * Shows a one-button no-internet dialog that reappears each time its button is pressed while the
 * device is still offline. The listener checks connectivity through NetworkUtils and calls
 * displayNoNetworkDialog again, so pressing the button only moves on once a connection is found.
 */
package com.valtavik.template.presentation.dialogs

import android.app.Activity
import com.valtavik.template.R
import com.valtavik.template.presentation.common.dialog.DialogThemed
import com.valtavik.template.utils.NetworkUtils

object NoNetworkDialog {

    fun displayNoNetworkDialog(context: Activity) {
        DialogThemed().showDialog(
            context,
            context.getString(R.string.no_internet_full_screen_title),
            context.getString(R.string.no_internet_full_screen_explanation),
            context.getString(R.string.no_internet_full_screen_cta),
            listener = object : DialogThemed.Companion.OnOptionClickListener {
                override fun onButtonPrimaryPressed() {
                    // Each retry shows a new dialog with a fresh listener from a later button
                    // press, so the call stack does not grow between retries.
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        displayNoNetworkDialog(context)
                    }
                }

                // Left empty because this dialog passes no secondary label.
                override fun onButtonSecondaryPressed() {}
            }
        )
    }
}
