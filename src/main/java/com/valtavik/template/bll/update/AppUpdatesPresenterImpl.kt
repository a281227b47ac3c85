/*
 * Turns update-check results into view actions. checkForUpdates starts a performance trace,
 * creates a listener on first use and passes it to AppUpdateManager. That manager's worker thread
 * later calls the listener, which ends the trace and chooses a view action from the status.
 * becomeVisible attaches the view and noLongerVisible detaches it. A result that arrives with no
 * view attached is dropped by the null-safe calls.
 */
package com.valtavik.template.bll.update

import android.content.Context
import com.valtavik.template.CasinoApp
import com.valtavik.template.analytics.providers.FirebasePerformanceTracker
import com.valtavik.template.model.AppVersionInfo
import com.valtavik.template.presentation.update.AppUpdatesPresenterView
import javax.inject.Inject

class AppUpdatesPresenterImpl : AppUpdatesPresenter {

    @Inject
    lateinit var performanceTracker: FirebasePerformanceTracker

    private var view: AppUpdatesPresenterView? = null
    private var appUpdateManager = AppUpdateManager()
    private var updateStatusListener: UpdateStatusListener? = null

    init {
        // Fills performanceTracker through injection, which checkForUpdates needs before it can
        // start tracking.
        CasinoApp.appComponent.inject(this)
    }

    override fun becomeVisible(view: AppUpdatesPresenterView) {
        this.view = view
    }

    override fun noLongerVisible(view: AppUpdatesPresenterView) {
        // Clears the stored view no matter which view is passed in.
        this.view = null
    }

    override fun checkForUpdates(context: Context) {
        performanceTracker.startTracking(FirebasePerformanceTracker.EVENT_VERSION_INFO_SYNC)
        // The listener is built once and reused for every later check.
        if(updateStatusListener == null) {
            updateStatusListener = object : UpdateStatusListener {
                override fun onStatusRetrieved(status: AppUpdateStatus, versionInfo: AppVersionInfo?) {
                    performanceTracker.endTracking(FirebasePerformanceTracker.EVENT_VERSION_INFO_SYNC)
                    when (status) {
                        AppUpdateStatus.UNKNOWN -> view?.checkLocationServiceAvailability()
                        AppUpdateStatus.UP_TO_DATE -> view?.checkLocationServiceAvailability()
                        // A forced or flexible update without version info falls back to the
                        // location check, the same as UNKNOWN and UP_TO_DATE.
                        AppUpdateStatus.UPDATE_AVAILABLE_IMMEDIATE -> versionInfo?.let { view?.showDialogForcedUpdateSelfDist(it) } ?: view?.checkLocationServiceAvailability()
                        AppUpdateStatus.UPDATE_AVAILABLE_FLEXIBLE -> versionInfo?.let { view?.showDialogFlexibleUpdateSelfDist(it) } ?: view?.checkLocationServiceAvailability()
                        AppUpdateStatus.MIGRATE_SELF_DIST_TO_PLAY_STORE -> view?.showDialogForcedUpdatePlayStore()
                    }
                }
            }
        }

        appUpdateManager.checkForUpdates(context, updateStatusListener!!)
    }
}
