/*
 * Drives AppUpdateManager and SupportedStatesManager against a MockWebServer that serves the S3
 * folder, and checks both the answer each gives and which files it requests. The context handed to
 * them wraps the real application so that only external_s3_folder_url resolves to the server's
 * /s3/ path. Each check enqueues responses, starts the asynchronous call and waits on a blocking
 * queue for the callback. paths() then drains the requests the server recorded since the last
 * drain.
 */
package com.valtavik.template.bll

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Resources
import com.valtavik.template.Host
import com.valtavik.template.R
import com.valtavik.template.bll.update.AppUpdateManager
import com.valtavik.template.bll.update.AppUpdateStatus
import com.valtavik.template.bll.update.AppUpdateStatus.*
import com.valtavik.template.bll.update.UpdateStatusListener
import com.valtavik.template.model.AppVersionInfo
import com.valtavik.template.utils.GOOGLE_PLAY_PACKAGE_NAME
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The S3 folder is a MockWebServer on a free port: the context handed in answers its URL for
 * external_s3_folder_url, so a stand-in on the configured port does not clash.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class UpdateAndStatesTest {
    private val server = MockWebServer()
    private lateinit var context: Context

    /**
     * Host.start runs first so that the application exists before its assets and configuration are
     * copied into the overriding Resources.
     */
    @Before
    fun setUp() {
        val app = Host.start()
        server.start()
        // Requests land at /s3/ plus a file name, as the paths asserted below show, so the
        // managers join their file names onto this URL.
        val url = server.url("/s3/").toString()
        @Suppress("DEPRECATION")
        val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            // Only this one string id is redirected; every other lookup falls through to the app's
            // own resources.
            override fun getString(id: Int) = if (id == R.string.external_s3_folder_url) url else super.getString(id)
        }
        context = object : ContextWrapper(app) {
            override fun getResources() = res
        }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun body(s: String) = MockResponse().setBody(s)
    private fun version(min: String, last: String) =
        body("""{"lastVersion":"$last","minVersion":"$min","lastVersionDownloadUrl":"u","updateMessage":"m"}""")

    /**
     * takeRequest with a zero timeout returns null when no request is waiting, which ends the
     * sequence, so each call returns only the requests made since the previous call.
     */
    private fun paths() = generateSequence { server.takeRequest(0, SECONDS)?.path }.toList()

    /**
     * Returns null when no status arrives within 5 seconds, so the callers' !! turns a silent
     * listener into a test failure.
     */
    private fun check(vararg responses: MockResponse): Pair<AppUpdateStatus, AppVersionInfo?>? {
        responses.forEach(server::enqueue)
        val result = LinkedBlockingQueue<Pair<AppUpdateStatus, AppVersionInfo?>>()
        AppUpdateManager().checkForUpdates(context, object : UpdateStatusListener {
            override fun onStatusRetrieved(status: AppUpdateStatus, versionInfo: AppVersionInfo?) {
                result.put(status to versionInfo)
            }
        })
        return result.poll(5, SECONDS)
    }

    @Test
    fun updateStatuses() {
        // Without the Play Store only the version file is read; the app is 1.6.7.
        assertEquals(UP_TO_DATE, check(version("1.0.0", "1.6.7"))!!.first)
        assertEquals(listOf("/s3/app_version.json"), paths())
        // The last version 1.6.8 is above the app's 1.6.7 and the minimum 1.0 is not, so a
        // flexible update is offered and the parsed info comes back whole.
        assertEquals(AppVersionInfo("1.6.8", "1.0", "u", "m"), check(version("1.0", "1.6.8"))!!.also {
            assertEquals(UPDATE_AVAILABLE_FLEXIBLE, it.first) }.second)
        // A minimum of 1.10 is above 1.6.7, so versions are compared part by part as numbers:
        // compared as text, "1.10" would sort before "1.6.7".
        val immediate = check(version("1.10", "1.10"))!!
        assertEquals(UPDATE_AVAILABLE_IMMEDIATE, immediate.first)
        assertNotNull(immediate.second)
        // A file without the download URL and the message gives UNKNOWN with no info, as does a
        // 404.
        assertEquals(UNKNOWN to null, check(body("""{"lastVersion":"1.7","minVersion":"1.0"}""")))
        assertEquals(UNKNOWN to null, check(MockResponse().setResponseCode(404)))
        // Four version reads since the last drain, one for each check after the first.
        assertEquals(4, paths().size)

        // Once the Play Store package is installed, the manager reads the migration file first.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = GOOGLE_PLAY_PACKAGE_NAME
            applicationInfo = ApplicationInfo().apply {
                packageName = GOOGLE_PLAY_PACKAGE_NAME
                nonLocalizedLabel = "Google Play Store"
            }
        })
        // When migration is needed, the version file is not requested at all.
        assertEquals(MIGRATE_SELF_DIST_TO_PLAY_STORE to null, check(body("""{"migrationNeeded":true}""")))
        assertEquals(listOf("/s3/app_migration.json"), paths())
        // With migrationNeeded false the manager goes on to the version file, hence two responses
        // queued in that order.
        assertEquals(UP_TO_DATE, check(body("""{"migrationNeeded":false}"""), version("1.0", "1.6.7"))!!.first)
        assertEquals(listOf("/s3/app_migration.json", "/s3/app_version.json"), paths())
    }

    @Test
    fun supportedStates() {
        // ask maps a null callback value to "none" so that a null answer can be told apart from no
        // answer, which poll reports as null after 2 seconds.
        fun ask(state: String, response: MockResponse): String? {
            server.enqueue(response)
            val answer = LinkedBlockingQueue<String>()
            SupportedStatesManager.checkIfStateSupported(context, state) { answer.put(it ?: "none") }
            return answer.poll(2, SECONDS)
        }
        val file = """{"supported_states":["New Jersey|NJ","Michigan|MI"]}"""
        // The name before the bar is matched and the code after it is returned.
        assertEquals("NJ", ask("New Jersey", body(file)))
        assertEquals(listOf("/s3/supported_states.json"), paths())
        // An unsupported state gets null too.
        assertEquals("none", ask("Ohio", body(file)))
        // No file, or one that cannot be read: the answer is null.
        assertEquals("none", ask("New Jersey", MockResponse().setResponseCode(404)))
        assertEquals("none", ask("New Jersey", body("not json")))
    }
}
