/*
 * Drives the activation step on the Device harness. A pending account is signed in through
 * SecurityManager, StepActivity is opened, the test moves to the code screen, types codes and
 * checks what the screen shows or hands back. The first test follows the launch path from
 * InitActivity through to MainActivity. The second runs each failing input in turn against one
 * code screen and reads the messages from the visible texts.
 */
package com.syvolin.co.movil.jobs

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.lanlalor.framework.models.Session
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.InitActivity
import com.syvolin.co.movil.ui.activities.MainActivity
import com.syvolin.co.movil.ui.activities.StepActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Activation (job 4): the code of a pending account (pending-1003, code 135790 in the backend's data). */
@RunWith(RobolectricTestRunner::class)
class ActivationTest {
    /**
     * A getter, so each test reads the application Robolectric made for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The session JSON carries active 0; the first test checks it reads 1 afterwards. The id is
     * also the providerId that PutValidateTokenTask puts in the route.
     */
    private fun signedIn(id: String) = SecurityManager(app).registerAccount(id, "12345", Bundle().apply {
        putString(AppSettings.AUTH_SESSION, """{"providerId":"$id","email":"pedro.pendiente@example.com","active":0}""")
    })

    /** The code screen: from the information screen, next. */
    private fun Device.codeScreen(step: StepActivity): View {
        // Next replaces the fragment in R.id.fragments, and settle lets that transaction run
        // before the view is read.
        step.findViewById<View>(R.id.next).performClick()
        settle()
        // requireView throws when the fragment has no view yet, so a step that never appeared
        // fails here.
        return step.supportFragmentManager.findFragmentById(R.id.fragments)!!.requireView()
    }

    /** Types [code] and validates it; settles until the backend's answer has been shown. */
    private fun Device.validate(screen: View, code: String, answered: () -> Boolean) {
        screen.findViewById<EditText>(R.id.code).setText(code)
        screen.findViewById<View>(R.id.validate).performClick()
        // Up to twenty settle rounds, but once answered is true the remaining rounds skip
        // settling.
        repeat(20) { if (!answered()) settle() }
    }

    @Test
    fun theCodeActivatesTheAccountThenTheMainScreen() {
        // The first Device in the JVM starts the backend replacement on port 18080; later ones
        // reuse it.
        val device = Device()
        // Signed in before any activity is built, so the screens read this session.
        signedIn("pending-1003")
        // With a pending session InitActivity asks for StepActivity for a result. The request is
        // only taken from its shadow, so the test starts it itself and hands the result back by
        // hand.
        val init = Robolectric.buildActivity(InitActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val request = shadowOf(init).nextStartedActivityForResult
        val step = device.start(StepActivity::class.java, request.intent)
        // Support: the page, as Messenger is not installed.
        step.findViewById<View>(R.id.validate).performClick()
        val code = device.codeScreen(step)
        // Intents for other apps land in device.external, so the support page is the last one
        // there.
        assertEquals("https://www.facebook.com/exampleapp", device.external.last().dataString)
        // A right code ends the step, so isFinishing is the sign that the answer arrived.
        device.validate(code, "135790") { step.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(step).resultCode)
        // A new SecurityManager reads the session again; active is now 1.
        assertEquals(1, SecurityManager(app).session!!.active)
        // StepActivity was started outside its requester, so its result code is delivered to
        // InitActivity here; with RESULT_OK it goes on to MainActivity.
        shadowOf(init).receiveResult(request.intent, shadowOf(step).resultCode, null)
        assertEquals(MainActivity::class.java.name, shadowOf(init).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachFailureHasItsMessage() {
        val device = Device()
        signedIn("pending-1003")
        // Started directly, without InitActivity, since only the code screen matters here.
        val step = device.start(StepActivity::class.java)
        val code = device.codeScreen(step)
        fun shows(message: Int) = Device.texts(step.window.decorView).contains(app.getString(message))
        // The current network info is kept so it can be restored after the offline case.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        val offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        // Empty; wrong code (403); a code the route cannot take (404: other); no connection.
        for ((typed, message) in listOf("" to R.string.error_input_code, "000000" to R.string.error_token_invalid,
                "1/2" to R.string.error_general_content, "135790" to R.string.error_internet)) {
            // Only the last case goes offline. That code activated the account in the other test,
            // so the message can only come from the connection check.
            if (message == R.string.error_internet) connectivity.setActiveNetworkInfo(offline)
            device.validate(code, typed) { shows(message) }
            assertTrue(app.getString(message), shows(message))
        }
        // Back online before the last case, so the backend is reached again.
        connectivity.setActiveNetworkInfo(online)
        // An account the backend does not know (401).
        SecurityManager(app).updateSession(Session().apply { providerId = "gone-404" })
        device.validate(code, "135790") { shows(R.string.error_user_no_found) }
        assertTrue(shows(R.string.error_user_no_found))
        // No failure finishes the step; the code screen stays for another try.
        assertFalse(step.isFinishing)
    }
}
