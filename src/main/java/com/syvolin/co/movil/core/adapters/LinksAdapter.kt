/*
 * Shows IPTV links as cards in the movie home card layout, with only the link's name and no image,
 * date or counters.
 */
package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.iptv.Links

class LinksAdapter(context: Context?, dataSet: List<Links>?) : CollectionAdapter<Links,MovieHolder>(context, dataSet){
    override fun getCardViewResource(): Int {
        return R.layout.cardview_movie_home_items
    }

    override fun createHolder(cardView: View, viewType: Int): MovieHolder {
        return MovieHolder(cardView)
    }

    /**
     * The comment counter and view counter are hidden and the date is cleared. A null item, holder
     * or holder view throws NullPointerException.
     */
    override fun bindHolder(item: Links?, holder: MovieHolder?, position: Int) {
        holder!!.title!!.text = item!!.name
        holder.comments!!.text = "0"
        holder.date!!.text = ""
        holder.comments!!.visibility = View.GONE
        holder.viewer!!.visibility = View.GONE
    }

}
