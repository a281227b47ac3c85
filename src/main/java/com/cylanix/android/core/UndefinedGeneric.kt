package com.cylanix.android.core

/**
 * Marker for a subscription that defines no generic class
 */
class UndefinedGeneric {
  override fun toString(): String {
    return "an undefined generic type"
  }
}
