// Stand-in for DataDog's v1 Android SDK RUM (com.datadog.android.rum): GlobalRum keeps the first monitor registered.
package com.datadog.android.rum

object GlobalRum {
    var monitor: RumMonitor? = null
        private set

    fun registerIfAbsent(monitor: RumMonitor): Boolean {
        if (this.monitor != null) return false
        this.monitor = monitor
        return true
    }
}

class RumMonitor {
    class Builder {
        fun build() = RumMonitor()
    }
}
