/*
 * Every Logger method does nothing, and willLogInfo reports that info logging is off.
 */
package com.cylanix.android.core

/**
 * Logger that logs nothing.
 */
class VoidLogger: Logger {
  override fun warning(tag: String, msg: String) {}

  override fun error(tag: String, msg: String, ex: Throwable?) {}

  override fun willLogInfo(): Boolean = false
}
