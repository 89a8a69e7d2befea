/*
 * Shows a movie search screen for one category, which open passes as an Int extra. onCreate maps
 * that number to a TypeRequest, installs SearchFragment synchronously, sets the title and loads a
 * banner ad. Without the extra it finishes at once. The up arrow and the back key both leave
 * through finish, and the back key does so only after the fragment back stack is empty.
 */
package com.syvolin.co.movil.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.enums.TypeRequest
import com.syvolin.co.movil.ui.fragments.logged.movie.home.SearchFragment
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import io.fabric.sdk.android.Fabric

class MoreMovieActivity : BaseActivity() {

    private val TAG = "MoreMovieActivity"

    /**
     * Set only in onCreate from the category extra and null before that.
     */
    private var typeRequest: TypeRequest? = null

    companion object {
        /**
         * Stores the category as an Int. onCreate reads it back with getSerializable, and the
         * boxed value then compares equal to the literals below.
         */
        fun open(parent: BaseActivity, category: Int) {
            val intent = Intent(parent, MoreMovieActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:category", category)
            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }

    override fun hasAccount(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_more_movie
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleId(): Int {
        return R.id.title
    }

    override fun getAppBarId(): Int {
        return R.id.toolbar_more
    }

    override fun getImageId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        if (intent != null) {
            if (intent.extras != null && intent.extras!!.containsKey("com.lanlalor.mobile.framework:category")) {
                // Category 1 gives POPULER and 2 gives RECENTS. Category 0 and any other value,
                // such as 7, give GENERAL.
                typeRequest = when (intent.extras!!.getSerializable("com.lanlalor.mobile.framework:category")) {
                    0 -> TypeRequest.GENERAL
                    1 -> TypeRequest.POPULER
                    2 -> TypeRequest.RECENTS
                    else -> TypeRequest.GENERAL
                }
                // commitNow runs the transaction before returning, so the fragment is in place
                // before the title is set and the ad loads.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fragments, SearchFragment.newInstance(typeRequest!!))
                        .commitNowAllowingStateLoss()

                title = getString(R.string.explorer)
                loadAds()
                // Returning here skips the finish below, which is reached only when the intent,
                // its extras or the category key is missing.
                return
            }
        }

        // Without a category there is nothing to show
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true lets an options menu be shown, although no items are added to it here.
        return true
    }

    override fun onResume() {
        // Re-applies the up arrow with its custom icon on every resume. onOptionsItemSelected
        // turns a tap on it into finish.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Back consumes the key, popping one fragment entry when there is one and finishing
            // otherwise.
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

    private fun loadAds() {
        // Logs at warning level, then builds a 50dp Facebook banner into banner_container and
        // requests an ad.
        CommonLogger.log(TAG, "ads - Admob", LogType.WARNING)
        val adView = AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        adView.loadAd()
    }
}
