/*
 * Builds the same themed, non-cancelable dialog layout without showing it and returns it, so the
 * caller must call show() and later dismiss() itself. Button presses only notify the
 * OnOptionClickListener and never close the dialog, so it stays up until the caller acts. The two
 * overloads differ only in the subtitle: a plain String, or a SpannableString whose links are made
 * tappable.
 */
package com.valtavik.template.presentation.common.dialog

import android.app.Activity
import android.app.Dialog
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valtavik.template.R

class DialogThemedWithoutDismissOnClick : DialogFragment() {

    fun buildDialog(
        activity: Activity,
        title: String,
        subtitle: String,
        primaryButtonActionText: String,
        secondaryButtonActionText: String? = null,
        listener: OnOptionClickListener,
    ): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be cancelled and its buttons never dismiss it, so it remains on screen
        // until the caller dismisses it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_themed)

        val dialogTitle = dialog.findViewById(R.id.txt_dialog_title) as TextView
        val dialogSubtitle = dialog.findViewById(R.id.txt_dialog_subtitle) as TextView
        val primaryButton = dialog.findViewById(R.id.btn_dialog_primary) as Button
        val secondaryButton = dialog.findViewById(R.id.btn_dialog_secondary) as Button

        dialogTitle.text = title
        dialogSubtitle.text = subtitle
        primaryButton.text = primaryButtonActionText
        // A null secondary label hides that button with GONE. Its click listener is still set
        // below, but a gone view cannot be tapped.
        if (secondaryButtonActionText == null) {
            secondaryButton.visibility = View.GONE
        } else {
            secondaryButton.text = secondaryButtonActionText
        }

        // Only the listener is notified here, and the dialog stays open.
        primaryButton.setOnClickListener {
            listener.onButtonPrimaryPressed()
        }
        secondaryButton.setOnClickListener {
            listener.onButtonSecondaryPressed()
        }

        return dialog
    }


    /**
     * This overload is chosen when the subtitle argument is a SpannableString rather than a
     * String.
     */
    fun buildDialog(
        activity: Activity,
        title: String,
        subtitle: SpannableString,
        primaryButtonActionText: String,
        secondaryButtonActionText: String? = null,
        listener: OnOptionClickListener,
    ): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_themed)

        val dialogTitle = dialog.findViewById(R.id.txt_dialog_title) as TextView
        val dialogSubtitle = dialog.findViewById(R.id.txt_dialog_subtitle) as TextView
        val primaryButton = dialog.findViewById(R.id.btn_dialog_primary) as Button
        val secondaryButton = dialog.findViewById(R.id.btn_dialog_secondary) as Button

        dialogTitle.text = title
        dialogSubtitle.text = subtitle
        // LinkMovementMethod lets clickable spans such as URLSpan in the subtitle respond to taps.
        // Without it they render but do not react.
        dialogSubtitle.movementMethod = LinkMovementMethod.getInstance()
        primaryButton.text = primaryButtonActionText
        if (secondaryButtonActionText == null) {
            secondaryButton.visibility = View.GONE
        } else {
            secondaryButton.text = secondaryButtonActionText
        }

        primaryButton.setOnClickListener {
            listener.onButtonPrimaryPressed()
        }
        secondaryButton.setOnClickListener {
            listener.onButtonSecondaryPressed()
        }

        return dialog
    }

    /**
     * This interface is a separate type from DialogThemed's listener of the same name. One
     * implementation fits both dialogs only if it implements both interfaces.
     */
    companion object {
        interface OnOptionClickListener {
            fun onButtonPrimaryPressed()
            fun onButtonSecondaryPressed()
        }
    }
}
