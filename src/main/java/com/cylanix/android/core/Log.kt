package com.cylanix.android.core

/**
 *  A global logger object that can accept custom implementations of the logger interface.
 *  Defaults to a void logger until another one is installed.
 *  This class allows for static methods to be used.
 */
class Log {
  companion object {
    private var logger: Logger = VoidLogger()

    /**
     *  Install a custom implementation of the logger.
     *
     *  @param logger Logger interface implementation
     */
    @JvmStatic
    fun install(logger: Logger) {
      this.logger = logger
    }

    @JvmStatic
    fun getLogger(): Logger {
      return this.logger
    }

    @JvmStatic
    fun warning(tag: String, msg: String) {
      logger.warning(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String, ex: Throwable?) {
      logger.error(tag, msg, ex)
    }

    /**
     * Returns the logger only when it reports it will log info, otherwise null, so callers can
     * skip building info messages.
     */
    fun get(): Logger? {
      if (logger.willLogInfo()) {
        return logger
      }
      return null
    }
  }
}
