/*
 * Builds a four-page pager for the home screen shown when not logged in: links, explore, news and
 * favorites, in that order of position.
 */
package com.syvolin.co.movil.core.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.syvolin.co.movil.ui.fragments.logged.news.NewsListFragment
import com.syvolin.co.movil.ui.fragments.noLogged.iptv.home.ExploreFragment
import com.syvolin.co.movil.ui.fragments.noLogged.iptv.home.FavoritiesFragment
import com.syvolin.co.movil.ui.fragments.noLogged.iptv.home.MyLinksFragment

class HomeNoLoggedAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * FragmentPagerAdapter calls this only when no fragment for the position is already held by
     * the manager, so a page is rebuilt only after its fragment is gone.
     */
    override fun getItem(position: Int): Fragment? {
        when (position) {
            0 -> return MyLinksFragment.newInstance()
            1-> return ExploreFragment.newInstance()
            2 -> return NewsListFragment.newInstance()
            3 -> return FavoritiesFragment.newInstance()
        }
        return null
    }

    override fun getCount(): Int {
        return 4
    }
}
