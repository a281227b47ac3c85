/*
 * Starts an update check in the background by building an API service on a folder URL from string
 * resources and running an UpdateCheckTask on it.
 */
package com.valtavik.template.bll.update

import android.content.Context
import com.valtavik.template.R
import com.valtavik.template.dal.AppUpdateApiClient
import com.valtavik.template.dal.CasinoRetrofitWrapper

class AppUpdateManager {

    fun checkForUpdates(context: Context, listener: UpdateStatusListener) {
        val externalS3FolderUrl = context.getString(R.string.external_s3_folder_url)
        val retrofit = CasinoRetrofitWrapper(externalS3FolderUrl)
        val apiService = retrofit.create(AppUpdateApiClient.AppUpdateApiService::class.java)

        val updateCheckTask = UpdateCheckTask(context, apiService, listener)
        // Each call starts a new thread and returns at once, and the listener is invoked later on
        // that thread.
        Thread(updateCheckTask).start()
    }
}
