package com.cylanix.android.core

/**
 *  Annotation to be used on sticky event classes of which these events should be persisted.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PersistSticky
