/*
 * Shows genres as swipeable pages with a tab for each page. The caller passes a JSON list of
 * Genres and a start index through open. onCreate parses the JSON with Gson into dataSet, feeds it
 * to GenresAdapter on the ViewPager and links the TabLayout. It then selects the tab at the given
 * index. If the category extra is missing the screen closes at once. Otherwise a banner ad is
 * attached at the bottom, and Back or the up arrow closes only this screen.
 */
package com.syvolin.co.movil.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.viewpager.widget.ViewPager
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.crashlytics.android.Crashlytics
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.GenresAdapter
import com.syvolin.co.movil.core.models.Genres
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.fabric.sdk.android.Fabric

class CategoryActivity : BaseActivity() {

    private val TAG = "CategoryActivity"

    override fun getAppBarId() = R.id.toolbar_category

    override fun getImageId() = 0

    override fun getLayoutResourceId() = R.layout.activity_category

    override fun getToolbarId() = R.id.toolbar

    override fun getToolbarTitleId() = R.id.title

    override fun hasAccount() = true

    private var adapter: GenresAdapter? = null

    /**
     * Holds the parsed genres; its order is the order of both the pages and the tabs.
     */
    private var dataSet: MutableList<Genres> = mutableListOf()

    /**
     * Index of the tab selected when the screen opens; it defaults to 0 when the extra is absent.
     */
    private var position: Int = 0

    private var content: ViewPager? = null

    private var topNavigation: TabLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        //region CHECK INTENT
        if (intent == null || intent.extras == null || !intent.extras!!.containsKey("com.lanlalor.mobile.framework:category")) {
            finish()
            return
        }
        //endregion

        //region INITIALIZE OBJECTS
        content = findViewById(R.id.content)

        topNavigation = findViewById(R.id.tabs)

        val data: String? = intent.getStringExtra("com.lanlalor.mobile.framework:category")

        // A TypeToken keeps the generic list type at runtime, so Gson builds Genres objects
        // instead of plain maps.
        val type = object : TypeToken<MutableList<Genres>>() {}.type

        // For example, a JSON array with three genre objects gives a three-element dataSet and
        // therefore three pages.
        dataSet = Gson().fromJson(data, type)

        position = intent.getIntExtra("com.lanlalor.mobile.framework:categoryId", 0)
        //endregion

        //region INITIALIZE NAVIGATION PAGER
        if (topNavigation != null && content != null) {
            adapter = GenresAdapter(supportFragmentManager, dataSet)
            content!!.adapter = adapter
            // setupWithViewPager rebuilds the tabs from the adapter, one per page, so this must
            // run after the adapter is assigned.
            topNavigation!!.setupWithViewPager(content)
            title = getString(R.string.category)
            // position must be a valid tab index, for example 0 to 2 for three genres, because
            // getTabAt returns null outside that range.
            topNavigation!!.getTabAt(position)!!.select()
        }
        //endregion

        loadAds()
    }

    /**
     * The up arrow and its icon are set on every resume, before the base class resumes.
     */
    override fun onResume() {
        //region ENABLED UP TOOLBAR
        if (this.supportActionBar != null) {
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            this.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        //endregion
        super.onResume()
    }

    /**
     * Builds a 50 dp high banner whose placement id comes from a string resource, adds it to the
     * container and then requests its content.
     */
    private fun loadAds() {
        CommonLogger.log(this.TAG, "ads - Admob", LogType.WARNING)

        val adView = AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50)

        findViewById<LinearLayout>(R.id.banner_container).addView(adView)

        adView.loadAd()
    }

    /**
     * Back finishes only this activity and leaves the rest of the task in place.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    companion object {

        /**
         * category must be the JSON form of a list of Genres, and position indexes into that list;
         * both extra keys must match the ones read in onCreate.
         */
        fun open(parent: BaseActivity, position: Int, category: String) {
            val intent = Intent(parent, CategoryActivity::class.java)

            intent.putExtra("com.lanlalor.mobile.framework:category", category)

            intent.putExtra("com.lanlalor.mobile.framework:categoryId", position)

            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)

            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }
}
