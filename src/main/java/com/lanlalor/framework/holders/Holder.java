package com.lanlalor.framework.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the row holders a CollectionAdapter creates.
 */
public abstract class Holder extends RecyclerView.ViewHolder {

    /**
     * itemView is the row the adapter inflated from its card resource.
     */
    public Holder(View itemView) {
        super(itemView);
    }
}
