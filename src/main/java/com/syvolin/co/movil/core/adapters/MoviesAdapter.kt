/*
 * Binding stores each Movie in its favorite button's tag and sets the adapter as that button's
 * listener. A click on a view with the favorites id passes the tagged Movie to deleteMovie.
 * deleteMovie removes the matching stored entries from the database and the same Movie from the
 * list, then redraws.
 */
package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.Movie
import com.syvolin.co.movil.core.models.MoviesInDb
import com.syvolin.co.movil.core.models.MoviesInDb_
import com.syvolin.co.movil.core.utils.DateUtil
import com.squareup.picasso.Picasso
import io.objectbox.query.QueryBuilder

import java.util.Locale

/**
 * Movie cards whose favorite button removes the movie's stored favorite from the ObjectBox store
 * and the card from the list. The adapter acts
 * as its own click listener.
 */
class MoviesAdapter(context: Context, private val dataSet: MutableList<Movie>)
    : CollectionAdapter<Movie, MovieHolder>(context, dataSet),View.OnClickListener {
    /**
     * Returned by getCardViewResource. Any replacement layout set through setLayout needs non-null
     * title, date, viewer and comments views, because bindHolder forces each of them non-null.
     */
    private var layout = R.layout.cardview_movie_home_items
    override fun getCardViewResource(): Int =
            layout

    fun setLayout(layout: Int) {
        this.layout = layout
    }

    override fun createHolder(cardView: View, viewType: Int): MovieHolder =
            MovieHolder(cardView)

    override fun bindHolder(item: Movie, holder: MovieHolder, position: Int) {
        // Items flagged as ads get no text, image or listener in this method.
        if (!item.ads) {
            holder.title!!.text = item.title
            holder.date!!.text = DateUtil.getDate(item.releaseDate, "MMMM dd, yyyy")
            holder.viewer!!.text = String.format(Locale.getDefault(), "%d", item.views)
            holder.comments!!.text = String.format(Locale.getDefault(), "%d", 0)
            try {
                Picasso.get().load(item.poster)
                        .placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder)
                        .into(holder.image)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Not every card layout has a favorite button, so it is checked for null before the
            // listener and tag are set.
            if(holder.favorite != null){
                holder.favorite!!.setOnClickListener(null)
                holder.favorite!!.setOnClickListener(this)
                holder.favorite!!.tag = item
            }
        }
    }

    override fun onClick(view: View?) {
        when(view!!.id){
            R.id.favorites ->{
                // The tag is the Movie set in bindHolder for this row. Clicks on views with any
                // other id are ignored.
                deleteMovie(view.tag as Movie)
            }
        }
    }

    private fun deleteMovie(data:Movie){
        // Throws unless the application object is Applications with a non-null boxStore and the
        // movie has a non-null idMovie.
        val boxStore = (context.applicationContext as Applications).boxStore!!
        // Removes every stored MoviesInDb whose idMovie matches exactly, including letter case. It
        // then drops the Movie from the same list the base adapter was given and redraws.
        boxStore.boxFor(MoviesInDb::class.java).query().equal(MoviesInDb_.idMovie, data.idMovie!!, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove()
        dataSet.remove(data)
        notifyDataSetChanged()
    }
}
