/*
 * A RecyclerView adapter that shows repair orders, one row each, with category, type, first
 * picture and repair progress. The adapter keeps its own list, which only setDatas fills.
 * onCreateViewHolder attaches each click handler once per holder. At tap time a handler looks up
 * the row's current position and passes it to the item listener. The complaint button reports to a
 * separate listener, and it passes no position.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.entity.Order;
import com.braveno.app.android.fragment.listener.OnItemBtnComplaintClickListener;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyRepairAdapter extends RecyclerView.Adapter<MyRepairAdapter.VH> {
    /**
     * This is the adapter's own list. Reordering or editing the list that was passed to setDatas
     * does not change its rows until setDatas is called again, though changes made inside the
     * Order objects themselves are shared.
     */
    private final List<Order> mItems = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Read at tap time, so it can be set or replaced after rows exist. While it is null, taps and
     * long presses do nothing.
     */
    private OnItemClickListener mClickListener;
    /**
     * Called with no arguments, so the receiver cannot tell from the call which row's complaint
     * button was tapped.
     */
    private OnItemBtnComplaintClickListener onItemBtnComplaintClickListener;


    public MyRepairAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole content with a copy of orders and redraws every row. A null list throws
     * inside addAll.
     */
    public void setDatas(List<Order> orders) {
        mItems.clear();
        mItems.addAll(orders);
        notifyDataSetChanged();
    }

    public void refreshMsg(String msg) {
        int position = mItems.indexOf(msg);
        if (position < 0) {
            return;
        }
        notifyItemChanged(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_fragment_my_repair, parent, false);
        final VH holder = new VH(view);
        // Handlers are attached when the holder is created, not on every bind. getAdapterPosition
        // is read at click time so a recycled or moved holder reports its current row. During a
        // pending layout this can be RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        // Returning true marks the long press as handled only when a listener exists. Returning
        // false lets the view treat it as not consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemLongClick(holder.getAdapterPosition());
                    return true;
                }

                return false;
            }
        });

        holder.complaintTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemBtnComplaintClickListener != null) {
                    onItemBtnComplaintClickListener.onItemBtnComplaintClick();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Every field is read from mItems at the bound position, so a row always reflects the list
        // as of the last setDatas.
        holder.categoryTV.setText(mItems.get(position).getCategory());
        holder.typeTV.setText(mItems.get(position).getType());

        // With no pictures the image view is cleared, so it does not keep whatever the recycled
        // holder last showed.
        if (mItems.get(position).getPicuters() != null && mItems.get(position).getPicuters().size() > 0) {
            holder.draweeView.setImageURI(mItems.get(position).getPicuters().get(0));
        } else {
            holder.draweeView.setImageURI((Uri) null);
        }

        // Progress text is set on every bind, so a reused holder cannot keep an earlier order's
        // progress.
        holder.repairProgressTV.setText(mItems.get(position).getRepairProgress());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setOnItemBtnComplaintClickListener(OnItemBtnComplaintClickListener onItemBtnComplaintClickListener) {
        this.onItemBtnComplaintClickListener = onItemBtnComplaintClickListener;
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    class VH extends RecyclerView.ViewHolder {
        private final TextView categoryTV;
        private final TextView typeTV;
        private final TextView complaintTV;
        private final TextView repairProgressTV;
        private final SimpleDraweeView draweeView;

        public VH(View itemView) {
            super(itemView);
            categoryTV = (TextView) itemView.findViewById(R.id.category_tv);
            typeTV = (TextView) itemView.findViewById(R.id.type_tv);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.image_show_presco);
            complaintTV= (TextView) itemView.findViewById(R.id.tv_complaint);
            repairProgressTV= (TextView) itemView.findViewById(R.id.repairProgress_tv);
        }
    }
}
