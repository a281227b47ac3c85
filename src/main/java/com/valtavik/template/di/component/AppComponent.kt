/*
 * Declares the Dagger graph for the app: a single AppModule supplies its bindings, and the
 * Application instance enters through the builder, so it must be passed before build. Activities,
 * web bridges, a receiver and other objects that Dagger does not construct call the matching
 * inject overload to have their @Inject fields filled from this graph. That graph shares its
 * @Singleton instances for the life of one built component.
 */
package com.valtavik.template.di.component

import android.app.Application
import com.valtavik.template.AppboyBroadcastReceiver
import com.valtavik.template.CasinoApp
import com.valtavik.template.analytics.config.DataDogConfigurator
import com.valtavik.template.bll.geocomply.GeoComplyListener
import com.valtavik.template.bll.update.AppUpdatesPresenterImpl
import com.valtavik.template.di.module.AppModule
import com.valtavik.template.presentation.DebugConfigActivity
import com.valtavik.template.presentation.GamePlayActivity
import com.valtavik.template.presentation.LandingActivity
import com.valtavik.template.presentation.MainActivity
import com.valtavik.template.presentation.webView.Biometrics
import com.valtavik.template.presentation.webView.CasinoWebApp
import com.valtavik.template.presentation.webView.CasinoWebAppInterface
import com.valtavik.template.presentation.webView.bridge.ExecuteJavaScripts
import com.valtavik.template.presentation.webView.bridge.ThreatMetrixUseCase
import com.valtavik.template.presentation.webView.bridge.WebWrapperAuthBridgeInterface
import com.valtavik.template.presentation.webView.bridge.WebWrapperBiometricsAuthBridgeInterface
import com.valtavik.template.presentation.webView.bridge.WrapperWebAuthBridgeUseCase
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(
    modules = [AppModule::class]
)
interface AppComponent {

    /**
     * Member injection resolves by the declared parameter type, so a subclass of a listed type
     * gets only the fields of that listed type unless it has its own overload.
     */
    fun inject(application: CasinoApp)

    fun inject(updatesPresenterImpl: AppUpdatesPresenterImpl)
    fun inject(landingActivity: LandingActivity)
    fun inject(debugConfigActivity: DebugConfigActivity)
    fun inject(mainActivity: MainActivity)
    fun inject(webBridge: ExecuteJavaScripts)
    fun inject(webBridge: WrapperWebAuthBridgeUseCase)
    fun inject(casinoWebApp: CasinoWebApp)
    fun inject(biometrics: Biometrics)
    fun inject(webBridge: ThreatMetrixUseCase)
    fun inject(receiver: AppboyBroadcastReceiver)
    fun inject(webBridge: CasinoWebAppInterface)
    fun inject(listener : GeoComplyListener)
    fun inject(dataDogConfigurator: DataDogConfigurator)
    fun inject(bridge: WebWrapperBiometricsAuthBridgeInterface)
    fun inject(bridge: WebWrapperAuthBridgeInterface)
    fun inject(gamePlayActivity: GamePlayActivity)

    @Component.Builder
    interface Builder {

        // Binds the given Application into the graph; AppModule's provideContext depends on it, so
        // skipping this call makes build fail with an IllegalStateException.
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}
