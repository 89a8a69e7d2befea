/*
 * Builds a four-page pager for the logged-in home screen: home, links, TV and profile, in that
 * order of position. Each page is built through its fragment's newInstance.
 */
package com.syvolin.co.movil.core.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.syvolin.co.movil.ui.fragments.logged.movie.home.HomeFragment
import com.syvolin.co.movil.ui.fragments.logged.movie.home.ProfileLoggedFragment
import com.syvolin.co.movil.ui.fragments.logged.tv.TvFragment
import com.syvolin.co.movil.ui.fragments.noLogged.iptv.home.MyLinksFragment

class HomeLoggedAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment? {
        when (position) {
            0 -> return HomeFragment.newInstance()
            1-> return MyLinksFragment.newInstance()
            2 -> return TvFragment.newInstance(1)
            3 -> return ProfileLoggedFragment.newInstance()
        }
        // Reached only for positions outside 0 to 3. Because getCount returns 4, the pager never
        // requests those positions.
        return null
    }

    override fun getCount(): Int {
        return 4
    }

}
