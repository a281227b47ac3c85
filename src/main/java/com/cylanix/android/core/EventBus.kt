package com.cylanix.android.core

/**
 * Delivers posted events to the subscribed methods of registered objects.
 */
interface EventBus {
  fun register(subscriber: Any)

  fun unregister(subscriber: Any)

  fun isRegistered(subscriber: Any): Boolean

  fun post(event: Any)
}
