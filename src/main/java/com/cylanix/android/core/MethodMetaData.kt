/*
 * Holds one subscribed method's invoker, its argument type and its thread choice.
 */
package com.cylanix.android.core

data class MethodMetaData(
  val method: (Any, Any) -> Unit,
  val argType: FDType,
  val threadType: ThreadType
)
