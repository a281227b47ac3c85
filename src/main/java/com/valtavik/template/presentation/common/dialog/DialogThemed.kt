/*
 * Builds and shows a non-cancelable themed dialog on the activity's UI thread, with a title, a
 * subtitle, a primary button and an optional secondary button. Each button reports its press to
 * the caller's OnOptionClickListener and then dismisses the dialog. Exceptions raised while
 * showing are logged, not thrown.
 */
package com.valtavik.template.presentation.common.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valtavik.template.R
import com.valtavik.template.utils.CasinoLogger

class DialogThemed : DialogFragment() {

    fun showDialog(
        activity: Activity,
        title: String,
        subtitle: String,
        primaryButtonActionText: String,
        secondaryButtonActionText: String? = null,
        listener: OnOptionClickListener,
    ) {
        try {
            // A finishing or destroyed activity cannot host a new window, so nothing is shown.
            if (activity.isFinishing || activity.isDestroyed) return
            // Called on the UI thread, this block runs at once, so its exceptions reach the catch
            // below. Called from another thread, the block is posted and runs later.
            activity.runOnUiThread {
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Back presses and outside taps do nothing, so the dialog closes only through a
                // button.
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.dialog_themed)

                val dialogTitle = dialog.findViewById(R.id.txt_dialog_title) as TextView
                val dialogSubtitle = dialog.findViewById(R.id.txt_dialog_subtitle) as TextView
                val primaryButton = dialog.findViewById(R.id.btn_dialog_primary) as Button
                val secondaryButton = dialog.findViewById(R.id.btn_dialog_secondary) as Button

                dialogTitle.text = title
                dialogSubtitle.text = subtitle
                primaryButton.text = primaryButtonActionText
                // A null secondary label hides that button with GONE, which leaves a single
                // action.
                if (secondaryButtonActionText == null) {
                    secondaryButton.visibility = View.GONE
                } else {
                    secondaryButton.text = secondaryButtonActionText
                }

                // The listener is notified before the dialog is dismissed.
                primaryButton.setOnClickListener {
                    listener.onButtonPrimaryPressed()
                    dialog.dismiss()
                }
                secondaryButton.setOnClickListener {
                    listener.onButtonSecondaryPressed()
                    dialog.dismiss()
                }

                dialog.show()
            }
        } catch (e: Exception) {
            CasinoLogger.e(e, "Error on displaying DialogThemed $title")
        }
    }

    companion object {

        interface OnOptionClickListener {
            fun onButtonPrimaryPressed()
            fun onButtonSecondaryPressed()
        }
    }
}
