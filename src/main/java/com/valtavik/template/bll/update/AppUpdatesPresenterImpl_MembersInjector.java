/*
 * Sets the performanceTracker field of an AppUpdatesPresenterImpl. injectMembers gets the tracker
 * from the provider given at construction and delegates to the static injectPerformanceTracker,
 * which does the actual field write.
 */
package com.valtavik.template.bll.update;

import com.valtavik.template.analytics.providers.FirebasePerformanceTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppUpdatesPresenterImpl_MembersInjector implements MembersInjector<AppUpdatesPresenterImpl> {
  private final Provider<FirebasePerformanceTracker> performanceTrackerProvider;

  public AppUpdatesPresenterImpl_MembersInjector(
      Provider<FirebasePerformanceTracker> performanceTrackerProvider) {
    this.performanceTrackerProvider = performanceTrackerProvider;
  }

  public static MembersInjector<AppUpdatesPresenterImpl> create(
      Provider<FirebasePerformanceTracker> performanceTrackerProvider) {
    return new AppUpdatesPresenterImpl_MembersInjector(performanceTrackerProvider);
  }

  @Override
  public void injectMembers(AppUpdatesPresenterImpl instance) {
    injectPerformanceTracker(instance, performanceTrackerProvider.get());
  }

  public static void injectPerformanceTracker(AppUpdatesPresenterImpl instance,
      FirebasePerformanceTracker performanceTracker) {
    // DaggerAppComponent skips injectMembers and calls this directly with the tracker from its
    // cached provider, so the field must not become private.
    instance.performanceTracker = performanceTracker;
  }
}
