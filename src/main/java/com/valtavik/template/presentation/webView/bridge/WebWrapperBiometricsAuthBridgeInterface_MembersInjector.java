/*
 * Dagger members injector that sets the eventBus field of a
 * WebWrapperBiometricsAuthBridgeInterface instance. injectMembers fetches a FutureEventBus from
 * the stored provider on every call and forwards it to the static injectEventBus.
 */
package com.valtavik.template.presentation.webView.bridge;

import com.cylanix.android.core.FutureEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebWrapperBiometricsAuthBridgeInterface_MembersInjector implements MembersInjector<WebWrapperBiometricsAuthBridgeInterface> {
  private final Provider<FutureEventBus> eventBusProvider;

  public WebWrapperBiometricsAuthBridgeInterface_MembersInjector(
      Provider<FutureEventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<WebWrapperBiometricsAuthBridgeInterface> create(
      Provider<FutureEventBus> eventBusProvider) {
    return new WebWrapperBiometricsAuthBridgeInterface_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(WebWrapperBiometricsAuthBridgeInterface instance) {
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectEventBus(WebWrapperBiometricsAuthBridgeInterface instance,
      FutureEventBus eventBus) {
    // Plain field assignment: the field needs package visibility, and a second injection replaces
    // the earlier bus.
    instance.eventBus = eventBus;
  }
}
