/*
 * Dagger members injector that sets the eventBus field of the target use case. Each injectMembers
 * call asks the stored provider for a FutureEventBus and passes it to injectEventBus.
 */
package com.valtavik.template.presentation.webView.bridge;

import com.cylanix.android.core.FutureEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThreatMetrixUseCase_MembersInjector implements MembersInjector<ThreatMetrixUseCase> {
  private final Provider<FutureEventBus> eventBusProvider;

  public ThreatMetrixUseCase_MembersInjector(Provider<FutureEventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ThreatMetrixUseCase> create(
      Provider<FutureEventBus> eventBusProvider) {
    return new ThreatMetrixUseCase_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(ThreatMetrixUseCase instance) {
    // The provider is queried at injection time, not in the constructor, so each instance gets
    // whatever the provider returns at that moment.
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectEventBus(ThreatMetrixUseCase instance, FutureEventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
