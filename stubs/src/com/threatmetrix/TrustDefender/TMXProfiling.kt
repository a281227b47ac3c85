// Stand-in for the ThreatMetrix TrustDefender SDK (com.threatmetrix.TrustDefender): profiling completes at once
// for the session id given, TMX_OK once init ran, TMX_NotYet before.
package com.threatmetrix.TrustDefender

import android.content.Context
import java.util.concurrent.TimeUnit

class TMXConfig {
    var orgId: String? = null
        private set
    var fpServer: String? = null
        private set
    var context: Context? = null
        private set
    var profileTimeoutMillis = 0L
        private set
    var registerForLocationServices = false
        private set

    fun setOrgId(orgId: String) = apply { this.orgId = orgId }

    fun setFPServer(fpServer: String) = apply { this.fpServer = fpServer }

    fun setContext(context: Context) = apply { this.context = context }

    fun setProfileTimeout(timeout: Int, unit: TimeUnit) = apply { profileTimeoutMillis = unit.toMillis(timeout.toLong()) }

    fun setRegisterForLocationServices(register: Boolean) = apply { registerForLocationServices = register }
}

class TMXProfilingOptions {
    var sessionID = ""
        private set

    fun setSessionID(sessionID: String) {
        this.sessionID = sessionID
    }
}

enum class TMXStatusCode { TMX_OK, TMX_NotYet }

interface TMXProfilingHandle {
    class Result(val status: TMXStatusCode, val sessionID: String)
}

interface TMXEndNotifier {
    fun complete(result: TMXProfilingHandle.Result)
}

class TMXProfiling private constructor() {
    var config: TMXConfig? = null
        private set

    fun init(config: TMXConfig) {
        this.config = config
    }

    fun profile(options: TMXProfilingOptions, notifier: TMXEndNotifier) {
        // No profiling or network call is made: the status depends only on whether init ran, and
        // the timeout and org id are ignored.
        val status = if (config != null) TMXStatusCode.TMX_OK else TMXStatusCode.TMX_NotYet
        notifier.complete(TMXProfilingHandle.Result(status, options.sessionID))
    }

    companion object {
        private val instance = TMXProfiling()

        fun getInstance() = instance
    }
}
