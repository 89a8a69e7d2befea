package com.syvolin.co.movil.core.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * A spinner on a transparent, non-cancelable dialog; the screen that shows it dismisses it.
 */
class ProgressDialog(context: Context) : Dialog(context) {
    init {
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setContentView(ProgressBar(context))
        // Only the spinner shows; the dialog frame around it is see-through.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
