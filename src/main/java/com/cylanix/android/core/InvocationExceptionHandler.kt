package com.cylanix.android.core

/**
 * Receives the exceptions of subscribed methods and of bad arguments to the bus.
 */
interface InvocationExceptionHandler {
  fun handle(e: Exception)
}
