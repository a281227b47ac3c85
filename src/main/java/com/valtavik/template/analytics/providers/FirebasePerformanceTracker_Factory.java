/*
 * Makes FirebasePerformanceTracker objects that need no inputs. create() hands back one shared
 * factory, while get() and newInstance() build a new tracker on every call.
 */
package com.valtavik.template.analytics.providers;

import dagger.internal.Factory;

public final class FirebasePerformanceTracker_Factory implements Factory<FirebasePerformanceTracker> {
  private static final FirebasePerformanceTracker_Factory INSTANCE = new FirebasePerformanceTracker_Factory();

  @Override
  public FirebasePerformanceTracker get() {
    return newInstance();
  }

  public static FirebasePerformanceTracker_Factory create() {
    return INSTANCE;
  }

  public static FirebasePerformanceTracker newInstance() {
    return new FirebasePerformanceTracker();
  }
}
