/*
 * Looks up extra movie details by handing the context and the URL-encoded query to
 * NetworkingMovies, whose result, which may be null, becomes the task result.
 */
package com.syvolin.co.movil.core.workers.movies

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.core.abstraction.workers.NetworkingMovies
import com.syvolin.co.movil.core.models.themoviedb.ExtraInfo
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class GetExtraInfoMovieTask(context: Context, callBack: BackgroundTaskCallBack<ExtraInfo>) : BackgroundTask<ExtraInfo>(context, callBack) {
    private var query: String = ""

    override fun doInBackground(): ExtraInfo? {
        return NetworkingMovies(context, query).getMovie()
    }

    fun setQuery(query: String) {
        this.query = encode(query)
    }

    /**
     * Encodes as UTF-8 form data, so "star wars" becomes "star+wars"; if the charset is refused,
     * the stack trace is printed and the raw value is kept.
     */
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
