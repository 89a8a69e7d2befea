/*
 * Runs social sign-in through Facebook or Google, then hands the resulting session to PostSignTask
 * and registers an account from what comes back. A tap on either provider shows a progress dialog
 * and starts that provider's flow. Both flows return through onActivityResult: the Google branch
 * builds a Session itself, and all other results go to the Facebook callback manager. onSession
 * sends sessions without an email to an email screen and posts the rest with PostSignTask. Its
 * result comes back through the runOnUIThread overloads and ends in finishAuthentication.
 */
package com.syvolin.co.movil.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.activities.LoginActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.exceptions.ForbiddenException
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.models.Session
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.abstraction.interfaces.onReturnSession
import com.syvolin.co.movil.core.authenticator.LoginSocial
import com.syvolin.co.movil.core.utils.AccountUtil
import com.syvolin.co.movil.core.utils.MessageUtil
import com.syvolin.co.movil.core.views.ProgressDialog
import com.syvolin.co.movil.core.workers.iptv.PostSignTask
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.gson.Gson
import io.fabric.sdk.android.Fabric

class AuthenticatorActivity : LoginActivity<Session>(), View.OnClickListener, onReturnSession, GoogleApiClient.OnConnectionFailedListener, BackgroundTaskCallBack<Session> {
    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    private val TAG = "AuthenticatorActivity"

    override fun getLayoutResourceId(): Int = R.layout.activity_authenticator
    override fun getToolbarTitleId(): Int = R.id.title
    override fun getToolbarId(): Int = R.id.toolbar
    override fun getAppBarId(): Int = R.id.toolbar_login
    override fun getImageId(): Int = 0


    /**
     * Created in onCreate and given every activity result that is not claimed by the Google or
     * email request codes.
     */
    private var callbackManager: CallbackManager? = null
    private var loginButton: LoginButton? = null
    /**
     * Shared by both sign-in paths: showProgress replaces it, and the session and task callbacks
     * dismiss it.
     */
    private var dialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        callbackManager = CallbackManager.Factory.create()
        loginButton = findViewById(R.id.loginFacebook)
        loginButton!!.setReadPermissions("email")

        findViewById<LinearLayout>(R.id.loginWithFacebook).setOnClickListener(this)
        loginButton?.setReadPermissions(listOf("public_profile,email"))
        // The Facebook outcome reaches this flow only because onActivityResult forwards results to
        // this same callbackManager.
        LoginSocial.loginWithFacebook(this, callbackManager!!, this)

        findViewById<LinearLayout>(R.id.loginWithGoogle).setOnClickListener(this)
        LoginSocial.withGooglePlus(this, this)


    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The session is stored as JSON under the session key and set as the authenticator result
     * before finish. The account is registered under user.providerId, so that value must be
     * non-null here.
     */
    override fun finishAuthentication(user: Session, password: String) {
        val bundle = Bundle()
        bundle.putString("com.lanlalor.mobile.framework:session", Gson().toJson(user))
        setAccountAuthenticatorResult(bundle)
        securityManager.registerAccount(user.providerId!!, password, bundle)
        AccountUtil.setLoggedOut(this, false)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onResume() {
        // This flag is cleared as soon as the screen is visible, so the guard in openForResult
        // only covers the gap between launch and the first resume.
        isOnAuthenticator = false
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()

    }

    override fun onStop() {
        super.onStop()
        isOnAuthenticator = false
    }

    override fun onDestroy() {
        super.onDestroy()
        isOnAuthenticator = false
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.loginWithFacebook -> {
                // The visible row only forwards its tap to the hidden Facebook LoginButton, once
                // the dialog is already showing.
                showProgress()

                loginButton!!.performClick()

            }
            R.id.loginWithGoogle -> {
                showProgress()
                val signInIntent = LoginSocial.googleSignInClient!!.signInIntent
                // The sign-in result comes back to onActivityResult under REQUEST_LOGIN_GOOGLE.
                startActivityForResult(signInIntent, AppSettings.REQUEST_LOGIN_GOOGLE)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        var user: Session

        // REQUEST_LOGIN_GOOGLE is the Google sign-in intent from onClick; REQUEST_EMAIL_NO_FOUND
        // is the email screen opened by onSession; every other code goes to the Facebook callback
        // manager.
        if (AppSettings.REQUEST_LOGIN_GOOGLE == requestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)

                if (account != null) {
                    user = Session()
                    // providerId is the Google account id with "l" in front of it, and
                    // finishAuthentication later registers the account under that value.
                    user.providerId = "l" + account.id
                    user.email = account.email
                    user.name = account.givenName
                    user.surname = account.familyName
                    // When there is no photo URL, photo gets a fixed text instead of staying null.
                    if(account.photoUrl != null) user.photo = account.photoUrl!!.toString() else user.photo = "Sin imagen"
                    onSession(user)
                }
            } catch (e: ApiException) {
                dismissProgress()
                onSessionException(Exception(e.message))
            }

            // This runs after both a successful sign-in and an ApiException, so Google access is
            // revoked whatever the outcome.
            revokeAccess()
        } else if (requestCode == AppSettings.REQUEST_EMAIL_NO_FOUND) {
            // Result of EmailNoFoundActivity
            if (resultCode == Activity.RESULT_OK) {
                val extras = data!!.extras
                // The returned session goes through onSession again, which repeats the email check
                // before anything is posted.
                val user : Session = extras!!.getSerializable("com.lanlalor.mobile.framework:session") as Session
                onSession(user)
            } else {


                MessageUtil.with(this).show(R.string.error_general, R.string.error_facebook_no_email, R.color.bg_red_b71b19)
            }
        } else {
            // Without this, a cancelled Facebook flow would leave the progress dialog on screen.
            if (resultCode == Activity.RESULT_CANCELED) {
                dismissProgress()
            }
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }

        // super receives every request code, after whichever branch above has run.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun revokeAccess() {
        try {
            // Any exception from the Google client is only printed, so sign-in handling carries
            // on.
            Auth.GoogleSignInApi.revokeAccess(LoginSocial.googleApiClient).setResultCallback { }
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    private fun showProgress() {
        // A new dialog is made whenever none is showing.
        if (!isFinishing && dialog?.isShowing != true) {
            dialog = ProgressDialog(this)
            dialog!!.show()
        }
    }

    private fun dismissProgress() {
        if (!isFinishing && dialog != null && dialog!!.isShowing)
            dialog!!.dismiss()
    }

    override fun onSession(user: Session?) {
        if (!isFinishing) {
            // Clears the Facebook SDK login before each incoming session is handled, whichever
            // provider it came from.
            LoginManager.getInstance().logOut()
            CommonLogger.log(TAG, Gson().toJson(user), LogType.WARNING)
            // A null or blank email means the server cannot be called yet, so the user is sent to
            // enter one (REQUEST_EMAIL_NO_FOUND).
            if (user!!.email == null || user.email.isBlank()) {
                dismissProgress()
                EmailNoFoundActivity.openForResult(this, user, AppSettings.REQUEST_EMAIL_NO_FOUND)
            } else {
                if (!dialog!!.isShowing)
                    showProgress()
                // PostSignTask gets this activity as its callback, so its outcome arrives in one
                // of the runOnUIThread overloads below.
                val task = PostSignTask(this, this).apply { setData(user) }
                task.execute()
            }
        }
    }

    /**
     * Handles failures from the social sign-in step. Every case dismisses the dialog and shows a
     * red message, and only the text changes with the exception type.
     */
    override fun onSessionException(exception: Exception) {
        if(!isFinishing) {
            dismissProgress()
            if (exception is InternetAccessException)
                MessageUtil.with(this).show(R.string.error_general, R.string.error_internet, android.R.color.holo_red_dark)
            else if (exception is ForbiddenException)
                MessageUtil.with(this).show(R.string.error_login, R.string.error_login_blocked, android.R.color.holo_red_dark)
            else
                MessageUtil.with(this).show(R.string.error_general, R.string.error_general_content, android.R.color.holo_red_dark)
        }
    }

    companion object {
        /**
         * Static, so it is shared by every instance. openForResult sets it, and onResume, onStop
         * and onDestroy clear it.
         */
        private var isOnAuthenticator = false
        fun openForResult(base: BaseActivity, requestCode: Int) {
            if (isOnAuthenticator) return
            isOnAuthenticator = true
            val intent = Intent(base, AuthenticatorActivity::class.java)
            base.startActivityForResult(intent, requestCode)
        }
    }

    override fun runOnUIThread(result: Session?) {
        if (!isFinishing) {
            CommonLogger.log(TAG, "respuesta del servidor: -> " + Gson().toJson(result), LogType.WARNING)
            dismissProgress()
            // The session returned by the task is the one that gets registered, not the one that
            // was sent.
            finishAuthentication(result!!, "12345")
        }
    }

    /**
     * Unlike onSessionException, a ForbiddenException from the task opens BlockedActivity rather
     * than showing a message.
     */
    override fun runOnUIThread(e: Exception) {
        if (!isFinishing) {
            dismissProgress()
            if (e is InternetAccessException)
                MessageUtil.with(this).show(R.string.error_general, R.string.error_internet, android.R.color.holo_red_dark)
            else if (e is ForbiddenException)
                BlockedActivity.open(this)
            else
                MessageUtil.with(this).show(R.string.error_general, R.string.error_general_content, android.R.color.holo_red_dark)
        }
    }
}
