/*
 * Shows cards for a list of genres, with only each genre's name in the category card layout. The
 * constructor accepts a null context and a null list.
 */
package com.syvolin.co.movil.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.holders.CategoryHolder
import com.syvolin.co.movil.core.models.Genres

class CategoryAdapter(context: Context?, dataSet: MutableList<Genres>?) :
        CollectionAdapter<Genres, CategoryHolder>(context, dataSet) {
    override fun getCardViewResource(): Int =
            R.layout.cardview_category_item

    override fun createHolder(cardView: View?, viewType: Int): CategoryHolder =
            CategoryHolder(cardView)

    override fun bindHolder(item: Genres?, holder: CategoryHolder?, position: Int) {
        // Both item and holder are forced non-null, so a null for either throws
        // NullPointerException.
        holder!!.name.text = item!!.name
    }
}
