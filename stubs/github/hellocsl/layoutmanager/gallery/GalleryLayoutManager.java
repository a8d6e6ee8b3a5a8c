// Stand-in for GalleryLayoutManager 1.0.x (not served): lays the items side by side in one row,
// the first one centred, scrolls horizontally, snaps the nearest item to the centre, and passes
// each shown item to the ItemTransformer with its distance from the centre in item widths
// (0 = centred, -1 one to the left, 1 one to the right).
package github.hellocsl.layoutmanager.gallery;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Every item here gets item 0's measured width, which is kept until the adapter changes, so fill
 * places item i at a fixed step of that width. The library measures and places each item by its
 * own width, so items of other widths look different here.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;

    private ItemTransformer mItemTransformer;
    private int mScrollOffset;
    private int mItemWidth;

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    /** Items always go side by side, as the code asks with HORIZONTAL. */
    public GalleryLayoutManager(int orientation) {
    }

    public void attach(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        mItemWidth = 0;
        mScrollOffset = 0;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mScrollOffset = 0;
            return;
        }
        if (mItemWidth == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            mItemWidth = getDecoratedMeasuredWidth(first);
            recycler.recycleView(first);
        }
        mScrollOffset = Math.min(mScrollOffset, maxOffset());
        fill(recycler);
    }

    private int maxOffset() {
        return Math.max(0, (getItemCount() - 1) * mItemWidth);
    }

    /** Lays out again every item that overlaps the visible width. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        if (mItemWidth > 0) {
            int start = (getWidth() - mItemWidth) / 2 - mScrollOffset;
            int center = getWidth() / 2;
            int first = Math.max(0, -start / mItemWidth - 1);
            for (int i = first; i < getItemCount(); i++) {
                int left = start + i * mItemWidth;
                if (left >= getWidth()) {
                    break;
                }
                if (left + mItemWidth <= 0) {
                    continue;
                }
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - getDecoratedMeasuredHeight(view)) / 2;
                layoutDecoratedWithMargins(view, left, top, left + mItemWidth, top + getDecoratedMeasuredHeight(view));
                if (mItemTransformer != null) {
                    mItemTransformer.transformItem(this, view, (left + mItemWidth / 2f - center) / mItemWidth);
                }
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = Math.max(-mScrollOffset, Math.min(dx, maxOffset() - mScrollOffset));
        mScrollOffset += consumed;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        mScrollOffset = Math.max(0, Math.min(position * mItemWidth, maxOffset()));
        requestLayout();
    }
}
