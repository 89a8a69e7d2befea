/*
 * Caches a news row's name, image, date, ad and card views. All are nullable, so views absent from
 * the inflated layout stay null and must be checked before use.
 */
package com.syvolin.co.movil.core.holders

import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.syvolin.co.movil.R
import com.google.android.gms.ads.AdView

class NewsHolder(itemView: View) : Holder(itemView) {
    var name: TextView? = itemView.findViewById(R.id.name)
    var image: ImageView? = itemView.findViewById(R.id.image)
    var createAt: TextView? = itemView.findViewById(R.id.createAt)
    var ads: AdView? = itemView.findViewById(R.id.adView)
    var news: CardView? = itemView.findViewById(R.id.news)
}
