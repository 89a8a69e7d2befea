/*
 * Shows the playlist entries of one Links item in a grid, loads them in the background, filters
 * them by search text and opens a player when one is tapped. onCreateView restores the Links,
 * wires the list, the swipe refresh and the activity's search view, then calls onRefresh.
 * onRefresh starts a network or a local task depending on the url, and the task reports back
 * through the runOnUIThread overloads, which replace dataSet. filter and onSearchViewClosed always
 * read dataSet, while the adapter shows either dataSet or a filtered copy. Taps go through
 * loadInterstitial, which shows the interstitial only when one has finished loading.
 */
package com.syvolin.co.movil.ui.fragments.logged.iptv.details

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.jalmemex.msv.MaterialSearchView
import com.jalmemex.msv.OnSearchViewListener
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.M3uAdapter
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.core.models.iptv.M3U
import com.syvolin.co.movil.core.models.iptv.M3UPlaylist
import com.syvolin.co.movil.core.workers.iptv.GetM3ULocaleTask
import com.syvolin.co.movil.core.workers.iptv.GetM3UTask
import com.syvolin.co.movil.ui.activities.PlayerInfoActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

/**
 * The fragment itself receives the task results, refresh gestures, item taps and search events.
 */
class DetailsLinksFragment : BaseFragment(),
        BackgroundTaskCallBack<M3UPlaylist>,
        SwipeRefreshLayout.OnRefreshListener,
        CollectionAdapter.OnItemClickListener<M3U, MovieHolder>, OnSearchViewListener {

    override fun getLayoutResource(): Int = R.layout.fragment_iptv_details

    //region Data
    private val TAG = "DetailsLinksFragment"

    /**
     * Null until setData runs or onCreateView restores it from the arguments; onRefresh leaves the
     * screen when it is still null.
     */
    private var data: Links? = null
    /**
     * The full, unfiltered list from the last load. runOnUIThread swaps the reference, so the
     * adapter is handed the current list each time.
     */
    private var dataSet = mutableListOf<M3U>()
    private var adapter: M3uAdapter? = null
    //endregion

    //region Views
    private var pullRefresh: SwipeRefreshLayout? = null
    private var item: RecyclerView? = null
    private var searchView: MaterialSearchView? = null
    //endregion

    //region flags
    private var interstitialFacebook: InterstitialAd? = null
    /**
     * Lets only one load run at a time; it changes only through setRefresh.
     */
    private var isRefresh = false
    /**
     * The current search text; empty means no filter.
     */
    private var query = ""
    //endregion
    companion object {

        /**
         * Links is also kept in the arguments, so a fragment recreated by the system gets it back.
         */
        fun newInstance(data : Links): DetailsLinksFragment {

            val  fragment = DetailsLinksFragment()
            fragment.setData(data)
            fragment.arguments = Bundle().apply { putSerializable(AppSettings.MODEL_DETAILS, data) }

            return fragment
        }

    }

    fun setData(data: Links) {
        this.data = data
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        // The field set by newInstance wins; after the system recreates the fragment, only the
        // arguments still hold the Links.
        data = data ?: arguments?.getSerializable(AppSettings.MODEL_DETAILS) as Links?
        setHasOptionsMenu(true)
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        item = findViewById(R.id.items) as RecyclerView

        // The ad is requested here so that by the first tap isAdLoaded may already be true.
        interstitialFacebook = InterstitialAd(getParent(), getString(R.string.interstitial_facebook))

        interstitialFacebook?.loadAd()

        // The search view is looked up in the parent activity's layout, not in this fragment's.
        searchView = getParent().findViewById(R.id.search) as MaterialSearchView
        searchView?.setOnSearchViewListener(this)

        //region setup recyclerview
        if (item != null) {
            adapter = M3uAdapter(getParent(), dataSet)
            item?.setHasFixedSize(true)
            // A two-column grid that scrolls vertically.
            item?.layoutManager = GridLayoutManager(getParent(), 2, androidx.recyclerview.widget.OrientationHelper.VERTICAL, false)
            item?.adapter = adapter
            adapter?.setOnItemClickListener(this)
        }
        //endregion

        //region setup Swiperefresh
        if (pullRefresh != null) {
            pullRefresh?.setColorSchemeColors(ContextCompat.getColor(getParent(), R.color.bg_red_b71b19), ContextCompat.getColor(getParent(), R.color.bg_red_b71b19), ContextCompat.getColor(getParent(), R.color.bg_red_b71b19))
            pullRefresh?.setOnRefreshListener(this)
            // The first load starts here, so it happens only when the pullRefresh view exists.
            onRefresh()
        }
        //endregion
    }
    //region SearchView
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        val item = menu!!.findItem(R.id.actionSearch)
        if (searchView != null) {
            // Binds the toolbar's search action to the search view.
            searchView?.setMenuItem(item)
            val view = searchView?.findViewById(R.id.ed_search_text) as TextView?
            view?.hint = getString(R.string.search)
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId

        when (id) {

            android.R.id.home -> dispatchKeyBack()
            R.id.actionSearch -> searchView!!.showSearch(true)
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }
    //endregion
    //region BackgroundTaskCallBack
    override fun runOnUIThread(result: M3UPlaylist) {
        // The task can finish after the fragment has left its activity; in that case no views are
        // touched.
        if (isAdded && !isDetached) {
            setRefresh(false)
            dataSet.clear()
            // The old list is emptied before the reference is replaced by the playlist's own list.
            dataSet = result.playlistItems!!
            // An active search query is not reapplied, so the full list shows after a reload.
            adapter?.changeDataSet(dataSet)
        }
    }

    override fun runOnUIThread(e: Exception?) {
        if (isAdded && !isDetached) {
            setRefresh(false)
            CommonLogger.log(TAG, e, LogType.ERROR)
        }
    }
    //endregion

    override fun onResume() {
        //region setup toolbar
        if (getParent() != null && getParent().supportActionBar != null) {
            getParent().supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            getParent().supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            setTitle(data!!.name)
        }
        //endregion
        super.onResume()
    }

    /**
     * Keeps entries whose name contains query, ignoring case. For example, query "News" keeps "BBC
     * news" and "NEWS 24". An entry with a null name throws inside the try and is skipped. Because
     * filter always starts from dataSet, each keystroke filters the full list, not the previous
     * result.
     */
    private fun filter() {
        val filteredModeList = arrayListOf<M3U>()
        for (x in dataSet.indices) {
            try {
                if (dataSet[x].name!!.toLowerCase().contains(query.toLowerCase())) {
                    filteredModeList.add(dataSet[x])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        adapter?.changeDataSet(filteredModeList)
    }
    //region SwipeRefresh
    override fun onRefresh() {

        // Ignores refresh gestures while a load is still running.
        if (isRefresh) return

        setRefresh(true)

        //region verificar si existe data
        if (data != null) {
            // A url containing "http" anywhere, which includes every "https" url, is fetched by
            // GetM3UTask; any other url goes to GetM3ULocaleTask.
            if (data!!.url!!.contains("http") || data!!.url!!.contains("https")) {
                val instances = GetM3UTask(getParent(), this)
                instances.setUrl(data!!.url!!)
                instances.execute()
            } else {
                val instances = GetM3ULocaleTask(getParent(), this)
                instances.setUrl(data!!.url!!)
                instances.execute()
            }
        } else {
            // Without a Links there is nothing to load, so the fragment goes back.
            dispatchKeyBack()
        }
        //endregion
    }

    /**
     * Keeps the guard flag and the spinner in step.
     */
    private fun setRefresh(value: Boolean) {
        isRefresh = value
        pullRefresh?.isRefreshing = value
    }
    //endregion
    //region Recyclerview
    override fun onItemClick(data: M3U?, holder: MovieHolder?, position: Int) {

        loadInterstitial(data)

    }
    //endregion
    private fun loadInterstitial(item: M3U?){

        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)

        if (interstitialFacebook!!.isAdLoaded){

            val url = item!!.url!!.replace("http://", "").replace(".mkv","")

            // The player is started first, and the ad is shown afterwards.
            PlayerInfoActivity.open(
                    getParent(),
                    url,
                    item.name!!)


            // Only dismissal is handled: it requests a new ad if the fragment is still attached,
            // so a later tap can show one. The listener is set again on each tap that shows an ad.
            interstitialFacebook?.setAdListener(object : InterstitialAdListener{
                override fun onInterstitialDismissed(p0: Ad?) {
                    if (isAdded && !isDetached){
                        interstitialFacebook?.loadAd()
                    }
                }

                override fun onAdClicked(p0: Ad?) {
                }

                override fun onInterstitialDisplayed(p0: Ad?) {
                }

                override fun onAdLoaded(p0: Ad?) {
                }

                override fun onLoggingImpression(p0: Ad?) {
                }

                override fun onError(p0: Ad?, p1: AdError?) {
                }

            })

            interstitialFacebook?.show()

        }else{
            //region player
            val url = item!!.url!!.replace("http://", "").replace(".mkv","")

            PlayerInfoActivity.open(
                    getParent(),
                    url,
                    item.name!!)
            //endregion
        }


    }
    //region SearchView
    override fun onSearchViewShown() {
    }

    override fun onSearchViewClosed() {
        // Closing the search clears the query and restores the full list.
        query = ""
        adapter?.changeDataSet(dataSet)
    }

    override fun onQueryTextChange(newText: String) {
        // Empty text is ignored, so clearing the field keeps the last filtered list until the
        // search view closes.
        if (newText.isNotEmpty()) {
            query = newText
            filter()
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Submitting does nothing more; filtering already happens while typing.
        return true
    }

    //endregion
}
