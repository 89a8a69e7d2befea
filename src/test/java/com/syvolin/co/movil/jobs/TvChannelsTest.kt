package com.syvolin.co.movil.jobs

import androidx.recyclerview.widget.RecyclerView
import com.lanlalor.framework.AppSettings
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.PlayerInfoActivity
import com.syvolin.co.movil.ui.activities.TvActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 17: the channels of category 1 from the backend, both pages; a tap opens the player choice at once. */
@RunWith(RobolectricTestRunner::class)
class TvChannelsTest {
    @Test
    fun channelsPageAndATapOpensThePlayer() {
        val device = Device()
        val tv = device.start(TvActivity::class.java)
        val list = tv.findViewById<RecyclerView>(R.id.items)
        assertEquals(12, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        device.settle()
        val player = device.top() as PlayerInfoActivity
        assertEquals("http://127.0.0.1:18080/playlists/deportes.m3u", player.intent.getStringExtra(AppSettings.MOVIE_URL_MODEL))
        assertEquals("Deportes 24", player.intent.getStringExtra(AppSettings.MOVIE_NAME_MODEL))
    }
}
