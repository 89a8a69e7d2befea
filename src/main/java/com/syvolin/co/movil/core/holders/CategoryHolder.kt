/*
 * Caches a category row's name view; a null itemView throws at construction.
 */
package com.syvolin.co.movil.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.syvolin.co.movil.R

class CategoryHolder(itemView: View?) : Holder(itemView) {
    var name: TextView = itemView!!.findViewById(R.id.name)
}
