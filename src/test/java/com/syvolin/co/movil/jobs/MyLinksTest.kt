/*
 * Drives the owner's link list in MoreLinkActivity. The list starts empty, gains two rows once
 * links are put straight into the ObjectBox box and the hosting fragment is told to refresh,
 * narrows to one row when a search is typed, and opens the detail, add and explore screens from
 * its views. One activity is shared across all steps, so each step relies on the list state the
 * step before it left. Every click is followed by device.settle() before the screen on top is
 * read.
 */
package com.syvolin.co.movil.jobs

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlalor.framework.AppSettings
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.ui.activities.AddLinkActivity
import com.syvolin.co.movil.ui.activities.DetailsLinksActivity
import com.syvolin.co.movil.ui.activities.MoreLinkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 13: the stored links in a grid (empty view, pull to refresh, search by name); tap, add and explore open their screens. */
@RunWith(RobolectricTestRunner::class)
class MyLinksTest {
    @Test
    fun storedLinksAreListedFilteredAndOpened() {
        // The test is skipped rather than failed where Device.storeOpens is false, because the put
        // below needs the box store open.
        assumeTrue("reads the ObjectBox store, whose JVM native library is served for x86_64 only", Device.storeOpens)
        val device = Device()
        // MODEL_OWNER true selects the locally stored links, which is why the list begins with the
        // empty view shown.
        val more = device.start(MoreLinkActivity::class.java, Intent().putExtra(AppSettings.MODEL_OWNER, true))
        val list = more.findViewById<RecyclerView>(R.id.items)
        val emptyView = more.findViewById<View>(R.id.emptyView)
        assertEquals(View.VISIBLE, emptyView.visibility)

        (more.application as Applications).boxStore!!.boxFor(Links::class.java).put(listOf("Canales del mundo", "Deportes en vivo")
                .map { name -> Links().also { it.name = name; it.url = "http://127.0.0.1:18080/playlists/mundo.m3u" } })
        (more.supportFragmentManager.findFragmentById(R.id.fragments) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Putting rows into the box does not change the list by itself. The onRefresh call above,
        // made on the fragment in R.id.fragments as a pull to refresh would make it, only shows in
        // the list after this settle.
        device.settle()
        assertEquals(listOf("Canales del mundo", "Deportes en vivo"), Device.texts(list))
        assertEquals(View.GONE, emptyView.visibility)

        shadowOf(more).clickMenuItem(R.id.actionSearch)
        // The lower-case text still matches "Deportes en vivo", so the name filter ignores case.
        more.findViewById<EditText>(R.id.ed_search_text).setText("deportes")
        device.settle()
        assertEquals(listOf("Deportes en vivo"), Device.texts(list))
        // After filtering, position 0 holds the only row left, so this click opens that link's
        // details.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        device.settle()
        val details = device.top() as DetailsLinksActivity
        assertEquals("Deportes en vivo", details.findViewById<TextView>(R.id.name).text.toString())
        // The details screen is finished so that later clicks are read against the screen that is
        // then on top.
        details.finish()
        device.settle()

        more.findViewById<View>(R.id.addLinks).performClick()
        device.settle()
        device.top().let { assertTrue(it is AddLinkActivity); it.finish() }
        device.settle()
        more.findViewById<View>(R.id.explore).performClick()
        device.settle()
        // Explore opens another MoreLinkActivity, so the check is that the top screen is a new
        // instance and not the one under test.
        device.top().let { assertTrue(it is MoreLinkActivity); assertNotSame(more, it) }
    }
}
