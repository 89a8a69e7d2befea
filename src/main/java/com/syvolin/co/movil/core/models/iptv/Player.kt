package com.syvolin.co.movil.core.models.iptv

/**
 * One playback option; icon is a drawable resource id.
 */
class Player {
    /**
     * Both fields start null, so a half-filled option has no icon or name.
     */
    var icon: Int? = null
    var name: String? = null
}
