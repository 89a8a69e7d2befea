// Replacement for NavigationTabStrip: a strip of titled tabs, the titles taken from the layout's
// android:entries (a string array), the selected one drawn in full with a line under it. With a
// ViewPager set, a tap on a tab selects its page and paging moves the selection.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * The chosen tab is drawn fully opaque and the others at half alpha, and the line under it takes
 * the chosen tab's text color. With no entries, or with an index past the last tab, getChildAt
 * gives null and no line is drawn.
 */
public class NavigationTabStrip extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private int tabIndex;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] titles = a.getTextArray(0);
        a.recycle();
        for (int i = 0; titles != null && i < titles.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            int index = i;
            tab.setOnClickListener(v -> setTabIndex(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        select(0);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    public void setTabIndex(int index) {
        select(index);
        if (viewPager != null) viewPager.setCurrentItem(index);
    }

    private void select(int index) {
        tabIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
            getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(tabIndex);
        if (tab == null) return;
        indicatorPaint.setColor(((TextView) tab).getCurrentTextColor());
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
    }
}
