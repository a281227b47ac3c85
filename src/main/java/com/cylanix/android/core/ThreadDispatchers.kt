/*
 * Supplies the ThreadDispatcher to use for each ThreadType.
 */
package com.cylanix.android.core

interface ThreadDispatchers {
  fun get(type: ThreadType): ThreadDispatcher
}
