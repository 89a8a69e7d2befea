/*
 * Walks the no-login path from the launcher. InitActivity comes up with the sign-in screen on top,
 * Back puts that screen aside, the second top-navigation tab shows ExploreFragment, and its login
 * button opens AuthenticatorActivity. The Facebook login activity is never run: its result is fed
 * back to the sign-in screen with a profile JSON. After that the app must finish InitActivity and
 * show MainActivity.
 */
package com.syvolin.co.movil.jobs

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.facebook.login.LoginManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.AuthenticatorActivity
import com.syvolin.co.movil.ui.activities.InitActivity
import com.syvolin.co.movil.ui.activities.MainActivity
import com.syvolin.co.movil.ui.fragments.noLogged.iptv.home.ExploreFragment
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Explore (job 20): its login opens the sign-in for a result (3), and a signed-in active account routes to the main screen. */
@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    @Test
    fun loginSignsInThenRoutesToTheMainScreen() {
        // Skipped rather than failed where the store cannot open.
        assumeTrue("My links, the no-login home's first tab, opens the ObjectBox store; its JVM library is served for x86_64 only", Device.storeOpens)
        val device = Device()
        val init = device.start(InitActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        // Settles up to 20 times until the sign-in screen is on top, because startup can take
        // several rounds.
        repeat(20) { if (device.top() !is AuthenticatorActivity) device.settle() }
        // The login offered at the start is put aside (Back).
        device.top().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        device.settle()
        // Child 1 of the navigation strip is the Explore tab.
        init.findViewById<ViewGroup>(R.id.TopNavigation).getChildAt(1).performClick()
        device.settle()
        init.supportFragmentManager.fragments.single { it is ExploreFragment }.requireView().findViewById<View>(R.id.login).performClick()
        device.settle()
        val login = device.top() as AuthenticatorActivity
        login.findViewById<View>(R.id.loginWithFacebook).performClick()
        device.settle()
        // The last Facebook login intent in device.external is answered with RESULT_OK and a
        // profile, as if the login activity had returned.
        shadowOf(login).receiveResult(device.external.last { it.action == LoginManager.ACTION_LOGIN }, Activity.RESULT_OK, Intent().putExtra(LoginManager.EXTRA_PROFILE,
                """{"id":"active-1002","first_name":"Ana","last_name":"Activa","email":"ana.activa@example.com","picture":{"data":{"url":"http://127.0.0.1:18080/a.png"}}}"""))
        repeat(20) { if (device.top() !is MainActivity) device.settle() }
        // Both must hold: the launcher screen is finishing and the main screen is on top.
        assertTrue(init.isFinishing && device.top() is MainActivity)
    }
}
