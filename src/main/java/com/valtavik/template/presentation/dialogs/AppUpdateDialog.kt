/*
 * Shows the themed dialogs used when an app update is available or required. The flexible dialog
 * takes its body from the given version info and offers a positive and a negative button. The two
 * immediate variants pass a single button label and give only the listener by name. Every button
 * press goes to the caller's listener.
 */
package com.valtavik.template.presentation.dialogs

import android.app.Activity
import com.valtavik.template.R
import com.valtavik.template.model.AppVersionInfo
import com.valtavik.template.presentation.common.dialog.DialogThemed

object AppUpdateDialog {

    fun displayFlexibleUpdateDialog(context: Activity, updateInfo: AppVersionInfo,
                                    listener: DialogThemed.Companion.OnOptionClickListener) {
        DialogThemed().showDialog(
            context,
            context.getString(R.string.dialog_deprecation_update_available),
            updateInfo.updateMessage,
            context.getString(R.string.dialog_deprecation_update_required_positive),
            context.getString(R.string.dialog_deprecation_update_required_negative),
            listener
        )
    }

    /**
     * Title and message come only from resources, so no version info is needed.
     */
    fun displayImmediateUpdateDialog(context: Activity, listener: DialogThemed.Companion.OnOptionClickListener) {
        DialogThemed().showDialog(
            context,
            context.getString(R.string.dialog_deprecation_update_required_title),
            context.getString(R.string.dialog_deprecation_update_required_message),
            context.getString(R.string.dialog_deprecation_update_required_positive),
            listener = listener
        )
    }

    /**
     * The message string takes the app name as its format argument.
     */
    fun displayImmediateUpdatePlayStoreDialog(context: Activity, listener: DialogThemed.Companion.OnOptionClickListener) {
        DialogThemed().showDialog(
            context,
            context.getString(R.string.dialog_deprecation_update_needed_play_store_title),
            context.getString(
                R.string.dialog_deprecation_update_needed_play_store_message,
                context.getString(R.string.app_name)
            ),
            context.getString(R.string.dialog_deprecation_update_needed_play_store_button),
            listener = listener
        )
    }
}
