/*
 * Sets the casinoConfig field of an AppboyBroadcastReceiver. injectMembers reads a value from the
 * held provider on every call, while the static injectCasinoConfig writes a value the caller
 * already holds.
 */
package com.valtavik.template;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppboyBroadcastReceiver_MembersInjector implements MembersInjector<AppboyBroadcastReceiver> {
  private final Provider<CasinoConfig> casinoConfigProvider;

  public AppboyBroadcastReceiver_MembersInjector(Provider<CasinoConfig> casinoConfigProvider) {
    this.casinoConfigProvider = casinoConfigProvider;
  }

  public static MembersInjector<AppboyBroadcastReceiver> create(
      Provider<CasinoConfig> casinoConfigProvider) {
    return new AppboyBroadcastReceiver_MembersInjector(casinoConfigProvider);
  }

  @Override
  public void injectMembers(AppboyBroadcastReceiver instance) {
    injectCasinoConfig(instance, casinoConfigProvider.get());
  }

  public static void injectCasinoConfig(AppboyBroadcastReceiver instance,
      CasinoConfig casinoConfig) {
    // The field is written directly, so it must stay reachable from this package.
    instance.casinoConfig = casinoConfig;
  }
}
