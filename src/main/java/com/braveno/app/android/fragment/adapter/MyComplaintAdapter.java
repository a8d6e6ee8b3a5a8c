/*
 * RecyclerView adapter for Complaint records, each row showing the first image through Fresco's
 * SimpleDraweeView plus the number, creation time, content text and status. setDatas copies a new
 * list into mItems and redraws all rows. refreshMsg redraws one row found with indexOf. getDatas
 * and getMsg give callers the live list and single entries. Only taps are forwarded to an optional
 * OnItemClickListener; no long-press handler is set here.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.entity.Complaint;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的报事Adapter
 */

public class MyComplaintAdapter extends RecyclerView.Adapter<MyComplaintAdapter.VH>{
    private final LayoutInflater mInflater;
    /**
     * Owned by the adapter; setDatas clears and copies into it, while getDatas exposes this same
     * list, so edits through it bypass any notify call.
     */
    private final List<Complaint> mItems = new ArrayList<>();
    private OnItemClickListener mClickListener;



    public  MyComplaintAdapter(Context context){
        mInflater=LayoutInflater.from(context);

    }

    public void   setDatas(List<Complaint> msgList){
        mItems.clear();
        mItems.addAll(msgList);
        notifyDataSetChanged();
    }

    public List<Complaint> getDatas(){
        return mItems;
    }

    /**
     * indexOf uses Complaint.equals, which is identity unless overridden; a complaint not in the
     * list causes no refresh.
     */
    public void refreshMsg(Complaint msg) {
        int i = mItems.indexOf(msg);
        if (i < 0) {
            return;
        }
        notifyItemChanged(i);

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = mInflater.inflate(R.layout.item_fragment_my_complaint, parent, false);

        final VH holder = new VH(itemView);
        // Set once per holder; the position comes from getAdapterPosition at tap time, which may
        // be RecyclerView.NO_POSITION (-1) during a pending layout.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Only the first entry of getString() is shown, and setImageURI is skipped when that list
        // is null or empty.
        if (mItems.get(position).getString()!=null&&mItems.get(position).getString().size()>0){
            holder.draweeView.setImageURI(mItems.get(position).getString().get(0));
        }
        holder.number.setText(mItems.get(position).getNumber());
        holder.createTime.setText(mItems.get(position).getCreatetTime());
        holder.complain.setText(mItems.get(position).getComplian());
        holder.progress.setText(mItems.get(position).getComplainStatus());

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
    /**
     * pos must be a valid index; List.get throws IndexOutOfBoundsException otherwise, including
     * for -1.
     */
    public Complaint getMsg(int pos) {
        return mItems.get(pos);
    }
    class VH extends RecyclerView.ViewHolder {
        private final TextView complain;
        private final TextView number;
        private final TextView createTime;
        private final TextView progress;
        private final SimpleDraweeView draweeView;

        public VH(View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.image_show_presco);
            number = (TextView) itemView.findViewById(R.id.number_tv);
            createTime = (TextView) itemView.findViewById(R.id.create_time_tv);
            complain = (TextView) itemView.findViewById(R.id.complaint_content_tv);
            progress = (TextView) itemView.findViewById(R.id.repairProgress_tv);


        }
    }
}
