/*
 * Abstract adapter backed by its own ArrayList; add, addAll and clear each send the matching range
 * notification rather than a full refresh, so RecyclerView can animate just the changed rows.
 */
package com.braveno.app.android.fragment.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 以数组列表为数据的 RecyclerView.Adapter（类似 ArrayAdapter）。
 * notifyOnChange 为 true（默认）时每次修改数据都会刷新；关掉后可以批量修改，再自行 notifyDataSetChanged。
 */
public abstract class ArrayRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> mItems = new ArrayList<>();
    private boolean mNotifyOnChange = true;

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public void add(T item) {
        mItems.add(item);
        if (mNotifyOnChange) {
            notifyItemInserted(mItems.size() - 1);
        }
    }

    @SafeVarargs
    public final void addAll(T... items) {
        // The varargs form wraps the array as a list and reuses the collection path and its
        // notification.
        addAll(Arrays.asList(items));
    }

    public void addAll(Collection<? extends T> items) {
        // start is taken before appending so the range points at the new rows: with 3 rows and 2
        // added, this sends notifyItemRangeInserted(3, 2).
        int start = mItems.size();
        // A null collection throws NullPointerException here, before any notification is sent.
        mItems.addAll(items);
        if (mNotifyOnChange) {
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void clear() {
        // count is read before clearing; read afterwards it would be 0 and the removal would
        // report no rows.
        int count = mItems.size();
        mItems.clear();
        if (mNotifyOnChange) {
            notifyItemRangeRemoved(0, count);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
