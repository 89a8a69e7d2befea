/*
 * Downloads an M3U playlist from the address given through setUrl and parses the stream as it
 * arrives.
 */
package com.syvolin.co.movil.core.workers.iptv

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.core.models.iptv.M3UPlaylist
import com.syvolin.co.movil.core.utils.M3UParser
import java.net.URL

/**
 * Downloads the playlist at the url set beforehand and parses it.
 */
class GetM3UTask(context: Context, callBack: BackgroundTaskCallBack<M3UPlaylist>) : BackgroundTask<M3UPlaylist>(context, callBack) {
    /**
     * Must be set before the task runs; left empty, URL throws MalformedURLException.
     */
    private var url: String = ""

    override fun doInBackground(): M3UPlaylist {
        // use closes the connection's stream once parsing ends or fails.
        return URL(url).openStream().use { M3UParser.parseFile(it) }
    }

    fun setUrl(url: String) {
        this.url = url
    }
}
