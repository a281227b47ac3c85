/*
 * Declares the calls a presenter makes on its view to show update dialogs or to start location
 * service and permission checks.
 */
package com.valtavik.template.presentation.update

import com.valtavik.template.model.AppVersionInfo

interface AppUpdatesPresenterView {
    fun showDialogForcedUpdatePlayStore()
    fun showDialogFlexibleUpdateSelfDist(versionInfo: AppVersionInfo)
    fun showDialogForcedUpdateSelfDist(versionInfo: AppVersionInfo)
    fun checkLocationServiceAvailability()
    fun checkLocationPermissions()
}
