package com.lanlalor.framework.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.managers.SecurityManager;

/**
 * Inflates the fragment's layout, then hands over to onCreateView(Bundle), where findViewById
 * already works on that layout.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * This is set only in onCreateView. Calling findViewById before that throws a
     * NullPointerException.
     */
    private View rootView;
    private SecurityManager securityManager;

    protected abstract int getLayoutResource();

    protected abstract void onCreateView(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(getLayoutResource(), container, false);
        onCreateView(savedInstanceState);
        return rootView;
    }

    public BaseActivity getParent() {
        // Throws ClassCastException when the host is not a BaseActivity, and returns null once the
        // fragment is detached.
        return (BaseActivity) getActivity();
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public String getTitle() {
        CharSequence title = getParent().getTitle();
        return title == null ? null : title.toString();
    }

    /**
     * Sets the hosting screen's title.
     */
    public void setTitle(String title) {
        getParent().setTitle(title);
    }

    /**
     * Sends Back to the hosting screen, whose onKeyDown pops its fragments or finishes.
     */
    public void dispatchKeyBack() {
        // Only a key-down event is sent; no matching key-up follows.
        getParent().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Asked by a host before it handles Back; true when the fragment has handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public SecurityManager getSecurityManager() {
        if (securityManager == null) {
            // getContext is null when the fragment is not attached, so call this only while it is
            // attached.
            securityManager = new SecurityManager(getContext());
        }
        return securityManager;
    }
}
