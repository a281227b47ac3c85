// Stand-in for DataDog's v1 Android SDK logger (com.datadog.android.log.Logger): keeps its settings, its
// attributes and each message logged with the attributes it carried.
package com.datadog.android.log

import android.util.Log

class Logger private constructor(
    val name: String?,
    val networkInfoEnabled: Boolean,
    val logcatLogsEnabled: Boolean,
    val datadogLogsEnabled: Boolean,
    val bundleWithTraceEnabled: Boolean
) {
    val attributes = mutableMapOf<String, String?>()
    val logs = mutableListOf<Pair<String, Map<String, String?>>>()

    fun addAttribute(key: String, value: String?) {
        attributes[key] = value
    }

    fun d(message: String) {
        // Each message is kept with a copy of the attributes at that moment and is never sent to
        // Datadog, whatever datadogLogsEnabled says.
        logs.add(message to attributes.toMap())
        if (logcatLogsEnabled) Log.d(name, message)
    }

    class Builder {
        private var name: String? = null
        private var networkInfo = false
        private var logcatLogs = false
        private var datadogLogs = false
        private var bundleWithTrace = false

        fun setNetworkInfoEnabled(enabled: Boolean) = apply { networkInfo = enabled }

        fun setLogcatLogsEnabled(enabled: Boolean) = apply { logcatLogs = enabled }

        fun setDatadogLogsEnabled(enabled: Boolean) = apply { datadogLogs = enabled }

        fun setBundleWithTraceEnabled(enabled: Boolean) = apply { bundleWithTrace = enabled }

        fun setLoggerName(name: String) = apply { this.name = name }

        fun build() = Logger(name, networkInfo, logcatLogs, datadogLogs, bundleWithTrace)
    }
}
