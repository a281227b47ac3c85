package com.cylanix.android.core

import java.util.concurrent.ConcurrentHashMap

/**
 * Subscribed methods per subscriber type, shared by all buses.
 */
internal object Cache {
  val clazzToMethods: MutableMap<FDType, List<MethodMetaData>> = ConcurrentHashMap()
}
