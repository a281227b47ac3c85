/*
 * Runs one update check on the calling thread and reports the result to the listener. If the Play
 * Store is installed, it first fetches a migration file and stops early when migration is needed.
 * Otherwise it fetches the self-distributed version file and compares its minimum and latest
 * versions with the installed version name. It then reports the chosen status with the parsed
 * info. Parse failures and exceptions are reported with no version info.
 */
package com.valtavik.template.bll.update

import android.content.Context
import com.valtavik.template.BuildConfig
import com.valtavik.template.R
import com.valtavik.template.dal.AppUpdateApiClient
import com.valtavik.template.dal.RestErrorHandler
import com.valtavik.template.dal.converters.AppMigrationJsonParser
import com.valtavik.template.dal.converters.AppVersionInfoJsonParser
import com.valtavik.template.utils.AppVersionComparator
import com.valtavik.template.utils.isPlayStoreInstalled

internal class UpdateCheckTask(
    private val context: Context,
    private val apiService: AppUpdateApiClient.AppUpdateApiService,
    private val listener: UpdateStatusListener
) : Runnable {

    override fun run() {
        // Stays UNKNOWN until the version comparison assigns a status, so early exits and caught
        // failures report UNKNOWN.
        var updateStatus = AppUpdateStatus.UNKNOWN
        try {
            if (context.isPlayStoreInstalled()) {
                val appMigrationFileName = context.getString(R.string.app_migration_file_name)
                val appUpdateCall = apiService.getUpdateInfo(appMigrationFileName)
                val response = appUpdateCall?.execute()
                RestErrorHandler.assertForErrors(response)

                // A null call, response or body makes this throw, and the catch turns that into an
                // UNKNOWN report.
                val migrateJsonObject = response!!.body()!!
                if (AppMigrationJsonParser.isMigrationNeeded(migrateJsonObject)) {
                    // A needed migration skips the version check completely.
                    listener.onStatusRetrieved(AppUpdateStatus.MIGRATE_SELF_DIST_TO_PLAY_STORE, null)
                    return
                }
            }

            val appVersionInfoFileName = context.getString(R.string.self_dist_app_version_file_name)
            val appUpdateCall = apiService.getUpdateInfo(appVersionInfoFileName)
            val response = appUpdateCall?.execute()
            RestErrorHandler.assertForErrors(response)

            val appVersionInfoJsonObject = response!!.body()!!
            // A null parse result ends the check with UNKNOWN and no version info.
            val appVersionInfo = AppVersionInfoJsonParser.fromJson(appVersionInfoJsonObject) ?: run {
                listener.onStatusRetrieved(updateStatus, null)
                return
            }

            // Compared against the installed app version
            updateStatus = when {
                // The minVersion test comes first, so it takes precedence, and lastVersion is
                // consulted only when it does not return 1.
                AppVersionComparator.versionCompare(appVersionInfo.minVersion, BuildConfig.VERSION_NAME) == 1 ->
                    AppUpdateStatus.UPDATE_AVAILABLE_IMMEDIATE
                AppVersionComparator.versionCompare(appVersionInfo.lastVersion, BuildConfig.VERSION_NAME) == 1 ->
                    AppUpdateStatus.UPDATE_AVAILABLE_FLEXIBLE
                else -> AppUpdateStatus.UP_TO_DATE
            }

            listener.onStatusRetrieved(updateStatus, appVersionInfo)
        } catch (e: Exception) {
            // Reports the status reached so far, which is UNKNOWN for any failure during fetching
            // or parsing.
            listener.onStatusRetrieved(updateStatus, null)
        }
    }
}
