/*
 * Opens CategoryActivity the way Home does, with the genres JSON and a tapped position, then
 * follows it through a recreation, a toolbar search and a switch to a genre with no movies. Each
 * genre tab is a pager page found by the "android:switcher:<container id>:<position>" tag that
 * FragmentPagerAdapter gives its pages. That lets page and movies read a single page's own list
 * instead of the activity's. The last tab is expected to show zero rows with its empty view
 * visible.
 */
package com.syvolin.co.movil.jobs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lanlalor.framework.AppSettings
import com.lanlalor.framework.managers.SecurityManager
import com.syvolin.co.movil.Device
import com.syvolin.co.movil.R
import com.syvolin.co.movil.ui.activities.CategoryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GenresTest {
    @Test
    fun tappedGenreListsItsMoviesSearchesAndShowsEmpty() {
        val device = Device()
        signIn()
        // Home hands over the genres it got from the backend and the position tapped (Drama)
        val genres = javaClass.getResource("/backend/data/genres.json")!!.readText()
        var screen = device.start(CategoryActivity::class.java, Intent()
                .putExtra(AppSettings.CATEGORY_MODEL, genres).putExtra(AppSettings.CATEGORY_POSITION_MODEL, 2))
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        // The genres file yields 6 tabs, and position 2 is Drama.
        assertEquals(6, tabs.tabCount)
        assertEquals("Drama", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        assertEquals(5, movies(screen, 2).adapter!!.itemCount)
        // turned, the page keeps its genre
        screen = device.recreate(screen) as CategoryActivity
        assertEquals(5, movies(screen, 2).adapter!!.itemCount)

        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionSearch, 0)
        val query = screen.findViewById<EditText>(R.id.ed_search_text)
        query.setText("noche")
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        device.settle()
        // The search filters the current Drama page down to one match.
        assertEquals(1, movies(screen, 2).adapter!!.itemCount)

        screen.findViewById<TabLayout>(R.id.tabs).getTabAt(5)!!.select()
        device.settle()
        // With the search in place, genre 5 lists nothing and shows its empty view.
        assertEquals(0, movies(screen, 5).adapter!!.itemCount)
        assertEquals(View.VISIBLE, page(screen, 5).findViewById<View>(R.id.emptyView).visibility)
    }

    /**
     * Throws if the pager has not created the page at that position.
     */
    private fun page(screen: CategoryActivity, position: Int) =
            screen.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.content}:$position")!!.requireView()

    private fun movies(screen: CategoryActivity, position: Int) = page(screen, position).findViewById<RecyclerView>(R.id.items)

    private fun signIn() = SecurityManager(RuntimeEnvironment.getApplication()).registerAccount("active-1002", "",
            Bundle().apply { putString(AppSettings.AUTH_SESSION, """{"providerId":"active-1002","email":"ana.activa@example.com","name":"Ana","surname":"Activa","active":1}""") })
}
