/*
 * Routes the user on launch and hosts the not-logged-in home screen. With a session, onCreate
 * routes by session.active to StepActivity, MainActivity or BlockedActivity, or logs out. Without
 * one, it wires HomeNoLoggedAdapter into a ViewPager and tab strip, starts GetAdvertisingTask and
 * opens SplashActivity for a result. The task reports back through the runOnUIThread overloads; a
 * result is stored in the shared companion ads and triggers the banner. onActivityResult carries
 * on the flow for the login, account validation and splash results.
 */
package com.syvolin.co.movil.ui.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.ShareCompat
import androidx.viewpager.widget.ViewPager

import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.models.Advertising
import com.codemybrainsout.ratingdialog.RatingDialog
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.HomeNoLoggedAdapter
import com.syvolin.co.movil.core.utils.AccountUtil
import com.syvolin.co.movil.core.workers.iptv.GetAdvertisingTask
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.gigamole.navigationtabstrip.NavigationTabStrip

import io.fabric.sdk.android.Fabric

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException


/**
 * Implements BackgroundTaskCallBack<Advertising> so that GetAdvertisingTask can deliver its result
 * or error through the two runOnUIThread overloads.
 */
class InitActivity : BaseActivity(), BackgroundTaskCallBack<Advertising> {
    private val TAG: String = "InitActivity"

    private var adapter: HomeNoLoggedAdapter? = null
    /**
     * These views and the adapter are only set in the not-logged-in branch of onCreate and stay
     * null for a logged-in session.
     */
    private var topNavigationTabStrip: NavigationTabStrip? = null
    private var content: ViewPager? = null
    private var banner: AdView? = null

    override fun getAppBarId(): Int {
        return R.id.toolbar_main
    }

    override fun getImageId(): Int {
        return 0
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_init
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleId(): Int {
        return 0
    }

    override fun hasAccount(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        // Runs on every creation, before routing, and only writes to the log.
        printHashKey()

        // Routing depends on session.active: 0 goes to the step flow (REQUEST_VALIDATE_ACCOUNT), 1
        // to the main screen, 3 to the blocked screen, and any other value logs out.
        if (securityManager!!.isLogged) {

            if (securityManager!!.session!!.active == 0) {

                // This screen is not finished here; the step flow's result comes back under
                // REQUEST_VALIDATE_ACCOUNT in onActivityResult.
                StepActivity.openForResult(this, AppSettings.REQUEST_VALIDATE_ACCOUNT)
            } else if (securityManager!!.session!!.active == 1) {

                MainActivity.open(this)

                finish()
            } else if (securityManager!!.session!!.active == 3) {

                // Unlike the session.active 1 case, finish is not called, so this activity stays
                // in the task under the blocked screen.
                BlockedActivity.open(this)
            } else {

                logout()
            }
        } else {

            topNavigationTabStrip = findViewById<NavigationTabStrip>(R.id.TopNavigation)
            content = findViewById<ViewPager>(R.id.content)

            // The pager is only wired when both views exist in the layout, so the !! uses below
            // cannot throw.
            if (content != null && topNavigationTabStrip != null) {

                adapter = HomeNoLoggedAdapter(supportFragmentManager)

                content!!.adapter = adapter

                topNavigationTabStrip!!.setViewPager(content)
            }

            // Passes this activity as both context and callback; an error reaches the empty
            // runOnUIThread(Exception), so no banner is shown on failure.
            GetAdvertisingTask(this, this).execute()

            // The splash is opened with REQUEST_ADVERTISING_CODE; its result either shows the rating
            // dialog or closes this screen.
            SplashActivity.open(this, AppSettings.REQUEST_ADVERTISING_CODE)
        }
    }



    /**
     * Called only when the splash returns RESULT_OK. It builds a new dialog each time with
     * threshold 5f and session(1), and a submitted feedback form is handed to the email chooser.
     */
    private fun showRating() {

        val ratingDiago = RatingDialog.Builder(this)
                .title(getString(R.string.rating_title))
                .threshold(5f)
                .session(1)
                .formTitle(getString(R.string.submit_feedback))
                .formHint(getString(R.string.tell_us_where_we_can_improve))
                .formSubmitText(getString(R.string.submit))
                .formCancelText(getString(R.string.cancel))
                .onRatingBarFormSumbit(object : RatingDialog.Builder.RatingDialogFormListener {
                    override fun onFormSubmitted(feedback: String?) {

                        // The message/rfc822 type limits the chooser to email-capable apps, and
                        // the feedback text becomes the message body.
                        ShareCompat.IntentBuilder.from(this@InitActivity)
                                .setType("message/rfc822")
                                .addEmailTo(getString(R.string.email_developer))
                                .setSubject(getString(R.string.subject))
                                .setText(feedback)
                                .setChooserTitle("")
                                .startChooser()
                    }
                }).build()

        ratingDiago.show()
    }

    override fun showLogin() {

        // The result comes back under REQUEST_LOGIN_CODE in onActivityResult.
        AuthenticatorActivity.openForResult(this, AppSettings.REQUEST_LOGIN_CODE)
    }

    /**
     * Logout system
     */
    private fun logout() {
        // Marks the account as logged out and removes the accounts before starting a new
        // InitActivity, then finishes this instance so only the new one remains.
        val parent = this@InitActivity

        AccountUtil.setLoggedOut(parent, true)

        securityManager!!.removeAccounts()

        open(parent)

        finish()
    }

    /**
     * Errors from GetAdvertisingTask are ignored, leaving ads unchanged and no banner loaded.
     */
    override fun runOnUIThread(e: Exception) {
    }

    override fun runOnUIThread(result: Advertising?) {
        // The task can finish after this screen has started finishing, for example after a non-OK
        // splash result; in that case neither ads nor the layout is touched.
        if (!isFinishing) {
            // Stored in the companion, so the value outlives this instance and is shared by every
            // InitActivity.
            ads = result

            loadAds()
        }
    }

    override fun onDestroy() {
        banner?.destroy()
        super.onDestroy()
    }

    private fun loadAds() {
        // Only called from the task callback, which runs once per task started in onCreate, so one
        // AdView is added per creation.
        val adView = AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50).also { banner = it }

        // Find the Ad Container
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Request an ad
        adView.loadAd()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // REQUEST_LOGIN_CODE comes from showLogin; after a successful login it routes by
        // session.active as onCreate does, except that other values do nothing here.
        if (requestCode == AppSettings.REQUEST_LOGIN_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                if (securityManager!!.session!!.active == 0) {

                    StepActivity.openForResult(this, AppSettings.REQUEST_VALIDATE_ACCOUNT)
                } else if (securityManager!!.session!!.active == 1) {

                    MainActivity.open(this)

                    finish()
                } else if (securityManager!!.session!!.active == 3) {

                    BlockedActivity.open(this)
                }
            }
        } else if (requestCode == AppSettings.REQUEST_VALIDATE_ACCOUNT) {

            // On failure, finishAffinity closes this activity and those below it in the task that
            // share its affinity, instead of going on to the main screen.
            if (resultCode == Activity.RESULT_OK) {

                MainActivity.open(this)

                finish()
            } else {

                ActivityCompat.finishAffinity(this)
            }
        } else if (requestCode == AppSettings.REQUEST_ADVERTISING_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                showRating()
            } else {

                finish()
            }
        }

        // super runs after the request codes are handled, so the base class still gets every
        // result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * "SHA" names SHA-1 in the Java security providers. Both catch blocks only log, so a failure
     * here never stops onCreate.
     */
    private fun printHashKey() {

        try {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                // The digest of each signing certificate is Base64-encoded with Base64.DEFAULT, and
                // the output includes a trailing newline.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey = String(Base64.encode(md.digest(), Base64.DEFAULT), Charsets.UTF_8)
                Log.i(TAG, "printHashKey() Hash Key: $hashKey")
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "printHashKey()", e)
        } catch (e: Exception) {
            Log.e(TAG, "printHashKey()", e)
        }

    }

    companion object {
        /**
         * Null until GetAdvertisingTask delivers a result, and overwritten by each later result
         * from any instance.
         */
        var ads: Advertising? = null

        /**
         * Open activity
         * @param parent
         */
        fun open(parent: BaseActivity) {
            // The fade in and fade out animations are passed as a bundle; the new activity is
            // added on top of parent, which this method does not finish.
            val intent = Intent(parent, InitActivity::class.java)

            val compat = ActivityOptionsCompat.makeCustomAnimation(
                    parent,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
            )

            ActivityCompat.startActivity(parent, intent, compat.toBundle())
        }

    }

}
