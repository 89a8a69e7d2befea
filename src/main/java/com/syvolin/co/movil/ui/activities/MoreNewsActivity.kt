/*
 * Shows either the news list or the details of one news item, depending on whether open put a New
 * extra into the intent. A banner ad is loaded into banner_container before the fragment is
 * chosen. The back key pops the fragment back stack before it finishes the activity.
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
import com.syvolin.co.movil.core.models.news.New
import com.syvolin.co.movil.ui.fragments.logged.news.DetailsNewsFragment
import com.syvolin.co.movil.ui.fragments.logged.news.NewsListFragment
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import io.fabric.sdk.android.Fabric

class MoreNewsActivity : BaseActivity() {

    private val TAG = "MoreNewsActivity"

    companion object {
        /**
         * Adds no extras, which sends onCreate to the news list.
         */
        fun open(parent: BaseActivity) {
            val intent = Intent(parent, MoreNewsActivity::class.java)
            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }

        /**
         * Passes the New item as a serializable extra under the key that onCreate tests.
         */
        fun open(parent: BaseActivity, data: New) {
            val intent = Intent(parent, MoreNewsActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:newsdetails", data)
            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }

    override fun hasAccount(): Boolean {
        return true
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
        // hasExtra returns false when the intent has no extras, so the no-argument open reaches
        // the list branch. extras is dereferenced only in the details branch, where the key
        // exists. savedInstanceState is not checked, so recreation installs a fresh fragment.
        if (!intent.hasExtra("com.lanlalor.mobile.framework:newsdetails")){
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragments, NewsListFragment.newInstance())
                    .commitAllowingStateLoss()
        } else {
            // The cast succeeds only if the extra is a New instance.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragments, DetailsNewsFragment.newInstance(intent.extras!!.getSerializable("com.lanlalor.mobile.framework:newsdetails") as New))
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Logs at warning level, then creates a 50dp Facebook banner from banner_facebook, adds it to
     * the banner_container LinearLayout and requests an ad.
     */
    private fun loadAds() {
        CommonLogger.log(TAG, "ads - Admob", LogType.WARNING)
        val adView = AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        adView.loadAd()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Back always consumes the key: it pops the top fragment entry when there is one and
            // finishes otherwise, so super.onKeyDown never sees it.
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
}
