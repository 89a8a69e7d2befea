/*
 * Drives the movie browse screen under Robolectric, with every step acting on one
 * MoreMovieActivity instance, so each assertion depends on the state the step before it left. The
 * steps run in this order: open on category tab 1, page by scrolling, switch to tab 0, run a
 * toolbar search, then change tab while the search is still open. Device.settle follows each
 * action so that queued work and answers have landed before adapter items are counted.
 */
package com.syvolin.co.movil.jobs

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.MoreMovieActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BrowseMoviesTest {
    @Test
    fun morePopularPagesSwitchesTabsAndSearchesTheGeneralList() {
        val device = Device()
        // Registered before the screen starts, so the screen is created with this active session
        // already stored.
        signIn()
        // Home's "more popular" button opens the screen with category 1
        val more = device.start(MoreMovieActivity::class.java, Intent().putExtra(AppSettings.MOVIE_CATEGORY_SEARCH, 1))
        val tabs = more.findViewById<TabLayout>(R.id.tabs)
        val items = more.findViewById<RecyclerView>(R.id.items)
        // Category extra 1 preselects tab position 1, whose first page holds 10 movies.
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(10, items.adapter!!.itemCount)
        assertEquals("Órbita fría", title(items, 0))

        // Scrolling to row 5 of 10 loads the next page: 10 + 5 gives 15 rows once settled.
        items.scrollToPosition(5)
        device.settle()
        assertEquals(15, items.adapter!!.itemCount)

        // A tab switch replaces the 15 rows with the new tab's first page of 10.
        tabs.getTabAt(0)!!.select()
        device.settle()
        assertEquals(10, items.adapter!!.itemCount)
        assertEquals("Código rojo", title(items, 0))

        more.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionSearch, 0)
        val query = more.findViewById<EditText>(R.id.ed_search_text)
        query.setText("noche")
        // IME_ACTION_SEARCH submits the query, and one movie of the general list matches it.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        device.settle()
        assertEquals(1, items.adapter!!.itemCount)
        assertEquals("Noche sin luna", title(items, 0))

        // another tab while the search is open: its first page once
        tabs.getTabAt(2)!!.select()
        device.settle()
        assertEquals(10, items.adapter!!.itemCount)
    }

    /**
     * Reads the title of a bound row and throws if no holder is laid out at that position.
     */
    private fun title(items: RecyclerView, position: Int) =
            items.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.title).text.toString()

    /**
     * Stores the account with an empty password and the session JSON under AUTH_SESSION, marked
     * active.
     */
    private fun signIn() = SecurityManager(RuntimeEnvironment.getApplication()).registerAccount("active-1002", "",
            Bundle().apply { putString(AppSettings.AUTH_SESSION, """{"providerId":"active-1002","email":"ana.activa@example.com","name":"Ana","surname":"Activa","active":1}""") })
}
