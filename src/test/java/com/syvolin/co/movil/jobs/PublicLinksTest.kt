package com.syvolin.co.movil.jobs

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lanlalor.framework.AppSettings
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.MoreLinkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 16: the backend's links, a search, and a tap that opens the link's playlist at once (no ad loads). */
@RunWith(RobolectricTestRunner::class)
class PublicLinksTest {
    @Test
    fun searchedLinkOpensItsPlaylist() {
        val device = Device()
        // MODEL_OWNER false lists the backend's links; it serves 10.
        val more = device.start(MoreLinkActivity::class.java, Intent().putExtra(AppSettings.MODEL_OWNER, false))
        val list = more.findViewById<RecyclerView>(R.id.items)
        assertEquals(10, list.adapter!!.itemCount)

        shadowOf(more).clickMenuItem(R.id.actionSearch)
        // typed quickly: the second text comes while the first is still asked for
        more.findViewById<EditText>(R.id.ed_search_text).setText("e")
        more.findViewById<EditText>(R.id.ed_search_text).setText("en vivo")
        device.settle()
        // Only the answer for the last text may show; the late answer for "e" must not replace it.
        assertEquals(listOf("Deportes en vivo"), Device.texts(list))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        device.settle()
        val details = device.top()
        // The tap opens a new screen listing the link's playlist channels.
        assertNotSame(more, details)
        assertEquals(listOf("Fútbol Total", "Básquet Hoy", "Tenis Abierto"),
                Device.texts(details.findViewById<RecyclerView>(R.id.items)))
    }
}
