/*
 * Schedules each delayed post on scheduledExecutorService and wraps the returned future with
 * futureFactory, so every caller gets a handle that can cancel it. When the delay ends, the task
 * calls the post or postSticky this class inherits for the wrapped sticky bus. Unique posts keep
 * one pending handle per id in uniquePosts, and only the synchronized methods touch it.
 */
package com.cylanix.android.core

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Bus that posts to stickyBus after a delay. A unique post replaces the pending post of its id.
 */
class CoreFutureEventBus(
  stickyBus: StickyEventBus,
  private val scheduledExecutorService: ScheduledExecutorService,
  private val futureFactory: FutureFactory
): StickyAdapter(stickyBus), FutureEventBus {
  /**
   * Entries are not removed when their post runs. Only cancelFuture(uniqueId) removes one, and a
   * later unique post with the same id overwrites it.
   */
  private val uniquePosts = HashMap<String, FuturePost>()

  /**
   * Makes the FuturePost that cancels a scheduled post.
   */
  interface FutureFactory {
    fun create(future: ScheduledFuture<*>): FuturePost
  }

  override fun postFuture(event: Any, delayMillis: Long): FuturePost =
    schedule(delayMillis) { post(event) }

  override fun postFutureSticky(event: Any, delayMillis: Long): FuturePost =
    schedule(delayMillis) { postSticky(event) }

  override fun postUnique(event: Any, uniqueId: String) {
    postFutureUnique(event, 0, uniqueId)
  }

  @Synchronized
  override fun postFutureUnique(event: Any, delayMillis: Long, uniqueId: String): FuturePost {
    // Posting id "u" twice cancels the first handle here before the second is scheduled, so only
    // the later event arrives.
    uniquePosts[uniqueId]?.cancel()
    return postFuture(event, delayMillis).also { uniquePosts[uniqueId] = it }
  }

  @Synchronized
  override fun cancelFuture(uniqueId: String) {
    uniquePosts.remove(uniqueId)?.cancel()
  }

  override fun cancelFuture(futurePost: FuturePost?) {
    futurePost?.cancel()
  }

  /**
   * The delay is in milliseconds. A delay of 0, as postUnique uses, runs the post as soon as the
   * executor can.
   */
  private fun schedule(delayMillis: Long, runnable: Runnable): FuturePost =
    futureFactory.create(scheduledExecutorService.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS))
}
