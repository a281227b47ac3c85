/*
 * Shows a two-button themed dialog asking the user to uninstall the named application, with the
 * name formatted into the message and both button presses passed to the caller's listener.
 */
package com.valtavik.template.presentation.dialogs

import android.app.Activity
import com.valtavik.template.R
import com.valtavik.template.presentation.common.dialog.DialogThemed

object UninstallAppDialog {
    fun displayUninstallAppDialog(context: Activity,applicationName: String, listener: DialogThemed.Companion.OnOptionClickListener) {
        DialogThemed().showDialog(
            context,
            context.getString(R.string.dialog_uninstall_app_title),
            context.getString(R.string.dialog_uninstall_app_message, applicationName),
            context.getString(R.string.dialog_uninstall_app_message_positive_button),
            context.getString(R.string.dialog_uninstall_app_message_negative_button),
            listener
        )
    }
}
