package com.cylanix.android.core

/**
 * Sticky event bus that can also post after a delay, optionally keeping one pending post per id.
 */
interface FutureEventBus: StickyEventBus {
  fun postFuture(event: Any, delayMillis: Long): FuturePost?

  fun postFutureSticky(event: Any, delayMillis: Long): FuturePost?

  fun postUnique(event: Any, uniqueId: String)

  fun postFutureUnique(event: Any, delayMillis: Long, uniqueId: String): FuturePost?

  fun cancelFuture(uniqueId: String)

  fun cancelFuture(futurePost: FuturePost?)
}
