/*
 * Binds each Links item into a MovieHolder card built from a swappable layout resource, which
 * getCardViewResource returns to the base CollectionAdapter. Only items of type 1 get content: the
 * title is set, the comments, date and viewer views are hidden, and the image is loaded through
 * Picasso. The item's url is then logged at warning level.
 */
package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.models.Advertising
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.iptv.Links
import com.google.android.gms.ads.AdRequest
import com.squareup.picasso.Picasso

class MyLinksAdapter(context: Context?, dataSet: List<Links>?, private val ads: Advertising?) : CollectionAdapter<Links, MovieHolder>(context, dataSet) {

    private val TAG = "MyLinksAdapter"
    /**
     * Default card layout, replaced by setLayout and read back by getCardViewResource.
     */
    private var layout = R.layout.cardview_movie_search_items

    fun setLayout(layout: Int) {
        this.layout = layout
    }

    override fun getCardViewResource(): Int {
        return layout
    }

    override fun createHolder(cardView: View, viewType: Int): MovieHolder {
        return MovieHolder(cardView)
    }

    override fun bindHolder(item: Links?, holder: MovieHolder?, position: Int) {
        // Items of any other type bind nothing, so their row keeps whatever a recycled holder last
        // showed.
        if (item!!.type == 1) {
            holder!!.title!!.text = item.name
            holder.comments!!.visibility = View.GONE
            holder.date!!.visibility = View.GONE
            holder.viewer!!.visibility = View.GONE

            // fit() scales the image to the view's measured size, and the placeholder shows both
            // while loading and when the load fails.
            try {
                Picasso.get()
                        .load(item.image)
                        .fit()
                        .placeholder(R.mipmap.placeholder)
                        .error(R.mipmap.placeholder)
                        .into(holder.image)
            }  catch (e: Exception) {
                // Exceptions thrown while building the request skip Picasso and set the
                // placeholder directly.
                holder.image!!.setImageResource(R.mipmap.placeholder)
                e.printStackTrace()
            }

            CommonLogger.log(TAG, "url -> ${item.url}", LogType.WARNING)
        }
    }

    private fun loadAds(holder: MovieHolder?) {
        holder!!.ads!!.visibility = View.VISIBLE

        val adRequest = AdRequest.Builder().build()
        holder.ads!!.loadAd(adRequest)
    }
}
