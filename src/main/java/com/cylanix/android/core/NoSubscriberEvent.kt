package com.cylanix.android.core

/**
 *  Event that wraps another event which had no subscribers.
 *
 *  @property originalEvent Event that was posted but had no subscribers
 */
data class NoSubscriberEvent(val originalEvent: Any)
