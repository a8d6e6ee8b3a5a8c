/*
 * Shows product categories as a RecyclerView of groups, each with a heading and a non-scrolling
 * grid of the group's child items. Each bind builds a new GridViewShopAdapter over that group's
 * child list and installs it in the row's grid. Taps in a grid go to the OnitemListener given at
 * construction as a pair of indexes: the group's position and the tapped cell's position within
 * that group. setRefresh replaces the whole list and redraws every row.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.RecommendedProductsResponse;
import com.braveno.app.android.view.NoScrollGridView;

import java.util.List;

public class ClassificationAdapter extends RecyclerView.Adapter<ClassificationAdapter.ViewHolder> {
    public Context context;
    /**
     * Must be non-null, since getItemCount reads its size directly.
     */
    private List<RecommendedProductsResponse.ListBean> listGroup;
    private String serviceModule;
    private OnitemListener itemOnListener;

    public ClassificationAdapter(Context context, List<RecommendedProductsResponse.ListBean> listGroup, String serviceModule, OnitemListener itemListener) {
        this.context = context;
        this.listGroup = listGroup;
        this.serviceModule = serviceModule;
        this.itemOnListener = itemListener;
    }

    /**
     * Swaps in the caller's list and rebinds every row, which also rebuilds every grid adapter.
     */
    public void setRefresh(List<RecommendedProductsResponse.ListBean> listGroup) {
        this.listGroup = listGroup;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTextView.setText(listGroup.get(position).getCategoryName());
        // A fresh grid adapter is made on every bind, so a recycled row never shows the child
        // items of the group it held before.
        holder.gridViewShopAdapter = new GridViewShopAdapter(context, listGroup.get(position).getChildList());
        holder.gridView.setAdapter(holder.gridViewShopAdapter);

        // The outer position is captured when the row is bound, and position2 is the cell index
        // inside that group's grid; e.g. the third cell of the second group reports (1, 2).
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position2, long id) {
                itemOnListener.itemOnclick(position, position2);

            }
        });
    }


    @Override
    public int getItemCount() {
        return listGroup.size();
    }

    /**
     * Holds the grid adapter along with the views, so the adapter built for the current group
     * stays reachable from the row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public NoScrollGridView gridView;
        public TextView mTextView;
        public GridViewShopAdapter gridViewShopAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.head_item);
            gridView = itemView.findViewById(R.id.gridView);

        }
    }

    public interface OnitemListener {
        // 自定义item点击事件
        void itemOnclick(int position, int p2);
    }

}
