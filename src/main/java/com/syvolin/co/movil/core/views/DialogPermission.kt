package com.syvolin.co.movil.core.views

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.syvolin.co.movil.R

/**
 * Title, image, description and two buttons (accept and cancel). A tap on either closes the
 * dialog and is handed to the listener, which tells them apart by id.
 */
class DialogPermission(activity: Activity, private val listener: View.OnClickListener, title: String, description: String)
    : Dialog(activity), View.OnClickListener {

    init {
        // Must come before setContentView; asking for a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_permission)
        // Back and outside taps do nothing, so only the two buttons close it.
        setCancelable(false)
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.description).text = description
        findViewById<View>(R.id.accept).setOnClickListener(this)
        findViewById<View>(R.id.cancel).setOnClickListener(this)
    }

    /**
     * Swaps the image for a drawable resource id; the layout's own image shows until this is
     * called.
     */
    fun setGif(image: Int) {
        findViewById<ImageView>(R.id.image).setImageResource(image)
    }

    override fun onClick(v: View) {
        // Dismissed first, so the listener never finds this dialog still showing.
        dismiss()
        listener.onClick(v)
    }
}
