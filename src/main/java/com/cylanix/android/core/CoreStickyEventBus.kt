package com.cylanix.android.core

import java.util.concurrent.ConcurrentHashMap

/**
 * Sticky bus over eventBus: keeps the newest sticky event of each class and delivers the kept
 * events to a subscriber registered with registerSticky.
 */
class CoreStickyEventBus(
  eventBus: EventBus,
  private val dispatchers: ThreadDispatchers,
  private val exceptionHandler: InvocationExceptionHandler
): BusAdapter(eventBus), StickyEventBus {
  private val stickyEvents = ConcurrentHashMap<Class<*>, Any>()

  override fun postSticky(event: Any) {
    stickyEvents[event.javaClass] = event
    post(event)
  }

  override fun <T> getStickyEvent(clazz: Class<T>): T? = clazz.cast(stickyEvents[clazz])

  override fun registerSticky(subscriber: Any) {
    register(subscriber)
    val methods = subscriber.subscribedMethods()
    for (event in stickyEvents.values) {
      val type = event.eventIdentifier()
      for (data in methods.filter { it.argType == type }) {
        dispatchers.get(data.threadType).deliver(subscriber, data.method, event, exceptionHandler)
      }
    }
  }

  override fun removeStickyEvent(clazz: Class<*>) {
    stickyEvents.remove(clazz)
  }
}
