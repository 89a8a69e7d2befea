package com.syvolin.co.movil.core.abstraction.workers

import android.content.Context
import com.lanlalor.framework.managers.NetworkManager
import com.lanlalor.framework.util.RouteManager
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.themoviedb.Casting
import com.syvolin.co.movil.core.models.themoviedb.ExtraInfo
import com.syvolin.co.movil.core.models.themoviedb.MoviesDb
import com.syvolin.co.movil.core.models.themoviedb.Trailers

/**
 * Looks a title up in the movie database. query must already be URL-encoded.
 */
class NetworkingMovies(private val context: Context, private val query: String) {

    /**
     * Takes the first search result and reads its cast and videos; with no result both lists stay
     * empty.
     */
    fun getMovie(): ExtraInfo {
        val networkManager = NetworkManager(context)
        val extraInfo = ExtraInfo()

        // The query goes into the path as given, so it must be encoded before it reaches this
        // class.
        val movies = networkManager.get(route(R.string.movies_db_search_api, query), null, MoviesDb::class.java)
        if (movies.results.isEmpty()) return extraInfo

        // Only the first search result counts; its id feeds both the credits request and the
        // videos request.
        val id = movies.results[0].id
        extraInfo.cast = networkManager.get(route(R.string.movies_db_credits_api, id), null, Casting::class.java).cast
        extraInfo.video = networkManager.get(route(R.string.movies_db_videos_api, id), null, Trailers::class.java).results
        return extraInfo
    }

    /**
     * Every route here uses the movie database host, and args fill the path's format placeholders
     * in order.
     */
    private fun route(pathId: Int, vararg args: Any): String {
        val builder = RouteManager(context)
        builder.setHostId(R.string.host_movies_db)
        return builder.build(pathId, *args)
    }
}
