/*
 * Fetches one page of movies matching a search query from the populate route of the movies base
 * URL and tags the result as TypeRequest.POPULER. The query is URL-encoded on the way in through
 * setQuery or setData, and both stored values are read only when doInBackground runs.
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

class GetMoviesPopulateTask(context: Context, callBack: BackgroundTaskCallBack<Movies>) : BackgroundTask<Movies>(context, callBack) {
    private var query: String = ""

    private var pagination: Int = 1

    override fun doInBackground(): Movies {
        val builder = getRouterBuilder(R.string.service_base_movies_url)

        // Query and then page are passed as the route arguments; with the defaults this is an
        // empty query on page 1.
        val uri = builder.build(R.string.get_movies_populate_api ,query,pagination)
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

    /**
     * Sets both values at once, encoding the query the same way setQuery does.
     */
    fun setData(pagination: Int, query: String) {
        this.query = encode(query)
        this.pagination = pagination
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
