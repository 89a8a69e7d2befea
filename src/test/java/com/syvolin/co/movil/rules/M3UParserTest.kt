package com.syvolin.co.movil.rules

import com.syvolin.co.movil.core.utils.M3UParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class M3UParserTest {
    private fun parse(text: String) = M3UParser.parseFile(text.byteInputStream())

    @Test
    fun channelsTakeNameLogoGroupAndUrl() {
        // The colon inside the #PLAYLIST name is dropped, so "My: List" becomes "My List".
        val playlist = parse("""
            |#EXTM3U
            |#PLAYLIST:My: List
            |#EXTINF:-1 tvg-id="u" tvg-name="Uno" tvg-logo="http://logo/1.png" group-title="News",Uno HD
            |http://tv/1.m3u8
            |#EXTINF:-1 group-title="Sports",Dos
            |http://tv/2.m3u8
            |#EXTINF:-1 tvg-name="Tres, Plus" tvg-logo="http://logo/3.png",Tres
            |http://tv/3.m3u8
            |""".trimMargin())
        // The name keeps the line break that ends the #PLAYLIST line; nothing shows it.
        assertEquals("My List", playlist.playlistName!!.trim())
        // Name, logo, group and URL are compared per channel in one list.
        val items = playlist.playlistItems!!.map { listOf(it.name, it.icon, it.group, it.url) }
        assertEquals(listOf(
                // tvg-name wins over the text after the comma
                listOf("Uno", "http://logo/1.png", "News", "http://tv/1.m3u8"),
                // no tvg-name: the text after the comma; no logo
                listOf("Dos", null, "Sports", "http://tv/2.m3u8"),
                // the second comma field holds no URL (comma in tvg-name): the fallback scan finds it
                listOf("Tres, Plus", "http://logo/3.png", null, "http://tv/3.m3u8")), items)
    }

    @Test
    fun playlistWithoutNameIsNoname() {
        val playlist = parse("#EXTM3U\n#EXTINF:-1,A\nhttp://a/1\n")
        // With no #PLAYLIST line the name falls back to "Noname Playlist".
        assertEquals("Noname Playlist", playlist.playlistName)
        assertEquals(listOf("A" to "http://a/1"), playlist.playlistItems!!.map { it.name to it.url })
    }
}
