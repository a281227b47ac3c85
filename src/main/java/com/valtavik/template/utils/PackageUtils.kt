package com.valtavik.template.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object PackageUtils {

    /**
     * Asks the system to uninstall the given package; the user confirms it.
     */
    fun deletePackageInstalled(activity: Activity, packageName: String) {
        activity.startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName")))
    }
}
