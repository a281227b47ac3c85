package com.cylanix.android.core

/**
 * Base of generic events and subscribers; clazz is the generic class.
 */
open class GenericBase(val clazz: Class<*>)
