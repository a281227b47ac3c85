// Stand-in for Braze's old Android SDK logger (com.appboy.support.AppboyLogger): keeps the log level set.
package com.appboy.support

object AppboyLogger {
    var logLevel = 0
        private set

    fun setLogLevel(logLevel: Int) {
        this.logLevel = logLevel
    }
}
