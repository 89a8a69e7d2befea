/*
 * Signs a user in through SecurityManager, opens MainActivity, switches to the profile tab and
 * checks that the session's name and email appear there. Each action is then tapped and the last
 * outgoing intent is read. Share and support arrive wrapped in a chooser, while the store and
 * policy links arrive as plain view intents. A three-star rating sends its typed feedback out as
 * email text. Logout starts InitActivity, finishes the main screen, removes every account of the
 * app's type and sets the logged-out preference.
 */
package com.syvolin.co.movil.jobs

import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.codemybrainsout.ratingdialog.RatingDialog
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.InitActivity
import com.syvolin.co.movil.ui.activities.MainActivity
import com.syvolin.co.movil.ui.fragments.logged.movie.home.ProfileLoggedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The profile tab (job 19) of the main screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Walks the view tree depth first, returning this view if it is of the type and then every
     * match among its children in order. It is used to find the rating dialog's widgets by class
     * rather than by id.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else emptyList()

    @Test
    fun profileShowsTheSessionAndItsActionsReachOut() {
        assumeTrue("The main screen's second tab (My links) opens the ObjectBox store; its JVM library is served for x86_64 only", Device.storeOpens)
        val app = RuntimeEnvironment.getApplication()
        SecurityManager(app).registerAccount("active-1002", "12345", Bundle().apply {
            putString(AppSettings.AUTH_SESSION, """{"providerId":"active-1002","email":"ana.activa@example.com","name":"Ana","surname":"Activa","photo":"http://127.0.0.1:18080/images/avatars/active-1002.png","active":1}""")
        })
        val device = Device()
        val main = device.start(MainActivity::class.java)
        // The fourth child (index 3) of the top navigation is the profile tab, so this index
        // depends on the order of the tabs.
        main.findViewById<ViewGroup>(R.id.TopNavigation).getChildAt(3).performClick()
        device.settle()
        // single fails if the profile fragment is missing or present more than once.
        val profile = main.supportFragmentManager.fragments.single { it is ProfileLoggedFragment }.requireView()
        assertEquals("Ana Activa", profile.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("ana.activa@example.com", profile.findViewById<TextView>(R.id.email).text.toString())
        // Clicks the view, settles, and returns the last intent that Device recorded as sent
        // outside the app.
        fun tap(id: Int): Intent = profile.findViewById<View>(id).performClick().also { device.settle() }.let { device.external.last() }
        // Unwraps the intent that a chooser carries in EXTRA_INTENT; this fails if the extra is
        // absent.
        fun chosen(intent: Intent) = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

        assertTrue(chosen(tap(R.id.invite)).getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.syvolin.co.movil"))
        assertEquals(app.getString(R.string.email_developer), chosen(tap(R.id.support)).getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // More apps opens the store's developer page for the id in R.string.id_google_play.
        assertEquals("market://developer?id=" + app.getString(R.string.id_google_play), tap(R.id.moreApps).dataString)
        assertEquals(app.getString(R.string.host_private_policty), tap(R.id.termsAndconditions).dataString)

        // Rating below five stars: the feedback goes by email.
        profile.findViewById<View>(R.id.rating).performClick()
        val rating = (ShadowDialog.getLatestDialog() as RatingDialog).window!!.decorView
        rating.all(RatingBar::class.java).single().rating = 3f
        rating.all(EditText::class.java).single().setText("Más estrenos, por favor")
        // The dialog holds several buttons, so the submit button is picked by its label.
        rating.all(Button::class.java).single { it.text == app.getString(R.string.submit) }.performClick()
        device.settle()
        assertEquals("Más estrenos, por favor", chosen(device.external.last()).getStringExtra(Intent.EXTRA_TEXT))

        profile.findViewById<View>(R.id.logout).performClick()
        // peekNextStartedActivity reads the started intent without taking it off the queue.
        assertEquals(InitActivity::class.java.name, shadowOf(main).peekNextStartedActivity().component!!.className)
        assertTrue(main.isFinishing)
        // No accounts of the app's package type are left after logout.
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.packageName).size)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(AppSettings.APP_LOGGED_OUT, false))
    }
}
