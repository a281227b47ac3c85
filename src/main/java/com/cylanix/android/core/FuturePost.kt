package com.cylanix.android.core

/**
 * A scheduled post that has not necessarily happened yet.
 */
interface FuturePost {
  fun cancel()
}
