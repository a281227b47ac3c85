/*
 * Wires one application-wide object graph. The Builder takes the Application, the constructor runs
 * initialize to chain providers from it, and each inject overload then writes the needed shared
 * objects into the passed instance's fields through the matching MembersInjector static methods.
 * The Context, analytics data provider, CasinoConfig, performance tracker, event bus and
 * SharedPreferences are each created on first get and then cached, so every injected instance
 * receives the same object for the component's lifetime. Providers are all assigned inside the
 * private constructor, so they exist before any inject call.
 */
package com.valtavik.template.di.component;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.valtavik.template.AppboyBroadcastReceiver;
import com.valtavik.template.AppboyBroadcastReceiver_MembersInjector;
import com.valtavik.template.CasinoApp;
import com.valtavik.template.CasinoApp_MembersInjector;
import com.valtavik.template.CasinoConfig;
import com.valtavik.template.CasinoConfig_Factory;
import com.valtavik.template.analytics.config.DataDogConfigurator;
import com.valtavik.template.analytics.providers.AnalyticsDataProvider;
import com.valtavik.template.analytics.providers.FirebasePerformanceTracker;
import com.valtavik.template.analytics.providers.FirebasePerformanceTracker_Factory;
import com.valtavik.template.bll.geocomply.GeoComplyListener;
import com.valtavik.template.bll.geocomply.GeoComplyListener_MembersInjector;
import com.valtavik.template.bll.update.AppUpdatesPresenterImpl;
import com.valtavik.template.bll.update.AppUpdatesPresenterImpl_MembersInjector;
import com.valtavik.template.di.module.AppModule;
import com.valtavik.template.di.module.AppModule_EventBusFactory;
import com.valtavik.template.di.module.AppModule_ProvideAnalyticsDataProviderFactory;
import com.valtavik.template.di.module.AppModule_ProvideContext$app_prodCylaNixSelfDistReleaseFactory;
import com.valtavik.template.di.module.AppModule_ProvideEncryptedSharedPreferencesFactory;
import com.valtavik.template.presentation.DebugConfigActivity;
import com.valtavik.template.presentation.DebugConfigActivity_MembersInjector;
import com.valtavik.template.presentation.GamePlayActivity;
import com.valtavik.template.presentation.GamePlayActivity_MembersInjector;
import com.valtavik.template.presentation.LandingActivity;
import com.valtavik.template.presentation.LandingActivity_MembersInjector;
import com.valtavik.template.presentation.MainActivity;
import com.valtavik.template.presentation.MainActivity_MembersInjector;
import com.valtavik.template.presentation.webView.Biometrics;
import com.valtavik.template.presentation.webView.Biometrics_MembersInjector;
import com.valtavik.template.presentation.webView.CasinoWebApp;
import com.valtavik.template.presentation.webView.CasinoWebAppInterface;
import com.valtavik.template.presentation.webView.CasinoWebAppInterface_MembersInjector;
import com.valtavik.template.presentation.webView.CasinoWebApp_MembersInjector;
import com.valtavik.template.presentation.webView.bridge.ExecuteJavaScripts;
import com.valtavik.template.presentation.webView.bridge.ExecuteJavaScripts_MembersInjector;
import com.valtavik.template.presentation.webView.bridge.ThreatMetrixUseCase;
import com.valtavik.template.presentation.webView.bridge.ThreatMetrixUseCase_MembersInjector;
import com.valtavik.template.presentation.webView.bridge.WebWrapperAuthBridgeInterface;
import com.valtavik.template.presentation.webView.bridge.WebWrapperAuthBridgeInterface_MembersInjector;
import com.valtavik.template.presentation.webView.bridge.WebWrapperBiometricsAuthBridgeInterface;
import com.valtavik.template.presentation.webView.bridge.WebWrapperBiometricsAuthBridgeInterface_MembersInjector;
import com.valtavik.template.presentation.webView.bridge.WrapperWebAuthBridgeUseCase;
import com.valtavik.template.presentation.webView.bridge.WrapperWebAuthBridgeUseCase_MembersInjector;
import com.cylanix.android.core.FutureEventBus;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Wraps the Application handed to the Builder and returns that same instance on every get; the
   * context provider reads from it.
   */
  private Provider<Application> applicationProvider;

  /**
   * Cached Context from AppModule, built from the Application. The analytics provider,
   * CasinoConfig and SharedPreferences factories all take this provider, so it must be assigned
   * before them.
   */
  private Provider<Context> provideContext$app_prodCylaNixSelfDistReleaseProvider;

  private Provider<AnalyticsDataProvider> provideAnalyticsDataProvider;

  private Provider<CasinoConfig> casinoConfigProvider;

  /**
   * The tracker factory needs no inputs, but the DoubleCheck wrapper makes one tracker that all
   * injected objects share.
   */
  private Provider<FirebasePerformanceTracker> firebasePerformanceTrackerProvider;

  /**
   * One FutureEventBus shared by every activity, bridge and use case injected with a bus, so they
   * all hold the same bus object.
   */
  private Provider<FutureEventBus> eventBusProvider;

  /**
   * Biometrics is the only target that receives this SharedPreferences.
   */
  private Provider<SharedPreferences> provideEncryptedSharedPreferencesProvider;

  /**
   * Only the Builder calls this, after checking the Application is present.
   */
  private DaggerAppComponent(AppModule appModuleParam, Application applicationParam) {
    initialize(appModuleParam, applicationParam);

  }

  /**
   * Callers set application(...) and then call build(); calling build without an Application
   * fails.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each line passes providers assigned above it, so reordering would hand a
   * factory a field that is still null. DoubleCheck.provider defers the inner factory until the
   * first get and then returns that first result every time, so for example CasinoConfig's
   * constructor runs at most once, on the first injection that needs it.
   */
  private void initialize(final AppModule appModuleParam, final Application applicationParam) {
    // No caching wrapper is needed here because the factory already holds the single Application.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.provideContext$app_prodCylaNixSelfDistReleaseProvider = DoubleCheck.provider(AppModule_ProvideContext$app_prodCylaNixSelfDistReleaseFactory.create(appModuleParam, applicationProvider));
    this.provideAnalyticsDataProvider = DoubleCheck.provider(AppModule_ProvideAnalyticsDataProviderFactory.create(appModuleParam, provideContext$app_prodCylaNixSelfDistReleaseProvider));
    this.casinoConfigProvider = DoubleCheck.provider(CasinoConfig_Factory.create(provideContext$app_prodCylaNixSelfDistReleaseProvider));
    this.firebasePerformanceTrackerProvider = DoubleCheck.provider(FirebasePerformanceTracker_Factory.create());
    // The event bus factory takes only the module, with no Context input.
    this.eventBusProvider = DoubleCheck.provider(AppModule_EventBusFactory.create(appModuleParam));
    this.provideEncryptedSharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideEncryptedSharedPreferencesFactory.create(appModuleParam, provideContext$app_prodCylaNixSelfDistReleaseProvider));
  }

  @Override
  public void inject(CasinoApp app) {
    injectCasinoApp(app);
  }

  @Override
  public void inject(LandingActivity activity) {
    injectLandingActivity(activity);
  }

  @Override
  public void inject(GamePlayActivity activity) {
    injectGamePlayActivity(activity);
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(WebWrapperBiometricsAuthBridgeInterface webWrapperBiometricsAuthBridgeInterface) {
    injectWebWrapperBiometricsAuthBridgeInterface(webWrapperBiometricsAuthBridgeInterface);
  }

  @Override
  public void inject(WebWrapperAuthBridgeInterface webWrapperAuthBridgeInterface) {
    // Unlike the other overloads, this one writes its single field inline instead of through a
    // private helper; the effect is the same.
    WebWrapperAuthBridgeInterface_MembersInjector.injectAnalyticsDataProvider(webWrapperAuthBridgeInterface, provideAnalyticsDataProvider.get());
  }

  @Override
  public void inject(Biometrics biometrics) {
    injectBiometrics(biometrics);
  }

  @Override
  public void inject(CasinoWebApp casinoWebApp) {
    injectCasinoWebApp(casinoWebApp);
  }

  @Override
  public void inject(ThreatMetrixUseCase instance) {
    injectThreatMetrixUseCase(instance);
  }

  @Override
  public void inject(WrapperWebAuthBridgeUseCase instance) {
    injectWrapperWebAuthBridgeUseCase(instance);
  }

  @Override
  public void inject(GeoComplyListener geoComplyListener) {
    injectGeoComplyListener(geoComplyListener);
  }

  @Override
  public void inject(CasinoWebAppInterface casinoWebAppInterface) {
    injectCasinoWebAppInterface(casinoWebAppInterface);
  }

  /**
   * AppComponent requires this overload, but no field of DataDogConfigurator is set.
   */
  @Override
  public void inject(DataDogConfigurator dataDogConfigurator) {
    // Do nothing
  }

  @Override
  public void inject(AppboyBroadcastReceiver appboyBroadcastReceiver) {
    injectAppboyBroadcastReceiver(appboyBroadcastReceiver);
  }

  @Override
  public void inject(DebugConfigActivity debugConfigActivity) {
    injectDebugConfigActivity(debugConfigActivity);
  }

  @Override
  public void inject(AppUpdatesPresenterImpl appUpdatesPresenterImpl) {
    injectAppUpdatesPresenterImpl(appUpdatesPresenterImpl);
  }

  @Override
  public void inject(ExecuteJavaScripts instance) {
    injectExecuteJavaScripts(instance);
  }

  /**
   * Each private helper fills fields in a fixed order and returns the same instance; the inject
   * overloads discard that return value.
   */
  private CasinoApp injectCasinoApp(CasinoApp instance) {
    CasinoApp_MembersInjector.injectAnalyticsDataProvider(instance, provideAnalyticsDataProvider.get());
    return instance;
  }

  private LandingActivity injectLandingActivity(LandingActivity instance) {
    // Both values come from cached providers, so every LandingActivity injected during the
    // component's life gets the same CasinoConfig and tracker.
    LandingActivity_MembersInjector.injectCasinoConfig(instance, casinoConfigProvider.get());
    LandingActivity_MembersInjector.injectPerformanceTracker(instance, firebasePerformanceTrackerProvider.get());
    return instance;
  }

  private GamePlayActivity injectGamePlayActivity(GamePlayActivity instance) {
    GamePlayActivity_MembersInjector.injectCasinoConfig(instance, casinoConfigProvider.get());
    // GamePlayActivity and MainActivity receive the same three shared objects: config, bus and
    // tracker.
    GamePlayActivity_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    GamePlayActivity_MembersInjector.injectPerformanceTracker(instance, firebasePerformanceTrackerProvider.get());
    return instance;
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectCasinoConfig(instance, casinoConfigProvider.get());
    MainActivity_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    MainActivity_MembersInjector.injectPerformanceTracker(instance, firebasePerformanceTrackerProvider.get());
    return instance;
  }

  private WebWrapperBiometricsAuthBridgeInterface injectWebWrapperBiometricsAuthBridgeInterface(
      WebWrapperBiometricsAuthBridgeInterface instance) {
    WebWrapperBiometricsAuthBridgeInterface_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    return instance;
  }

  private Biometrics injectBiometrics(Biometrics instance) {
    Biometrics_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    // This get can be the first use of the preferences provider, which then also forces the
    // Context if no earlier injection built it.
    Biometrics_MembersInjector.injectEncryptedSharedPreferences(instance, provideEncryptedSharedPreferencesProvider.get());
    return instance;
  }

  private CasinoWebApp injectCasinoWebApp(CasinoWebApp instance) {
    // CasinoWebApp is the only target here that takes config, bus and analytics provider together.
    CasinoWebApp_MembersInjector.injectCasinoConfig(instance, casinoConfigProvider.get());
    CasinoWebApp_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    CasinoWebApp_MembersInjector.injectAnalyticsDataProvider(instance, provideAnalyticsDataProvider.get());
    return instance;
  }

  private ThreatMetrixUseCase injectThreatMetrixUseCase(ThreatMetrixUseCase instance) {
    ThreatMetrixUseCase_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    return instance;
  }

  private WrapperWebAuthBridgeUseCase injectWrapperWebAuthBridgeUseCase(
      WrapperWebAuthBridgeUseCase instance) {
    WrapperWebAuthBridgeUseCase_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    return instance;
  }

  private GeoComplyListener injectGeoComplyListener(GeoComplyListener instance) {
    // GeoComplyListener, CasinoWebAppInterface and AppUpdatesPresenterImpl each receive only the
    // shared tracker.
    GeoComplyListener_MembersInjector.injectPerformanceTracker(instance, firebasePerformanceTrackerProvider.get());
    return instance;
  }

  private CasinoWebAppInterface injectCasinoWebAppInterface(CasinoWebAppInterface instance) {
    CasinoWebAppInterface_MembersInjector.injectPerformanceTracker(instance, firebasePerformanceTrackerProvider.get());
    return instance;
  }

  private AppboyBroadcastReceiver injectAppboyBroadcastReceiver(AppboyBroadcastReceiver instance) {
    // Broadcast receivers get the same CasinoConfig object as the activities.
    AppboyBroadcastReceiver_MembersInjector.injectCasinoConfig(instance, casinoConfigProvider.get());
    return instance;
  }

  private DebugConfigActivity injectDebugConfigActivity(DebugConfigActivity instance) {
    DebugConfigActivity_MembersInjector.injectCasinoConfig(instance, casinoConfigProvider.get());
    return instance;
  }

  private AppUpdatesPresenterImpl injectAppUpdatesPresenterImpl(AppUpdatesPresenterImpl instance) {
    AppUpdatesPresenterImpl_MembersInjector.injectPerformanceTracker(instance, firebasePerformanceTrackerProvider.get());
    return instance;
  }

  private ExecuteJavaScripts injectExecuteJavaScripts(ExecuteJavaScripts instance) {
    ExecuteJavaScripts_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    return instance;
  }

  /**
   * Collects the one required input; AppModule is created with its no-argument constructor inside
   * build, so callers cannot supply a different module.
   */
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // Throws NullPointerException at once on null instead of failing later in build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException naming Application if application(...) was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each build call makes a new component with its own cached providers, so two components
      // built from the same Application hold separate config, bus and tracker objects.
      return new DaggerAppComponent(new AppModule(), application);
    }
  }
}
