/*
 * Shows a two-column grid of one category's movies, loaded page by page by a background task, with
 * pull-to-refresh, endless scrolling and a search view that restarts the list for a query. Every
 * load goes through onRefresh, which the isRefresh flag lets run one at a time.
 * loadInformationGeneral records the query it asks for, and both result callbacks drop a page
 * whose query no longer matches and ask again. pagination holds the next page to ask for, and each
 * search reset sets it back to 1 and clears dataSet, the list the adapter shows. Tapping a movie
 * first shows the interstitial ad if it has loaded and opens the details screen once the ad is
 * dismissed; otherwise details open at once.
 */
package com.syvolin.co.movil.ui.fragments.logged.movie.category

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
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
import com.syvolin.co.movil.core.adapters.MoviesAdapter
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.Movie
import com.syvolin.co.movil.core.models.Movies
import com.syvolin.co.movil.core.workers.movies.GetMoviesByGenresTask
import com.syvolin.co.movil.ui.activities.DetailsActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class CategoryFragment : BaseFragment(), BackgroundTaskCallBack<Movies>, View.OnClickListener,
    AdapterScrollCallBack, CollectionAdapter.OnItemClickListener<Movie, MovieHolder>,
    MenuItem.OnActionExpandListener, OnSearchViewListener, SwipeRefreshLayout.OnRefreshListener {

    private val TAG = "CategoryFragment"

    private var adapter: MoviesAdapter? = null
    /**
     * The same list is handed to the adapter at creation and again through changeDataSet after
     * each change, so rows reach the grid by changing this list and then notifying the adapter.
     */
    private val dataSet = ArrayList<Movie>()
    private var items: RecyclerView? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var emptyView: LinearLayout? = null

    /**
     * True while a page load is pending; onRefresh returns early while it is set, so pull, scroll
     * and search cannot start a second load until a result or error clears it.
     */
    private var isRefresh = false

    /**
     * Next page to ask for, starting at 1; it rises by one on each non-null result, even an empty
     * one, and goes back to 1 whenever the search text is set or cleared.
     */
    private var pagination = 1
    private var categoryId = 0

    private var searchView: MaterialSearchView? = null
    /**
     * Search text sent with each request; it is set back to empty when the search view is closed
     * or the search menu item collapses.
     */
    private var querySearch: String = ""
    /** The query of the page last asked for. */
    private var requestedQuery = ""
    private var interstitialFacebook: InterstitialAd? = null

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_category
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        // A category id from the arguments wins over one set through setCategoryId, which the
        // field keeps as the fallback when no argument is present.
        categoryId = arguments?.getInt(AppSettings.CATEGORY_MODEL, categoryId) ?: categoryId
        setHasOptionsMenu(true)

        //ocultamos el teclado
        parent!!.hideKeyword()

        emptyView = findViewById(R.id.emptyView) as LinearLayout
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        items = findViewById(R.id.items) as RecyclerView
        searchView = parent!!.findViewById(R.id.search) as MaterialSearchView
        searchView?.setOnSearchViewListener(this)
        interstitialFacebook = InterstitialAd(
            context,
            getString(R.string.interstitial_facebook)
        )
        // The ad is loaded up front so it may be ready by the time a movie is tapped;
        // loadInterstitial opens details directly when it is not.
        interstitialFacebook!!.loadAd()

        if (items != null) {
            adapter = MoviesAdapter(context!!, dataSet)
            adapter!!.setLayout(R.layout.cardview_movie_search_items)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = GridLayoutManager(context, 2)
            items!!.adapter = adapter
            adapter!!.setScrollListener(this)
            adapter!!.setOnItemClickListener(this)
        }

        if (pullRefresh != null) {
            pullRefresh!!.setColorSchemeColors(
                ContextCompat.getColor(parent!!, R.color.bg_red_b71b19),
                ContextCompat.getColor(parent!!, R.color.bg_red_b71b19),
                ContextCompat.getColor(parent!!, R.color.bg_red_b71b19)
            )
            pullRefresh!!.setOnRefreshListener(this)
            // Starts the first page load. It sits inside this check because setRefreshing
            // dereferences pullRefresh.
            onRefresh()
        }
    }

    companion object {

        /**
         * The category id is also put in the arguments, so it survives the fragment being
         * recreated.
         */
        fun newInstance(categoryId: Int): CategoryFragment {
            val fragment = CategoryFragment()
            fragment.setCategoryId(categoryId)
            fragment.arguments = Bundle().apply { putInt(AppSettings.CATEGORY_MODEL, categoryId) }
            return fragment
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        val item = menu!!.findItem(R.id.actionSearch)
        if (searchView != null) {
            searchView!!.setMenuItem(item)
            searchView!!.setOnSearchViewListener(this)
            val txt: TextView? = searchView!!.findViewById(R.id.ed_search_text)
            if (txt != null) {
                txt.hint = getString(R.string.search)
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                dispatchKeyBack()
            }
            R.id.actionSearch -> searchView!!.showSearch(true)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {}

    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId
    }

    private fun loadInformationGeneral() {
        // Remembering the query here lets the result callbacks tell whether the page that comes
        // back still matches querySearch.
        requestedQuery = querySearch
        val task = GetMoviesByGenresTask(context!!, this)
        task.setPagination(pagination)
        task.setQuery(querySearch)
        task.setGenres(categoryId)
        task.execute()
    }

    override fun runOnUIThread(result: Movies?) {
        // The task can finish after the fragment has gone, so the result is ignored then rather
        // than touching views or resources.
        if (!isAdded || isDetached) {
            return
        }
        setRefreshing(false)
        // A page asked for under an older query is dropped, and the current query is asked for.
        if (requestedQuery != querySearch) return onRefresh()
        if (result != null) {
            // Counts the page as used even when it holds no movies, so the next scroll asks for
            // the following page.
            pagination++
            if (result.results.size > 0) {
                if (querySearch.length > 0) {
                    // pagination is 2 only right after page 1 came back, so for a search page 1
                    // replaces whatever the list held and later pages append. Example: a query is
                    // submitted, page 1 returns 10 movies, pagination goes from 1 to 2, and the
                    // list is cleared and filled with those 10.
                    if (pagination == 2) {
                        dataSet.clear()
                        dataSet.addAll(result.results)
                        adapter!!.changeDataSet(dataSet)
                    } else {
                        dataSet.addAll(result.results)
                        adapter!!.changeDataSet(dataSet)
                    }
                } else {
                    dataSet.addAll(result.results)
                    adapter!!.changeDataSet(dataSet)
                }
            }
        }
        // Decided on the whole list, so an empty later page leaves earlier movies visible.
        showEmptyView(dataSet.size == 0)
    }

    override fun runOnUIThread(e: Exception) {
        if (!isAdded || isDetached) {
            return
        }
        setRefreshing(false)
        // A page asked for under an older query is dropped, and the current query is asked for.
        if (requestedQuery != querySearch) return onRefresh()
        // Only a lack of internet access is logged and other errors pass silently. pagination is
        // left unchanged, so the next load asks for the same page again.
        if (e is InternetAccessException) {
            CommonLogger.log(TAG, "internet error", LogType.WARNING)
        }
    }

    private fun setRefreshing(refresh: Boolean) {
        isRefresh = refresh
        // Keeps the flag and the spinner in step, so the spinner shows exactly while a load is
        // pending.
        pullRefresh!!.isRefreshing = refresh
    }

    override fun onRefresh() {
        if (isRefresh) {
            return
        }
        setRefreshing(true)
        loadInformationGeneral()
    }

    override fun onScrollEnded(position: Int) {
        if (!isAdded || isDetached) {
            return
        }

        // Loads the next page only when the position is exactly five before the end. With 20
        // movies, position 15 starts a load and no other position does.
        if ((dataSet.size - 5) == position) {
            onRefresh()
        }
    }

    override fun onMenuItemActionExpand(menu: MenuItem?): Boolean {
        return true
    }

    override fun onMenuItemActionCollapse(menu: MenuItem?): Boolean {
        if (menu!!.itemId == R.id.actionSearch) {
            // Clears the list and asks for page 1 with no query, the same reset as closing the
            // search view.
            pagination = 1
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
            querySearch = ""
            onRefresh()
        }
        return true
    }

    override fun onItemClick(item: Movie?, holder: MovieHolder?, position: Int) {
        // An item whose title is exactly this literal opens nothing.
        if (!item!!.title.equals("Title Movie")) {
            loadInterstitial(item)
        }
    }

    private fun loadInterstitial(item: Movie) {
        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
        // The ad is shown only once it has finished loading; otherwise details open at once with
        // no ad.
        if (interstitialFacebook!!.isAdLoaded) {
            interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {
                    // Interstitial ad displayed callback
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    // The listener is cleared and a fresh ad is loaded so a later tap can show one
                    // again. The details screen opens only after the ad is closed.
                    interstitialFacebook!!.setAdListener(null)
                    interstitialFacebook!!.loadAd()
                    CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
                    DetailsActivity.open(parent,item)
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    // Ad error callback

                }

                override fun onAdLoaded(ad: Ad?) {
                    // Interstitial ad is loaded and ready to be displayed

                }

                override fun onAdClicked(ad: Ad?) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad?) {
                    // Ad impression logged callback
                }
            })
            interstitialFacebook!!.show()
        }else {
            CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
            DetailsActivity.open(parent,item)
        }
    }

    override fun onQueryTextSubmit(s: String?): Boolean {
        // An empty submission is ignored. Otherwise the list is cleared and page 1 is asked for
        // with the new text. If a load is still running, onRefresh returns early, and the older
        // page, when it arrives, triggers the request for this query.
        if (s!!.length > 0) {
            pagination = 1
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
            querySearch = s
            onRefresh()
        }
        return true
    }

    override fun onQueryTextChange(s: String?) {}

    override fun onSearchViewShown() {}

    /**
     * This does the same reset as collapsing the search menu item. Both paths can run, but the
     * isRefresh guard lets only the first one start a load; a page of an older query that comes
     * back then asks for the current one.
     */
    override fun onSearchViewClosed() {
        pagination = 1
        dataSet.clear()
        adapter!!.changeDataSet(dataSet)
        querySearch = ""
        onRefresh()
    }

    private fun showEmptyView(show: Boolean) {
        if (!isAdded && isDetached) {
            return
        }

        if (emptyView == null || parent == null) {
            return
        }

        // fade_in is used when showing and fade_out when hiding, both from the platform's built-in
        // animations.
        val animation =
            AnimationUtils.loadAnimation(parent, if (show) android.R.anim.fade_in else android.R.anim.fade_out)
        if (show) {
            emptyView!!.animation = animation
            emptyView!!.visibility = View.VISIBLE
        } else {
            // Fade-out plays only when the view was visible, so hiding an already hidden view
            // plays no animation.
            if (emptyView!!.visibility == View.VISIBLE) {
                emptyView!!.animation = animation
                emptyView!!.visibility = View.GONE
            }
        }
    }
}
