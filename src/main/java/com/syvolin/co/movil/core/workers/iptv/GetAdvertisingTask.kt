/*
 * Builds the advertising route from two string resources and reads the answer into an Advertising
 * model.
 */
package com.syvolin.co.movil.core.workers.iptv

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.models.Advertising
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.R

/**
 * Fetches the ad placement ids served by the backend.
 */
class GetAdvertisingTask(context: Context, callBack: BackgroundTaskCallBack<Advertising>) : BackgroundTask<Advertising>(context, callBack) {
    override fun doInBackground(): Advertising {
        // No arguments fill the template, so the route is fixed for every run.
        val uri = getRouterBuilder(R.string.service_base_url)
                .build(R.string.get_advertising_api)

        // The response body is mapped directly to Advertising.
        return networkManager.get(uri, null, Advertising::class.java)
    }
}
