/*
 * Caches a movie row's views once per holder. Every field is nullable, so an id missing from the
 * inflated layout gives null instead of failing. One holder type can therefore serve layouts that
 * contain only some of these views, such as the ad or the movie block, but binding code must
 * null-check each one.
 */
package com.syvolin.co.movil.core.holders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.syvolin.co.movil.R
import com.google.android.gms.ads.AdView
import com.makeramen.roundedimageview.RoundedImageView

class MovieHolder(itemView: View) : Holder(itemView) {
    var image: RoundedImageView? = itemView.findViewById(R.id.image)
    var title: TextView? = itemView.findViewById(R.id.title)
    var date: TextView? = itemView.findViewById(R.id.date)
    var viewer: TextView? = itemView.findViewById(R.id.viewer)
    var comments: TextView? = itemView.findViewById(R.id.comments)
    var ads: AdView? = itemView.findViewById(R.id.adView)
    var movie: LinearLayout? = itemView.findViewById(R.id.movie)
    var favorite: ImageView? = itemView.findViewById(R.id.favorites)
}
