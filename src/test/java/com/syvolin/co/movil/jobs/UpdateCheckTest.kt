/*
 * Tests the update check that SplashActivity runs for InitActivity, and what InitActivity does
 * with its result. startChecked builds InitActivity and takes the two intents it starts for a
 * result. It starts the login and the splash from them on a Device, waits for the splash to
 * finish, and hands the splash's result back by hand. The outcomes checked are: a same-package
 * answer leaves InitActivity open with the rating dialog; an other-package answer offers that
 * package in the store and cancels; and a disconnected network finishes InitActivity. The
 * other-package answer is served through a ResponseCache that is set for the whole JVM and reset
 * afterwards.
 */
package com.syvolin.co.movil.jobs

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.codemybrainsout.ratingdialog.RatingDialog
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.views.DialogPermission
import com.syvolin.co.movil.ui.activities.AuthenticatorActivity
import com.syvolin.co.movil.ui.activities.InitActivity
import com.syvolin.co.movil.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.CacheRequest
import java.net.CacheResponse
import java.net.ResponseCache
import java.net.URI
import java.net.URLConnection

/** The update check (job 2): same package, another package, an error. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    /**
     * The reason reported when a test that needs the ObjectBox store is skipped.
     */
    private val store = "InitActivity's first tab (My links) opens the ObjectBox store; its JVM library is served for x86_64 only"

    /**
     * InitActivity started as the launcher does, the login and the update check it asks for started on [device],
     * and the update check's result (request 2) handed back to it. Device hands a result to the screen on top,
     * and InitActivity asks for both at once.
     */
    private fun startChecked(device: Device): InitActivity {
        // Uses ACTION_MAIN without the launcher category. The activity is built outside Device, so
        // its started intents are only read.
        val init = Robolectric.buildActivity(InitActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // the last one started comes first
        val (update, login) = List(2) { shadowOf(init).nextStartedActivityForResult }
        // The login is started first so that the splash, started last, is the screen on top.
        device.start(AuthenticatorActivity::class.java, login.intent)
        val splash = device.start(SplashActivity::class.java, update.intent)
        // Settles at most twenty times until the splash finishes. The result read next is whatever
        // the splash had set by then.
        repeat(20) { if (!splash.isFinishing) device.settle() }
        // Passes the splash's code and data to InitActivity as the answer to the update request.
        shadowOf(init).receiveResult(update.intent, shadowOf(splash).resultCode, shadowOf(splash).resultIntent)
        return init
    }

    @Test
    fun samePackageAnswersOkThenTheRatingDialog() {
        assumeTrue(store, Device.storeOpens)
        val init = startChecked(Device())
        // One assert checks all three: InitActivity stays open, and the latest dialog is a
        // RatingDialog that is showing.
        assertTrue(!init.isFinishing && ShadowDialog.getLatestDialog() is RatingDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun anotherPackageIsOfferedInTheStore() {
        val device = Device()
        val app = RuntimeEnvironment.getApplication()
        // The full address the splash asks for the package; the cache below matches it exactly.
        val route = app.getString(R.string.service_base_url) + app.getString(R.string.get_package_api)
        // The cache is set for the whole JVM, so the finally block removes it even when an assert
        // fails.
        ResponseCache.setDefault(answering(route, """{"package_app":"com.syvolin.co.movil.plus"}"""))
        try {
            val splash = device.start(SplashActivity::class.java)
            // Settles at most twenty times until the download dialog, a DialogPermission, is the
            // latest dialog.
            repeat(20) { if (ShadowDialog.getLatestDialog() !is DialogPermission) device.settle() }
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(Device.texts(dialog.window!!.decorView).contains(app.getString(R.string.download_title)))
            dialog.findViewById<View>(R.id.accept).performClick()
            // Accepting opens the store page of the package named in the answer and ends the
            // splash with RESULT_CANCELED.
            assertEquals("market://details?id=com.syvolin.co.movil.plus", shadowOf(splash).nextStartedActivity.dataString)
            assertTrue(splash.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).resultCode)
        } finally {
            ResponseCache.setDefault(null)
        }
    }

    @Test
    fun anErrorClosesTheApp() {
        assumeTrue(store, Device.storeOpens)
        val device = Device()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // An active network is reported but in the disconnected state, so the check fails and
        // InitActivity closes.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        assertTrue(startChecked(device).isFinishing)
    }

    /** The network answers a GET of [route] with [body] (a cache hit), as the backend would for another package. */
    private fun answering(route: String, body: String) = object : ResponseCache() {
        // Only an exact match of route is answered. Any other request gets null and goes on to the
        // network.
        override fun get(uri: URI, method: String, headers: Map<String, List<String>>): CacheResponse? =
                if (uri.toString() != route) null else object : CacheResponse() {
                    // The entry under the null key carries the status line, which
                    // HttpURLConnection reads as the response code.
                    override fun getHeaders() = mapOf<String?, List<String>>(null to listOf("HTTP/1.1 200 OK"), "Content-Type" to listOf("application/json"))
                    override fun getBody() = body.byteInputStream()
                }

        // Nothing is ever stored, so the cache can only serve what get returns.
        override fun put(uri: URI, connection: URLConnection): CacheRequest? = null
    }
}
