/*
 * Starts MainActivity for a signed-in account and checks three things in order. First, it launches
 * SplashActivity for an update check and stays on top once that answers OK. Second, its top
 * navigation strip opens the four expected fragment pages. Third, a second start of the main
 * screen shows a RatingDialog. The second start must follow the first within the same test,
 * because the dialog is expected on every second start.
 */
package com.syvolin.co.movil.jobs

import android.os.Bundle
import android.view.ViewGroup
import com.codemybrainsout.ratingdialog.RatingDialog
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.MainActivity
import com.syvolin.co.movil.ui.activities.SplashActivity
import com.syvolin.co.movil.ui.fragments.logged.movie.home.HomeFragment
import com.syvolin.co.movil.ui.fragments.logged.movie.home.ProfileLoggedFragment
import com.syvolin.co.movil.ui.fragments.logged.tv.TvFragment
import com.syvolin.co.movil.ui.fragments.noLogged.iptv.home.MyLinksFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Test
    fun tabsAfterTheUpdateCheckThenTheRatingDialog() {
        // The My links tab, built beside Home, opens the ObjectBox store: its JVM library is served for x86_64 only.
        assumeTrue("ObjectBox's JVM library is x86_64 only", Device.storeOpens)
        val device = Device()
        SecurityManager(RuntimeEnvironment.getApplication()).registerAccount("active-1002", "",
                Bundle().apply { putString(AppSettings.AUTH_SESSION, """{"providerId":"active-1002","email":"ana.activa@example.com","name":"Ana","surname":"Activa","active":1}""") })
        val main = device.start(MainActivity::class.java)
        // Waits up to 30 settles for this main screen to be on top.
        device.await { device.top() === main }
        // the update check (the splash) answered OK, so the main screen stays
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.any { it.component!!.className == SplashActivity::class.java.name })
        assertSame(main, device.top())
        val strip = main.findViewById<ViewGroup>(R.id.TopNavigation)
        // Clicks each strip child in turn and collects the class of the pager page made for it,
        // found by its FragmentPagerAdapter tag.
        val pages = (0 until strip.childCount).map {
            strip.getChildAt(it).performClick()
            device.settle()
            main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.content}:$it")!!.javaClass
        }
        // The order is fixed: Home, My links, TV, then the profile page.
        assertEquals(listOf(HomeFragment::class.java, MyLinksFragment::class.java, TvFragment::class.java,
                ProfileLoggedFragment::class.java), pages)

        // the rating dialog is asked for on every second start of the main screen
        val again = device.start(MainActivity::class.java)
        device.await { device.top() === again }
        assertSame(again, device.top())
        // Searches every dialog shown so far for a RatingDialog that is still showing.
        assertTrue(ShadowDialog.getShownDialogs().any { it is RatingDialog && it.isShowing })
    }

    /** Under emulation the backend answers slowly: settles until [done] holds. */
    private fun Device.await(done: () -> Boolean) = repeat(30) { if (!done()) settle() }
}
