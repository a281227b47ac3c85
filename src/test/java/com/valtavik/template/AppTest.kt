/*
 * Starts the app through Host.start and checks that the application component and each analytics
 * SDK are set up. It then checks the launch events: the first start sends the first-launch pair to
 * AppsFlyer and Appboy, and a second onCreate on the same app sends the plain launch pair.
 */
package com.valtavik.template

import com.appboy.Appboy
import com.appsflyer.AppsFlyerLib
import com.apptentive.android.sdk.ApptentiveInternal
import com.datadog.android.Datadog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AppTest {
    /**
     * Takes the name of the newest recorded event from each SDK, AppsFlyer first, so that both can
     * be compared as one list.
     */
    private fun lastLaunchEvents(app: CasinoApp) = listOf(
        AppsFlyerLib.getInstance().events.last().first,
        Appboy.getInstance(app).customEvents.last().first
    )

    @Test
    fun startConfiguresAnalyticsAndSendsFirstThenLaterLaunchEvent() {
        val app = Host.start()
        assertNotNull(CasinoApp.appComponent)
        assertTrue(Datadog.isInitialized())
        assertNotNull(Appboy.config)
        assertTrue(AppsFlyerLib.getInstance().started)
        assertFalse(ApptentiveInternal.getInstance().isNull)
        assertEquals(listOf("af_first_app_launch", "first_app_launch"), lastLaunchEvents(app))

        // A second onCreate on the same application is what makes this launch count as a later
        // one.
        app.onCreate()
        assertEquals(listOf("af_app_launch", "app_launch"), lastLaunchEvents(app))
    }
}
