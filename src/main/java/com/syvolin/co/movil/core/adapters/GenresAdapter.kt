/*
 * Builds a pager with one CategoryFragment page per genre, created from the genre's idGenres. The
 * page count, the pages and their titles all read the same list by position.
 */
package com.syvolin.co.movil.core.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.syvolin.co.movil.core.models.Genres
import com.syvolin.co.movil.ui.fragments.logged.movie.category.CategoryFragment

class GenresAdapter(fm: FragmentManager, genres: List<Genres>) :
        FragmentPagerAdapter(fm) {
    /**
     * Holds the list passed to the constructor, not a copy of it, so the pager shows whatever that
     * list contains.
     */
    private var genres: List<Genres> = ArrayList()

    init {
        this.genres = genres
    }

    override fun getItem(position: Int): Fragment? {
        return CategoryFragment.newInstance(genres[position].idGenres)
    }

    override fun getCount(): Int {
        return genres.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return genres[position].name
    }
}
