/*
 * Signs in, starts MainActivity and checks its HomeFragment: the popular, recent, genre and news
 * lists fill from the backend. It also checks that each button or row opens the right screen with
 * the right extras. Each click's intent is read with nextStartedActivity, which removes it from
 * the queue, so each opened call reads the intent of its own click. The await helper settles up to
 * 30 times before the counts are read.
 */
package com.syvolin.co.movil.jobs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.models.Movie
import com.syvolin.co.movil.ui.activities.CategoryActivity
import com.syvolin.co.movil.ui.activities.DetailsActivity
import com.syvolin.co.movil.ui.activities.FavoriteActivity
import com.syvolin.co.movil.ui.activities.MainActivity
import com.syvolin.co.movil.ui.activities.MoreMovieActivity
import com.syvolin.co.movil.ui.activities.MoreNewsActivity
import com.syvolin.co.movil.ui.fragments.logged.movie.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoviesHomeTest {
    @Test
    fun homeListsTheBackendsMoviesGenresAndNewsAndOpensTheirScreens() {
        // Home lives in the main screen, whose My links tab opens the ObjectBox store: its JVM library is served for x86_64 only.
        assumeTrue("ObjectBox's JVM library is x86_64 only", Device.storeOpens)
        val device = Device()
        SecurityManager(RuntimeEnvironment.getApplication()).registerAccount("active-1002", "",
                Bundle().apply { putString(AppSettings.AUTH_SESSION, """{"providerId":"active-1002","email":"ana.activa@example.com","name":"Ana","surname":"Activa","active":1}""") })
        val main = device.start(MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        fun list(id: Int) = home.findViewById<RecyclerView>(id)
        val lists = listOf(R.id.populer, R.id.recents, R.id.itemsCategory, R.id.news)
        // Waits until the main screen is on top and all four lists have rows; the next lines then
        // pin the exact counts.
        device.await { device.top() === main && lists.all { list(it).adapter!!.itemCount > 0 } }
        fun item(id: Int, position: Int) = list(id).findViewHolderForAdapterPosition(position)!!.itemView
        fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
        // The counts are 10 popular, 10 recent, 6 genres and 9 news.
        assertEquals(listOf(10, 10, 6, 9), lists.map { list(it).adapter!!.itemCount })
        assertEquals("Órbita fría", text(item(R.id.populer, 0), R.id.title))
        assertEquals("Código rojo", text(item(R.id.recents, 0), R.id.title))
        assertEquals("Comedia", text(item(R.id.itemsCategory, 1), R.id.name))

        // Clicks the view and returns the intent it started, throwing if the click started
        // nothing.
        fun opened(view: View): Intent = view.performClick().let { shadowOf(main).nextStartedActivity }
        // Requires MoreMovieActivity as the target and returns its category extra, or -1 if the
        // extra is absent.
        fun more(id: Int) = opened(home.findViewById(id)).also { assertEquals(MoreMovieActivity::class.java.name, it.component!!.className) }
                .getIntExtra(AppSettings.MOVIE_CATEGORY_SEARCH, -1)
        // View-more popular opens category 1, recents opens 2 and search opens 0, matching the
        // values the browse and paging tests start with.
        assertEquals(listOf(1, 2, 0), listOf(R.id.view_more_populer, R.id.view_recents, R.id.search).map { more(it) })
        // Genre row 1 (Comedia) passes its position, 1, to CategoryActivity.
        val genre = opened(item(R.id.itemsCategory, 1))
        assertEquals(CategoryActivity::class.java.name, genre.component!!.className)
        assertEquals(1, genre.getIntExtra(AppSettings.CATEGORY_POSITION_MODEL, -1))
        assertEquals(MoreNewsActivity::class.java.name, opened(home.findViewById(R.id.moreNews)).component!!.className)
        // The explore button opens the favorites screen.
        assertEquals(FavoriteActivity::class.java.name, opened(home.findViewById(R.id.explore)).component!!.className)
        val details = opened(item(R.id.populer, 0))
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        // The tapped popular row hands over its Movie, serialized under MOVIE_MODEL.
        assertEquals("Órbita fría", (details.getSerializableExtra(AppSettings.MOVIE_MODEL) as Movie).title)
    }

    /** Under emulation the backend answers slowly: settles until [done] holds. */
    private fun Device.await(done: () -> Boolean) = repeat(30) { if (!done()) settle() }
}
