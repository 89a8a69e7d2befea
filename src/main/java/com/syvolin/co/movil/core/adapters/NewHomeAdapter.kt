/*
 * Binds New items into NewsHolder cards. Each card either shows a news story or a banner ad in the
 * same holder. Type 1 shows the news part with title, formatted date and image and hides the ad
 * view. Every other type hides the news part and loads an ad. Holders are recycled, so each branch
 * resets the visibility the other branch changed.
 */
package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.models.Advertising
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.holders.NewsHolder
import com.syvolin.co.movil.core.models.news.New
import com.syvolin.co.movil.core.utils.DateUtil
import com.google.android.gms.ads.AdRequest
import com.squareup.picasso.Picasso

class NewHomeAdapter(context: Context?, dataSet: List<New>?, private val ads: Advertising?) : CollectionAdapter<New, NewsHolder>(context, dataSet) {

    private val TAG = "NewHomeAdapter"
    private var layout = R.layout.cardview_news_home_item

    fun setLayout(layout: Int) {
        this.layout = layout
    }

    override fun getCardViewResource(): Int {
        return layout
    }

    override fun createHolder(cardView: View, viewType: Int): NewsHolder {
        return NewsHolder(cardView)
    }

    override fun bindHolder(item: New?, holder: NewsHolder?, position: Int) {
        if (item!!.type == 1) {
            // A recycled ad row shows its news part again.
            holder!!.news!!.visibility = View.VISIBLE
            holder.ads?.visibility = View.GONE
            holder.name!!.text = item.title
            // For example, a date formatted with "dd MMM yyyy" gives day, short month name and
            // four-digit year.
            holder.createAt!!.text = DateUtil.getDate(item.publishedAt, "dd MMM yyyy")

            try {
                Picasso.get().load(item.urlToImage).fit().placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder).into(holder.image)
            } catch (e: Exception) {
                // On failure the image view keeps whatever drawable it held before.
                e.printStackTrace()
            }
        } else {
            holder!!.news!!.visibility = View.GONE
            loadAds(holder)
        }
    }

    private fun loadAds(holder: NewsHolder?) {
        // Without an ad view the row stays blank, since the news part was already hidden.
        if (holder!!.ads == null) {
            return
        }

        holder.ads!!.visibility = View.VISIBLE

        // A new request is built on every bind, so each rebind of an ad row asks for a fresh ad.
        val adRequest = AdRequest.Builder().build()
        holder.ads!!.loadAd(adRequest)
    }
}
