/*
 * Seeds two favorites into the ObjectBox MoviesInDb box, opens FavoriteActivity and checks the
 * list against the store. Tapping row 0's favorite button must delete that entry from both the box
 * and the adapter. Tapping the remaining row starts a backend lookup by permanLink, and the answer
 * opens DetailsActivity with the found Movie.
 */
package com.syvolin.co.movil.jobs

import androidx.recyclerview.widget.RecyclerView
import com.lanlalor.framework.AppSettings
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.holders.MovieHolder
import com.syvolin.co.movil.core.models.Movie
import com.syvolin.co.movil.core.models.MoviesInDb
import com.syvolin.co.movil.ui.activities.DetailsActivity
import com.syvolin.co.movil.ui.activities.FavoriteActivity
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 11: the stored favorites; the favorite button removes one; a tap looks the movie up by its link and opens its details. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    @Test
    fun favoritesAreRemovedAndOpened() {
        assumeTrue("reads the ObjectBox store, whose JVM native library is served for x86_64 only", Device.storeOpens)
        val device = Device()
        val box = (RuntimeEnvironment.getApplication() as Applications).boxStore!!.boxFor(MoviesInDb::class.java)
        // Stored in this order, so row 0 is the first title; only title, permanLink and
        // releaseDate are set.
        box.put(listOf("El puerto silencioso" to "el-puerto-silencioso", "Cazadores de tormentas" to "cazadores-de-tormentas")
                .map { (title, link) -> MoviesInDb().also { it.title = title; it.permanLink = link; it.releaseDate = "2018-04-12T00:00:00.000Z" } })
        val favorites = device.start(FavoriteActivity::class.java)
        val list = favorites.findViewById<RecyclerView>(R.id.items)
        val row = { position: Int -> list.findViewHolderForAdapterPosition(position) as MovieHolder }
        assertEquals(2, list.adapter!!.itemCount)

        row(0).favorite!!.performClick()
        device.settle()
        // After the removal, the store keeps only the second link.
        assertEquals(listOf("cazadores-de-tormentas"), box.all.map { it.permanLink })
        assertEquals(1, list.adapter!!.itemCount)

        row(0).itemView.performClick()
        // the lookup goes to the backend; an emulated x86_64 JVM may need more than one settle for it
        repeat(20) { if (device.top() === favorites) device.settle() }
        val details = device.top() as DetailsActivity
        // The details screen receives a Movie whose permanLink matches the tapped row, which shows
        // the lookup used the link.
        assertEquals("cazadores-de-tormentas", (details.intent.getSerializableExtra(AppSettings.MOVIE_MODEL) as Movie).permanLink)
    }
}
