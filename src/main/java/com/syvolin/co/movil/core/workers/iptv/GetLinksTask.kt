/*
 * Fetches one page of IPTV links from the service base URL as a list of Links; callers set page
 * and query before the task runs, and doInBackground reads both when it builds the request path.
 */
package com.syvolin.co.movil.core.workers.iptv

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.iptv.Links
import com.google.gson.reflect.TypeToken
import java.net.URLEncoder

class GetLinksTask(context: Context, callBack: BackgroundTaskCallBack<List<Links>>) : BackgroundTask<List<Links>>(context, callBack) {
    /**
     * Defaults give the first page with an empty query. setQuery stores the query URL-encoded.
     */
    private var query = ""
    private var page = 1
    override fun doInBackground(): List<Links> {
        // page and query are passed in that order as arguments of the get_tv_api route, so query
        // must already be encoded.
        val uri = getRouterBuilder(R.string.service_base_url)
                .build(R.string.get_tv_api, page, query)

        val collectionType = object : TypeToken<MutableList<Links>>() {

        }.type

        return networkManager.get<Links>(uri, null, collectionType)
    }

    fun page(page: Int) {
        this.page = page
    }

    fun setQuery(query: String) {
        this.query = URLEncoder.encode(query, "utf-8")
    }
}
