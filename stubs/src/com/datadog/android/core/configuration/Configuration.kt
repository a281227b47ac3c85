// Stand-in for DataDog's v1 Android SDK configuration (com.datadog.android.core.configuration).
package com.datadog.android.core.configuration

class Configuration private constructor(
    val logsEnabled: Boolean,
    val tracesEnabled: Boolean,
    val crashReportsEnabled: Boolean,
    val rumEnabled: Boolean
) {
    class Builder(
        private val logsEnabled: Boolean,
        private val tracesEnabled: Boolean,
        private val crashReportsEnabled: Boolean,
        private val rumEnabled: Boolean
    ) {
        fun build() = Configuration(logsEnabled, tracesEnabled, crashReportsEnabled, rumEnabled)
    }
}

data class Credentials(
    val clientToken: String,
    val envName: String,
    val variant: String,
    val rumApplicationId: String,
    val serviceName: String
)
