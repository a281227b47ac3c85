package com.cylanix.android.core

/**
 * Adapter that wraps another sticky bus and delegates all sticky operations to it.
 *
 * @param parent bus to be wrapped by the adapter
 */
open class StickyAdapter(val parent: StickyEventBus): BusAdapter(parent), StickyEventBus {
  /**
   * Every sticky operation is forwarded unchanged to parent. Subclasses can override single
   * operations.
   */
  override fun postSticky(event: Any) {
    parent.postSticky(event)
  }

  override fun <T> getStickyEvent(clazz: Class<T>): T? {
    return parent.getStickyEvent(clazz)
  }

  override fun registerSticky(subscriber: Any) {
    parent.registerSticky(subscriber)
  }

  override fun removeStickyEvent(clazz: Class<*>) {
    parent.removeStickyEvent(clazz)
  }
}
