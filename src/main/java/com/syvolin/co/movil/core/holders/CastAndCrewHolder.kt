/*
 * Holds a row's avatar, name and job views. They are looked up once when the holder is created, so
 * binding code reuses them instead of searching again.
 */
package com.syvolin.co.movil.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.syvolin.co.movil.R

import de.hdodenhof.circleimageview.CircleImageView

class CastAndCrewHolder(itemView: View) : Holder(itemView) {
    var avatar: CircleImageView = itemView.findViewById(R.id.avatar)
    var name: TextView = itemView.findViewById(R.id.name)
    var job: TextView = itemView.findViewById(R.id.job)
}
