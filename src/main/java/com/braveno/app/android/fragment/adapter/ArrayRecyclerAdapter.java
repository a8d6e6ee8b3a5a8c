package com.braveno.app.android.fragment.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 以列表保存数据的 RecyclerView.Adapter；setNotifyOnChange(false) 时修改数据不刷新，由调用者刷新
 */
public abstract class ArrayRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();
    private boolean notifyOnChange = true;

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @SafeVarargs
    public final void addAll(T... newItems) {
        items.addAll(Arrays.asList(newItems));
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
