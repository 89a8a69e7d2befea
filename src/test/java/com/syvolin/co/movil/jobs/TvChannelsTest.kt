package com.syvolin.co.movil.jobs

import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.PlayerInfoActivity
import com.syvolin.co.movil.ui.activities.TvActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 17: the channels of category 1 from the backend, both pages; a tap opens the player choice at once. */
@RunWith(RobolectricTestRunner::class)
class TvChannelsTest {
    @Test
    fun channelsPageAndATapOpensThePlayer() {
        val device = Device()
        val tv = device.start(TvActivity::class.java)
        val list = tv.findViewById<RecyclerView>(R.id.items)
        // 12 channels, both backend pages together.
        assertEquals(12, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        device.settle()
        (device.top() as PlayerInfoActivity).findViewById<View>(R.id.confirm).performClick()
        device.settle()
        assertEquals(Uri.parse("https://127.0.0.1:18080/streams/deportes-24.mkv"), device.external.last().data)
        assertEquals("Deportes 24", device.external.last().getStringExtra("title"))

        // a search typed quickly: the second text comes while the first is still asked for
        device.top().finish()
        // The player screen is closed first, so the search runs on the channel list.
        device.settle()
        shadowOf(tv).clickMenuItem(R.id.actionSearch)
        tv.findViewById<EditText>(R.id.ed_search_text).setText("c")
        tv.findViewById<EditText>(R.id.ed_search_text).setText("cine")
        device.settle()
        // Only the answer for "cine" shows; the late answer for "c" must not replace it.
        assertEquals(listOf("Cine Total"), Device.texts(list))
    }
}
