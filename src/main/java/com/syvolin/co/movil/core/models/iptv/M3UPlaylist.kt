/*
 * Holds one parsed playlist: its name, header parameters and entries.
 */
package com.syvolin.co.movil.core.models.iptv

class M3UPlaylist {
    var playlistName: String? = null
    var playlistParams: String? = null
    var playlistItems: MutableList<M3U>? = null
}
