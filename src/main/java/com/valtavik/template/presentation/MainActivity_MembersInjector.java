package com.valtavik.template.presentation;

import com.cylanix.android.core.FutureEventBus;
import com.valtavik.template.CasinoConfig;
import com.valtavik.template.analytics.providers.FirebasePerformanceTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger MembersInjector that fills a MainActivity's config, event bus and performance tracker
 * fields, each taken from its own provider. It has the same shape as the game-play injector.
 * injectMembers is the usual path, and the static setters let a caller put one value in directly.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<CasinoConfig> casinoConfigProvider;
  private final Provider<FutureEventBus> eventBusProvider;
  private final Provider<FirebasePerformanceTracker> performanceTrackerProvider;

  public MainActivity_MembersInjector(Provider<CasinoConfig> casinoConfigProvider, Provider<FutureEventBus> eventBusProvider, Provider<FirebasePerformanceTracker> performanceTrackerProvider) {
    this.casinoConfigProvider = casinoConfigProvider;
    this.eventBusProvider = eventBusProvider;
    this.performanceTrackerProvider = performanceTrackerProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<CasinoConfig> casinoConfigProvider, Provider<FutureEventBus> eventBusProvider, Provider<FirebasePerformanceTracker> performanceTrackerProvider) {
    return new MainActivity_MembersInjector(casinoConfigProvider, eventBusProvider, performanceTrackerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The order is config, then bus, then tracker, with one provider call each. A provider that
    // throws leaves the later fields untouched and the earlier ones set.
    injectCasinoConfig(instance, casinoConfigProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    injectPerformanceTracker(instance, performanceTrackerProvider.get());
  }

  public static void injectCasinoConfig(MainActivity instance, CasinoConfig casinoConfig) {
    instance.casinoConfig = casinoConfig;
  }

  /**
   * Assigns the field directly, so it must be visible from this package, and it is only set after
   * the activity object exists.
   */
  public static void injectEventBus(MainActivity instance, FutureEventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectPerformanceTracker(MainActivity instance, FirebasePerformanceTracker performanceTracker) {
    instance.performanceTracker = performanceTracker;
  }
}
