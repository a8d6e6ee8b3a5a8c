/*
 * Abstract RecyclerView adapter that owns the CityNameWithSortLetter rows and their count, leaving
 * view creation and binding to subclasses. setNewData copies the given rows into its own list, so
 * later edits to the caller's list don't show here.
 */
package com.braveno.app.android.fragment.adapter;

import android.support.v7.widget.RecyclerView;

import com.braveno.app.android.entity.CityNameWithSortLetter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 带首字母的名称列表的数据部分：子类只负责创建和绑定行（以及吸顶的字母头）
 */
public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final ArrayList<CityNameWithSortLetter> items = new ArrayList<>();

    /** 用新数据替换全部内容 */
    public void setNewData(List<CityNameWithSortLetter> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Both mutators refresh the whole list, even when data is null and nothing changed.
        notifyDataSetChanged();
    }

    /** 在末尾追加 */
    public void addAll(Collection<? extends CityNameWithSortLetter> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public CityNameWithSortLetter getItem(int position) {
        // Throws IndexOutOfBoundsException for any position outside 0 to getItemCount() - 1.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
