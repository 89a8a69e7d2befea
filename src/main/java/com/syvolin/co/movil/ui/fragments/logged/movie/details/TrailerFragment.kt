/*
 * Shows a movie's trailers in a scaling carousel and opens the tapped one on YouTube. The trailer
 * list is read from the movie's casting data, which must be set through newInstance before the
 * view is built. Clicks flow from the adapter to onItemClick, which filters by site and hands the
 * key to watchYoutubeVideo.
 */
package com.syvolin.co.movil.ui.fragments.logged.movie.details

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.TrailerAdapter
import com.syvolin.co.movil.core.holders.CastAndCrewHolder
import com.syvolin.co.movil.core.models.Movie
import com.syvolin.co.movil.core.models.themoviedb.Trailer
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class TrailerFragment : BaseFragment(),
    CollectionAdapter.OnItemClickListener<Trailer, CastAndCrewHolder?> {


    private var itemsTrailer: DiscreteScrollView? = null
    private var adapterTrailer: TrailerAdapter? = null
    private var movie: Movie? = null

    private val TAG = "TrailerFragment"

    fun setMovie(movie: Movie?) {
        this.movie = movie
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        itemsTrailer = findViewById(R.id.cast) as DiscreteScrollView
        itemsTrailer?.run {
            // With no movie, or a movie without casting data, the carousel gets no adapter and
            // stays empty.
            if (movie?.casting != null) {
                adapterTrailer = TrailerAdapter(this@TrailerFragment.parent!!, movie!!.casting!!.video)
                this.adapter = adapterTrailer
                this.setItemTransformer(
                    ScaleTransformer.Builder()
                        .setMinScale(0.8f)
                        .build())
                // The listener is the fragment, not the scroll view that is the receiver inside
                // run.
                adapterTrailer?.setOnItemClickListener(this@TrailerFragment)
            }
        }
    }

    override fun onItemClick(item: Trailer?, holder: CastAndCrewHolder?, position: Int) {
        // The match is case-sensitive because ignoreCase is false: a site of "youtube" is ignored
        // just like any other site, and the tap does nothing.
        if (item!!.site.equals("YouTube", false)) {
            watchYoutubeVideo(parent!!, item.key!!)
        }
    }

    // Opens the video in the YouTube app, falling back to the browser
    private fun watchYoutubeVideo(context: Context, id: String) {
        // The app scheme takes only the video key; the web URL carries the same key as its v
        // parameter.
        val appIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$id"))
        val webIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=$id"))
        try {
            context.startActivity(appIntent)
        } catch (exception: ActivityNotFoundException) {
            context.startActivity(webIntent)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_details_trailer
    }

    companion object {
        fun newInstance(movie: Movie?): TrailerFragment {
            val instance = TrailerFragment()
            instance.setMovie(movie)
            return instance
        }
    }

}
