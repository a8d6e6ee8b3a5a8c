/*
 * Package-private base adapter that inflates the same layoutId for every row and counts rows from
 * the datas list, treating null as empty; binding is left to subclasses through the raw holder.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 房屋列表适配器基类：每条数据一行，行布局由构造参数给出；绑定由子类完成
 */
abstract class BaseHouseRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List datas;
    protected int layoutId;

    public BaseHouseRecycleAdapter(Context context, List datas, int layoutId) {
        this.context = context;
        // Stores the caller's list itself, not a copy, so changes to it show after a notify call.
        this.datas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
        // subclasses reach row views through holder.itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
