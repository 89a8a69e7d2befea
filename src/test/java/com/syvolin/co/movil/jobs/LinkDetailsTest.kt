/*
 * Checks the link flow of the IPTV part. DetailsLinksActivity shows a Links record, play opens
 * MoreLinkActivity with the parsed playlist, a search filters the channels, and a channel goes
 * through PlayerInfoActivity to an outside player intent. A second test feeds MoreLinkActivity a
 * playlist copied into a temp file and checks that it survives recreation. A third deletes a
 * stored link from ObjectBox and expects a message before the screen finishes.
 */
package com.syvolin.co.movil.jobs

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlalor.framework.AppSettings
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.models.iptv.Links
import com.syvolin.co.movil.ui.activities.DetailsLinksActivity
import com.syvolin.co.movil.ui.activities.MoreLinkActivity
import com.syvolin.co.movil.ui.activities.PlayerInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 15: a link's details; play loads its playlist (from its URL or a local file), filtered, and a channel opens the player. */
@RunWith(RobolectricTestRunner::class)
class LinkDetailsTest {
    /**
     * Builds an unsaved Links with only name and url; the url may be an http address or a file
     * path.
     */
    private fun link(name: String, url: String) = Links().also { it.name = name; it.url = url }

    @Test
    fun playShowsThePlaylistAndAChannelOpensThePlayer() {
        val device = Device()
        val details = device.start(DetailsLinksActivity::class.java, Intent()
                .putExtra(AppSettings.MODEL_LINKS, link("Canales del mundo", "http://127.0.0.1:18080/playlists/mundo.m3u")))
        assertEquals("Canales del mundo", details.findViewById<TextView>(R.id.name).text.toString())

        // Play loads the playlist from its URL and opens the list screen, which shows 5 channels.
        details.findViewById<View>(R.id.play).performClick()
        device.settle()
        val more = device.top() as MoreLinkActivity
        val list = more.findViewById<RecyclerView>(R.id.items)
        assertEquals(5, list.adapter!!.itemCount)

        // The list filters as text is typed: no submit is sent, only setText followed by a settle.
        shadowOf(more).clickMenuItem(R.id.actionSearch)
        more.findViewById<EditText>(R.id.ed_search_text).setText("cine")
        device.settle()
        assertEquals(listOf("Mundo Cine"), Device.texts(list))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        device.settle()
        (device.top() as PlayerInfoActivity).findViewById<View>(R.id.confirm).performClick()
        device.settle()
        // Confirming hands the stream to an outside player: the last external intent carries the
        // stream URI and the channel name under "title".
        assertEquals(Uri.parse("https://127.0.0.1:18080/streams/mundo-cine.mkv"), device.external.last().data)
        assertEquals("Mundo Cine", device.external.last().getStringExtra("title"))
    }

    @Test
    fun localPlaylistIsRead() {
        // The temp file keeps the .m3u suffix, and its path rather than a URL becomes the link's
        // url.
        val file = File.createTempFile("deportes", ".m3u")
        file.writeBytes(javaClass.getResourceAsStream("/backend/data/deportes.m3u")!!.readBytes())
        val device = Device()
        val more = device.start(MoreLinkActivity::class.java, Intent()
                .putExtra(AppSettings.MODEL_DETAILS, link("Deportes", file.path)))
        assertEquals(listOf("Fútbol Total", "Básquet Hoy", "Tenis Abierto"),
                Device.texts(more.findViewById<RecyclerView>(R.id.items)))
        // turned, the screen keeps its link
        val turned = device.recreate(more)
        assertEquals(listOf("Fútbol Total", "Básquet Hoy", "Tenis Abierto"),
                Device.texts(turned.findViewById<RecyclerView>(R.id.items)))
    }

    @Test
    fun deleteShowsAMessageAndCloses() {
        assumeTrue("writes the ObjectBox store, whose JVM native library is served for x86_64 only", Device.storeOpens)
        val device = Device()
        val box = (RuntimeEnvironment.getApplication() as Applications).boxStore!!.boxFor(Links::class.java)
        val stored = link("Canales del mundo", "http://127.0.0.1:18080/playlists/mundo.m3u")
        box.put(stored)
        val details = device.start(DetailsLinksActivity::class.java, Intent().putExtra(AppSettings.MODEL_LINKS, stored))

        details.findViewById<View>(R.id.delete).performClick()
        // Checked before any settle, so the message must appear straight after the click, while
        // the screen is still open.
        assertTrue(Device.texts(details.window.decorView).contains(details.getString(R.string.success_delete_link)))
        // The click removes the stored link from the box at once.
        assertEquals(0, box.count())
        device.settle()
        // Only after settling is the screen finishing.
        assertTrue(details.isFinishing)
    }
}
