package com.cylanix.android.core

/**
 * Type of an event: its class and, for generic events, the generic class.
 */
data class FDType(val clazz: Class<*>, val genericClass: Class<*>?) {
  constructor(event: Any) : this(event.javaClass, null)
}
