/*
 * Writes a FirebasePerformanceTracker into a GeoComplyListener's performanceTracker field. The
 * instance method pulls the tracker from its provider at call time, and the static method takes
 * one supplied by the caller.
 */
package com.valtavik.template.bll.geocomply;

import com.valtavik.template.analytics.providers.FirebasePerformanceTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeoComplyListener_MembersInjector implements MembersInjector<GeoComplyListener> {
  private final Provider<FirebasePerformanceTracker> performanceTrackerProvider;

  public GeoComplyListener_MembersInjector(
      Provider<FirebasePerformanceTracker> performanceTrackerProvider) {
    this.performanceTrackerProvider = performanceTrackerProvider;
  }

  public static MembersInjector<GeoComplyListener> create(
      Provider<FirebasePerformanceTracker> performanceTrackerProvider) {
    return new GeoComplyListener_MembersInjector(performanceTrackerProvider);
  }

  @Override
  public void injectMembers(GeoComplyListener instance) {
    injectPerformanceTracker(instance, performanceTrackerProvider.get());
  }

  public static void injectPerformanceTracker(GeoComplyListener instance,
      FirebasePerformanceTracker performanceTracker) {
    // DaggerAppComponent calls this static form directly, passing the tracker from its cached
    // provider, so the field must remain accessible from this package.
    instance.performanceTracker = performanceTracker;
  }
}
