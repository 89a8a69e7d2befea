/*
 * Fetches the news data in the background: doInBackground reads the news host string from
 * resources and hands it to the inherited networkManager for a GET request, which it maps onto
 * News.
 */
package com.syvolin.co.movil.core.workers.news

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.news.News

class GetNewsTask : BackgroundTask<News> {
    constructor(context: Context, callBack: BackgroundTaskCallBack<News>) : super(context, callBack)

    override fun doInBackground(): News {
        val host = context.getString(R.string.host_news)
        return networkManager.get(host!!, null, News::class.java)
    }
}
