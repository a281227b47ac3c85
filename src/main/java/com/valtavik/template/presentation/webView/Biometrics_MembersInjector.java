package com.valtavik.template.presentation.webView;

import android.content.SharedPreferences;

import com.cylanix.android.core.FutureEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger MembersInjector that gives a Biometrics object its event bus and its encrypted
 * SharedPreferences. injectMembers calls each provider once per run, and the static setters assign
 * single fields directly.
 */
public final class Biometrics_MembersInjector implements MembersInjector<Biometrics> {
  private final Provider<FutureEventBus> eventBusProvider;
  private final Provider<SharedPreferences> encryptedSharedPreferencesProvider;

  public Biometrics_MembersInjector(Provider<FutureEventBus> eventBusProvider, Provider<SharedPreferences> encryptedSharedPreferencesProvider) {
    this.eventBusProvider = eventBusProvider;
    this.encryptedSharedPreferencesProvider = encryptedSharedPreferencesProvider;
  }

  public static MembersInjector<Biometrics> create(Provider<FutureEventBus> eventBusProvider, Provider<SharedPreferences> encryptedSharedPreferencesProvider) {
    return new Biometrics_MembersInjector(eventBusProvider, encryptedSharedPreferencesProvider);
  }

  @Override
  public void injectMembers(Biometrics instance) {
    // The bus is set before the preferences. If the preferences provider throws, eventBus is
    // already assigned.
    injectEventBus(instance, eventBusProvider.get());
    injectEncryptedSharedPreferences(instance, encryptedSharedPreferencesProvider.get());
  }

  public static void injectEventBus(Biometrics instance, FutureEventBus eventBus) {
    instance.eventBus = eventBus;
  }

  /**
   * Which preferences arrive depends only on the provider passed in. It is typed plainly as
   * SharedPreferences, and the encryption comes from whatever binding feeds it.
   */
  public static void injectEncryptedSharedPreferences(Biometrics instance, SharedPreferences encryptedSharedPreferences) {
    instance.encryptedSharedPreferences = encryptedSharedPreferences;
  }
}
