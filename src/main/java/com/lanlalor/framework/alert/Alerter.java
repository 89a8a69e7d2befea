/*
 * create and the setters only record values and return the same builder; show builds the views
 * anew on each call. The banner goes into the activity's android.R.id.content frame, drawn over
 * what it already holds, and a runnable posted on the banner removes it after DURATION, so every
 * call to show adds and later removes its own banner.
 */
package com.lanlalor.framework.alert;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lanlalor.framework.views.TextView;

/**
 * A banner laid over the top of the activity's content for a few seconds: an optional icon, a
 * title and a text, in white on the given background colour.
 */
public final class Alerter {

    /**
     * Milliseconds, as postDelayed takes them: 3000 keeps the banner for three seconds.
     */
    private static final long DURATION = 3000;

    private final Activity activity;
    private String title;
    private String text;
    /**
     * Stays 0 unless set, and show hands it to ContextCompat.getColor, so setBackgroundColor must
     * be called with a colour resource before show.
     */
    private int backgroundColor;
    private boolean filter;
    /**
     * A colour value, not a resource id, since it goes straight to setColorFilter.
     */
    private int filterColor;
    private Drawable icon;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * A colour resource id.
     */
    public Alerter setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * When enabled, the icon is tinted with the given colour; off by default.
     */
    public Alerter setFilter(boolean filter, int filterColor) {
        this.filter = filter;
        this.filterColor = filterColor;
        return this;
    }

    public Alerter setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public void show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // 16dp in pixels: density 2.0 gives 32; the cast truncates, so 1.33 gives 21.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);

        final LinearLayout alert = new LinearLayout(activity);
        alert.setGravity(Gravity.CENTER_VERTICAL);
        alert.setPadding(padding, padding, padding, padding);
        alert.setBackgroundColor(ContextCompat.getColor(activity, backgroundColor));

        if (icon != null) {
            // mutate gives this drawable its own state so the tint does not reach other drawables
            // from the same resource; SRC_IN keeps the icon's shape and replaces its colour.
            if (filter) icon.mutate().setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
            ImageView image = new ImageView(activity);
            image.setImageDrawable(icon);
            image.setPadding(0, 0, padding, 0);
            alert.addView(image);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(titleView);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        texts.addView(textView);
        // Width 0 with weight 1 lets the text column take all width left after the icon.
        alert.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // Top gravity with full width pins the banner to the top edge of the content frame.
        content.addView(alert, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // Posted on the banner itself, so removal runs on the UI thread.
        alert.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(alert);
            }
        }, DURATION);
    }
}
