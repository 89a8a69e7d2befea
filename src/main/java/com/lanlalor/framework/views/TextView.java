package com.lanlalor.framework.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The framework's text view, used in layouts as com.lanlalor.framework.views.TextView.
 */
public class TextView extends AppCompatTextView {

    /**
     * This constructor lets code create the view without XML, as Alerter does.
     */
    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
