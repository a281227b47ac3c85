/*
 * Logs the outcome of an FCM registration token fetch: a failure is logged as a warning with its
 * exception, a success logs the token.
 */
package com.valtavik.template.presentation

import com.valtavik.template.utils.CasinoLogger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal object FirebaseTokenCompleteListener : OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {

        if (!task.isSuccessful) {
            CasinoLogger.w(task.exception, "Fetching FCM registration token failed")
            // Returning here keeps task.result from being read on a failed task, where reading it
            // would throw.
            return
        }
        task.result.let {
            CasinoLogger.i("Firebase registered token: $it")
        }
    }
}
