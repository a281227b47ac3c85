/*
 * Dagger members injector for WebWrapperAuthBridgeInterface that supplies its
 * analyticsDataProvider field. The constructor or create stores a Provider. injectMembers then
 * pulls an AnalyticsDataProvider from it and assigns the field through the static
 * injectAnalyticsDataProvider.
 */
package com.valtavik.template.presentation.webView.bridge;

import com.valtavik.template.analytics.providers.AnalyticsDataProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebWrapperAuthBridgeInterface_MembersInjector implements MembersInjector<WebWrapperAuthBridgeInterface> {
  /**
   * This field is read once per injectMembers call. Holding the Provider rather than a value puts
   * off getting the value until injection happens.
   */
  private final Provider<AnalyticsDataProvider> analyticsDataProviderProvider;

  public WebWrapperAuthBridgeInterface_MembersInjector(
      Provider<AnalyticsDataProvider> analyticsDataProviderProvider) {
    this.analyticsDataProviderProvider = analyticsDataProviderProvider;
  }

  public static MembersInjector<WebWrapperAuthBridgeInterface> create(
      Provider<AnalyticsDataProvider> analyticsDataProviderProvider) {
    return new WebWrapperAuthBridgeInterface_MembersInjector(analyticsDataProviderProvider);
  }

  @Override
  public void injectMembers(WebWrapperAuthBridgeInterface instance) {
    injectAnalyticsDataProvider(instance, analyticsDataProviderProvider.get());
  }

  public static void injectAnalyticsDataProvider(WebWrapperAuthBridgeInterface instance,
      AnalyticsDataProvider analyticsDataProvider) {
    // The field is written directly, replacing any value already set on the instance.
    instance.analyticsDataProvider = analyticsDataProvider;
  }
}
