package com.lanlalor.framework.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.framework.callbacks.AdapterScrollCallBack;
import com.lanlalor.framework.holders.Holder;

import java.util.List;

/**
 * A RecyclerView adapter over a list: subclasses name the row layout, make the holder and fill it.
 * The list is kept by reference, so changeDataSet with the same list after changing it redraws the
 * rows.
 */
public abstract class CollectionAdapter<T, H extends Holder> extends RecyclerView.Adapter<H> {

    protected Context context;
    /**
     * This may be null; the list then shows no rows.
     */
    private List<T> dataSet;
    private OnItemClickListener<T, H> onItemClickListener;
    private AdapterScrollCallBack scrollListener;

    public CollectionAdapter(Context context, List<T> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    protected abstract int getCardViewResource();

    protected abstract H createHolder(View cardView, int viewType);

    protected abstract void bindHolder(T item, H holder, int position);

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here; RecyclerView attaches it, and the parent still gives it
        // its layout params.
        View cardView = LayoutInflater.from(context).inflate(getCardViewResource(), parent, false);
        return createHolder(cardView, viewType);
    }

    @Override
    public void onBindViewHolder(final H holder, final int position) {
        final T item = dataSet.get(position);
        bindHolder(item, holder, position);

        // Set on every bind, so a recycled row reports the item it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Reports the position the row had when it was bound.
                    onItemClickListener.onItemClick(item, holder, position);
                }
            }
        });

        // This fires on every bind, not only the last row. The listener must compare the position
        // with the item count itself.
        if (scrollListener != null) {
            scrollListener.onScrollEnded(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    /**
     * A null list is accepted and shows as empty.
     */
    public void changeDataSet(List<T> dataSet) {
        this.dataSet = dataSet;
        // Redraws every row without item animations, whatever changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T, H> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setScrollListener(AdapterScrollCallBack scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * A tap on a row: its item, its holder and its position in the list.
     */
    public interface OnItemClickListener<T, H extends Holder> {
        void onItemClick(T item, H holder, int position);
    }
}
