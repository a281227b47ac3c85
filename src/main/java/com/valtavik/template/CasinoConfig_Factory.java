/*
 * Builds a new CasinoConfig from a Context each time get() runs, taking the Context from the held
 * provider. The static newInstance does the same with a Context the caller passes.
 */
package com.valtavik.template;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CasinoConfig_Factory implements Factory<CasinoConfig> {
  private final Provider<Context> contextProvider;

  public CasinoConfig_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CasinoConfig get() {
    return newInstance(contextProvider.get());
  }

  public static CasinoConfig_Factory create(Provider<Context> contextProvider) {
    return new CasinoConfig_Factory(contextProvider);
  }

  public static CasinoConfig newInstance(Context context) {
    return new CasinoConfig(context);
  }
}
