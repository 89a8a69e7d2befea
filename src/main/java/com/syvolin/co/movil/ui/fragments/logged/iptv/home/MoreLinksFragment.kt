/*
 * Shows a paginated list of links in a two-column grid, fetched page by page through GetLinksTask,
 * with search, pull-to-refresh and paging driven by scrolling. Refreshes go through onRefresh,
 * which uses isRefresh to allow one at a time, and then loadInformationGeneral, which records the
 * query it asked for; the task's two runOnUIThread callbacks end the refresh. Search callbacks
 * reset pagination, dataSet and querySearch before asking for page 1, and a reply for an older
 * query is dropped and followed by a new request. Tapping a link shows the loaded Facebook
 * interstitial first, if there is one, and then opens MoreLinkActivity with that link.
 */
package com.syvolin.co.movil.ui.fragments.logged.iptv.home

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
import com.syvolin.co.movil.core.adapters.MyLinksAdapter
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.core.workers.iptv.GetLinksTask
import com.syvolin.co.movil.ui.activities.InitActivity
import com.syvolin.co.movil.ui.activities.MoreLinkActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class MoreLinksFragment: BaseFragment(), BackgroundTaskCallBack<List<Links>>, View.OnClickListener, AdapterScrollCallBack, CollectionAdapter.OnItemClickListener<Links, MovieHolder>, MenuItem.OnActionExpandListener, OnSearchViewListener, SwipeRefreshLayout.OnRefreshListener {

    private val TAG = "MoreLinksFragment"

    //informacion
    private val dataSet: ArrayList<Links> = ArrayList()
    /**
     * Mirrors the spinner state; while it is true, onRefresh ignores calls, and both reply
     * callbacks set it back to false.
     */
    private var isRefresh: Boolean = false
    /**
     * Number of the next page to ask for; it rises by one for each non-null reply, so a value of 2
     * in runOnUIThread means the reply just handled was page 1.
     */
    private var pagination: Int = 1
    /**
     * Active search text; empty means the unfiltered list is shown.
     */
    private var querySearch: String = ""
    /** The query of the page last asked for. */
    private var requestedQuery = ""

    //vista
    private var adapter: MyLinksAdapter? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var items: RecyclerView? = null
    /**
     * Belongs to the host activity's layout, not this fragment's, so it is looked up through
     * getParent().
     */
    private var searchView: MaterialSearchView? = null
    //ads
    private var interstitialFacebook: InterstitialAd? = null

    companion object {
        fun newInstance() : MoreLinksFragment {
            return MoreLinksFragment()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_recents
    }

    override fun onClick(view: View) {

    }

    override fun onCreateView(bundle: Bundle?) {
        //permitimos manejar opciones de menu
        setHasOptionsMenu(true)
        items = findViewById(R.id.items) as RecyclerView
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout

        //inicializo vistas del buscador
        searchView = getParent().findViewById(R.id.search) as MaterialSearchView
        searchView!!.setOnSearchViewListener(this)
        pullRefresh!!.setOnRefreshListener(this)


        //interstitial Facebook
        interstitialFacebook = InterstitialAd(getParent(), getString(R.string.interstitial_facebook))
        // Loaded up front so that an ad may be ready by the time a link is tapped;
        // loadInterstitial reloads it after each dismissal.
        interstitialFacebook!!.loadAd()


        //inicializo recycler view
        if (items != null) {
            // The advertising setting comes from the session when logged in, else from
            // InitActivity.ads; the adapter is given the same dataSet list this fragment fills.
            adapter = MyLinksAdapter(context!!, dataSet, if (securityManager.isLogged()) securityManager.session!!.advertising else InitActivity.ads)
            adapter!!.setLayout(R.layout.cardview_movie_search_items)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = GridLayoutManager(context, 2)
            items!!.adapter = adapter
            // The scroll callback drives paging through onScrollEnded.
            adapter!!.setScrollListener(this)
            adapter!!.setOnItemClickListener(this)
        }


        // Runs last, once the adapter exists, because the reply handler dereferences adapter with
        // !!.
        onRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // Binds the search view to the inflated search item so the toolbar action opens it, and
        // sets the hint of its text field when that field is found.
        val item = menu!!.findItem(R.id.actionSearch)
        if (searchView != null) {
            searchView!!.setMenuItem(item)
            val ed: TextView? = searchView!!.findViewById<TextView>(R.id.ed_search_text)
            if (ed != null) ed.hint = getString(R.string.search)
        }
        super.onPrepareOptionsMenu(menu)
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

    private fun loadInformationGeneral() {
       // Recorded before the task starts so the reply handlers can tell whether the query changed
       // while the request was in flight.
       requestedQuery = querySearch
       GetLinksTask(context!!, this).apply {
            page(pagination)
            setQuery(querySearch)
            execute()
        }
    }

    override fun onResume() {
        //permito mostrar icono y titulo
        if(getParent() != null && getParent() is MoreLinkActivity){
            setTitle(getString(R.string.my_links))
            getParent()!!.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            getParent()!!.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()
    }

    override fun runOnUIThread(response: List<Links>?) {
        if (isAdded && !isDetached) {
            setRefreshing(false)
            // A page asked for under an older query is dropped, and the current query is asked for.
            if (requestedQuery != querySearch) return onRefresh()
            // A null reply leaves pagination unchanged, so the same page is asked for next time.
            if (response != null) {
                //aumentamos el numero de pagina
                pagination += 1

                if (response.size > 0) {
                    // With a search active, page 1 replaces the list and later pages are appended;
                    // without one, every non-empty page is appended.
                    if(querySearch.isNotEmpty()){
                        if(pagination == 2){
                            dataSet.clear()
                            dataSet.addAll(response)
                            adapter!!.changeDataSet(dataSet)
                        }else{
                            dataSet.addAll(response)
                            adapter!!.changeDataSet(dataSet)
                        }
                    }else{
                        dataSet.addAll(response)
                        adapter!!.changeDataSet(dataSet)
                    }
                } else {
                    // An empty page clears the list only for the unfiltered list on page 1; an
                    // empty search page leaves the current items in place.
                    if(querySearch.isEmpty()){
                        //pregunto por la pagina
                        if(pagination == 2){
                            //limpiamos la lista de enlaces
                            dataSet.clear()
                            adapter!!.changeDataSet(dataSet)
                        }
                    }

                }
            }
        }
    }

    override fun runOnUIThread(ex: Exception) {
        if (isAdded && !isDetached) {
            setRefreshing(false)
            // A page asked for under an older query is dropped, and the current query is asked for.
            if (requestedQuery != querySearch) return onRefresh()
            // Only network failures are logged; pagination is not raised, so the next load asks
            // for the same page again.
            if (ex is InternetAccessException) {
                CommonLogger.log(TAG, "internet error", LogType.WARNING)
            }
        }
    }
    private fun setRefreshing(refresh: Boolean) {
        isRefresh = refresh
        // Keeps the flag and the visible spinner in step.
        pullRefresh!!.isRefreshing = isRefresh
    }

    override fun onScrollEnded(position: Int) {
        // Example: with 20 links loaded, reaching position 15 asks for the next page. This path
        // calls loadInformationGeneral directly, so it neither sets isRefresh nor shows the
        // spinner.
        if (isAdded && !isDetached && dataSet.size - 5 == position) {
            loadInformationGeneral()
        }
    }

    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
        // Closing the search action clears the query and the list and reloads the first unfiltered
        // page, the same reset as onSearchViewClosed.
        if (item!!.itemId == R.id.actionSearch) {
            pagination = 1
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
            querySearch = ""
            onRefresh()
        }
        return true
    }


    override fun onItemClick(item: Links?, vh: MovieHolder?, pos: Int) {
        loadInterstitial(item!!)
    }

    private fun loadInterstitial(item: Links) {
        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
        // The detail screen opens straight away only when no interstitial is loaded. Otherwise it
        // opens once the ad is dismissed, or when it errors after show().
        if (interstitialFacebook!!.isAdLoaded) {
            // The listener is replaced on each tap so that it opens the link tapped this time.
            interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDismissed(p0: Ad?) {
                    // Reloads the ad right after dismissal so the next tap may get one.
                    interstitialFacebook!!.loadAd()
                    CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
                    MoreLinkActivity.open(getParent(), item)
                }

                override fun onError(p0: Ad?, p1: AdError?) {
                    MoreLinkActivity.open(getParent(), item)
                }
                override fun onAdLoaded(ad: Ad?) {}
                override fun onAdClicked(p0: Ad?) {}
                override fun onLoggingImpression(p0: Ad?) {}
                override fun onInterstitialDisplayed(ad: Ad?) {}
            })
            interstitialFacebook!!.show()
        } else {
            CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
            MoreLinkActivity.open(getParent(), item)
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Empty submissions are ignored, and the current results stay.
        if (query!!.isNotEmpty()) {
            pagination = 1
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
            querySearch = query
            onRefresh()
        }
        return true
    }

    override fun onSearchViewShown() {

    }

    override fun onSearchViewClosed() {
        pagination = 1
        dataSet.clear()
        adapter!!.changeDataSet(dataSet)
        querySearch = ""
        onRefresh()
    }

    override fun onQueryTextChange(newText: String?) {
        // Each non-empty change restarts from page 1. Clearing the text to empty does nothing
        // here; the unfiltered list comes back when the search view closes.
        if (newText!!.isNotEmpty()) {
            pagination = 1
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
            this.querySearch = newText
            onRefresh()
        }
    }

    override fun onRefresh() {
        // Example: typing "ab" while page 1 of the unfiltered list loads sets querySearch to "ab"
        // and pagination to 1 but returns here; the reply for "" then sees requestedQuery differ,
        // clears isRefresh and calls back in, which loads page 1 for "ab".
        if (isRefresh) return
        setRefreshing(true)
        loadInformationGeneral()
    }


}
