package com.cylanix.android.core

import java.util.Collections
import java.util.IdentityHashMap

/**
 * Event bus that delivers each event to the subscribed methods taking exactly its type, each on
 * the dispatcher of its thread type. An event nobody takes is posted again as NoSubscriberEvent.
 */
class CoreEventBus(
  private val dispatchers: ThreadDispatchers,
  private val exceptionHandler: InvocationExceptionHandler
): EventBus {
  private val subscribers = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
  private val subscriptions = HashMap<FDType, List<Subscription>>()

  @Synchronized
  override fun register(subscriber: Any) {
    if (!subscribers.add(subscriber)) {
      return
    }
    for (data in subscriber.subscribedMethods()) {
      subscriptions[data.argType] = subscriptions[data.argType].orEmpty() +
        Subscription(subscriber, data.method, dispatchers.get(data.threadType))
    }
  }

  @Synchronized
  override fun unregister(subscriber: Any) {
    if (subscribers.remove(subscriber)) {
      for (entry in subscriptions.entries) {
        entry.setValue(entry.value.filter { it.target !== subscriber })
      }
    }
  }

  @Synchronized
  override fun isRegistered(subscriber: Any): Boolean = subscriber in subscribers

  override fun post(event: Any) {
    val found = synchronized(this) { subscriptions[event.eventIdentifier()] }
    if (found.isNullOrEmpty()) {
      if (event is NoSubscriberEvent) {
        Log.warning("EventBus", "No subscriber for ${event.originalEvent}")
      } else {
        post(NoSubscriberEvent(event))
      }
      return
    }
    for (s in found) {
      s.dispatcher.deliver(s.target, s.method, event, exceptionHandler)
    }
  }
}

/**
 * Runs method on this dispatcher; an exception goes to the log and to handler.
 */
internal fun ThreadDispatcher.deliver(
  target: Any,
  method: (Any, Any) -> Unit,
  event: Any,
  handler: InvocationExceptionHandler
) {
  execute {
    try {
      method(target, event)
    } catch (e: Exception) {
      Log.error("EventBus", "Subscriber failed on $event", e)
      handler.handle(e)
    }
  }
}
