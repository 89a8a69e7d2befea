/*
 * Shows the links saved in the app's ObjectBox store as a two-column grid, with pull-to-refresh,
 * an empty-state panel and, when hosted by MoreLinkActivity, a search bar that filters the grid by
 * name. Both onResume and a swipe go through onRefresh, which reloads dataSet from the box and
 * hands it to the adapter. The search callbacks only give the adapter a filtered copy, so dataSet
 * stays whole and can be restored. Tapping an item shows a Facebook interstitial if one is loaded
 * and opens the details screen after it, or straight away if none is loaded. Views and adapter
 * must be set in onCreateView before any refresh, since loadInfoBd and setRefresh dereference
 * adapter and pullRefresh with !!.
 */
package com.syvolin.co.movil.ui.fragments.noLogged.iptv.home

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.jalmemex.msv.MaterialSearchView
import com.jalmemex.msv.OnSearchViewListener
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.adapters.MyLinksAdapter
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.ui.activities.AddLinkActivity
import com.syvolin.co.movil.ui.activities.DetailsLinksActivity
import com.syvolin.co.movil.ui.activities.MoreLinkActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.objectbox.BoxStore

import com.lanlalor.framework.adapters.CollectionAdapter

class MyLinksFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener, CollectionAdapter.OnItemClickListener<Links, MovieHolder>,
    OnSearchViewListener {

    /* <Variables> */
    private val TAG: String = "MyLinksFragment"
    private var pullRefresh: SwipeRefreshLayout? = null
    private var explore: TextView? = null
    private var addLinks: FloatingActionButton? = null
    private var emptyView: LinearLayout? = null
    private var items: RecyclerView? = null
    private var adapter: MyLinksAdapter? = null
    /**
     * Full list from the last box read. filter never writes here, which is why closing or clearing
     * the search can restore it. loadInfoBd replaces the reference rather than refilling it.
     */
    private var dataSet: MutableList<Links> = ArrayList()
    /**
     * True while a load is running; onRefresh ignores calls until setRefresh(false) clears it.
     */
    private var isRefresh: Boolean = false
    private var searchView: MaterialSearchView? = null
    /**
     * Current search text, compared in lower case by filter and reset to empty when the search
     * closes.
     */
    private var query: String = ""
    /**
     * Loaded once in onCreateView and loaded again after each dismissal, so every later tap can
     * find a ready ad.
     */
    private var interstitialFacebook: InterstitialAd? = null
    /* </Variables> */

    /**
     * Returns the xml layout resource id for this ui holder.
     */
    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_no_logged_iptv
    }

    override fun onCreateView(bundle: Bundle?) {
        setHasOptionsMenu(true)

        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as LinearLayout
        addLinks = findViewById(R.id.addLinks) as FloatingActionButton
        explore = findViewById(R.id.explore) as TextView

        // The search bar belongs to the host activity's layout, so it is wired only under
        // MoreLinkActivity. Under any other host, searchView stays null and the search callbacks
        // never fire.
        if (parent is MoreLinkActivity) {
            searchView = parent.findViewById(R.id.search) as MaterialSearchView
            searchView?.setOnSearchViewListener(this)
        }

        // Loading starts here. loadInterstitial checks isAdLoaded at tap time, so a tap before the
        // ad is ready goes straight to the details screen.
        interstitialFacebook = InterstitialAd(parent, getString(R.string.interstitial_facebook))
        interstitialFacebook?.loadAd()

        if (items != null) {
            adapter = MyLinksAdapter(parent, dataSet, null)
            items!!.setHasFixedSize(true)
            // Two columns, scrolling vertically.
            items!!.layoutManager = GridLayoutManager(parent, 2, RecyclerView.VERTICAL, false)
            items!!.adapter = adapter
            adapter!!.setOnItemClickListener(this)
        }

        if (pullRefresh != null) {
            pullRefresh!!.setColorSchemeColors(
                ContextCompat.getColor(parent!!, R.color.bg_red_b71b19),
                ContextCompat.getColor(parent!!, R.color.bg_red_b71b19),
                ContextCompat.getColor(parent!!, R.color.bg_red_b71b19)
            )
            pullRefresh!!.setOnRefreshListener(this)
        }

        if (addLinks != null) {
            addLinks!!.setOnClickListener(this)
        }

        if (explore != null) {
            explore!!.setOnClickListener(this)
            explore!!.setCompoundDrawablesWithIntrinsicBounds(
                null, null, AppCompatResources.getDrawable(
                    parent, R.drawable.ic_arrow_right_white
                ), null
            )
        }
    }

    override fun onDestroyView() {
        interstitialFacebook?.destroy()
        super.onDestroyView()
    }

    override fun onResume() {
        onRefresh()
        // The title and back arrow are set only when the host is MoreLinkActivity, which also has
        // an action bar.
        if (parent != null && parent is MoreLinkActivity) {
            setTitle(getString(R.string.my_links))
            parent.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            parent.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        if (parent is MoreLinkActivity) {
            val item = menu!!.findItem(R.id.actionSearch)
            if (searchView != null) {
                searchView!!.setMenuItem(item)
                val searchViewEditText =
                    searchView!!.findViewById<android.widget.TextView>(R.id.ed_search_text)
                if (searchViewEditText != null) {
                    searchViewEditText.hint = getString(R.string.search)
                }
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                dispatchKeyBack()
            }
            R.id.actionSearch -> {
                // searchView is null unless the host is MoreLinkActivity; elsewhere the tap does
                // nothing.
                searchView?.showSearch(true)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRefresh() {
        // Returns early if a load is already flagged, so a swipe during a load does not start a
        // second one.
        if (isRefresh) {
            return
        }
        setRefresh(true)
        loadInfoBd()
    }

    private fun loadInfoBd() {
        // Pushing the emptied list first blanks the grid before the box is read.
        dataSet.clear()
        adapter!!.changeDataSet(dataSet)

        val boxStore: BoxStore = (parent.application as Applications).boxStore!!

        // An empty box yields a fresh ArrayList. Otherwise the box is read a second time for its
        // contents. Either way the list cleared above is dropped.
        dataSet = if (boxStore.boxFor(Links::class.java).all.size == 0) ArrayList() else {
            boxStore.boxFor(Links::class.java).all
        }
        adapter!!.changeDataSet(dataSet)
        showEmptyView(dataSet.size == 0 || adapter == null)
        setRefresh(false)
    }

    private fun setRefresh(value: Boolean) {
        isRefresh = value
        pullRefresh!!.isRefreshing = value
    }

    private fun showEmptyView(show: Boolean) {
        // Returns early only when the fragment is both not added and detached.
        if (!isAdded && isDetached) {
            return
        }
        if (emptyView != null && parent != null) {
            val animation = AnimationUtils.loadAnimation(
                parent,
                if (show) android.R.anim.fade_in else android.R.anim.fade_out
            )
            if (show) {
                emptyView!!.animation = animation
                emptyView!!.visibility = View.VISIBLE
            } else {
                // Fades out only if the panel is showing, so loads that find data again do not
                // replay the animation on an already hidden panel.
                if (emptyView!!.visibility == View.VISIBLE) {
                    emptyView!!.animation = animation
                    emptyView!!.visibility = View.GONE
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.addLinks -> {
                // The add button opens the screen for entering a new link.
                AddLinkActivity.open(parent)
            }
            R.id.explore -> {
                MoreLinkActivity.open(parent, false)
            }
        }
    }

    private fun loadInterstitial(item: Links?) {
        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING);
        // A new listener is set on each tap so its callbacks use the tapped item. If no ad is
        // ready, the details screen opens at once.
        if (interstitialFacebook!!.isAdLoaded) {
            interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
                override fun onAdLoaded(p0: Ad?) {
                }

                override fun onAdClicked(p0: Ad?) {
                }

                override fun onInterstitialDisplayed(p0: Ad?) {
                }

                // If the ad is never dismissed, this listener never opens the details screen.
                override fun onInterstitialDismissed(p0: Ad?) {
                    // The next ad is requested before leaving, so it can be ready for the
                    // following tap.
                    interstitialFacebook!!.loadAd()
                    DetailsLinksActivity.open(parent, item!!)
                }

                // A failed display still leads to the details screen, so the tap is not lost.
                override fun onError(p0: Ad?, p1: AdError?) {
                    DetailsLinksActivity.open(parent, item!!)
                }

                override fun onLoggingImpression(p0: Ad?) {
                }
            })
            interstitialFacebook!!.show()
        }else{
            DetailsLinksActivity.open(parent, item!!);
        }
    }

    override fun onItemClick(item: Links?, itemHolder: MovieHolder?, position: Int) {
        loadInterstitial(item)
    }

    override fun onSearchViewShown() {

    }

    override fun onSearchViewClosed() {
        query = ""
        // Restores the full list in memory without reading the box again.
        adapter!!.changeDataSet(dataSet)
    }

    override fun onQueryTextChange(newText: String) {
        // Clearing the text restores the full list.
        if (newText.isNotEmpty()) {
            query = newText
            filter()
        } else onSearchViewClosed()
    }

    /**
     * Case-insensitive substring match on name. For example, the query "Sport" keeps a link named
     * "my sports tv". A link with a null name raises inside the try; the error is printed and that
     * link is left out, and the loop moves on.
     */
    private fun filter() {
        val filter = ArrayList<Links>()
        val size = dataSet.size
        var i = 0
        while (i < size) {
            try {
                val name = dataSet[i].name
                if (name!!.toString().toLowerCase().contains(query.toLowerCase())) {
                    filter.add(dataSet[i])
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            i++
        }
        adapter!!.changeDataSet(filter)
    }

    /**
     * Submitting adds nothing, because filtering already follows each text change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    companion object {
        /**
         * Plain factory with no arguments. The fragment reads everything it needs from its host
         * activity and the store.
         */
        fun newInstance(): MyLinksFragment {
            return MyLinksFragment()
        }
    }
}
