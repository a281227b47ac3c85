/*
 * Builds and shows the themed dialogs about location access. The permission dialog picks its body
 * text by Android version and by whether access was denied before, and the enable dialog asks for
 * location services. The two build functions return dialogs from the non-dismissing variant
 * without showing them. The restricted-location dialog appends a tappable phrase to its message
 * that reports taps through MessageOnClick, separately from the button listener.
 */
package com.valtavik.template.presentation.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import com.valtavik.template.R
import com.valtavik.template.presentation.common.dialog.DialogThemed
import com.valtavik.template.presentation.common.dialog.DialogThemedWithoutDismissOnClick

object LocationServicesDialog {
    fun displayPermissionRequestDialog(
        context: Activity,
        previouslyDenied: Boolean,
        listener: DialogThemed.Companion.OnOptionClickListener
    ) {
        // Below API 29 one message pair is used and from API 29 another; previouslyDenied then
        // picks within the pair, giving four possible bodies.
        val dialogBody = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (previouslyDenied) {
                R.string.dialog_message_request_location_enable_in_settings_previously_denied
            } else {
                R.string.dialog_message_request_location_enable_in_settings
            }
        } else {
            if (previouslyDenied) {
                R.string.dialog_message_request_location_all_the_time_after_denied
            } else {
                R.string.dialog_message_request_location_all_the_time
            }
        }

        DialogThemed().showDialog(
            context,
            context.getString(R.string.dialog_title_location_required),
            context.getString(dialogBody),
            context.getString(
                if ( previouslyDenied ) {
                    R.string.action_activate_location_services
                } else {
                    R.string.action_allow_access_to_location_services
                }
            ),
            listener = listener
        )
    }

    fun displayLocationEnableDialog(context: Activity, listener: DialogThemed.Companion.OnOptionClickListener) {
        DialogThemed().showDialog(
            context,
            context.getString(R.string.dialog_title_location_required),
            context.getString(R.string.dialog_message_enable_location_services),
            context.getString(R.string.action_activate_location_services),
            listener = listener
        )
    }

    /**
     * Returns the dialog unshown; the caller decides when to show and dismiss it.
     */
    fun buildGPSNotAvailableDialog(activity: Activity, listener: DialogThemedWithoutDismissOnClick.Companion.OnOptionClickListener): Dialog {
        return DialogThemedWithoutDismissOnClick().buildDialog(
            activity,
            activity.getString(R.string.dialog_gps_not_available_title),
            activity.getString(R.string.dialog_gps_not_available_message),
            activity.getString(R.string.dialog_gps_not_available_action_activate_location_services),
            listener = listener
        )
    }

    fun buildRestrictedLocationDialog(
        activity: Activity,
        listener: DialogThemedWithoutDismissOnClick.Companion.OnOptionClickListener,
        messageOnClick: MessageOnClick
    ): Dialog {
        return DialogThemedWithoutDismissOnClick().buildDialog(
            activity,
            activity.getString(R.string.dialog_gps_not_available_title),
            createMessageWithClick(
                activity.getString(
                    R.string.dialog_out_of_US_message,
                    activity.getString(R.string.app_name)
                ) + " ",
                activity.getString(R.string.dialog_out_of_US_action_secondary),
                messageOnClick
            ),
            activity.getString(R.string.dialog_out_of_US_action),
            listener = listener
        )
    }

    private fun createMessageWithClick(
        messageText: String,
        clickableEnd: String,
        messageOnClick: MessageOnClick
    ): SpannableString {
        // Forwards taps on the span to the caller's MessageOnClick.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                messageOnClick.onClick()
            }
        }
        val spannable = SpannableString(messageText + clickableEnd)
        // The span covers only the appended phrase: for messageText "Abc " and clickableEnd
        // "More", it runs from 4 to 8. Exclusive-exclusive means text inserted at either edge does
        // not join the span.
        spannable.setSpan(
            clickableSpan,
            messageText.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Callback for taps on the message's tappable phrase, kept separate from the dialog buttons.
     */
    interface MessageOnClick {
        fun onClick()
    }
}
