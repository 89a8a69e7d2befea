/*
 * Shows Player items as cards with a name and an icon in one fixed layout.
 */
package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.holders.PlayerHolder
import com.syvolin.co.movil.core.models.iptv.Player

class PlayersAdapter(context: Context?, dataSet: List<Player>?) : CollectionAdapter<Player, PlayerHolder>(context, dataSet) {

    private val TAG = "PlayersAdapter"

    override fun getCardViewResource(): Int {
        return R.layout.cardview_players_items
    }

    override fun createHolder(cardView: View?, viewType: Int): PlayerHolder {
        return PlayerHolder(cardView)
    }

    override fun bindHolder(item: Player?, holder: PlayerHolder?, position: Int) {
        holder!!.name.text = item!!.name
        // The icon is a drawable resource id, and a null icon throws through the !! operator.
        holder.image.setImageResource(item.icon!!)
    }
}
