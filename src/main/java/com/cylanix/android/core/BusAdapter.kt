package com.cylanix.android.core

/**
 * Adapter that delegates all operations to the wrapped bus. Subclasses can override single
 * operations.
 */
open class BusAdapter(bus: EventBus): EventBus by bus
