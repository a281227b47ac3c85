/*
 * Dagger Factory that makes the app Context out of the Application. get resolves the Application
 * through applicationProvider, hands it to the module's context method, and throws if that returns
 * null. The analytics and encrypted-preferences factories take a Provider<Context>, which a
 * Factory<Context> like this one can fill.
 */
package com.valtavik.template.di.module;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideContext$app_prodCylaNixSelfDistReleaseFactory implements Factory<Context> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  public AppModule_ProvideContext$app_prodCylaNixSelfDistReleaseFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext$app_prodCylaNixSelfDistRelease(module, applicationProvider.get());
  }

  public static AppModule_ProvideContext$app_prodCylaNixSelfDistReleaseFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new AppModule_ProvideContext$app_prodCylaNixSelfDistReleaseFactory(module, applicationProvider);
  }

  /**
   * Static entry point for callers that already hold the Application. It applies the same null
   * check as get.
   */
  public static Context provideContext$app_prodCylaNixSelfDistRelease(AppModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext$app_prodCylaNixSelfDistRelease(application));
  }
}
