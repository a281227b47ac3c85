/*
 * Acts on the themed dialog's buttons: the primary button uninstalls the package named by a
 * MainActivity constant, using the held activity.
 */
package com.valtavik.template.presentation

import com.valtavik.template.presentation.common.dialog.DialogThemed
import com.valtavik.template.utils.PackageUtils

class DiscontinuedAppOptionClickListener(private val activity: MainActivity) : DialogThemed.Companion.OnOptionClickListener {

    override fun onButtonPrimaryPressed() {
        // Remove the discontinued app
        PackageUtils.deletePackageInstalled(activity, MainActivity.BETFAIR_CASINO_PACKAGE_NAME)
    }

    /**
     * Left empty, so the secondary button triggers no action from this listener.
     */
    override fun onButtonSecondaryPressed() {
    }
}
