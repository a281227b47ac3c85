package com.cylanix.android.core

/**
 *  Type of thread for dispatch for the enclosing subscribe function
 *
 *  Current: Dispatch on current thread
 *
 *  Main: Dispatch on main thread
 *
 *  Background: Dispatch on a background thread
 */
enum class ThreadType {
  Current,
  Main,
  Background
}
