/*
 * Shows locally stored favourite movies from an ObjectBox box as a two-column grid with
 * pull-to-refresh, and reloads them on every resume. Tapping a card runs a background lookup by
 * the movie's link and opens the details screen with the first result. Tapping a card's favorites
 * control removes that record from the box and reloads the list. The isRefresh flag, set through
 * setRefresh, stops onRefresh from starting a second load while one is running. loadInfoBd
 * dereferences the adapter and the refresh layout built in onCreateView, so that setup must run
 * before the first refresh.
 */
package com.syvolin.co.movil.ui.fragments.noLogged.iptv.home

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.syvolin.co.movil.core.utils.MessageUtil
import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.adapters.MoviesInDbAdapter
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.Movies
import com.syvolin.co.movil.core.models.MoviesInDb
import com.syvolin.co.movil.core.views.ProgressDialog
import com.syvolin.co.movil.core.workers.movies.GetMoviesTask
import com.syvolin.co.movil.ui.activities.DetailsActivity
import com.facebook.ads.InterstitialAd
import io.objectbox.Box

class FavoritiesFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, CollectionAdapter.OnItemClickListener<MoviesInDb, MovieHolder>, View.OnClickListener {

    companion object {
        fun newInstance(): FavoritiesFragment {
            return FavoritiesFragment()
        }
    }

    /**
     * Tag used when logging the ids of deleted movies.
     */
    private val TAG = "FavoritiesFragment"
    private var adapter: MoviesInDbAdapter? = null
    private var dialog: ProgressDialog? = null
    private var interstitialFacebook: InterstitialAd? = null
    /**
     * True while a load is running; onRefresh returns early while it is set.
     */
    private var isRefresh: Boolean = false
    private var items: RecyclerView? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var emptyView: LinearLayout? = null


    /**
     * Backing list for the adapter; loadInfoBd replaces it with a fresh list on each load, so
     * references to an older list go stale.
     */
    private var dataSet: MutableList<MoviesInDb> = mutableListOf()

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as LinearLayout
        interstitialFacebook = InterstitialAd(parent, getString(R.string.interstitial_facebook))
        interstitialFacebook!!.loadAd()
        // The adapter is created only when the layout has the items view, and loadInfoBd later
        // dereferences it with !!.
        if (items != null) {
            adapter = MoviesInDbAdapter(parent, dataSet)
            adapter!!.setLayout(R.layout.cardview_movie_favorites_items)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = GridLayoutManager(parent, 2, RecyclerView.VERTICAL, false)
            items!!.adapter = adapter
            // Taps on a card go to onItemClick to open details, and clicks on views inside a card
            // go to onClick, which handles the favorites control.
            adapter!!.setOnItemClickListener(this)
            adapter!!.onClickListener(this)
        }
        if (pullRefresh != null) {
            pullRefresh!!.setColorSchemeColors(ContextCompat.getColor(parent!!, R.color.bg_red_b71b19),
                    ContextCompat.getColor(parent!!, R.color.bg_red_b71b19),
                    ContextCompat.getColor(parent!!, R.color.bg_red_b71b19))
            pullRefresh!!.setOnRefreshListener(this)
        }
    }


    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_movie_favorites
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                dispatchKeyBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reloading here rebuilds the list each time the fragment comes back, for example after
     * returning from the details screen.
     */
    override fun onResume() {
        onRefresh()
        super.onResume()
    }


    override fun onRefresh() {
        // Skips the call while a load is already running, such as a swipe that arrives during the
        // resume load.
        if (isRefresh) {
            return
        }
        setTitle(getString(R.string.favorite))
        // The action bar belongs to the host activity, so its title and up arrow are reset on each
        // refresh.
        if (parent != null) {
            parent.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            parent.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        setRefresh(true)
        loadInfoBd()
    }

    private fun loadInfoBd() {
        // Clearing the list and pushing it to the adapter blanks the grid before the box is read.
        dataSet.clear()
        adapter!!.changeDataSet(dataSet)
        val boxStore = (parent.application as Applications).boxStore
        var box: Box<MoviesInDb> = boxStore!!.boxFor(MoviesInDb::class.java)
        // box.all reads every stored record. An empty box gives a new empty mutable list. With
        // three stored favourites, the grid shows three cards and the empty view is hidden.
        dataSet = if (box.all.size == 0) {
            mutableListOf()
        } else {
            box.all
        }
        adapter!!.changeDataSet(dataSet)
        showEmptyView(dataSet.size == 0 || adapter == null)
        // The load runs synchronously, so the flag is set and cleared within one onRefresh call.
        setRefresh(false)
    }

    /**
     * Method used to set the refresh of the list
     */
    private fun setRefresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        pullRefresh!!.isRefreshing = isRefresh
    }

    /**
     * Method used to show or hide when object does not exist
     */
    private fun showEmptyView(show: Boolean) {
        // Returns only when the fragment is both not added and detached.
        if (!isAdded && isDetached) {
            return
        }
        if (emptyView != null && parent != null) {
            val animation = AnimationUtils.loadAnimation(parent, if (show) android.R.anim.fade_in else android.R.anim.fade_out)
            if (show) {
                emptyView!!.animation = animation
                emptyView!!.visibility = View.VISIBLE
            } else if (emptyView!!.visibility == View.VISIBLE) {
                emptyView!!.animation = animation
                emptyView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Fetches the movie for the stored link on a background task and opens details with the first
     * result. A null or empty result opens nothing.
     */
    private fun loadInterstitial(item: MoviesInDb?) {
        showProgress()
        val task = GetMoviesTask(parent, object : BackgroundTaskCallBack<Movies> {
            override fun runOnUIThread(result: Movies?) {
                dismissProgress()
                // The callback can arrive after the fragment has left its activity, so this check
                // comes before parent is used.
                if (!isAdded || isDetached) {
                    return
                }
                if (result != null && result.results.isNotEmpty()) {
                    DetailsActivity.open(parent, result.results[0])
                }

            }

            override fun runOnUIThread(e: Exception) {
                dismissProgress()
                if (isAdded && !isDetached)
                    MessageUtil.with(parent).show(R.string.error_general, R.string.error_general_content, R.color.bg_red_b71b19)
            }
        })
        // Requires a non-null item with a non-null permanLink. The task is configured here, and
        // execute then starts it.
        task.setData(1, item!!.permanLink!!)
        task.execute()
    }

    override fun onItemClick(item: MoviesInDb?, holder: MovieHolder?, position: Int) {
        loadInterstitial(item)
    }

    private fun deleteMovie(data: MoviesInDb) {
        // Logs the deleted movie's id as a warning.
        CommonLogger.log(TAG, data.idMovie, LogType.WARNING)
        val box =
                (parent.application as Applications).boxStore!!.boxFor(MoviesInDb::class.java)

        // After the record is removed, onRefresh reloads from the box so the grid drops that card.
        box.remove(data)

        onRefresh()
    }

    override fun onClick(view: View?) {
        // The favorites view is expected to carry its card's MoviesInDb as its tag. Clicks from
        // views with other ids are ignored.
        when (view!!.id) {
            R.id.favorites -> {
                deleteMovie(view.tag as MoviesInDb)
            }
        }
    }

    /**
     * Method used to create to show a progress
     */
    private fun showProgress() {
        if (!isAdded || isDetached) {
            return
        }
        // A new dialog is made whenever none is showing, so each lookup shows one.
        if (dialog?.isShowing != true) {
            dialog = ProgressDialog(parent)
            dialog!!.show()
        }
    }

    /**
     * Method used to dismiss the progressDialog
     */
    private fun dismissProgress() {
        // Uses the same guard as showProgress: if the fragment is gone, the dialog is left as it
        // is.
        if (!isAdded || isDetached) {
            return
        }
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
}
