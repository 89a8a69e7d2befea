package com.syvolin.co.movil.core.workers.authenticator

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.R

/**
 * Validates the activation code of the signed-in user; the result is the HTTP status code.
 */
class PutValidateTokenTask(context: Context, callBack: BackgroundTaskCallBack<Int>) : BackgroundTask<Int>(context, callBack) {
    /**
     * Sent exactly as stored; it stays empty until setToken is called.
     */
    private var token: String = ""

    /**
     * Needs a stored session: the !! on session throws when no user is signed in.
     */
    override fun doInBackground(): Int {
        // The arguments fill the template in this order: the user's providerId, then the code.
        val uri = getRouterBuilder(R.string.service_base_url)
                .build(R.string.put_validate_token_api, securityManager.session!!.providerId, token)

        // No body is sent; the Int handed back is the status code, as the class note says.
        return networkManager.put<Int>(uri, null, null, Int::class.java)
    }

    /**
     * Stored unencoded, unlike the queries of the list tasks; it takes effect on the next run.
     */
    fun setToken(token: String) {
        this.token = token
    }
}
