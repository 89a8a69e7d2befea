/*
 * Shows favorites stored in the database as cards with title, date, views, a zero comment count
 * and a Picasso poster. Clicks on the favorite button go to a listener the caller supplies through
 * onClickListener. That listener can read the clicked MoviesInDb from the button's tag.
 */
package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.MoviesInDb
import com.syvolin.co.movil.core.utils.DateUtil
import com.squareup.picasso.Picasso

import java.util.Locale

class MoviesInDbAdapter(context: Context, dataSet: List<MoviesInDb>)
    : CollectionAdapter<MoviesInDb, MovieHolder>(context, dataSet) {
    private var TAG: String = "MoviesInDbAdapter"
    /**
     * Stays null until onClickListener is called. Rows bound before then get a null listener on
     * their favorite button.
     */
    private var onClick: View.OnClickListener? = null
    private var layout = R.layout.cardview_movie_favorites_items
    override fun getCardViewResource(): Int =
            layout

    fun setLayout(layout: Int) {
        this.layout = layout
    }

    /**
     * Only rows bound after this call receive the listener, so it has to be set before rows are
     * bound.
     */
    fun onClickListener(onClick: View.OnClickListener){
        this.onClick = onClick
    }
    override fun createHolder(cardView: View, viewType: Int): MovieHolder =
            MovieHolder(cardView)

    override fun bindHolder(item: MoviesInDb, holder: MovieHolder, position: Int) {
        holder.title!!.text = item.title
        holder.date!!.text = DateUtil.getDate(item.releaseDate, "MMMM dd, yyyy")
        holder.viewer!!.text = String.format(Locale.getDefault(), "%d", item.views)
        // The comment count is shown as zero for every item.
        holder.comments!!.text = String.format(Locale.getDefault(), "%d", 0)
        try {
            Picasso.get().load(item.poster)
                    .placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder)
                    .into(holder.image)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The tag holds the bound item, so the supplied listener can tell which favorite was
        // clicked.
        if(holder.favorite != null) {
            holder.favorite!!.setOnClickListener(null)
            holder.favorite!!.setOnClickListener(onClick)
            holder.favorite!!.tag = item
        }
    }

}
