/*
 * Subclasses give the layout through getLayoutId, which the constructor inflates into this frame;
 * it must hold a text field with id ed_search_text, since the listeners are attached to it at once
 * and a missing one fails on null. Visibility is the only open or closed state: showSearch and
 * closeSearch each return early when already in the state they lead to, so the listener hears
 * onSearchViewShown and onSearchViewClosed once per change. Edits reach onQueryTextChange and
 * editor actions reach onQueryTextSubmit while the field is in use.
 */
package com.jalmemex.msv;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Search bar that stays hidden until shown. Text changes and submits go to the listener.
 */
public abstract class BaseMaterialSearchView extends FrameLayout {

    protected EditText mETSearchText;

    /**
     * Null until set; each callback checks it first, so the view also works without one.
     */
    private OnSearchViewListener mOnSearchViewListener;

    public BaseMaterialSearchView(Context context) {
        this(context, null);
    }

    public BaseMaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId runs from this superclass constructor, before a subclass's own field
        // initialisers, so an implementation must not read subclass fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        mETSearchText = findViewById(R.id.ed_search_text);

        mETSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires when closeSearch clears non-empty text, so the listener then sees an
                // empty query.
                if (mOnSearchViewListener != null) {
                    mOnSearchViewListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Any editor action (search, done, enter) submits; a listener answering false closes the
        // view.
        mETSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mOnSearchViewListener == null
                        || !mOnSearchViewListener.onQueryTextSubmit(mETSearchText.getText().toString())) {
                    closeSearch();
                }
                // True marks the action as consumed, whatever the listener answered.
                return true;
            }
        });

        // Starting GONE lets the first showSearch pass its visibility check.
        setVisibility(GONE);
    }

    protected abstract int getLayoutId();

    public void setOnSearchViewListener(OnSearchViewListener listener) {
        mOnSearchViewListener = listener;
    }

    /**
     * The search action of the menu opens this view.
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch(true);
                return true;
            }
        });
    }

    public void showSearch(boolean animate) {
        // A second call while shown neither animates again nor repeats onSearchViewShown.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        if (animate) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
        // Only focus is moved; the keyboard is raised by showKeyboard.
        mETSearchText.requestFocus();
        if (mOnSearchViewListener != null) {
            mOnSearchViewListener.onSearchViewShown();
        }
    }

    /**
     * Clears the text, hides the keyboard and the view. Does nothing when the view is not shown.
     */
    public void closeSearch() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        // Cleared first so the next showSearch opens on an empty field.
        mETSearchText.setText(null);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mETSearchText.getWindowToken(), 0);
        mETSearchText.clearFocus();
        setVisibility(GONE);
        if (mOnSearchViewListener != null) {
            mOnSearchViewListener.onSearchViewClosed();
        }
    }

    public void showKeyboard(View view) {
        // Takes any view; it must hold focus for showSoftInput to attach the keyboard to it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}
