/*
 * Checks the news list in MoreNewsActivity: how articles from the local backend are interleaved
 * with ad rows, what a tapped article loads in its web page and keeps after recreation, and how
 * the list reacts to a larger result and to a failed refresh while offline. The second test feeds
 * articles straight through the fragment's runOnUIThread, with no network involved. It then cuts
 * the network off before calling onRefresh. Rows are read through NewsHolder views found by
 * adapter position.
 */
package com.syvolin.co.movil.jobs

import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.NewHomeAdapter
import com.syvolin.co.movil.core.holders.NewsHolder
import com.syvolin.co.movil.core.models.news.New
import com.syvolin.co.movil.core.models.news.News
import com.syvolin.co.movil.ui.activities.MoreNewsActivity
import com.syvolin.co.movil.ui.fragments.logged.news.NewsListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 18: the news host's articles with ad slots; a tap opens the article page; the list's rules. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    /**
     * The cast is unchecked, so this only works for positions that are laid out and bound. Ad
     * slots use the same holder type, with its news view hidden.
     */
    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position) as NewsHolder

    @Test
    fun articlesWithAdSlotsOpenTheirPage() {
        val device = Device()
        val news = device.start(MoreNewsActivity::class.java)
        val list = news.findViewById<RecyclerView>(R.id.items)
        // 9 articles, an ad slot after the first and the eighth; no ad loads, so the slot stays empty
        assertEquals(11, list.adapter!!.itemCount)
        assertEquals(View.GONE, row(list, 1).news!!.visibility)
        // Position 2 is the second article, because position 1 is the ad slot.
        assertEquals("Los festivales de cine vuelven a llenar las salas", row(list, 2).name!!.text.toString())

        row(list, 0).itemView.performClick()
        device.settle()
        val page = device.top().findViewById<WebView>(R.id.page)
        // Tapping the first article loads articles/1 in the page of the screen that is now on top.
        assertEquals("http://127.0.0.1:18080/news/articles/1", shadowOf(page).lastLoadedUrl)
        // turned, the article stays
        val turned = device.recreate(device.top())
        assertEquals("http://127.0.0.1:18080/news/articles/1", shadowOf(turned.findViewById<WebView>(R.id.page)).lastLoadedUrl)
    }

    @Test
    fun fifteenArticlesGiveEighteenEntriesAndAFailureShowsTheEmptyView() {
        val device = Device()
        val news = device.start(MoreNewsActivity::class.java)
        val fragment = news.supportFragmentManager.findFragmentById(R.id.fragments) as NewsListFragment
        val list = news.findViewById<RecyclerView>(R.id.items)
        val emptyView = news.findViewById<View>(R.id.emptyView)

        fragment.runOnUIThread(News().also { it.articles = (1..15).map { n -> New().also { a -> a.title = "Artículo $n"; a.publishedAt = "2020-09-18T08:00:00Z" } } })
        device.settle()
        // Fifteen articles plus three ad slots give 18. With nine articles there were two slots,
        // so the number of slots grows with the number of articles.
        assertEquals(18, list.adapter!!.itemCount)
        assertEquals(View.GONE, row(list, 1).news!!.visibility)
        assertEquals(View.GONE, emptyView.visibility)
        // the ad row's holder, reused for an article, shows the article
        val reused = row(list, 1)
        (list.adapter as NewHomeAdapter).bindViewHolder(reused, 2)
        assertEquals(View.VISIBLE, reused.news!!.visibility)
        // Titles are numbered from 1 and position 1 is the ad, so position 2 holds "Artículo 2".
        assertEquals("Artículo 2", reused.name!!.text.toString())

        // offline: the pull to refresh fails
        shadowOf(news.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // onRefresh is called directly instead of by a swipe. With no active network the refresh
        // fails, and the empty view comes back even though rows were shown before.
        fragment.onRefresh()
        device.settle()
        assertEquals(View.VISIBLE, emptyView.visibility)
    }
}
