/*
 * Opens DetailsActivity with a movie fetched straight from the test backend through found. It then
 * exercises the title, date, synopsis and category fields, the tabs (cast, trailers, play
 * options), the favorite toggle in ObjectBox and share. The last check fetches the movie again and
 * expects its view count to have grown by one, so the screen must record a view. The second test
 * removes the active network and expects the screen to close itself.
 */
package com.syvolin.co.movil.jobs

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.Applications
import com.syvolin.co.movil.core.models.Movies
import com.syvolin.co.movil.core.models.MoviesInDb
import com.syvolin.co.movil.ui.activities.DetailsActivity
import com.syvolin.co.movil.ui.activities.PlayerInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MovieDetailsTest {
    @Test
    fun detailsShowTheMovieItsTabsFavoriteAndShareAndRecordAView() {
        // DetailsActivity reads the favorites from the ObjectBox store in onCreate: its JVM library is served for x86_64 only.
        assumeTrue("ObjectBox's JVM library is x86_64 only", Device.storeOpens)
        val device = Device()
        SecurityManager(RuntimeEnvironment.getApplication()).registerAccount("active-1002", "",
                Bundle().apply { putString(AppSettings.AUTH_SESSION, """{"providerId":"active-1002","email":"ana.activa@example.com","name":"Ana","surname":"Activa","active":1}""") })
        val movie = found()
        val details = device.start(DetailsActivity::class.java, Intent().putExtra(AppSettings.MOVIE_MODEL, movie))
        // Waits up to 30 settles for the latest dialog to be dismissed before reading fields.
        device.await { !ShadowDialog.getLatestDialog().isShowing }
        fun text(id: Int) = details.findViewById<TextView>(id).text.toString()
        // The date field shows only the year, here 2018.
        assertEquals(listOf("El puerto silencioso", "2018", movie.overview), listOf(text(R.id.title), text(R.id.date), text(R.id.sypnosis)))
        // Category reads as the genre name, then " - ", then more text.
        assertTrue(text(R.id.category).startsWith("Drama - "))

        val tabs = details.findViewById<TabLayout>(R.id.tabs)
        // Selects a tab, settles, and returns the row at position of the cast RecyclerView, which
        // is read for every tab.
        fun tab(index: Int, position: Int): View {
            tabs.getTabAt(index)!!.select()
            device.settle()
            return details.findViewById<RecyclerView>(R.id.cast).findViewHolderForAdapterPosition(position)!!.itemView
        }
        assertEquals("Lucía Ferrer", tab(1, 0).findViewById<TextView>(R.id.name).text)
        tab(2, 0).performClick()
        device.settle()
        // A trailer row opens the YouTube app URI built from its key.
        assertEquals(Uri.parse("vnd.youtube:tr9001yt"), device.external.last().data)
        // Row 1 of tab 3 picks the HD stream, which goes through PlayerInfoActivity.
        tab(3, 1).performClick()
        device.settle()
        val player = device.top() as PlayerInfoActivity
        player.findViewById<View>(R.id.confirm).performClick()
        device.settle()
        assertEquals(Uri.parse("https://127.0.0.1:18080/streams/el-puerto-silencioso-hd.mkv"), device.external.last().data)
        // Finishing the player brings DetailsActivity back on top for the favorite button.
        player.finish()
        device.settle()

        val favorites = (details.application as Applications).boxStore!!.boxFor(MoviesInDb::class.java)
        // The first click stores the movie by its id and the second removes it, so the button
        // toggles.
        details.findViewById<View>(R.id.favorites).performClick()
        assertEquals(listOf("mv001"), favorites.all.map { it.idMovie })
        details.findViewById<View>(R.id.favorites).performClick()
        assertEquals(0L, favorites.count())
        details.findViewById<View>(R.id.shared).performClick()
        device.settle()
        // Share opens a chooser intent outside the app.
        assertEquals(Intent.ACTION_CHOOSER, device.external.last().action)
        // views is read again from the backend, so the one view recorded by this screen is
        // counted.
        assertEquals(movie.views + 1, found().views)
    }

    @Test
    fun aFailedLookupClosesTheScreen() {
        assumeTrue("ObjectBox's JVM library is x86_64 only", Device.storeOpens)
        val device = Device()
        val movie = found()
        // offline: the movie database lookup fails
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val details = device.start(DetailsActivity::class.java, Intent().putExtra(AppSettings.MOVIE_MODEL, movie))
        device.await { details.isFinishing }
        assertTrue(details.isFinishing)
    }

    /** The movie as the lists get it from the backend. */
    private fun found() = Gson().fromJson(URL("http://127.0.0.1:18080/movies-api/movies?query=el-puerto&page=1").readText(),
            Movies::class.java).results.single()

    /** Under emulation the backend answers slowly: settles until [done] holds. */
    private fun Device.await(done: () -> Boolean) = repeat(30) { if (!done()) settle() }
}
