/*
 * Extends EventBus with posting, looking up, registering for and removing sticky events by class.
 */
package com.cylanix.android.core

interface StickyEventBus: EventBus {

  /**
   * Posts a sticky event.
   */
  fun postSticky(event: Any)

  fun <T> getStickyEvent(clazz: Class<T>): T?

  fun registerSticky(subscriber: Any)

  fun removeStickyEvent(clazz: Class<*>)
}
