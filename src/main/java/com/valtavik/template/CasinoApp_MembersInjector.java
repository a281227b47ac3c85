/*
 * Fills the analyticsDataProvider field of a CasinoApp. injectMembers asks the stored provider for
 * a value and hands it to the static setter. The setter can also be called alone with a value the
 * caller already has.
 */
package com.valtavik.template;

import com.valtavik.template.analytics.providers.AnalyticsDataProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CasinoApp_MembersInjector implements MembersInjector<CasinoApp> {
  private final Provider<AnalyticsDataProvider> analyticsDataProvider;

  public CasinoApp_MembersInjector(Provider<AnalyticsDataProvider> analyticsDataProvider) {
    this.analyticsDataProvider = analyticsDataProvider;
  }

  public static MembersInjector<CasinoApp> create(
      Provider<AnalyticsDataProvider> analyticsDataProvider) {
    return new CasinoApp_MembersInjector(analyticsDataProvider);
  }

  @Override
  public void injectMembers(CasinoApp instance) {
    injectAnalyticsDataProvider(instance, analyticsDataProvider.get());
  }

  public static void injectAnalyticsDataProvider(CasinoApp instance,
      AnalyticsDataProvider analyticsDataProvider) {
    // DaggerAppComponent calls this static form directly with its cached provider's value, so the
    // field must stay visible from this package.
    instance.analyticsDataProvider = analyticsDataProvider;
  }
}
