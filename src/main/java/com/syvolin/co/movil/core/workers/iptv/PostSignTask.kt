/*
 * Signs in by posting a Session as JSON to the sign-in route and returning the Session the server
 * sends back; setData must be called before the task runs.
 */
package com.syvolin.co.movil.core.workers.iptv

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.models.Session
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.R
import com.google.gson.Gson

class PostSignTask(context: Context, callBack: BackgroundTaskCallBack<Session>) : BackgroundTask<Session>(context, callBack) {
    private var data: Session? = null
    override fun doInBackground(): Session {
        val uri = getRouterBuilder(R.string.service_base_url)
                .build(R.string.post_sign_in_api)

        val body = Gson().toJson(data)

        val session = networkManager.post<Session>(uri, null, body, Session::class.java)
        // The provider id is copied from the sent session onto the reply, overwriting whatever the
        // reply held.
        session.providerId = data!!.providerId
        return session
    }

    fun setData(data: Session) {
        this.data = data
    }
}
