package com.syvolin.co.movil.jobs

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lanlalor.framework.AppSettings
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.MoreLinkActivity
import com.syvolin.co.movil.ui.activities.TvActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The paging of the backend lists (public links, TV channels): the full list pages as it is scrolled, the
 * first page of a search replaces the list and its later pages append (11 found: 10 + 1), and a search
 * that finds nothing leaves an empty list.
 */
@RunWith(RobolectricTestRunner::class)
class ListPagingTest {
    private fun pages(device: Device, screen: Activity, query: String) {
        val list = screen.findViewById<RecyclerView>(R.id.items)
        val count = { list.adapter!!.itemCount }
        // Scrolls in 300-pixel steps and settles after each one so the next page can load. It
        // stops once the list cannot scroll further down.
        fun scrollToEnd() {
            while (list.canScrollVertically(1)) { list.scrollBy(0, 300); device.settle(1000) }
        }
        scrollToEnd()
        assertEquals(12, count())

        shadowOf(screen).clickMenuItem(R.id.actionSearch)
        val search = screen.findViewById<EditText>(R.id.ed_search_text)
        search.setText(query)
        device.settle()
        // Back to the top, so scrolling to the end has to load the search's later pages.
        list.scrollToPosition(0)
        scrollToEnd()
        // Eleven found: the first page of 10 replaced the full list and the second page appended
        // 1.
        assertEquals(11, count())

        search.setText("zzz")
        device.settle()
        assertEquals(0, count())
    }

    @Test
    fun publicLinks() {
        val device = Device()
        pages(device, device.start(MoreLinkActivity::class.java, Intent().putExtra(AppSettings.MODEL_OWNER, false)), "s")
    }

    @Test
    fun tvChannels() {
        val device = Device()
        // The query is a single space, and the TV list must find 11 for it.
        pages(device, device.start(TvActivity::class.java), " ")
    }
}
