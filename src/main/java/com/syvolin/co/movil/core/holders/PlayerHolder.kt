/*
 * Caches a player row's name and image views once per holder; itemView must be non-null, or
 * construction throws.
 */
package com.syvolin.co.movil.core.holders

import android.view.View
import android.widget.ImageView

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.syvolin.co.movil.R

class PlayerHolder(itemView: View?) : Holder(itemView) {
    var name: TextView = itemView!!.findViewById(R.id.name)
    var image: ImageView = itemView!!.findViewById(R.id.image)
}
