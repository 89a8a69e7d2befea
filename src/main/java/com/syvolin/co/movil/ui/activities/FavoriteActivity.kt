/*
 * Shows FavoritiesFragment inside the R.id.fragments container of the activity_news layout, with a
 * banner ad added to R.id.banner_container. onCreate sets up Crashlytics, loads the banner, then
 * puts the fragment in place. The AdView is kept in banner so that onDestroy can release it. The
 * back key pops the fragment back stack while it has entries and finishes the activity once it is
 * empty. Other screens start it through open, which uses fade animations.
 */
package com.syvolin.co.movil.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.fragments.noLogged.iptv.home.FavoritiesFragment
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import io.fabric.sdk.android.Fabric

class FavoriteActivity : BaseActivity() {
    /**
     * Stays null until loadAds runs, so the safe call in onDestroy also covers an activity that
     * never loaded an ad.
     */
    private var banner: AdView? = null
    private val TAG: String = "MoreNewsActivity"

    override fun getAppBarId(): Int {
        return R.id.toolbar_main
    }

    override fun getImageId(): Int {
        return 0
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_news
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleId(): Int {
        return R.id.title
    }

    override fun hasAccount(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        loadAds()

        // replace removes any fragment already in the container, such as one restored after
        // recreation, so only one FavoritiesFragment is shown; commitAllowingStateLoss commits
        // even if state has already been saved.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragments, FavoritiesFragment.newInstance())
                .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        banner?.destroy()
        super.onDestroy()
    }

    private fun loadAds() {
        CommonLogger.log(TAG, "ads - Admob", LogType.WARNING)

        // The view is stored in banner before it is attached, so onDestroy can release it even if
        // loading never finishes.
        val adView = AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50).also { banner = it }

        // Find the Ad Container
        val container = findViewById<LinearLayout>(R.id.banner_container)

        // Add the ad view to your activity layout
        container.addView(adView)

        adView.loadAd()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Each press pops one entry: with two entries, two presses pop them and a third finishes;
        // returning true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /**
         * Open activity
         * @param parent
         */
        fun open(parent: BaseActivity) {
            val intent = Intent(parent, FavoriteActivity::class.java)

            val compat = ActivityOptionsCompat.makeCustomAnimation(
                    parent,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
            )

            ActivityCompat.startActivity(parent, intent, compat.toBundle())
        }

    }
}
