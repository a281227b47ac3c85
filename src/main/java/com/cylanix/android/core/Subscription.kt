/*
 * Pairs a subscriber instance with its method invoker and the dispatcher that runs it.
 */
package com.cylanix.android.core

internal data class Subscription(
  val target: Any,
  val method: (Any, Any) -> Unit,
  val dispatcher: ThreadDispatcher
)
