/*
 * Builds a home screen with four horizontal lists: popular movies, recent movies, a genre carousel
 * and news. Each list is filled by a background task whose result comes back through a UI-thread
 * callback. onCreateView empties the backing lists, binds the views and adapters, wires the click
 * handlers, starts loading one interstitial ad and then launches the four tasks. Both movie tasks
 * report to the fragment itself and are told apart by typeRequest, while genres and news each use
 * their own callback object. A tap on a genre or a news item opens its screen at once, unless an
 * interstitial is already loaded; in that case the ad is shown first and the screen opens only
 * when the ad is dismissed.
 */
package com.syvolin.co.movil.ui.fragments.logged.movie.home

import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.CategoryAdapter
import com.syvolin.co.movil.core.adapters.MoviesAdapter
import com.syvolin.co.movil.core.adapters.NewHomeAdapter
import com.syvolin.co.movil.core.enums.TypeRequest
import com.syvolin.co.movil.core.holders.CategoryHolder
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.holders.NewsHolder
import com.syvolin.co.movil.core.models.Genres
import com.syvolin.co.movil.core.models.Movie
import com.syvolin.co.movil.core.models.Movies
import com.syvolin.co.movil.core.models.news.New
import com.syvolin.co.movil.core.models.news.News
import com.syvolin.co.movil.core.workers.movies.GetCategoryTask
import com.syvolin.co.movil.core.workers.movies.GetMoviesPopulateTask
import com.syvolin.co.movil.core.workers.movies.GetMoviesRecentsTask
import com.syvolin.co.movil.core.workers.news.GetNewsTask
import com.syvolin.co.movil.ui.activities.CategoryActivity
import com.syvolin.co.movil.ui.activities.DetailsActivity
import com.syvolin.co.movil.ui.activities.FavoriteActivity
import com.syvolin.co.movil.ui.activities.MoreMovieActivity
import com.syvolin.co.movil.ui.activities.MoreNewsActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.gson.Gson
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

/**
 * The fragment is the callback for both movie tasks and the click listener for both movie lists,
 * so one instance serves the popular and recent rows alike.
 */
class HomeFragment : BaseFragment(), BackgroundTaskCallBack<Movies>, View.OnClickListener,
    CollectionAdapter.OnItemClickListener<Movie, MovieHolder> {

    private val TAG = "HomeFragment"
    private var populer: RecyclerView? = null
    private var recents: RecyclerView? = null
    private var news: RecyclerView? = null
    private var itemsCategory: DiscreteScrollView? = null
    private var explore: TextView? = null
    private var adapter: MoviesAdapter? = null
    private var adapterRecents: MoviesAdapter? = null
    private var adapterCategory: CategoryAdapter? = null
    private var adapterNews: NewHomeAdapter? = null
    /**
     * The adapters are built over these lists and keep them, so callbacks add items to the same
     * lists in place and then refresh the adapter. Here the popular movies go in dataSet and the
     * recent ones in dataSetRecents.
     */
    private val dataSet: MutableList<Movie> = ArrayList()
    private var dataSetCategory: MutableList<Genres> = ArrayList()
    private val dataSetRecents: MutableList<Movie> = ArrayList()
    private var dataSetNews: MutableList<New> = ArrayList()
    private var interstitialFacebook: InterstitialAd? = null


    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_main_home
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        // A recreated view loads every list again, so what the last one held goes first.
        dataSet.clear()
        dataSetRecents.clear()
        dataSetCategory.clear()
        dataSetNews.clear()
        populer = findViewById(R.id.populer) as RecyclerView
        recents = findViewById(R.id.recents) as RecyclerView
        news = findViewById(R.id.news) as RecyclerView
        itemsCategory = findViewById(R.id.itemsCategory) as DiscreteScrollView
        explore = findViewById(R.id.explore) as TextView
        // A new interstitial is created and starts loading each time the view is created. Whether
        // it has finished loading by the time of a tap (isAdLoaded) decides whether that tap shows
        // an ad first.
        interstitialFacebook = InterstitialAd(context, getString(R.string.interstitial_facebook))
        interstitialFacebook!!.loadAd()

        if (populer != null) {
            populer!!.setHasFixedSize(true)
            populer!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = MoviesAdapter(parent, dataSet)
            populer!!.adapter = adapter
            adapter!!.setOnItemClickListener(this)
        }

        if (recents != null) {
            recents!!.setHasFixedSize(true)
            recents!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapterRecents = MoviesAdapter(parent, dataSetRecents)
            recents!!.adapter = adapterRecents
            adapterRecents!!.setOnItemClickListener(this)
        }

        if (itemsCategory != null) {
            // The !! throws if parent is null at this point.
            adapterCategory = CategoryAdapter(parent!!, dataSetCategory)
            adapterCategory!!.setOnItemClickListener(
                object :
                    CollectionAdapter.OnItemClickListener<Genres, CategoryHolder> {
                    // The tapped position is passed on so the category screen opens on that genre,
                    // together with the whole genre list.
                    override fun onItemClick(
                        item: Genres?,
                        holder: CategoryHolder?,
                        position: Int
                    ) {
                        loadInterstitialCategory(position)
                    }
                })

            itemsCategory!!.adapter = adapterCategory
            itemsCategory!!.setItemTransformer(
                ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build())
        }

        if (news != null) {
            news!!.setHasFixedSize(true)
            news!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The advertising setting comes from the current session and goes to the news adapter.
            // The !! throws if there is no session.
            val advertising = securityManager.session!!.advertising
            adapterNews = NewHomeAdapter(parent, dataSetNews, advertising)
            news!!.adapter = adapterNews
            adapterNews!!.setOnItemClickListener(object : CollectionAdapter.OnItemClickListener<New, NewsHolder>{
                override fun onItemClick(item: New?, holder: NewsHolder?, position: Int) {
                    // The !! throws if the adapter reports a tap with a null item.
                    loadInterstitialNews(item!!)
                }

            })
        }

        if (explore != null) {
            explore!!.setOnClickListener(this)
            explore!!.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                AppCompatResources.getDrawable(parent, R.drawable.ic_arrow_right_white),
                null
            )
        }

        // Every optional control is looked up before its listener is set, so a layout without one
        // of these ids is skipped rather than failing.
        if (findViewById(R.id.search) != null) findViewById(R.id.search)!!
            .setOnClickListener(this)
        if (findViewById(R.id.view_more_populer) != null) findViewById(
            R.id.view_more_populer
        )!!.setOnClickListener(this)
        if (findViewById(R.id.view_recents) != null) findViewById(R.id.view_recents)!!
            .setOnClickListener(this)
        if (findViewById(R.id.moreNews) != null) findViewById(R.id.moreNews)!!
            .setOnClickListener(this)
        if (findViewById(R.id.category) != null) findViewById(R.id.category)
            .setOnClickListener(
                this
            )

        // Both movie tasks call back into runOnUIThread(Movies) on this fragment. The handler
        // routes each result by its typeRequest, not by which task finishes first.
        GetMoviesRecentsTask(parent, this).execute()
        GetMoviesPopulateTask(parent, this).execute()
        GetCategoryTask(parent, callBackCategory).execute()
        GetNewsTask(parent, callBackNews).execute()

        loadAds()

    }

    private fun loadAds() {
    }

    /**
     * Results that arrive after the fragment is no longer added, or while it is detached, are
     * dropped along with null results. POPULER goes to the popular list, and any other type goes
     * to recents. For example, a RECENTS result with 5 movies adds 5 rows to dataSetRecents. The
     * adapter is refreshed even when the result list is empty.
     */
    override fun runOnUIThread(result: Movies?) {
        if (!isAdded || isDetached || result == null) return
        if (result.typeRequest == TypeRequest.POPULER) {
            CommonLogger.log(TAG, "POPULER", LogType.WARNING)
            if (result.results.size > 0) {
                dataSet.addAll(result.results)
            }
            adapter!!.notifyDataSetChanged()
        } else {
            CommonLogger.log(TAG, "RECENTS", LogType.WARNING)
            if (result.results.size > 0) {
                dataSetRecents.addAll(result.results)
            }
            adapterRecents!!.notifyDataSetChanged()
        }
    }

    /**
     * A failed movie task changes nothing, so its list stays as it was after the clear in
     * onCreateView.
     */
    override fun runOnUIThread(e: Exception) {}
    override fun onClick(view: View?) {
        // The category button opens the category screen at position 0 with all genres as JSON.
        // Until the genre task has delivered at least one genre, the tap does nothing.
        if (view!!.id == R.id.category) {
            if (dataSetCategory!!.size > 0) {
                CategoryActivity.open(parent, 0, Gson().toJson(dataSetCategory))
            }
            return
        }

        if (view.id == R.id.moreNews) {
            MoreNewsActivity.open(parent)
            return
        }

        if (view.id == R.id.explore) {
            FavoriteActivity.open(parent)
            return
        }

        // All remaining ids open MoreMovieActivity with a mode number: view_more_populer gives 1,
        // view_recents gives 2, and search or any other id gives 0.
        CommonLogger.log(TAG, "tag", LogType.WARNING)
        MoreMovieActivity.open(
            parent, when (view.id) {
                R.id.view_more_populer -> 1
                R.id.view_recents -> 2
                R.id.search -> 0
                else -> 0
            }
        )
    }

    override fun onItemClick(item: Movie, holder: MovieHolder, position: Int) {
        // A movie whose title is exactly "Title Movie" does not open the details screen. Every
        // other tapped movie does.
        if (!item.title.equals("Title Movie"))
            DetailsActivity.open(parent, item)
    }

    /**
     * Genres are appended to dataSetCategory, and that same list is handed to changeDataSet.
     * Unlike the other callbacks, this one does not check isAdded before touching the adapter.
     */
    private val callBackCategory: BackgroundTaskCallBack<List<Genres>> = object : BackgroundTaskCallBack<List<Genres>> {
        override fun runOnUIThread(result: List<Genres>?) {
            if (result == null) return
            dataSetCategory!!.addAll(result)
            adapterCategory!!.changeDataSet(dataSetCategory)
        }

        override fun runOnUIThread(e: Exception?) {
        }
    }

    private val callBackNews: BackgroundTaskCallBack<News> = object : BackgroundTaskCallBack<News> {
        override fun runOnUIThread(result: News?) {
            // News articles are appended only while the fragment is still added and not detached.
            if (!isAdded || isDetached || result == null) return
            dataSetNews.addAll(result.articles)
            adapterNews!!.changeDataSet(dataSetNews)
        }

        override fun runOnUIThread(e: Exception?) {

        }
    }

    /**
     * When an ad is loaded, a one-time listener is attached and the ad is shown; navigation waits
     * for dismissal. On dismissal the listener is removed, so a later dismissal cannot open this
     * genre again. A new ad load is then started for the next tap, and the category screen opens
     * at the tapped position with all genres as JSON. When no ad is loaded, the screen opens
     * immediately.
     */
    private fun loadInterstitialCategory(position: Int) {
        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
        if (interstitialFacebook!!.isAdLoaded) {
            interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDismissed(ad: Ad?) {
                    interstitialFacebook!!.setAdListener(null)
                    interstitialFacebook!!.loadAd()
                    CategoryActivity.open(parent, position, Gson().toJson(dataSetCategory))
                }

                override fun onLoggingImpression(ad: Ad?) {
                }

                override fun onInterstitialDisplayed(ad: Ad?) {
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                }

                override fun onAdLoaded(ad: Ad?) {
                }

                override fun onAdClicked(ad: Ad?) {
                }

            })

            interstitialFacebook!!.show()
        } else {
            CategoryActivity.open(parent, position, Gson().toJson(dataSetCategory))
        }
    }

    /**
     * Uses the same flow as the genre tap, but its destination is MoreNewsActivity for the tapped
     * article. If an ad is loaded, the article opens only after the ad is dismissed; otherwise it
     * opens at once.
     */
    private fun loadInterstitialNews(item: New)
    {
        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
        if (interstitialFacebook!!.isAdLoaded)
        {
            interstitialFacebook!!.setAdListener(object: InterstitialAdListener{
                override fun onInterstitialDismissed(ad: Ad?) {
                    interstitialFacebook!!.setAdListener(null)
                    // The next ad starts loading here, so the following tap can show an
                    // interstitial once that load finishes.
                    interstitialFacebook!!.loadAd()
                    CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
                    MoreNewsActivity.open(parent, item)
                }

                override fun onLoggingImpression(ad: Ad?) {
                }

                override fun onInterstitialDisplayed(ad: Ad?) {
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                }

                override fun onAdLoaded(ad: Ad?) {
                }

                override fun onAdClicked(ad: Ad?) {
                }

            })

            interstitialFacebook!!.show()
        }else{
            CommonLogger.log(TAG, "mostramos la vista de detalle", LogType.WARNING)
            MoreNewsActivity.open(parent, item)
        }
    }
}
