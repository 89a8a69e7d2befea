package com.lanlalor.framework.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The framework's text field, used in layouts as com.lanlalor.framework.views.EditText.
 */
public class EditText extends AppCompatEditText {

    /**
     * This has only the layout constructor, so code cannot create it with new EditText(context).
     */
    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
