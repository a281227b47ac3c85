/*
 * Supplies the app-wide singletons: the Application as a Context, the shared event bus, a combined
 * analytics provider and encrypted shared preferences. Context flows from the component's builder
 * into the analytics and preferences providers, so both depend on the Application bound there.
 */
package com.valtavik.template.di.module

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.appboy.Appboy
import com.appsflyer.AppsFlyerLib
import com.valtavik.template.analytics.providers.AnalyticsDataProvider
import com.valtavik.template.analytics.providers.AppsFlyerAnalyticsProvider
import com.valtavik.template.analytics.providers.BrazeAnalyticsProvider
import com.valtavik.template.analytics.providers.MultiAnalyticsDataProvider
import com.valtavik.template.eventBus.EventBus
import com.cylanix.android.core.FutureEventBus
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule {

    @Provides
    @Singleton
    internal fun provideContext(application: Application): Context {
        return application
    }

    @Provides
    @Singleton
    fun eventBus(): FutureEventBus {
        // EventBus.bus builds a new bus on every read; the singleton scope on this provider keeps
        // one instance for the whole graph.
        return EventBus.bus
    }

    @Provides
    @Singleton
    fun provideAnalyticsDataProvider(context: Context): AnalyticsDataProvider {
        // Wraps the AppsFlyer and Braze providers into one AnalyticsDataProvider, both created
        // from the same application context.
        return MultiAnalyticsDataProvider(
            AppsFlyerAnalyticsProvider(AppsFlyerLib.getInstance(), context),
            BrazeAnalyticsProvider(Appboy.getInstance(context))
        )

    }

    @Provides
    @Singleton
    fun provideEncryptedSharedPreferences(context: Context): SharedPreferences {
        // Key names are encrypted with AES256-SIV, so the same key name always maps to the same
        // stored name, and values with AES256-GCM; the master key is created in the Android
        // Keystore on first use and reused afterwards.
        return EncryptedSharedPreferences.create(
            "userdata_shared_prefs_file",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

}
