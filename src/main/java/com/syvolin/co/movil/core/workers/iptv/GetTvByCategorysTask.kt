package com.syvolin.co.movil.core.workers.iptv

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.iptv.Links
import com.google.gson.reflect.TypeToken
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Loads one page of the channels of a category, optionally filtered by query.
 */
class GetTvByCategorysTask(context: Context, callBack: BackgroundTaskCallBack<List<Links>?>) : BackgroundTask<List<Links>?>(context, callBack) {
    /**
     * With the defaults, a run asks for category 1, page 1, with no filter.
     */
    private var query: String = ""
    private var pagination: Int = 1
    private var category: Int = 1

    override fun doInBackground(): List<Links>? {
        // The arguments fill the template in this order: category, page, query.
        val uri = getRouterBuilder(R.string.service_base_url)
                .build(R.string.get_tv_by_category_api, category, pagination, query)

        // The anonymous subclass keeps List<Links> at runtime, so Gson builds Links items instead
        // of maps.
        val collectionType = object : TypeToken<List<Links>>() {

        }.type
        return networkManager.get<Links>(uri, null, collectionType)
    }

    fun setPagination(pagination: Int) {
        this.pagination = pagination
    }

    fun setQuery(query: String) {
        // Stored encoded, so the URL builder gets it ready to use.
        this.query = encode(query)
    }

    fun setCategory(category: Int) {
        this.category = category
    }

    /**
     * If the charset were missing, the raw text would be kept; UTF-8 is a standard Java charset.
     */
    private fun encode(value: String): String {
        var value = value
        try {
            // For example, "a b/c" becomes "a+b%2Fc".
            value = URLEncoder.encode(value, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return value
    }
}
