/*
 * Fetches the list of movie genres from the movies base URL and returns it as a List of Genres.
 */
package com.syvolin.co.movil.core.workers.movies

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.Genres
import com.google.gson.reflect.TypeToken

class GetCategoryTask(context: Context, callBack: BackgroundTaskCallBack<List<Genres>>) : BackgroundTask<List<Genres>>(context, callBack) {
    override fun doInBackground(): List<Genres> {
        val builder = getRouterBuilder(R.string.service_base_movies_url)

        val uri = builder.build(R.string.get_genres_api)
        val manager = this.networkManager

        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so Gson can build Genres items rather than raw maps.
        val collectionType = object : TypeToken<List<Genres>>() {

        }.type
        return manager.get(uri, null, collectionType)
    }
}
