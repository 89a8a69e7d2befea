/*
 * Shows a TvFragment in the fragments container, starting with argument 1, and puts a banner ad
 * into a container on the same screen. The activity registers itself as the tab listener but hides
 * the tab bar. If a tab is selected, the current fragment is replaced with one built from the
 * genre at that tab's position in dataSet. The back key pops the fragment back stack and finishes
 * the activity only once the stack is empty. Other screens start this activity through open(),
 * which uses fade animations.
 */
package com.syvolin.co.movil.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.lanlalor.framework.activities.BaseActivity
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.Genres
import com.syvolin.co.movil.core.views.ProgressDialog
import com.syvolin.co.movil.ui.fragments.logged.tv.TvFragment
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.material.tabs.TabLayout
import io.fabric.sdk.android.Fabric
import java.util.ArrayList

class TvActivity : BaseActivity(), TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

    private val TAG: String = TvActivity::class.java.simpleName

    private var topNavigation: TabLayout? = null
    /**
     * onTabSelected reads this list by tab index, so it must have an entry for every tab that can
     * be selected.
     */
    private var dataSet: List<Genres> = ArrayList()
    private var dialog: ProgressDialog? = null
    /**
     * Kept so onDestroy can release the ad view that loadAds created.
     */
    private var banner: AdView? = null

    override fun getImageId(): Int {
        return 0
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.tv_activity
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

    override fun hasAccount(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Crash reporting is started before any view or ad work, so failures later in onCreate are
        // also reported.
        Fabric.with(this,  Crashlytics())
        topNavigation = findViewById(R.id.tabs)
        loadAds()
        topNavigation!!.addOnTabSelectedListener(this)
        // The listener is attached, but with the bar gone the user has no tabs to pick, so the
        // fragment from the next line stays in place.
        topNavigation!!.visibility = View.GONE
        // Not added to the back stack, so a back press here finishes the activity.
        // commitAllowingStateLoss lets the replace go through even after state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fragments, TvFragment.newInstance(1)).commitAllowingStateLoss()
    }

    private fun showDialog() {
        dialog = ProgressDialog(this)
        dialog!!.show()
    }

    /**
     * Needs showDialog to have run first, because dialog starts as null and is asserted non-null.
     */
    private fun dismiss() {
        dialog!!.dismiss()
    }

    companion object {


        fun open(parent: BaseActivity) {
            val intent = Intent(parent, TvActivity::class.java)
            // Fade animations are passed as activity options so the new screen fades in and the
            // caller fades out.
            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }

    }

    override fun onResume() {
        // The title is set before super.onResume and only when an action bar exists.
        if (supportActionBar != null) {
            title = getString(R.string.more_content)
        }

        super.onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Fragments pushed with addToBackStack are popped one at a time before the
                // activity itself closes.
                if (this.supportFragmentManager.backStackEntryCount > 0) {
                    this.supportFragmentManager.popBackStack()
                } else {
                    finish()
                }
                // Returning true consumes the back event, so the default handling does not also
                // run.
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The ad view is destroyed before the activity's own teardown.
        banner?.destroy()
        super.onDestroy()
    }

    private fun loadAds() {
        // also stores the new view in banner while the local is used for the container and the
        // load.
        val adView = AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50).also { banner = it }
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        adView.loadAd()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Example: selecting tab 2 builds the fragment from dataSet[2].id converted to Int.
        supportFragmentManager.beginTransaction().replace(R.id.fragments, TvFragment.newInstance(dataSet[topNavigation!!.selectedTabPosition].id.toInt())).commitAllowingStateLoss()
    }
}
