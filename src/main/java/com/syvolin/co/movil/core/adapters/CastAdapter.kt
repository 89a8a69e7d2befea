package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.holders.CastAndCrewHolder
import com.syvolin.co.movil.core.models.themoviedb.Cast
import com.squareup.picasso.Picasso

/**
 * Fills cast cards with the actor's name and character, and loads an avatar only when the cast
 * entry has a profile path; without one the row shows the placeholder.
 */
class CastAdapter(context: Context, dataSet: List<Cast>) :
        CollectionAdapter<Cast, CastAndCrewHolder>(context, dataSet) {
    override fun getCardViewResource(): Int =
            R.layout.cardview_cast_items

    override fun createHolder(cardView: View, viewType: Int): CastAndCrewHolder =
            CastAndCrewHolder(cardView)

    override fun bindHolder(item: Cast, holder: CastAndCrewHolder, position: Int) {
        holder.name.text = item.name
        holder.job.text = item.character
        item.profilePath?.let {
            try {
                // The profile path is inserted into the host_api_movies string to build the image
                // URL, and fit() scales the image to the avatar view.
                Picasso.get().load(context.getString(R.string.host_api_movies, it)).fit()
                        .placeholder(R.mipmap.placeholder)
                        .error(R.mipmap.placeholder)
                        .into(holder.avatar)
            } catch (e: Exception) {
                // Picasso errors are printed so that one bad row does not stop the rest of the
                // list from binding.
                e.printStackTrace()
            }
        } ?: Picasso.get().load(null as String?).placeholder(R.mipmap.placeholder).into(holder.avatar)
    }

}
