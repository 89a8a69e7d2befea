/*
 * Shows movies in a two-column grid, filled page by page by one of three background tasks. The
 * selected tab picks the task, but while a search query is set the general task is always used.
 * onRefresh asks for the current page, and the reply comes back through runOnUIThread, which
 * advances pagination and adds to dataSet; scrolling near the end calls onRefresh again for the
 * next page. Submitting or closing a search, collapsing the search item and switching tabs each
 * reset the shared state before calling onRefresh: they bump resets, set pagination to 1, empty
 * dataSet and set querySearch. Tapping a movie shows a loaded interstitial ad first, or opens the
 * details screen at once.
 */
package com.syvolin.co.movil.ui.fragments.logged.movie.home

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.AdapterScrollCallBack
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.fragments.BaseFragment
import com.jalmemex.msv.MaterialSearchView
import com.jalmemex.msv.OnSearchViewListener
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.MoviesAdapter
import com.syvolin.co.movil.core.enums.TypeRequest
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.Movie
import com.syvolin.co.movil.core.models.Movies
import com.syvolin.co.movil.core.workers.movies.GetMoviesPopulateTask
import com.syvolin.co.movil.core.workers.movies.GetMoviesRecentsTask
import com.syvolin.co.movil.core.workers.movies.GetMoviesTask
import com.syvolin.co.movil.ui.activities.DetailsActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

class SearchFragment:BaseFragment(),BackgroundTaskCallBack<Movies>, View.OnClickListener,
    AdapterScrollCallBack, CollectionAdapter.OnItemClickListener<Movie, MovieHolder>,
    MenuItem.OnActionExpandListener, OnSearchViewListener, SwipeRefreshLayout.OnRefreshListener,
    TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
    private var items: RecyclerView? = null
    private var adapter: MoviesAdapter? = null
    private val TAG = "SearchFragment"
    /**
     * The one list the grid shows. The same instance is handed to the adapter in onCreateView and
     * again after every change, so clearing or adding here is how the grid's content changes.
     */
    private val dataSet: MutableList<Movie> = ArrayList()
    /**
     * Page to ask for next. It starts at 1, goes back to 1 on every reset, and rises by one for
     * each non-null reply, even one with no results.
     */
    private var pagination: Int = 1
    /**
     * Source used when no query is set. Null is treated like RECENTS by both onRefresh and
     * getCheckCurrent.
     */
    private var typeRequest: TypeRequest? = null
    private var interstitialFacebook: InterstitialAd? = null
    /**
     * Empty means browsing by tab. Any other value makes onRefresh use the general task whatever
     * the tab, and it is passed to every task through setQuery.
     */
    private var querySearch: String = ""
    private var searchView: MaterialSearchView? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var tabs: TabLayout? = null
    /** Counts the resets of the list; a page asked for before the last one is dropped. */
    private var resets = 0

    companion object {
        fun newInstance(typeRequest: TypeRequest): SearchFragment {
            val fragment = SearchFragment()
            fragment.setTypeRequest(typeRequest)
            return fragment
        }

    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_recents
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        items = findViewById(R.id.items) as RecyclerView
        tabs = findViewById(R.id.tabs) as TabLayout
        // Looked up in the parent activity's layout, not in this fragment's own view.
        searchView = getParent().findViewById<View>(R.id.search) as MaterialSearchView
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout?
        searchView?.setOnSearchViewListener(this)
        pullRefresh?.setOnRefreshListener(this)
        interstitialFacebook = InterstitialAd(context, getString(R.string.interstitial_facebook))

        // Loaded once per view creation. loadInterstitial shows it only once loading has finished,
        // and loads a new one after each dismissal.
        interstitialFacebook!!.loadAd()

        tabs!!.addTab(tabs!!.newTab().setText(getString(R.string.most_recent)))
        tabs!!.addTab(tabs!!.newTab().setText(getString(R.string.most_populer)))
        tabs!!.addTab(tabs!!.newTab().setText(getString(R.string.general)))
        // The tab is selected before the listener is added on the next line, so this selection
        // does not run onTabSelected or reset the list. The first page comes from the onRefresh
        // call at the end.
        tabs!!.getTabAt(getCheckCurrent())!!.select()
        tabs!!.addOnTabSelectedListener(this)
        if (items != null) {
            adapter= MoviesAdapter(context!!, dataSet)
            adapter!!.setLayout(R.layout.cardview_movie_search_items)
            items!!.setHasFixedSize(true)
            items!!.layoutManager=GridLayoutManager(context,2)
            items!!.adapter=adapter
            adapter!!.setScrollListener(this)
            adapter!!.setOnItemClickListener(this)
        }
        onRefresh()
    }

    override fun onClick(view: View) {

    }
   override fun onCreateOptionsMenu(menu: Menu?, menuInflater: MenuInflater?) {
        menuInflater!!.inflate(R.menu.menu_search,menu)
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        val menuItem = menu!!.findItem(R.id.actionSearch)
        if (searchView != null) {
            // Binds the search menu item to the activity's search view each time the menu is
            // prepared, and gives the view's text field the search hint when that field exists.
            searchView!!.setMenuItem(menuItem)
            val ed: TextView? = searchView!!.findViewById(R.id.ed_search_text)
            if (ed != null) {
                ed.hint = getString(R.string.search)
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Maps typeRequest to a tab index, the reverse of onTabSelected: POPULER gives 1, GENERAL
     * gives 2, and RECENTS or null gives 0.
     */
    private fun getCheckCurrent(): Int {
        if (typeRequest === TypeRequest.POPULER)
            return 1
        else if (typeRequest === TypeRequest.GENERAL)
            return 2
        return 0
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                dispatchKeyBack()
            }
            R.id.actionSearch -> {
                searchView!!.showSearch(true)
            }
        }
        return super.onOptionsItemSelected(item)
    }
    fun setTypeRequest(typeRequest: TypeRequest) {
        this.typeRequest = typeRequest
    }
    /** This fragment as the callback of one request, for as long as the list is not reset. */
    private fun callBack(): BackgroundTaskCallBack<Movies> {
        val asked = resets
        return object : BackgroundTaskCallBack<Movies> {
            /**
             * Example: a page asked for while resets is 3 returns after a search has been
             * submitted, so resets is now 4. The reply is ignored, so it neither joins the search
             * results nor moves pagination.
             */
            override fun runOnUIThread(result: Movies?) { if (asked == resets) this@SearchFragment.runOnUIThread(result) }
            override fun runOnUIThread(e: Exception) { if (asked == resets) this@SearchFragment.runOnUIThread(e) }
        }
    }

    /**
     * The three loaders differ only in the task class. Each sends the current page and query, with
     * a fresh callBack tied to the current reset count.
     */
    private fun loadInformationRecents(){
        val task = GetMoviesRecentsTask(context!!, callBack())
        task.setPagination(pagination)
        task.setQuery(querySearch)
        task.execute()
    }
    private fun loadInformationMorePopules(){
        val task = GetMoviesPopulateTask(context!!, callBack())
        task.setPagination(pagination)
        task.setQuery(querySearch)
        task.execute()
    }

    private fun loadInformationGeneral(){
        val task = GetMoviesTask(context!!, callBack())
        task.setPagination(pagination)
        task.setQuery(querySearch)
        task.execute()
    }

    override fun runOnUIThread(result: Movies?) {
        // Once the fragment is gone, the reply is dropped, and the refresh indicator, pagination
        // and dataSet stay as they are.
        if(isAdded && !isDetached){
            setRefreshing(false)
            if(result!=null) {
                // Advanced before the results are read, so pagination is 2 exactly when this reply
                // was for page 1.
                pagination++
                if(result.results!!.size > 0) {
                    if (querySearch.isNotEmpty()){
                        // first page of a search replaces whatever was listed before
                        if(pagination == 2) {
                            dataSet.clear()
                            dataSet.addAll(result.results!!)
                            adapter!!.changeDataSet(dataSet)
                        }
                        else {
                            dataSet.addAll(result.results!!)
                            adapter!!.changeDataSet(dataSet)
                        }

                    }
                    else {
                        // Browsing always appends. Every reset empties dataSet before page 1 is
                        // asked for, so page 1 of a tab lands in an empty list.
                        dataSet.addAll(result.results!!)
                        adapter!!.changeDataSet(dataSet)
                    }
                }
            }
        }

    }

    /**
     * Failures only stop the refresh indicator. pagination is not advanced, so the next onRefresh
     * asks for the same page again.
     */
    override fun runOnUIThread(e: Exception) {
        if(isAdded && !isDetached){
            setRefreshing(false)
            if(e is InternetAccessException) {
                CommonLogger.log(TAG, "internet error", LogType.WARNING)
            }
        }
    }

    private fun setRefreshing(refresh: Boolean) {
        pullRefresh!!.isRefreshing = refresh
    }

    override fun onScrollEnded(position: Int) {
        // Fires only at the position exactly five from the end. For example, with 20 items only
        // position 15 loads the next page.
        if (isAdded && !isDetached && dataSet.size - 5 == position) {
            onRefresh()
        }
    }

    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {


        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.actionSearch) {
            // Same reset as onSearchViewClosed. Replies still pending are dropped, and browsing
            // restarts at page 1 of the current tab.
            resets++
            pagination = 1
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
            querySearch = ""
            onRefresh()
        }
        return true
    }

    override fun onItemClick(item: Movie?, holder: MovieHolder?, position: Int) {
        loadInterstitial(item!!)
    }

    private fun loadInterstitial(item: Movie) {

        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
        // If no ad has finished loading, the details screen opens at once. Otherwise it waits
        // until the ad is dismissed.
        if (interstitialFacebook!!.isAdLoaded()) {
            interstitialFacebook!!.setAdListener(object:InterstitialAdListener{
                override fun onError(ad: Ad?, error: AdError?) {

                }

                override fun onInterstitialDisplayed(ad: Ad?) {

                }

                override fun onAdLoaded(ad: Ad?) {

                }

                override fun onAdClicked(ad: Ad?) {

                }

                override fun onLoggingImpression(ad: Ad?) {

                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    // Clears this listener and loads the next ad. A new listener is set on each
                    // tap because it captures the tapped item.
                    interstitialFacebook!!.setAdListener(null)
                    interstitialFacebook!!.loadAd()
                    CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
                    DetailsActivity.open(getParent(),item)
                }

            })

            interstitialFacebook!!.show()
        }else {
            CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
            DetailsActivity.open(getParent(),item)
        }
    }


    override fun onQueryTextSubmit(query: String?): Boolean {
        // An empty submit is ignored and leaves the list and query as they are.
        if(query!!.isNotEmpty()){
            resets++
            pagination = 1
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
            querySearch = query
            onRefresh()
        }
        return true
    }

    override fun onQueryTextChange(newText: String?) {

    }

    override fun onSearchViewShown() {

    }

    override fun onSearchViewClosed() {
        resets++
        pagination = 1
        dataSet.clear()
        adapter!!.changeDataSet(dataSet)
        querySearch = ""
        onRefresh()

    }

    override fun onRefresh() {
        // A fragment already removed can still hear the activity's search view; it loads nothing.
        if (!isAdded) return
        // Each call asks for one page, the one in pagination. The loader depends on querySearch
        // first and typeRequest second.
        setRefreshing(true)
        if(querySearch.length == 0){
            when(typeRequest){

                TypeRequest.RECENTS -> {
                    loadInformationRecents()
                }
                TypeRequest.POPULER -> {
                    loadInformationMorePopules()
                }
                TypeRequest.GENERAL -> {
                    loadInformationGeneral()
                }
                else -> {
                    loadInformationRecents()
                }
            }

        }else{
            loadInformationGeneral()
        }

    }

    override fun onTabReselected(p0: TabLayout.Tab?) {

    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {

    }

    override fun onTabSelected(p0: TabLayout.Tab?) {
        // Positions follow the order the tabs were added in onCreateView. Any other position
        // leaves typeRequest unchanged, but the list is still reset.
        when(p0!!.position){
            0->{
               typeRequest = TypeRequest.RECENTS
            }
            1->{
                typeRequest = TypeRequest.POPULER
            }
            2->{
                typeRequest = TypeRequest.GENERAL
            }
        }
        // Switching tabs closes the search and resets to page 1 with an empty list, so results
        // from different sources are never mixed; what closing the search asked for is dropped.
        dataSet.clear()
        searchView!!.closeSearch()
        querySearch = ""
        adapter!!.changeDataSet(dataSet)
        pagination = 1
        resets++
        onRefresh()
    }

}
