package com.valtavik.template

import android.os.Looper
import android.provider.Settings
import androidkeystore.AndroidKeyStoreProvider
import com.google.firebase.FirebaseApp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Does on Robolectric what a device does around the app's start and Robolectric does not: a
 * keystore, an ANDROID_ID, and Firebase initialised as its content provider would. Test classes
 * run with @LazyApplication(ON), so that this comes before CasinoApp.onCreate.
 */
object Host {
    fun start(): CasinoApp {
        AndroidKeyStoreProvider.install()
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val app = RuntimeEnvironment.getApplication() as CasinoApp
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(app)
        return app
    }

    /** Runs the main looper until [done] holds, while the app's own threads work; false after 5 s. */
    fun settle(done: () -> Boolean): Boolean {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }
}
