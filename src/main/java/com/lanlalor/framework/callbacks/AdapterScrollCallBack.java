package com.lanlalor.framework.callbacks;

/**
 * Told the position of each row a CollectionAdapter binds, so a list can load its next page when
 * the last row is reached.
 */
public interface AdapterScrollCallBack {

    /**
     * position is the index of the row just bound; this is called on every bind.
     */
    void onScrollEnded(int position);
}
