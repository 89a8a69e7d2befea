/*
 * Home screen for a logged-in user. onCreate wires HomeLoggedAdapter into a ViewPager linked to a
 * tab strip, opens SplashActivity for a result, shows a rating dialog and loads a banner ad.
 * onActivityResult marks the user as authenticated and returns to the first tab after a successful
 * login, and finishes the screen when the splash result is not RESULT_OK. hasAccount follows the
 * current login state, and the AdView kept in banner is released in onDestroy.
 */
package com.syvolin.co.movil.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.ShareCompat
import androidx.viewpager.widget.ViewPager

import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.codemybrainsout.ratingdialog.RatingDialog
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.HomeLoggedAdapter
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.gigamole.navigationtabstrip.NavigationTabStrip

import io.fabric.sdk.android.Fabric

class MainActivity : BaseActivity() {
    private val TAG: String = "MainActivity"

    /**
     * Set in onCreate from the layout; the !! uses later assume activity_main contains
     * R.id.TopNavigation and R.id.content.
     */
    private var topNavigation: NavigationTabStrip? = null
    private var content: ViewPager? = null
    private var banner: AdView? = null

    override fun getAppBarId(): Int {
        return R.id.toolbar_main
    }

    override fun getImageId(): Int {
        return 0
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_main
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleId(): Int {
        return R.id.title
    }

    override fun hasAccount(): Boolean {
        // Read from securityManager on every call, so the value changes with login and logout.
        return securityManager!!.isLogged
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inside the anonymous listener, this refers to the listener, so the activity is captured
        // here for the share intent.
        val parent = this@MainActivity

        Fabric.with(parent, Crashlytics())

        topNavigation = findViewById<NavigationTabStrip>(R.id.TopNavigation)
        content = findViewById<ViewPager>(R.id.content)

        // Throws if the layout lacks R.id.content; the tab strip is then bound to this pager so
        // tabs and pages move together.
        content!!.adapter = HomeLoggedAdapter(supportFragmentManager)

        topNavigation!!.setViewPager(content)

        // The splash opens on every creation, including after a configuration change; its result
        // is handled under REQUEST_ADVERTISING_CODE.
        SplashActivity.open(this, AppSettings.REQUEST_ADVERTISING_CODE)

        /**Generate Showing ratingDiago**/
        val ratingDiago = RatingDialog.Builder(parent)
                .title(getString(R.string.rating_title))
                .threshold(5f)
                .session(2)
                .formTitle(getString(R.string.submit_feedback))
                .formHint(getString(R.string.tell_us_where_we_can_improve))
                .formSubmitText(getString(R.string.submit))
                .formCancelText(getString(R.string.cancel))
                .onRatingBarFormSumbit(object : RatingDialog.Builder.RatingDialogFormListener {
                    // Runs when the user submits the feedback form; the text is sent as the body
                    // of an email through a chooser.
                    override fun onFormSubmitted(feedback: String?) {
                        ShareCompat.IntentBuilder.from(parent)
                                .setType("message/rfc822")
                                .addEmailTo(getString(R.string.email_developer))
                                .setSubject(getString(R.string.subject))
                                .setText(feedback)
                                .setChooserTitle("")
                                .startChooser()
                    }
                }).build()

        // Shown on every onCreate whatever the splash result is, with session(2), whereas
        // InitActivity shows its dialog only after the splash returns RESULT_OK.
        ratingDiago.show()

        // Loaded last, after the pager and dialog are set up; the AdView is kept in banner for
        // onDestroy.
        loadAds()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // REQUEST_LOGIN_CODE marks the user as authenticated and goes back to the first tab after
        // a successful login.
        if (requestCode == AppSettings.REQUEST_LOGIN_CODE) {

            if (resultCode == RESULT_OK) {

                // isAuthenticated belongs to BaseActivity and is only set here, after the login
                // screen returns RESULT_OK.
                isAuthenticated = true

                // After login the pager returns to the first tab, whichever tab opened the login.
                topNavigation!!.setTabIndex(0)
            }
        } else if (requestCode == AppSettings.REQUEST_ADVERTISING_CODE) {

            // Any result other than RESULT_OK, including the canceled result when the splash is
            // closed with back, finishes this screen.
            if (resultCode != Activity.RESULT_OK) {

                finish()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The ad is destroyed before super.onDestroy, and the safe call covers the case where
        // loadAds never ran.
        banner?.destroy()
        super.onDestroy()
    }

    private fun loadAds() {
        CommonLogger.log(TAG, "ads - Admob", LogType.WARNING)

        // A new AdView is created and added to the container on each creation, and the reference
        // in banner is replaced each time.
        val adView = AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50).also { banner = it }

        // Find the Ad Container
        val container = findViewById<LinearLayout>(R.id.banner_container)

        // Add the ad view to your activity layout
        container.addView(adView)

        adView.loadAd()
    }

    companion object {

        /**
         * Open activity
         * @param parent
         */
        fun open(parent: BaseActivity) {
            // Starts on top of parent with fade animations; parent is not finished here, so
            // callers such as InitActivity call finish themselves.
            val intent = Intent(parent, MainActivity::class.java)

            val compat = ActivityOptionsCompat.makeCustomAnimation(
                    parent,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
            )

            ActivityCompat.startActivity(parent, intent, compat.toBundle())
        }
    }

}
