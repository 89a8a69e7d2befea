/*
 * Builds the package route from two string resources and reads the backend's answer as a
 * PackageUpdate.
 */
package com.syvolin.co.movil.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.PackageUpdate

/**
 * Asks the backend which package is the current one of the app.
 */
class GetPackageTask(context: Context, callBack: BackgroundTaskCallBack<PackageUpdate>) : BackgroundTask<PackageUpdate>(context, callBack) {
    override fun doInBackground(): PackageUpdate {
        // The API template takes no arguments, so every run asks for the same route.
        val uri = getRouterBuilder(R.string.service_base_url)
                .build(R.string.get_package_api)

        // The body is mapped straight onto PackageUpdate with no wrapper type.
        return networkManager.get(uri, null, PackageUpdate::class.java)
    }
}
