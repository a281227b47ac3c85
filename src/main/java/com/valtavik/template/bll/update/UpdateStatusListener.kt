/*
 * Receives an update-check outcome, with version info when available.
 */
package com.valtavik.template.bll.update

import com.valtavik.template.model.AppVersionInfo

interface UpdateStatusListener {
    fun onStatusRetrieved(status: AppUpdateStatus, versionInfo: AppVersionInfo?)
}
