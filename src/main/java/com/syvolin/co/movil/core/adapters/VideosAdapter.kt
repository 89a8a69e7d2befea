/*
 * Lists video strings as numbered cards in the trailer layout. The string itself is never shown.
 */
package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.holders.CastAndCrewHolder

class VideosAdapter(context: Context, dataSet: List<String>) : CollectionAdapter<String, CastAndCrewHolder>(context, dataSet) {

    override fun getCardViewResource(): Int {
        return R.layout.cardview_trailer_items
    }

    override fun createHolder(cardView: View, viewType: Int): CastAndCrewHolder {
        return CastAndCrewHolder(cardView)
    }

    override fun bindHolder(item: String, holder: CastAndCrewHolder, position: Int) {
        // The label is 1-based, so the item at position 0 is formatted with argument 1.
        holder.name.text = context.getString(R.string.options_number, position + 1)
        holder.job.text = "video"
    }
}
