/*
 * Dagger Factory for the SharedPreferences from the module's provideEncryptedSharedPreferences.
 * get fetches a Context from contextProvider, hands it over, and throws if the result is null.
 * Each get repeats both steps; nothing is kept here.
 */
package com.valtavik.template.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideEncryptedSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideEncryptedSharedPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideEncryptedSharedPreferences(module, contextProvider.get());
  }

  public static AppModule_ProvideEncryptedSharedPreferencesFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideEncryptedSharedPreferencesFactory(module, contextProvider);
  }

  /**
   * Callable directly with a Context. This is the kind of value that Biometrics_MembersInjector
   * receives through its encrypted-preferences provider.
   */
  public static SharedPreferences provideEncryptedSharedPreferences(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideEncryptedSharedPreferences(context));
  }
}
