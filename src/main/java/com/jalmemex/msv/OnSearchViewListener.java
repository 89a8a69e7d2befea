/*
 * Callbacks for the search view showing or closing, and for query text changing or being
 * submitted.
 */
package com.jalmemex.msv;

public interface OnSearchViewListener {

    void onSearchViewShown();

    void onSearchViewClosed();

    boolean onQueryTextSubmit(String query);

    void onQueryTextChange(String newText);
}
