/*
 * Fetches one page of movies for a genre id and a search query from the movies base URL and tags
 * the result as TypeRequest.POPULER, the same tag GetMoviesPopulateTask sets. The setters only
 * store state that doInBackground reads, so they must run before the task starts.
 */
package com.syvolin.co.movil.core.workers.movies

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.enums.TypeRequest
import com.syvolin.co.movil.core.models.Movies
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class GetMoviesByGenresTask(context: Context, callBack: BackgroundTaskCallBack<Movies>) : BackgroundTask<Movies>(context, callBack) {
    private var query: String = ""

    /**
     * Both default to 0 here, while the other movie tasks start pagination at 1; setData leaves
     * genres untouched, so setGenres is needed for any genre other than 0.
     */
    private var pagination: Int = 0
    private var genres: Int =  0

    override fun doInBackground(): Movies {
        val builder = getRouterBuilder(R.string.service_base_movies_url)

        // The route arguments are genres, query and pagination, in that order.
        val uri = builder.build(R.string.get_movies_by_genre, genres, query, pagination)
        val manager = this.networkManager

        val request = manager.get<Movies>(uri, null, Movies::class.java)
        request.typeRequest = TypeRequest.POPULER

        return request
    }

    fun setPagination(pagination: Int) {
        this.pagination = pagination
    }

    fun setQuery(query: String) {
        this.query = encode(query)
    }

    fun setData(pagination: Int, query: String) {
        this.query = encode(query)
        this.pagination = pagination
    }

    fun setGenres(genres: Int) {
        this.genres = genres
    }

    private fun encode(value: String): String {
        var value = value
        try {

            value = URLEncoder.encode(value, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return value
    }
}
