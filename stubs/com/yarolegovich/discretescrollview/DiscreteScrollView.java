// Replacement for discrete-scrollview's DiscreteScrollView: a horizontal RecyclerView that settles one
// item in the centre (the first and last ones too), transforms items by their distance from the centre,
// tells scroll listeners the current item and the one now nearest the centre, and keeps the settled
// item as currentItem.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayoutManager and a LinearSnapHelper do the horizontal layout and snapping, and the snap
 * target is whichever child's midpoint lies closest to the view's midpoint. The transformer runs
 * again after every layout and every scroll. Listeners are skipped when dx is 0. Their position is
 * the current item's offset in item widths, clamped to -1..1, or only the sign of currentItem
 * minus newPosition when the current item is not laid out. currentItem changes only once scrolling
 * goes idle.
 */
public class DiscreteScrollView extends RecyclerView {

    private final List<ScrollListener<ViewHolder>> scrollListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int currentItem;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        // Room before the first item and after the last lets them reach the centre.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0 && position != state.getItemCount() - 1) return;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                view.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.AT_MOST));
                int edge = Math.max(0, (parent.getWidth() - view.getMeasuredWidth()) / 2);
                if (position == 0) outRect.left = edge - lp.leftMargin;
                if (position == state.getItemCount() - 1) outRect.right = edge - lp.rightMargin;
            }
        });
        new LinearSnapHelper() {
            @Override
            public View findSnapView(LayoutManager layoutManager) {
                return nearestToCentre();
            }

            @Override
            public int[] calculateDistanceToFinalSnap(LayoutManager layoutManager, View targetView) {
                return new int[]{Math.round(distanceFromCentre(targetView)), 0};
            }
        }.attachToRecyclerView(this);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    @SuppressWarnings("unchecked")
    public void addScrollListener(ScrollListener<?> listener) {
        scrollListeners.add((ScrollListener<ViewHolder>) listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
        View nearest = nearestToCentre();
        int newPosition = nearest == null ? NO_POSITION : getChildAdapterPosition(nearest);
        if (dx == 0 || newPosition == NO_POSITION) return;
        ViewHolder current = findViewHolderForAdapterPosition(currentItem);
        float position = current == null ? Math.signum(currentItem - newPosition)
                : Math.max(-1f, Math.min(1f, offsetFromCentre(current.itemView)));
        for (ScrollListener<ViewHolder> listener : scrollListeners) {
            listener.onScroll(position, currentItem, newPosition, current, getChildViewHolder(nearest));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View nearest = nearestToCentre();
        int position = nearest == null ? NO_POSITION : getChildAdapterPosition(nearest);
        if (state == SCROLL_STATE_IDLE && position != NO_POSITION) currentItem = position;
    }

    private void transformItems() {
        if (itemTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            itemTransformer.transformItem(getChildAt(i), offsetFromCentre(getChildAt(i)));
        }
    }

    private float distanceFromCentre(View item) {
        return (item.getLeft() + item.getRight()) / 2f - getWidth() / 2f;
    }

    private float offsetFromCentre(View item) {
        return distanceFromCentre(item) / Math.max(item.getWidth(), 1);
    }

    private View nearestToCentre() {
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || Math.abs(distanceFromCentre(child)) < Math.abs(distanceFromCentre(nearest))) {
                nearest = child;
            }
        }
        return nearest;
    }

    public interface ScrollListener<T extends ViewHolder> {

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newHolder);
    }
}
