package com.braveno.app.android.fragment.adapter;

import android.support.v7.widget.RecyclerView;

import com.braveno.app.android.entity.CityNameWithSortLetter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the sticky-header picker lists: holds the rows (names with their sort letter); the
 * subclass makes and binds the views.
 */
public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<CityNameWithSortLetter> items = new ArrayList<>();

    /** Replaces all rows. */
    public void setNewData(List<CityNameWithSortLetter> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Appends rows after the current ones. */
    public void addAll(Collection<? extends CityNameWithSortLetter> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public CityNameWithSortLetter getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
