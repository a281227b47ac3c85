package com.valtavik.template

import com.valtavik.template.presentation.LandingActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class StartTest {
    @Test
    fun appAndLandingStart() {
        val app = Host.start()
        assertNotNull(CasinoApp.appComponent)
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        assertNotNull(landing)
    }
}
