/*
 * Shows OneVillage entries in a RecyclerView, one row per village with its village name and city
 * name, and reports row taps by adapter position to a single registered listener. The adapter
 * keeps its own item list. setDatas and notifyDataChanged copy entries into it and then redraw
 * every row, while refreshMsg redraws only the row it finds by equals. getPositionWithName
 * searches the same list by village name, so a caller can map a name back to a row position.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entity.OneVillage;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class VillagetAdapter extends RecyclerView.Adapter<VillagetAdapter.VH> {

    private final Context mContext;

    private final LayoutInflater mInflater;

    /**
     * getData returns this same list object, so changes made through it reach the adapter without
     * any redraw being requested.
     */
    private final List<OneVillage> mItems = new ArrayList<>();

    private OnItemClickListener mClickListener;

    public void setDatas(List<OneVillage> datas) {
        mItems.clear();
        mItems.addAll(datas);
        notifyDataSetChanged();
    }

    public VillagetAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void refreshMsg(OneVillage msg) {
        // Matching uses OneVillage equals, so the argument must equal an entry already in the
        // list; if no entry matches, nothing is redrawn.
        int index = mItems.indexOf(msg);
        if (index < 0) {
            return;
        }
        notifyItemChanged(index);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_fragment_select_village, parent, false);
        final VH holder = new VH(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The position is read at tap time rather than at creation, because the holder
                    // is reused for other rows. It can be RecyclerView.NO_POSITION (-1) while the
                    // list is changing.
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        OneVillage msg = mItems.get(position);
        holder.tvName.setText(msg.getVillageName());
        holder.tvMsg.setText(msg.getCityName());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    private OneVillage getMsg(int position) {
        return mItems.get(position);
    }

    class VH extends RecyclerView.ViewHolder {

        private final ImageView imgAvatar;

        private final TextView tvName;

        private final TextView tvMsg;

        public VH(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_village);
            tvName = (TextView) itemView.findViewById(R.id.tv_village_name);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
        }
    }

    public void notifyDataChanged(List<OneVillage> datas, boolean isRefresh) {
        // With isRefresh true the call replaces the list, as setDatas does. With false it appends
        // after the current entries, so 10 shown plus 5 new gives 15.
        if (isRefresh) {
            mItems.clear();
        }
        mItems.addAll(datas);
        notifyDataSetChanged();
    }

    public List<OneVillage> getData() {
        return mItems;
    }

    public boolean isEmpty() {
        return mItems == null || mItems.size() <= 0;
    }

    public int getPositionWithName(String buildingName) {
        int index = -1;
        // Scans every row and overwrites index on each match, so with duplicate names the last
        // matching position wins; -1 comes back when no name matches.
        for (int i = 0; i < getItemCount(); i++) {
            if (getMsg(i).getVillageName().equals(buildingName)) {
                index = i;
            }
        }
        return index;
    }
}
