/*
 * Lists Trailer items by reusing the cast-and-crew card holder. The trailer's name goes in the
 * name view and its site goes in the job view.
 */
package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.holders.CastAndCrewHolder
import com.syvolin.co.movil.core.models.themoviedb.Trailer

class TrailerAdapter(context: Context, dataSet: List<Trailer>) : CollectionAdapter<Trailer, CastAndCrewHolder>(context, dataSet) {

    override fun getCardViewResource(): Int {
        return R.layout.cardview_trailer_items
    }

    override fun createHolder(cardView: View, viewType: Int): CastAndCrewHolder {
        return CastAndCrewHolder(cardView)
    }

    override fun bindHolder(item: Trailer, holder: CastAndCrewHolder, position: Int) {
        holder.name.text = item.name
        // The job view shows the hosting site, not a job.
        holder.job.text = item.site
    }
}
