/*
 * RecyclerView adapter that shows one string per row in the tv_test view of
 * item_my_express_send_info. setDatas copies the strings into mItems and redraws. refreshMsg
 * redraws the first row with equal text. getMsg returns the string at a position. Row taps reach
 * an optional OnItemClickListener as the adapter position read at tap time.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyExpressAdapter extends RecyclerView.Adapter<MyExpressAdapter.VH>{
    private final LayoutInflater mInflater;
    private final List<String>mItems = new ArrayList<>();
    private OnItemClickListener mClickListener;
    private final Context mContext;


    public MyExpressAdapter(Context context) {
        mContext=context;
        mInflater=LayoutInflater.from(context);

    }

    public void   setDatas(List<String> msgList){
        mItems.clear();
        mItems.addAll(msgList);
        notifyDataSetChanged();
    }


    /**
     * Matches by String.equals, so only the first row with equal text is refreshed, and an absent
     * string does nothing.
     */
    public void refreshMsg(String msg) {
        int i = mItems.indexOf(msg);
        if (i < 0) {
            return;
        }
        notifyItemChanged(i);

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = mInflater.inflate(R.layout.item_my_express_send_info, parent, false);

        final VH holder = new VH(itemView);
        // One listener per holder; reading the position on tap keeps it right after list changes,
        // though it may be -1 while layout is pending.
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
        holder.tvMsg.setText(mItems.get(position));

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
    /**
     * pos must lie between 0 and getItemCount()-1, or List.get throws IndexOutOfBoundsException.
     */
    public String getMsg(int pos) {
        return mItems.get(pos);
    }
    class VH extends RecyclerView.ViewHolder{
        private final TextView tvMsg;

        public VH(View itemView) {
            super(itemView);

            tvMsg = (TextView) itemView.findViewById(R.id.tv_test);
        }
    }
}
