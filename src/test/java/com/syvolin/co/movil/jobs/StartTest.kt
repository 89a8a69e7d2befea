/*
 * Covers what InitActivity does at launch. Without a session it shows the four-page home, starts
 * the splash update check and then the login. With a registered session it routes by the session's
 * active value, checked for 0, 1, 3 and 7, where 7 also logs out. The routing test reuses one
 * SecurityManager and removes the accounts after each case, so each pass of the loop starts with
 * only its own account.
 */
package com.syvolin.co.movil.jobs

import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.AuthenticatorActivity
import com.syvolin.co.movil.ui.activities.BlockedActivity
import com.syvolin.co.movil.ui.activities.InitActivity
import com.syvolin.co.movil.ui.activities.MainActivity
import com.syvolin.co.movil.ui.activities.SplashActivity
import com.syvolin.co.movil.ui.activities.StepActivity
import com.syvolin.co.movil.ui.fragments.noLogged.iptv.home.MyLinksFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Start and routing (job 1). */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A new intent is built on each access, so no test changes an intent that another one uses.
     */
    private val launcher get() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Test
    fun notLoggedInShowsTheNoLoginHomeTheUpdateCheckAndTheLoginOffer() {
        assumeTrue("My links, the first tab, opens the ObjectBox store; its JVM library is served for x86_64 only", Device.storeOpens)
        val device = Device()
        val init = device.start(InitActivity::class.java, launcher)
        // There are four pages, whose titles are checked next in the top navigation.
        assertEquals(4, init.findViewById<ViewPager>(R.id.content).adapter!!.count)
        assertTrue(Device.texts(init.findViewById(R.id.TopNavigation)).containsAll(listOf(
                init.getString(R.string.my_links), init.getString(R.string.explorer), init.getString(R.string.news), init.getString(R.string.favorite))))
        // the pager keeps the next page alive beside it; the page shown is the one with the user's hint
        assertTrue(init.supportFragmentManager.fragments.filterIsInstance<MyLinksFragment>().single().userVisibleHint)
        assertTrue(device.top() is SplashActivity)
        // The login comes after the splash finishes, so the test settles up to twenty times until
        // the login is on top; the assert below fails if it never gets there.
        repeat(20) { if (device.top() !is AuthenticatorActivity) device.settle() }
        assertTrue(device.top() is AuthenticatorActivity)
    }

    @Test
    fun loggedInRoutesBySessionActive() {
        val app = RuntimeEnvironment.getApplication()
        val security = SecurityManager(app)
        // Pairs each session active value with the screen InitActivity is expected to start.
        val routes = listOf(0 to StepActivity::class.java, 1 to MainActivity::class.java, 3 to BlockedActivity::class.java, 7 to InitActivity::class.java)
        for ((active, screen) in routes) {
            security.registerAccount("user-$active", "12345", Bundle().apply {
                putString(AppSettings.AUTH_SESSION, """{"providerId":"user-$active","email":"user@example.com","active":$active}""")
            })
            // The activity is built directly with Robolectric rather than on Device, so the
            // started screen is only read from the shadow and never run.
            val init = Robolectric.buildActivity(InitActivity::class.java, launcher).setup().get()
            val next = shadowOf(init).nextStartedActivityForResult
            assertEquals(screen.name, next.intent.component!!.className)
            // The step screen is asked for a result (4); the main screen and a logout replace this one.
            assertEquals(if (active == 0) 4 else -1, next.requestCode)
            // Only active 1 and 7 finish InitActivity; for 0 and 3 it stays open beneath the
            // started screen.
            assertEquals(active == 1 || active == 7, init.isFinishing)
            if (active == 7) {
                assertEquals(0, AccountManager.get(app).getAccountsByType(app.packageName).size)
                assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(AppSettings.APP_LOGGED_OUT, false))
            }
            // Clears the account so that the next pass registers its own session alone.
            security.removeAccounts()
        }
    }
}
