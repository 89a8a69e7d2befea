/*
 * Shows one IPTV links screen in the fragments container. Which screen depends on the launch
 * intent: the two open helpers write either an owner flag or a Links object as an extra, and
 * onCreate reads them back to pick the fragment. A banner ad goes into banner_container on every
 * creation. The back key pops this activity's fragment back stack before it finishes the activity.
 */
package com.syvolin.co.movil.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat

import com.lanlalor.framework.activities.BaseActivity
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.ui.fragments.logged.iptv.details.DetailsLinksFragment
import com.syvolin.co.movil.ui.fragments.logged.iptv.home.MoreLinksFragment
import com.syvolin.co.movil.ui.fragments.noLogged.iptv.home.MyLinksFragment
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import io.fabric.sdk.android.Fabric

class MoreLinkActivity : BaseActivity() {

    private val TAG = "MoreLinkActivity"

    companion object {
        /**
         * Always writes the owner flag, so onCreate finds non-null extras. True leads to
         * MyLinksFragment and false to MoreLinksFragment, with a fade-in and fade-out transition.
         */
        fun open(parent: BaseActivity, owner: Boolean) {
            val intent = Intent(parent, MoreLinkActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:iptvowner", owner)
            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }

        /**
         * Passes the Links object as a serializable extra. onCreate tests this key first.
         */
        fun open(parent: BaseActivity, links: Links) {
            val intent = Intent(parent, MoreLinkActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:iptvdetails", links)
            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }

    override fun hasAccount(): Boolean {
        return false
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_more_link
    }
    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleId(): Int {
        return R.id.title
    }

    override fun getAppBarId(): Int {
        return R.id.toolbar_main
    }

    override fun getImageId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        loadAds()
        // The intent must carry extras, as both open helpers ensure. A missing owner flag reads as
        // false and falls back to MoreLinksFragment. savedInstanceState is not consulted, so on
        // recreation a new fragment replaces any restored one.
        if (!intent.extras!!.containsKey("com.lanlalor.mobile.framework:iptvdetails")){
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragments, if(intent.extras!!.getBoolean("com.lanlalor.mobile.framework:iptvowner")) {
                        MyLinksFragment.newInstance()
                    }else {
                        MoreLinksFragment.newInstance()
                    })
                    .commitAllowingStateLoss()
        } else {
            // The cast succeeds only if the extra is a Links instance.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragments, DetailsLinksFragment.newInstance(intent.extras!!.getSerializable("com.lanlalor.mobile.framework:iptvdetails") as Links))
                    .commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        // The title is applied on every resume, and only when an action bar exists.
        if (supportActionBar != null) {
            title = getString(R.string.more_content)
        }
        super.onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Back removes one fragment entry at a time and finishes the activity only when the
            // stack is empty. Returning true keeps super.onKeyDown from also handling the key.
            KeyEvent.KEYCODE_BACK -> {
                supportFragmentManager.apply {
                    if (backStackEntryCount > 0)
                        popBackStack()
                    else
                        finish()
                }
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }


    /**
     * Builds a 50dp-high Facebook banner from the banner_facebook string, adds it to the
     * banner_container LinearLayout and then requests an ad. The current layout must contain that
     * id.
     */
    private fun loadAds() {
        val adView = AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        adView.loadAd()
    }
}
