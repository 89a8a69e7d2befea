/*
 * Sends a PUT with no headers or body to the views route for one movie id and returns the reply
 * parsed as an Int; the callback may be null.
 */
package com.syvolin.co.movil.core.workers.movies

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.R

class PutViewTask(context: Context, callBack: BackgroundTaskCallBack<Int>?) : BackgroundTask<Int>(context, callBack) {

    /**
     * Null until setMovieId runs, and passed to the route as is.
     */
    private var id: String? = null

    override fun doInBackground(): Int? {
        val builder = getRouterBuilder(R.string.service_base_movies_url)
        val uri = builder.build(R.string.put_views_api, id)

        val manager = this.networkManager

        return manager.put<Int>(uri, null, null, Int::class.java)
    }

    fun setMovieId(id: String?) {
        this.id = id
    }
}
