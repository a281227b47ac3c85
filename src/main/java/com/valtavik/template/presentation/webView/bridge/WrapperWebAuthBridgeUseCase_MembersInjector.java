/*
 * Dagger members injector that fills the eventBus field of a WrapperWebAuthBridgeUseCase instance.
 * injectMembers gets a FutureEventBus from the stored provider and passes it to the static
 * injectEventBus, which assigns the field.
 */
package com.valtavik.template.presentation.webView.bridge;

import com.cylanix.android.core.FutureEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WrapperWebAuthBridgeUseCase_MembersInjector implements MembersInjector<WrapperWebAuthBridgeUseCase> {
  private final Provider<FutureEventBus> eventBusProvider;

  public WrapperWebAuthBridgeUseCase_MembersInjector(Provider<FutureEventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<WrapperWebAuthBridgeUseCase> create(
      Provider<FutureEventBus> eventBusProvider) {
    // This static factory does the same as the constructor: it stores the provider without calling
    // it.
    return new WrapperWebAuthBridgeUseCase_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(WrapperWebAuthBridgeUseCase instance) {
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectEventBus(WrapperWebAuthBridgeUseCase instance, FutureEventBus eventBus) {
    // A direct assignment, so each injection overwrites whatever bus the instance held before.
    instance.eventBus = eventBus;
  }
}
