/*
 * Parses M3U playlist text into an M3UPlaylist that holds a list of M3U entries. parseFile reads
 * the whole stream into one string and splits it at each "#EXTINF:" tag. A piece that holds
 * "#EXTM3U" is the header and sets the playlist name and params; every other piece becomes one
 * entry. For each entry it copies the quoted tvg-logo, group-title and tvg-name values, uses the
 * text after the first comma as the name when tvg-name is absent, and takes the URL from the first
 * "http" it finds. No state is kept between calls.
 */
package com.syvolin.co.movil.core.utils

import com.syvolin.co.movil.core.models.iptv.M3U
import com.syvolin.co.movil.core.models.iptv.M3UPlaylist

import java.io.FileNotFoundException
import java.io.InputStream
import java.util.Scanner

class M3UParser {

    companion object {
        // Tags
        private val EXT_M3U = "#EXTM3U"
        private val EXT_INF = "#EXTINF:"
        /**
         * These attribute prefixes include the opening quote, so each value is read from just
         * after that quote up to the next one.
         */
        private val EXT_GROUP = "group-title=\""
        private val EXT_LOGO = "tvg-logo=\""
        private val EXT_NAME = "tvg-name=\""
        /**
         * Matching the plain prefix "http" finds both http and https URLs.
         */
        private val EXT_URL = "http"
        private val EXT_PLAYLIST_NAME = "#PLAYLIST"

        private fun convertStreamToString(input: InputStream): String {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token, and an empty stream gives "".
            val s = Scanner(input).useDelimiter("\\A")
            return if (s.hasNext()) s.next() else ""
        }

        @Throws(FileNotFoundException::class)
        fun parseFile(inputStream: InputStream): M3UPlaylist {
            val playlist = M3UPlaylist()
            val itemList = ArrayList<M3U>()

            var path: String
            val line = convertStreamToString(inputStream)

            // Trailing empty pieces are dropped, but text that begins with "#EXTINF:" leaves an
            // empty first piece, which still becomes an entry with no fields set.
            val items = line.split(EXT_INF.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (item in items) {
                if (item.contains(EXT_M3U)) {
                    if (item.contains(EXT_PLAYLIST_NAME)) {
                        // The piece "#EXTM3U #PLAYLIST:Sports\n" gives params " " and name
                        // "Sports\n". The name keeps the rest of the piece, line breaks included,
                        // and only its colons are removed.
                        path = item.substring(EXT_M3U.length, item.indexOf(EXT_PLAYLIST_NAME))
                        val name = item.substring(item.indexOf(EXT_PLAYLIST_NAME) + EXT_PLAYLIST_NAME.length)
                        playlist.playlistName = name.replace(":", "")
                        playlist.playlistParams = path
                    } else {
                        playlist.playlistName = "Noname Playlist"
                        playlist.playlistParams = "No Params"
                    }
                } else {
                    val m3u = M3U()
                    var icon = ""
                    if (item.contains(EXT_LOGO)) {
                        // For tvg-logo="a.png" this collects a.png, stopping at the closing quote
                        // or at the end of the piece.
                        var index = item.indexOf(EXT_LOGO) + EXT_LOGO.length

                        while (index < item.length) {
                            if (item[index] == '"') break
                            icon += item[index]
                            index++
                        }
                        // icon and group stay "" when absent, and their values are reused below to
                        // strip those attributes out of the piece.
                        m3u.setIcon(icon)
                    }

                    var group = ""
                    if (item.contains(EXT_GROUP)) {
                        var index = item.indexOf(EXT_GROUP) + EXT_GROUP.length

                        while (index < item.length) {
                            if (item[index] == '"') break
                            group += item[index]
                            index++
                        }
                        m3u.setGroup(group)
                    }

                    // Get name
                    if (item.contains(EXT_NAME)) {
                        var index = item.indexOf(EXT_NAME) + EXT_NAME.length
                        var name = ""

                        while (index < item.length) {
                            if (item[index] == '"') break
                            name += item[index]
                            index++
                        }
                        m3u.setName(name)
                    } else {
                        // Without tvg-name, the title is the text after the first comma, up to the
                        // line end, once logo, group and "0," are removed.
                        val cleanedString = item
                                .replace(EXT_LOGO + icon + "\"", "")
                                .replace(EXT_GROUP + group + "\"", "")
                                .replace("0,", "")
                        var index = cleanedString.indexOf(",") + 1
                        var name = ""
                        while (index < cleanedString.length) {
                            if (cleanedString[index] == '\n' || cleanedString[index] == '\r') break
                            name += cleanedString[index]
                            index++
                        }
                        m3u.setName(name)
                    }

                    // Tries to get URL and extract everything else if fails
                    try {
                        path = item.replace(EXT_LOGO + icon + "\"", "")
                                .split(",".toRegex())
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()[1]
                        path = path.substring(path.indexOf(EXT_URL))
                        path = path.replace("\n", "")
                        path = path.replace("\r", "")
                        m3u.setUrl(path.trim())
                    } catch (e: Exception) {
                        // The fallback strips the logo, group and "0," as the name step does, then
                        // copies from the first "http" up to a newline or space. trim() then drops
                        // a trailing CR, and a piece with no "http" leaves the entry without a
                        // URL.
                        path = item.replace(EXT_LOGO + icon + "\"", "")
                                .replace(EXT_GROUP + group + "\"", "")
                                .replace("0,", "")

                        var index = path.indexOf(EXT_URL)
                        if (index != -1) {
                            val url = StringBuilder()

                            while (index < path.length) {
                                if (path[index] == '\n' || path[index] == ' ') break
                                url.append(path[index])
                                index++
                            }
                            m3u.setUrl(url.toString().trim())
                        }
                    }

                    // Add element to list
                    itemList.add(m3u)
                }
            }
            // Entries keep their order from the file, and the header piece adds no entry.
            playlist.playlistItems = itemList
            return playlist
        }
    }

}
