/*
 * A concrete search view that supplies the msv_simple layout through the base class's getLayoutId
 * hook and adds keyboard handling when the search is shown.
 */
package com.jalmemex.msv;

import android.content.Context;
import android.util.AttributeSet;

public class MaterialSearchView extends BaseMaterialSearchView {

    public MaterialSearchView(Context context) {
        super(context);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showSearch(boolean animate) {
        super.showSearch(animate);
        // Runs after the base showSearch, so the search text field is set up before the keyboard
        // is requested for it.
        showKeyboard(mETSearchText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msv_simple;
    }
}
