/*
 * Checks that RouteManager builds a route from a host string resource by appending the path
 * resource and filling its placeholders with the arguments in order, here category 7, page 2 and
 * query news.
 */
package com.syvolin.co.movil.rules

import com.lanlalor.framework.util.RouteManager
import com.syvolin.co.movil.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RouteManagerTest {
    @Test
    fun hostThenPathFilledInOrder() {
        val context = RuntimeEnvironment.getApplication()
        val routes = RouteManager(context).apply { setHostId(R.string.service_base_url) }
        assertEquals(context.getString(R.string.service_base_url) + "/channels?category=7&page=2&query=news",
                routes.build(R.string.get_tv_by_category_api, 7, 2, "news"))
    }
}
