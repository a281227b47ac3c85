package com.valtavik.template.presentation;

import com.cylanix.android.core.FutureEventBus;
import com.valtavik.template.CasinoConfig;
import com.valtavik.template.analytics.providers.FirebasePerformanceTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger MembersInjector that fills a GamePlayActivity's config, bus and performance tracker
 * fields from three providers. The static inject methods let a caller set any one field on its own
 * with a value it already holds.
 */
public final class GamePlayActivity_MembersInjector implements MembersInjector<GamePlayActivity> {
  private final Provider<CasinoConfig> casinoConfigProvider;
  private final Provider<FutureEventBus> eventBusProvider;
  private final Provider<FirebasePerformanceTracker> performanceTrackerProvider;

  public GamePlayActivity_MembersInjector(Provider<CasinoConfig> casinoConfigProvider, Provider<FutureEventBus> eventBusProvider, Provider<FirebasePerformanceTracker> performanceTrackerProvider) {
    this.casinoConfigProvider = casinoConfigProvider;
    this.eventBusProvider = eventBusProvider;
    this.performanceTrackerProvider = performanceTrackerProvider;
  }

  public static MembersInjector<GamePlayActivity> create(Provider<CasinoConfig> casinoConfigProvider, Provider<FutureEventBus> eventBusProvider, Provider<FirebasePerformanceTracker> performanceTrackerProvider) {
    return new GamePlayActivity_MembersInjector(casinoConfigProvider, eventBusProvider, performanceTrackerProvider);
  }

  @Override
  public void injectMembers(GamePlayActivity instance) {
    // Fields are set in this order, each from a fresh provider call. If a provider throws, the
    // fields before it are already set and the ones after keep their old values.
    injectCasinoConfig(instance, casinoConfigProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    injectPerformanceTracker(instance, performanceTrackerProvider.get());
  }

  public static void injectCasinoConfig(GamePlayActivity instance, CasinoConfig casinoConfig) {
    instance.casinoConfig = casinoConfig;
  }

  /**
   * The field receives the FutureEventBus type, so the activity can use delayed, unique and sticky
   * posts as well as plain ones.
   */
  public static void injectEventBus(GamePlayActivity instance, FutureEventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectPerformanceTracker(GamePlayActivity instance, FirebasePerformanceTracker performanceTracker) {
    instance.performanceTracker = performanceTracker;
  }
}
