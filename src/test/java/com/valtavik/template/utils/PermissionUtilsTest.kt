/*
 * Calls PermissionUtils.checkPermission four times for fine location on one Robolectric activity
 * and asserts which listener callback fires each time. The order is fixed: an identical second
 * call must give disabled after request, then a rationale flag gives denied, then a granted
 * permission gives granted.
 */
package com.valtavik.template.utils

import android.Manifest
import android.app.Activity
import com.valtavik.template.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PermissionUtilsTest {
    @Test
    fun fourAnswers() {
        val app = Host.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fine = Manifest.permission.ACCESS_FINE_LOCATION
        fun ask(): String {
            // answer is read right after checkPermission returns, so only a callback made during
            // that call counts.
            var answer = ""
            PermissionUtils.checkPermission(activity, fine, object : PermissionUtils.PermissionAskListener {
                override fun onPermissionGranted() { answer = "granted" }
                override fun onPermissionRequest() { answer = "request" }
                override fun onPermissionPreviouslyDenied() { answer = "denied" }
                override fun onPermissionDisabled() { answer = "disabled" }
            })
            return answer
        }
        assertEquals("request", ask())
        assertEquals("disabled", ask())
        // Only the rationale flag changes before this third ask, which moves the expected answer
        // from disabled to denied.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(fine, true)
        assertEquals("denied", ask())
        shadowOf(app).grantPermissions(fine)
        assertEquals("granted", ask())
    }
}
