/*
 * Runs a given Runnable on whatever thread the implementation chooses.
 */
package com.cylanix.android.core

interface ThreadDispatcher {
  fun execute(runnable: Runnable)
}
