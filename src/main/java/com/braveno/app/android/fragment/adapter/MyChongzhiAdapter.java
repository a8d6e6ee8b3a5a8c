/*
 * RecyclerView adapter for HMChongZhiBean rows, each showing the recharge amount with a 个 suffix
 * and the gift amount. setDatas copies the given items into mItems and redraws every row.
 * refreshMsg redraws a single row located with indexOf. getDatas returns the live internal list.
 * Taps and long presses go to an optional OnItemClickListener as adapter positions.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entity.HMChongZhiBean;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyChongzhiAdapter  extends RecyclerView.Adapter<MyChongzhiAdapter.VH>{
    private final LayoutInflater mInflater;
    /**
     * Owned by the adapter: setDatas copies into it rather than keeping the caller's list, so
     * later edits to that list are not seen here.
     */
    private final List<HMChongZhiBean> mItems = new ArrayList<>();
    private OnItemClickListener mClickListener;


    public  MyChongzhiAdapter(Context context){
        mInflater=LayoutInflater.from(context);

    }

    public List<HMChongZhiBean> getDatas(){
        return mItems;
    }

    public void   setDatas(List<HMChongZhiBean> datasBeen){
        mItems.clear();
        mItems.addAll(datasBeen);
        notifyDataSetChanged();
    }


    /**
     * indexOf relies on HMChongZhiBean.equals, which is object identity unless that class
     * overrides it; an item not in the list is silently ignored.
     */
    public void refreshMsg(HMChongZhiBean msg) {
        int i = mItems.indexOf(msg);
        if (i < 0) {
            return;
        }
        notifyItemChanged(i);

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = mInflater.inflate(R.layout.item_fragment_my_chongzhi, parent, false);

        final VH holder = new VH(itemView);
        // Attached once per holder rather than per bind; getAdapterPosition is read at tap time so
        // inserts or moves don't leave a stale index. It can be RecyclerView.NO_POSITION (-1)
        // while layout is pending.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener exists; returning false
                // otherwise lets the event continue.
                if (mClickListener != null) {
                    mClickListener.onItemLongClick(holder.getAdapterPosition());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // For an amount of 100 the row shows 100个.
        holder.jineTV.setText(mItems.get(position).getRechargeHmcoinAmount() + "个");
        holder.fanbiTV.setText("" + mItems.get(position).getGiftHmcoinAmount());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
    class VH extends RecyclerView.ViewHolder {
        private final TextView jineTV;
        private final TextView shoujiaTV;
        private final TextView fanbiTV;

        public VH(View itemView) {
            super(itemView);

            jineTV = (TextView) itemView.findViewById(R.id.jine_tv);
            shoujiaTV = (TextView) itemView.findViewById(R.id.price);
            fanbiTV = (TextView) itemView.findViewById(R.id.tv_fanli);


        }
    }

}
