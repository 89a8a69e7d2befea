/*
 * Lists a movie's video entries in a carousel that scales side items down to 80% and opens the
 * player screen for the tapped entry. The movie arrives through newInstance before the view is
 * built, and the same field later supplies the title passed to the player.
 */
package com.syvolin.co.movil.ui.fragments.logged.movie.details

import android.os.Bundle

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.VideosAdapter
import com.syvolin.co.movil.core.holders.CastAndCrewHolder
import com.syvolin.co.movil.core.models.Movie
import com.syvolin.co.movil.ui.activities.PlayerInfoActivity
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class ReproductionFragment : BaseFragment(),
    CollectionAdapter.OnItemClickListener<String, CastAndCrewHolder?> {

    private var itemsVideo: DiscreteScrollView? = null
    private var adapterVideo: VideosAdapter? = null
    private var movie: Movie? = null

    private val TAG = "CastAndCrewFragment"

    fun setMovie(movie: Movie?) {
        this.movie = movie
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        itemsVideo = findViewById(R.id.cast) as DiscreteScrollView
        // Without a movie no adapter is set, so the carousel stays empty and no clicks can arrive.
        if(itemsVideo != null && movie != null){
            adapterVideo = VideosAdapter(parent, movie!!.videos)
            itemsVideo?.adapter = adapterVideo
            itemsVideo?.setItemTransformer(
                ScaleTransformer.Builder()
                    .setMinScale(0.8f)
                    .build())
            adapterVideo?.setOnItemClickListener(this) ;
        }
    }

    override fun onItemClick(item: String?, holder: CastAndCrewHolder?, position: Int) {
        // The tapped entry string and the movie title go to the player screen; both are asserted
        // non-null, so a null entry or a null title throws here.
        PlayerInfoActivity.open(parent,item!!,movie!!.title!!)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_details_cast_and_crew
    }

    companion object {
        fun newInstance(movie: Movie?): ReproductionFragment {
            val instance = ReproductionFragment()
            instance.setMovie(movie)
            return instance
        }
    }

}
