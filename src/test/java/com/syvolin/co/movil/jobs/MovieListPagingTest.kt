/*
 * Checks how SearchFragment and CategoryFragment merge pages of movie results, by calling their
 * callbacks directly instead of going through the UI. searchPages treats one fragment as the
 * background-task callback, the search listener and the refresh listener, so both fragments must
 * implement all three. A submit while a refresh is pending yields a first search page that
 * replaces the list. A page delivered afterwards through runOnUIThread appends to it, and a search
 * that finds nothing clears it.
 */
package com.syvolin.co.movil.jobs

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalmemex.msv.OnSearchViewListener
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.Movie
import com.syvolin.co.movil.core.models.Movies
import com.syvolin.co.movil.ui.activities.CategoryActivity
import com.syvolin.co.movil.ui.activities.MoreMovieActivity
import com.syvolin.co.movil.ui.fragments.logged.movie.category.CategoryFragment
import com.syvolin.co.movil.ui.fragments.logged.movie.home.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The paging of the movie lists: a search's first page replaces, later pages append, an empty first page clears. */
@RunWith(RobolectricTestRunner::class)
class MovieListPagingTest {
    @Test
    fun searchFragment() {
        val device = Device()
        signIn()
        // Category 0 opens the search list, and the activity then holds exactly one fragment.
        val more = device.start(MoreMovieActivity::class.java, Intent().putExtra(AppSettings.MOVIE_CATEGORY_SEARCH, 0))
        val fragment = more.supportFragmentManager.fragments.single() as SearchFragment
        // The search screen starts with 10 movies.
        searchPages(device, fragment, fragment, more.findViewById(R.id.items), listed = 10)
    }

    @Test
    fun categoryFragmentShowsTheEmptyView() {
        val device = Device()
        signIn()
        val screen = device.start(CategoryActivity::class.java, Intent().putExtra(AppSettings.CATEGORY_MODEL,
                javaClass.getResource("/backend/data/genres.json")!!.readText()).putExtra(AppSettings.CATEGORY_POSITION_MODEL, 2))
        val fragment = screen.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.content}:2") as CategoryFragment
        // Drama's page starts with 5 movies.
        searchPages(device, fragment, fragment, fragment.requireView().findViewById(R.id.items), listed = 5)
        // After the empty search, the category page shows its empty view.
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.emptyView).visibility)
    }

    private fun searchPages(device: Device, list: BackgroundTaskCallBack<Movies>, search: OnSearchViewListener,
                            items: RecyclerView, listed: Int) {
        assertEquals(listed, items.adapter!!.itemCount)
        // submitted while a pull to refresh is still loading
        (search as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        search.onQueryTextSubmit("noche")
        device.settle()
        assertEquals(1, items.adapter!!.itemCount)
        // Two blank Movie objects delivered as the next page append to the one found, giving 1 + 2
        // = 3.
        list.runOnUIThread(Movies().apply { results = mutableListOf(Movie(), Movie()) })
        assertEquals(3, items.adapter!!.itemCount)
        search.onQueryTextSubmit("zzz")
        device.settle()
        // A first page with nothing found leaves the list empty.
        assertEquals(0, items.adapter!!.itemCount)
    }

    private fun signIn() = SecurityManager(RuntimeEnvironment.getApplication()).registerAccount("active-1002", "",
            Bundle().apply { putString(AppSettings.AUTH_SESSION, """{"providerId":"active-1002","email":"ana.activa@example.com","name":"Ana","surname":"Activa","active":1}""") })
}
