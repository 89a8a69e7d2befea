/*
 * Lists news items in a pull-to-refresh RecyclerView and opens a tapped item in MoreNewsActivity,
 * first showing a preloaded interstitial ad when one is ready. Each onResume calls onRefresh,
 * which runs GetNewsTask with this fragment as the callback, and the task answers through one of
 * the two runOnUIThread overloads. A successful result rebuilds the shared dataSet with ad
 * placeholder entries mixed in and hands it to the adapter. A failure or an empty list fades in
 * the empty view, and the isRefresh flag, kept in step with the spinner by setRefresh, stops a
 * second fetch while one is running.
 */
package com.syvolin.co.movil.ui.fragments.logged.news

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.NewHomeAdapter
import com.syvolin.co.movil.core.holders.NewsHolder
import com.syvolin.co.movil.core.models.news.New
import com.syvolin.co.movil.core.models.news.News
import com.syvolin.co.movil.core.workers.news.GetNewsTask
import com.syvolin.co.movil.ui.activities.InitActivity
import com.syvolin.co.movil.ui.activities.MoreNewsActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class NewsListFragment
    : BaseFragment(), CollectionAdapter.OnItemClickListener<New, NewsHolder>,
    SwipeRefreshLayout.OnRefreshListener,
    BackgroundTaskCallBack<News> {

    private val TAG: String = "NewsListFragment"

    companion object {
        fun newInstance(): NewsListFragment {
            return NewsListFragment()
        }
    }

    // The adapter receives this same list instance, which is later cleared and refilled in place,
    // so it holds articles mixed with placeholder entries of type 2.
    private var dataSet: MutableList<New> = arrayListOf()

    private var interstitialFacebook: InterstitialAd? = null

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_list_news
    }

    private var adapter: NewHomeAdapter? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var items: RecyclerView? = null
    private var isRefresh: Boolean = false
    private var emptyView: LinearLayout? = null

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        setHasOptionsMenu(true)

        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as LinearLayout

        // The ad is loaded once here, and after each dismissal the listener loads the next one, so
        // a tap before loading completes skips the ad.
        interstitialFacebook = InterstitialAd(parent, getString(R.string.interstitial_facebook))
        interstitialFacebook!!.loadAd()

        if (items != null) {
            adapter = NewHomeAdapter(
                parent,
                dataSet,
                if (securityManager.isLogged()) {
                    securityManager.session!!.advertising
                } else {
                    InitActivity.ads
                }
            )
            adapter!!.setLayout(R.layout.cardview_news_2_item)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = LinearLayoutManager(parent, RecyclerView.VERTICAL, false)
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
    }

    override fun onItemClick(item: New, holder: NewsHolder, position: Int) {
        loadInterstitial(item)
    }

    // Both the swipe gesture and onResume call this. While a fetch is in progress the call does
    // nothing, so returning to the screen mid-load does not start a second task.
    override fun onRefresh() {
        if (isRefresh) {
            return
        }

        setRefresh(true)

        GetNewsTask(parent!!, this).execute()
    }

    override fun onResume() {
        onRefresh()

        if (parent != null && parent is MoreNewsActivity) {
            title = getString(R.string.news)

            parent!!.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            parent!!.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> dispatchKeyBack()
        }
        return super.onOptionsItemSelected(item)
    }

    // Keeps the flag and the visible spinner in step. pullRefresh must already be set, which
    // onCreateView does before any refresh can run.
    private fun setRefresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        pullRefresh!!.isRefreshing = isRefresh
    }

    private fun showEmptyView(show: Boolean) {
        if (!isAdded && isDetached) {
            return
        }
        if (emptyView != null) {
            if (parent != null) {
                val animation: Animation = AnimationUtils.loadAnimation(
                    parent!!,
                    if (show) android.R.anim.fade_in else android.R.anim.fade_out
                )

                if (show) {
                    emptyView!!.animation = animation
                    emptyView!!.visibility = View.VISIBLE
                } else {
                    // Hiding animates only when the view is currently visible, so repeated hide
                    // calls do not replay the fade-out.
                    if (emptyView!!.visibility == View.VISIBLE) {
                        emptyView!!.animation = animation
                        emptyView!!.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun loadInterstitial(item: New) {
        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
        // When an ad is ready, navigation waits until the ad is dismissed and a new one has been
        // requested; otherwise the item opens at once. Errors and the other ad events are ignored.
        if (interstitialFacebook!!.isAdLoaded) {
            interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDismissed(p0: Ad?) {
                    interstitialFacebook!!.loadAd()
                    MoreNewsActivity.open(parent!!, item)
                }

                override fun onAdClicked(p0: Ad?) {}

                override fun onAdLoaded(p0: Ad?) {}

                override fun onError(p0: Ad?, p1: AdError?) {}

                override fun onInterstitialDisplayed(p0: Ad?) {}

                override fun onLoggingImpression(p0: Ad?) {}

            })
            interstitialFacebook!!.show()
        } else {
            MoreNewsActivity.open(parent!!, item)
        }
    }

    override fun runOnUIThread(result: News?) {
        // Results that arrive after the fragment has left its activity are dropped, and the
        // refresh flag stays as it was.
        if (!isAdded || isDetached) {
            return
        }
        setRefresh(false)

        // A null result leaves the current list untouched, and the empty view then depends on
        // whether the old list was empty.
        if (result != null) {
            dataSet.clear()

            loadAds(result.articles)

            adapter!!.changeDataSet(dataSet)
        }

        showEmptyView(adapter == null || dataSet.size == 0)
    }

    override fun runOnUIThread(e: Exception?) {
        if (!isAdded || isDetached) {
            return
        }
        setRefresh(false)
        showEmptyView(true)
    }

    // Copies the articles in order and adds a placeholder after each article whose index is a
    // multiple of 7, starting at index 0. For 15 articles, placeholders follow indices 0, 7 and
    // 14, giving 18 entries.
    private fun loadAds(result: List<New>) {
        val size : Int = result.size
        for (pos in 0 until size) {
            dataSet.add(result[pos])
            // every seventh position gets an ad placeholder entry
            if (pos % 7 == 0) {
                val n : New = New()
                n.type = 2
                dataSet.add(n)
            }
        }
    }
}
