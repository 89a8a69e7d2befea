/*
 * Runs the sign-in flows of AuthenticatorActivity against AccountManager. It covers Google sign-in
 * reached through the system's add-account call, Facebook sign-in without an email that either
 * asks for one or is cancelled, a blocked account, and BaseActivity's choice of when to open the
 * login. The outside sign-in screens are answered by handing the login activity a result for the
 * last outgoing intent with that SDK's action. Reply, authenticator() and SystemAccounts play the
 * system's part. authenticator() finds and binds the app's authenticator service, Reply records
 * what the service answers, and the SystemAccounts shadow routes AccountManager.addAccount through
 * both of them.
 */
package com.syvolin.co.movil.jobs

import android.Manifest
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorException
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.AuthenticatorActivity
import com.syvolin.co.movil.ui.activities.BlockedActivity
import com.syvolin.co.movil.ui.activities.EmailNoFoundActivity
import com.syvolin.co.movil.ui.activities.SplashActivity
import com.syvolin.co.movil.ui.activities.StepActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager
import org.xmlpull.v1.XmlPullParser
import java.util.concurrent.TimeUnit

/** Sign in (job 3), and the login join of BaseActivity with AccountManager answering as the system does. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Read on each access, so every use gets the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns the names of the accounts of the app's package type; the list is empty when nobody
     * is registered.
     */
    private fun accounts() = AccountManager.get(app).getAccountsByType(app.packageName).map { it.name }

    /** Settles until [done]: the backend answers on the tasks' own threads. */
    private fun Device.until(done: () -> Boolean) = repeat(20) { if (!done()) settle() }

    /** The person signing in answers the outside sign-in screen (by its [action]) that [activity] opened. */
    private fun Device.answer(activity: Activity, action: String, result: Intent) {
        // The result is matched to its request by intent, so the last outgoing intent with
        // [action] is used. last throws if no such intent was sent.
        shadowOf(activity).receiveResult(external.last { it.action == action }, Activity.RESULT_OK, result)
        settle()
    }

    /**
     * Starts the login, taps Facebook and answers the outside screen with [profile] as the profile
     * JSON. The login is returned so the test can check how it ends.
     */
    private fun Device.facebook(profile: String): AuthenticatorActivity {
        val login = start(AuthenticatorActivity::class.java)
        login.findViewById<View>(R.id.loginWithFacebook).performClick()
        settle()
        answer(login, LoginManager.ACTION_LOGIN, Intent().putExtra(LoginManager.EXTRA_PROFILE, profile))
        return login
    }

    @Test
    fun googleThroughTheSystemsAddAccountRegistersTheSession() {
        val device = Device()
        // Settings > Accounts > Add: the system asks the app's authenticator, with no token type or features.
        val system = Reply()
        // Called as the system's Settings would call it: a null token type, null features and an
        // empty options bundle. The reply carries the intent for the login screen under
        // KEY_INTENT.
        authenticator(app.packageName).addAccount(system, app.packageName, null, null, Bundle())
        // The login is started from the system's intent, so it holds the system's response to
        // answer when it is done.
        val login = device.start(AuthenticatorActivity::class.java, system.result!!.getParcelable(AccountManager.KEY_INTENT)!!)
        login.findViewById<View>(R.id.loginWithGoogle).performClick()
        device.settle()
        device.answer(login, GoogleSignIn.ACTION_SIGN_IN, Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-2718")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "lucia@example.com").putExtra(GoogleSignIn.EXTRA_GIVEN_NAME, "Lucía"))
        // until() never fails by itself. If the login is still running after twenty settles, the
        // asserts below fail.
        device.until { login.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The account name is the Google id with an "l" in front, so g-2718 becomes lg-2718.
        assertEquals(listOf("lg-2718"), accounts())
        val session = SecurityManager(app).session!!
        // A fresh Google sign-in is stored with active 0.
        assertEquals("lucia@example.com" to 0, session.email to session.active)
        // The system's caller is told the session too.
        assertEquals("lg-2718", JSONObject(system.result!!.getString(AppSettings.AUTH_SESSION)!!).getString("providerId"))
    }

    @Test
    fun withoutEmailItIsAskedFor() {
        val device = Device()
        // The profile JSON has no email field, which sends the flow to EmailNoFoundActivity.
        val login = device.facebook("""{"id":"fb-1618","first_name":"Marta","last_name":"Soto","picture":{"data":{"url":"http://127.0.0.1:18080/m.png"}}}""")
        val ask = device.top() as EmailNoFoundActivity
        // Empty or blank: a message each time (no time passes, so both are still shown), and the screen stays.
        for ((shown, typed) in listOf("", "   ", "marta@example.com").withIndex()) {
            ask.findViewById<EditText>(R.id.email).setText(typed)
            ask.findViewById<View>(R.id.next).performClick()
            // shown is 0 for "" and 1 for "   ", so the count of error texts must be 1 and then 2.
            // The third entry, a real address, finishes the screen instead.
            if (typed.isBlank()) assertEquals(shown + 1, Device.texts(ask.window.decorView).count { it == app.getString(R.string.error_input_email) })
            else assertTrue(ask.isFinishing)
        }
        device.until { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // Facebook accounts keep the plain id as the account name, unlike the Google case.
        assertEquals(listOf("fb-1618"), accounts())
        assertEquals("marta@example.com", SecurityManager(app).session!!.email)
    }

    @Test
    fun cancelOnTheEmailScreenGoesBackToTheLogin() {
        val device = Device()
        val login = device.facebook("""{"id":"fb-1619","first_name":"Marta","last_name":"Soto","picture":{"data":{"url":"http://127.0.0.1:18080/m.png"}}}""")
        val ask = device.top() as EmailNoFoundActivity
        // Cancel abandons the whole sign-in rather than only the email step.
        ask.findViewById<View>(R.id.cancel).performClick()
        device.settle()
        assertTrue(ask.isFinishing)
        assertFalse(login.isFinishing)
        assertTrue(Device.texts(login.window.decorView).contains(app.getString(R.string.error_facebook_no_email)))
        assertEquals(emptyList<String>(), accounts())
    }

    @Test
    fun aBlockedAccountGetsTheBlockedScreen() {
        val device = Device()
        device.facebook("""{"id":"blocked-1001","first_name":"Bruno","last_name":"Bloqueado","email":"bruno.bloqueado@example.com","picture":{"data":{"url":"http://127.0.0.1:18080/b.png"}}}""")
        // The blocked screen appears only after the backend answers, so the test settles until it
        // is on top.
        device.until { device.top() is BlockedActivity }
        assertTrue(device.top() is BlockedActivity)
        assertEquals(emptyList<String>(), accounts())
    }

    /** hasAccount, ignoreAuth and showLogin: only a screen that needs an account, with nobody logged in, opens the login. */
    @Test
    @Config(shadows = [SystemAccounts::class])
    fun baseActivityOffersTheLoginOnlyWhereAnAccountIsMissing() {
        // The Device is created but not kept; the activities below are built directly with
        // Robolectric instead of through it.
        Device()
        // Builds and sets up [type], idles the main looper so that posted work runs, and returns
        // the class and request code of any activity started for a result, or null if there is
        // none.
        fun requested(type: Class<out Activity>): Pair<String, Int>? {
            val activity = Robolectric.buildActivity(type).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(activity).nextStartedActivityForResult?.let { it.intent.component!!.className to it.requestCode }
        }
        // With no account, StepActivity asks for the login with REQUEST_LOGIN_CODE.
        assertEquals(AuthenticatorActivity::class.java.name to AppSettings.REQUEST_LOGIN_CODE, requested(StepActivity::class.java))
        // Neither the login screen itself nor the splash asks for a login.
        assertNull(requested(AuthenticatorActivity::class.java))
        assertNull(requested(SplashActivity::class.java))
        SecurityManager(app).registerAccount("active-1002", "12345", Bundle().apply {
            putString(AppSettings.AUTH_SESSION, """{"providerId":"active-1002","email":"ana.activa@example.com","active":1}""")
        })
        // Once an account exists, StepActivity starts nothing for a result.
        assertNull(requested(StepActivity::class.java))
    }
}

/** The system's side of an authenticator's answer: the last result, or the error. */
class Reply : IAccountAuthenticatorResponse.Stub() {
    /**
     * Set by onResult; a later call replaces it.
     */
    var result: Bundle? = null
    var error: String? = null

    override fun onResult(value: Bundle?) {
        result = value
    }

    override fun onRequestContinued() {}

    /**
     * Code and message are kept as one string, which getResult below uses as the exception message
     * when no result came.
     */
    override fun onError(code: Int, message: String?) {
        error = "$code $message"
    }
}

/**
 * The authenticator of [type] as the system finds and binds it: the app's service that answers
 * ACTION_AUTHENTICATOR_INTENT and names the type in its meta-data. The system holds ACCOUNT_MANAGER.
 */
fun authenticator(type: String): IAccountAuthenticator {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.packageName)
    // single fails unless exactly one authenticator service declares [type] as its accountType.
    val service = app.packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA).map { it.serviceInfo }.single {
        val xml = it.loadXmlMetaData(app.packageManager, AccountManager.AUTHENTICATOR_META_DATA_NAME)
        // Skips ahead to the first start tag, whose attributes are then read.
        while (xml.next() != XmlPullParser.START_TAG) continue
        xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType") == type
    }
    // Granted so that the binder calls made from the test pass the authenticator's permission
    // check.
    shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
    @Suppress("UNCHECKED_CAST")
    val running = Robolectric.buildService(Class.forName(service.name) as Class<Service>, intent).create().get()
    // onBind's binder is wrapped as an IAccountAuthenticator. Inside one process, asInterface
    // returns the local object, so calls run on the calling thread.
    return IAccountAuthenticator.Stub.asInterface(running.onBind(intent))
}

/** AccountManager.addAccount as the system answers it: the type's authenticator is asked and its answer handed to the callback. */
@Implements(AccountManager::class)
class SystemAccounts : ShadowAccountManager() {
    @Implementation
    override fun addAccount(accountType: String, authTokenType: String?, requiredFeatures: Array<String>?, addAccountOptions: Bundle?,
                            activity: Activity?, callback: AccountManagerCallback<Bundle>?, handler: Handler?): AccountManagerFuture<Bundle> {
        val reply = Reply()
        // The options are copied into a new Bundle, and a null value becomes an empty one, so the
        // authenticator always gets a bundle of its own.
        authenticator(accountType).addAccount(reply, accountType, authTokenType, requiredFeatures, Bundle(addAccountOptions ?: Bundle()))
        // The future is already done when it is returned, because the authenticator has been asked
        // above; cancel is refused.
        val future = object : AccountManagerFuture<Bundle> {
            override fun cancel(interrupt: Boolean) = false
            override fun isCancelled() = false
            override fun isDone() = true
            // Throws AuthenticatorException with the recorded error text when no result arrived.
            override fun getResult() = reply.result ?: throw AuthenticatorException(reply.error)
            // The timeout is ignored, and the same result or exception as getResult() is given.
            override fun getResult(timeout: Long, unit: TimeUnit?) = result
        }
        // The callback is posted to the main looper instead of being called here, so it runs only
        // after addAccount has returned, and only once the looper runs.
        Handler(Looper.getMainLooper()).post { callback?.run(future) }
        return future
    }
}
