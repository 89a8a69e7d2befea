/*
 * Shows M3U entries as search-style cards. Each card shows the entry's name, hides the counters
 * and loads the entry's icon with Picasso. The icon value is logged each time a card is bound.
 */
package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.iptv.M3U
import com.squareup.picasso.Picasso

class M3uAdapter(context: Context?, dataSet: List<M3U>?) : CollectionAdapter<M3U,MovieHolder>(context, dataSet){
    private val TAG: String = "M3uAdapter"
    override fun getCardViewResource(): Int {
        return R.layout.cardview_movie_search_items
    }

    override fun createHolder(cardView: View, viewType: Int): MovieHolder {
        return MovieHolder(cardView)
    }

    override fun bindHolder(item: M3U?, holder: MovieHolder?, position: Int) {
        holder!!.title!!.text = item!!.name
        holder.comments!!.text = "0"
        holder.date!!.text = ""
        holder.comments!!.visibility = View.GONE
        holder.viewer!!.visibility = View.GONE
        // Logged at WARNING level for every row bound, so scrolling a long list writes one log
        // entry per card.
        CommonLogger.log(TAG, "logo => ${item.icon}", LogType.WARNING)
        try {
            // fit() scales the icon to the image view's size. The placeholder shows while the icon
            // loads and again if it fails to load.
            Picasso.get().load(item.icon).fit()
                    .placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder)
                    .into(holder.image)
        } catch (e: Exception) {
            // An exception while building the request is only printed. The image view is left as
            // it was, and the rest of the card stays bound.
            e.printStackTrace()
        }

    }

}
