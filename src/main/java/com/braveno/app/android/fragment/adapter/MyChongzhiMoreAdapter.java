/*
 * RecyclerView adapter that inflates item_fragment_my_chongzhi_more rows. It also holds a private
 * list of strings: setDatas replaces that list and redraws every row, and refreshMsg redraws the
 * row of a matching string. Each row reports taps and long presses to an optional
 * OnItemClickListener as the adapter position read at the moment of the gesture.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.listener.OnItemBtnComplaintClickListener;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyChongzhiMoreAdapter  extends RecyclerView.Adapter<MyChongzhiMoreAdapter.VH>{
    private final LayoutInflater mInflater;
    /**
     * Owned by the adapter and filled only by copying in setDatas, so the caller's list can change
     * afterwards without affecting it.
     */
    private final List<String>mItems = new ArrayList<>();
    private OnItemClickListener mClickListener;
    private OnItemBtnComplaintClickListener onItemBtnComplaintClickListener;
    private final Context mContext;


    public MyChongzhiMoreAdapter(Context context) {
        mContext=context;
        mInflater=LayoutInflater.from(context);

    }

    public void   setDatas(List<String> msgList){
        mItems.clear();
        mItems.addAll(msgList);
        notifyDataSetChanged();
    }


    /**
     * String.equals compares text, so the first row with equal text is refreshed; duplicates after
     * it are not, and an unknown string is ignored.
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
        final View itemView = mInflater.inflate(R.layout.item_fragment_my_chongzhi_more, parent, false);

        final VH holder = new VH(itemView);
        // Attached once per holder in onCreateViewHolder, not on each bind, so recycling a row
        // does not stack extra listeners.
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
                // Consumes the long press only when a listener is present; otherwise returning
                // false lets the view's normal handling run.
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
    }

    @Override
    public int getItemCount() {
        return 5;
    }

    /**
     * Replaces any earlier listener; passing null turns off both tap and long-press callbacks,
     * since both check for null before calling.
     */
    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
    public void setOnItemBtnComplaintClickListener(OnItemBtnComplaintClickListener onItemBtnComplaintClickListener) {
        this.onItemBtnComplaintClickListener = onItemBtnComplaintClickListener;
    }
    public void getDatas() {
    }

    class VH extends RecyclerView.ViewHolder{
        private TextView categoryTV;



        public VH(View itemView) {
            super(itemView);

        }
    }
}
