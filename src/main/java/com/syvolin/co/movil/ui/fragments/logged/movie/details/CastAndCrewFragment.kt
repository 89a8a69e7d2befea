package com.syvolin.co.movil.ui.fragments.logged.movie.details

import android.os.Bundle

import com.lanlalor.framework.fragments.BaseFragment
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.adapters.CastAdapter
import com.syvolin.co.movil.core.models.Movie
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

/**
 * Shows the movie's cast in a scaling carousel; the movie must be supplied through newInstance or
 * setMovie before the view is created.
 */
class CastAndCrewFragment : BaseFragment() {

    private var itemsCast: DiscreteScrollView? = null
    private var adapterCast: CastAdapter? = null
    private var movie: Movie? = null

    private val TAG = "CastAndCrewFragment"

    fun setMovie(movie: Movie?) {
        this.movie = movie
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        itemsCast = findViewById(R.id.cast) as DiscreteScrollView
        itemsCast?.run {
            // Requires an attached parent. A fragment recreated by the system has no movie, and
            // shows an empty list until the screen swaps it.
            adapterCast = CastAdapter(this@CastAndCrewFragment.parent!!, movie?.casting?.cast ?: ArrayList())
            this.adapter = adapterCast
            // Items away from the center shrink to 80% of full size, so the centered cast member
            // stands out.
            this.setItemTransformer(
                ScaleTransformer.Builder()
                    .setMinScale(0.8f)
                    .build())
        }
    }


    override fun getLayoutResource(): Int {
        return R.layout.fragment_details_cast_and_crew
    }

    companion object {
        /**
         * The movie is kept only in a field, not in the arguments Bundle, so a fragment recreated
         * by the system starts with a null movie and an empty list.
         */
        fun newInstance(movie: Movie?): CastAndCrewFragment {
            val instance = CastAndCrewFragment()
            instance.setMovie(movie)
            return instance
        }
    }

}
