/*
 * Shows the channel entries of one category in a two-column grid. The entries are fetched page by
 * page through GetTvByCategorysTask. Tapping an entry opens PlayerInfoActivity, after an
 * interstitial ad when one is loaded. Every fetch goes through onRefresh, and the isRefresh flag
 * lets only one request run at a time. The two runOnUIThread callbacks clear that flag, advance
 * pagination and append to or replace dataSet. Search events reset pagination to 1, empty the list
 * and set querySearch before fetching again. Under TvActivity the fragment offers the search menu;
 * under any other host it shows an explore link that opens TvActivity.
 */
package com.syvolin.co.movil.ui.fragments.logged.tv

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lanlalor.framework.AppSettings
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
import com.syvolin.co.movil.core.workers.iptv.GetTvByCategorysTask
import com.syvolin.co.movil.ui.activities.InitActivity
import com.syvolin.co.movil.ui.activities.PlayerInfoActivity
import com.syvolin.co.movil.ui.activities.TvActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

/**
 * Acts as its own task callback, click, scroll, item-click, menu-expand, search and
 * pull-to-refresh listener, so all of these events meet in the shared fields below.
 */
class TvFragment : BaseFragment(), BackgroundTaskCallBack<List<Links>?>, View.OnClickListener,
    AdapterScrollCallBack, CollectionAdapter.OnItemClickListener<Links?, MovieHolder?>,
    MenuItem.OnActionExpandListener, OnSearchViewListener, SwipeRefreshLayout.OnRefreshListener {
    private val TAG = "MoreLinksFragment"
    private var items: RecyclerView? = null
    /**
     * The same list instance is handed to the adapter, and each change to it is followed by
     * changeDataSet with this list.
     */
    private val dataSet: MutableList<Links> = ArrayList()
    private var adapter: MyLinksAdapter? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    /**
     * True while a request is running; onRefresh returns early while it is set, and both
     * runOnUIThread callbacks clear it.
     */
    private var isRefresh = false
    /**
     * Page number of the next request. It starts at 1, is incremented after each non-null result
     * and is reset to 1 by each new search, so after the first page of a query arrives it equals
     * 2.
     */
    private var pagination = 1
    private var searchView: MaterialSearchView? = null
    /**
     * Empty means no filter; it is compared with requestedQuery when a result arrives.
     */
    private var querySearch = ""
    /** The query of the page last asked for. */
    private var requestedQuery = ""
    private var explore: TextView? = null
    private var category = 1
    /**
     * Loaded once in onCreateView and loaded again after each dismissal.
     */
    private var interstitialFacebook: InterstitialAd? = null

    /**
     * Metodo getLayoutResource
     * Description: En este metodo se define la vista del fragment
     *
     * @return la vista asignada al fragment
     */
    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_tv
    }

    /**
     * Metodo onCreateView
     * Description: En este metodo se realiza la inicializacion de variables
     */
    override fun onCreateView(savedInstanceState: Bundle?) {
        // Falls back to the current field value when there are no arguments or no such key;
        // newInstance(5) gives 5, while a bare constructor leaves 1.
        category = arguments?.getInt(AppSettings.CATEGORY_MODEL, category) ?: category
        setHasOptionsMenu(true)
        items = findViewById(R.id.items) as RecyclerView
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        explore = findViewById(R.id.explore) as TextView
        if (parent is TvActivity) {
            explore!!.setVisibility(View.GONE)
            // The search view is part of the activity layout, so it is looked up through the
            // parent and not the fragment view.
            searchView = getParent().findViewById(R.id.search) as MaterialSearchView
            searchView?.setOnSearchViewListener(this)
        } else {
            explore!!.setVisibility(View.VISIBLE)
            explore!!.setOnClickListener(this)


            explore!!.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                AppCompatResources.getDrawable(parent, R.drawable.ic_arrow_right_white),
                null
            )
        }

        pullRefresh?.setOnRefreshListener(this)

        // Loading starts early so an ad may be ready by the first tap; if none is loaded,
        // loadInterstitial opens the player directly.
        interstitialFacebook = InterstitialAd(parent, getString(R.string.interstitial_facebook))
        interstitialFacebook!!.loadAd()
        if (items != null) {
            // The advertising setting comes from the session when the user is logged in, and from
            // InitActivity.ads otherwise.
            adapter = MyLinksAdapter(
                context!!,
                dataSet,
                (if (securityManager!!.isLogged) securityManager!!.session!!
                    .advertising else InitActivity.ads)
            )
            adapter!!.setLayout(R.layout.cardview_channel_item)
            items!!.setHasFixedSize(true)
            items!!.setLayoutManager(GridLayoutManager(context, 2))
            items!!.setAdapter(adapter)
            adapter!!.setScrollListener(this)
            adapter!!.setOnItemClickListener(this)
        }
        // Requests page 1 with an empty query, since pagination and querySearch still hold their
        // starting values.
        onRefresh()
    }

    /**
     * Metodo onCreateOptionsMenu
     * Description: En este metodo se define el menu del actionbar dando lugar a combinar
     * y habilitar un menu en el action bar el cual se comporte como fragment
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The search menu exists only under TvActivity, the same case in which searchView is set.
        if (parent is TvActivity) {
            inflater.inflate(R.menu.menu_search, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Metodo onPrepareOptionsMenu
     * Description: En este metodo se encuentra el item solicitado para el manejo logico
     * del search view sobre el fragment
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (parent is TvActivity) {
            val item = menu.findItem(R.id.actionSearch)
            if (searchView != null) {
                searchView!!.setMenuItem(item)
                // The hint is set only if the search text field is found inside the search view.
                val itSearchView = searchView!!.findViewById<View>(R.id.ed_search_text)
                if (itSearchView != null) (itSearchView as TextView).hint =
                    getString(R.string.search)
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Metodo onOptionsItemSelected
     * Description: En este metodo se simula el click sobre los botones home y search
     *
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> dispatchKeyBack()
            // Relies on searchView being set, which holds under TvActivity, the only host that
            // inflates this item.
            R.id.actionSearch -> searchView!!.showSearch(true)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadInformationGeneral() {
        // Records the query before the task starts, so the callbacks can detect that the user
        // changed the query meanwhile.
        requestedQuery = querySearch
        val getTvByCategorysTask = GetTvByCategorysTask(context!!, this)
        getTvByCategorysTask.setPagination(pagination)
        getTvByCategorysTask.setQuery(querySearch)
        getTvByCategorysTask.setCategory(category)
        getTvByCategorysTask.execute()
    }

    override fun onResume() {
        if (parent != null && parent is TvActivity) {
            setTitle(getString(R.string.tv_channel))
            parent.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            parent.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()
    }

    override fun runOnUIThread(result: List<Links>?) {
        if (isAdded() && !isDetached()) {
            // Clearing the flag before the query check lets the onRefresh below pass its guard.
            setRefreshing(false)
            // A page asked for under an older query is dropped, and the current query is asked for.
            if (requestedQuery != querySearch) return onRefresh()
            if (result != null) {
                // The page counts as fetched even when empty; a null result leaves pagination as
                // it was.
                pagination++
                if (result.size > 0) {
                    if (querySearch.length > 0) {
                        // For example, submitting "news" sets pagination to 1 and clears the list;
                        // page 1 arrives, pagination becomes 2, and the list is replaced. Page 2
                        // then arrives with pagination 3 and is appended.
                        if (pagination == 2) {
                            dataSet.clear()
                            dataSet.addAll(result)
                            adapter!!.changeDataSet(dataSet)
                        } else {
                            dataSet.addAll(result)
                            adapter!!.changeDataSet(dataSet)
                        }
                    } else {
                        dataSet.addAll(result)
                        adapter!!.changeDataSet(dataSet)
                    }
                } else {
                    // An empty first page without a query clears the list; empty pages in any
                    // other case leave it unchanged.
                    if (querySearch.length == 0 && pagination == 2) {
                        dataSet.clear()
                        adapter!!.changeDataSet(dataSet)
                    }
                }
            }
        }
    }

    /**
     * Pagination is not advanced here, so the next scroll or pull asks for the same page again.
     */
    override fun runOnUIThread(e: Exception) {
        if (isAdded() && !isDetached()) {
            setRefreshing(false)
            // A page asked for under an older query is dropped, and the current query is asked for.
            if (requestedQuery != querySearch) return onRefresh()
            if (e is InternetAccessException) {
                CommonLogger.log(TAG, "internet error", LogType.WARNING)
            }
        }
    }

    /**
     * Keeps the flag and the spinner in the same state.
     */
    private fun setRefreshing(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        pullRefresh!!.setRefreshing(this.isRefresh)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.explore -> TvActivity.open(parent)
        }
    }

    override fun onScrollEnded(position: Int) {
        if (isAdded() && !isDetached()) {
            // Only exact equality triggers a load; with 40 items, only position 32 requests the
            // next page, and the isRefresh guard keeps repeated hits from starting a second
            // request.
            if (dataSet.size - 8 == position) {
                onRefresh()
            }
        }
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        return true
    }

    /**
     * Performs the same reset as onSearchViewClosed, returning to the unfiltered first page.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionSearch) {
            pagination = 1
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
            querySearch = ""
            onRefresh()
        }
        return true
    }

    override fun onItemClick(item: Links?, holder: MovieHolder?, position: Int) {
        /**
         * llamamos al metodo para cargar el interstitial
         */
        loadInterstitial(item!!)
    }

    /**
     * metodo que invoca al Interstitial de facebook audienceNetwork
     *
     **/
    private fun loadInterstitial(objetoEntrada: Links) {
        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
        // When an ad is ready, the player opens only after the ad is dismissed; otherwise it opens
        // at once. Setting a new listener on each tap makes the dismissal open the item tapped
        // last.
        if (interstitialFacebook!!.isAdLoaded) {
            interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    // Interstitial displayed callback
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    // Interstitial dismissed callback
                    interstitialFacebook!!.loadAd()
                    /**
                     * ############################
                     * ############################
                     * ############################
                     * llamamos a
                     * PlayerInfoActivity
                     * de acuerdo
                     * al item seleccionado
                     * ############################
                     * ############################
                     * ############################
                     */
                    CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
                    // Both url and name must be non-null here.
                    PlayerInfoActivity.open(
                        parent,
                        objetoEntrada.url!!,
                        objetoEntrada.name!!
                    )
                }

                override fun onError(ad: Ad, adError: AdError) {
                    // Ad error callback
                }

                override fun onAdLoaded(ad: Ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression logged callback
                }
            })
            interstitialFacebook!!.show()
        } else {
            /*
            ##############################
            ##############################
            ##############################
            llamamos a
            PlayerInfoActivity
            de acuerdo
            al item seleccionado
            ##############################
            ##############################
            ##############################
             */
            CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
            PlayerInfoActivity.open(parent, objetoEntrada.url!!, objetoEntrada.name!!)
        }
    }

    override fun onSearchViewShown() {}
    override fun onQueryTextSubmit(query: String): Boolean {
        // An empty submit changes nothing.
        if (query.length > 0) {
            pagination = 1
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
            querySearch = query
            onRefresh()
        }
        return true
    }

    override fun onSearchViewClosed() {
        pagination = 1
        dataSet.clear()
        adapter!!.changeDataSet(dataSet)
        querySearch = ""
        onRefresh()
    }

    override fun onQueryTextChange(newText: String) {
        // Each non-empty keystroke resets the list and asks for page 1. If a request is still
        // running, onRefresh returns early, and the callback sees requestedQuery differ from
        // querySearch and fetches again. Typing "a" then "ab" drops the result for "a" and
        // requests "ab". Clearing the text changes nothing.
        if (newText.length > 0) {
            pagination = 1
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
            querySearch = newText
            onRefresh()
        }
    }

    /**
     * Also runs on a pull gesture; pagination is not reset there, so a pull fetches the next page
     * and appends it.
     */
    override fun onRefresh() {
        if (isRefresh) return
        setRefreshing(true)
        loadInformationGeneral()
    }

    companion object {
        /**
         * Category defaults to 1 when the fragment is created without this factory. It is also put
         * in the arguments, so a fragment recreated by the system keeps it.
         */
        fun newInstance(category: Int): TvFragment {
            val myFragment = TvFragment()
            myFragment.category = category
            myFragment.arguments = Bundle().apply { putInt(AppSettings.CATEGORY_MODEL, category) }
            return myFragment
        }
    }
}
