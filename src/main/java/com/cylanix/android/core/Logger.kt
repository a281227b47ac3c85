package com.cylanix.android.core

/**
 * Logger that can be installed in Log.
 */
interface Logger {
  fun warning(tag: String, msg: String)

  fun error(tag: String, msg: String, ex: Throwable?)

  fun willLogInfo(): Boolean
}
