/*
 * Callbacks for a single filter being added or removed, and for the whole list changing.
 */
package com.jalmemex.msv;

import com.jalmemex.msv.model.Filter;

import java.util.List;

public interface OnFilterViewListener {

    void onFilterAdded(Filter filter);

    void onFilterRemoved(Filter filter);

    void onFilterChanged(List<Filter> filterList);
}
