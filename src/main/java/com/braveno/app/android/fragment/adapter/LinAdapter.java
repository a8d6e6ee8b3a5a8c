/*
 * A RecyclerView adapter for flash-sale entries. Each item is one third of the screen wide and
 * shows a rounded-corner picture, the name, the activity price and the number sold. Tapping an
 * item passes its position to the listener given at construction. The entry list is kept by
 * reference and may be null, in which case the list is empty.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.IndexActivityResponse;

import java.util.List;

public class LinAdapter extends RecyclerView.Adapter<RecyclerHolder> {

    private Context context;
    private List<IndexActivityResponse.SeckillBean> mTimeDownBeanList;
    private OnItemClickListener onItemClickListener;

    public LinAdapter(Context context, List<IndexActivityResponse.SeckillBean> timeDownBeanList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.mTimeDownBeanList = timeDownBeanList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the layout parameters from the XML root are
        // not applied. That is why explicit LinearLayout params are set next.
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_activity, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Uses integer division: a 1080-pixel-wide screen gives 360 pixels per item, and any
        // remainder pixels are dropped.
        params.width = context.getResources().getDisplayMetrics().widthPixels / 3;
        view.setLayoutParams(params);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        MyImageLoader.getInstance().displayFilletImage(context, mTimeDownBeanList.get(position).getPic(), holder.product_img);
        holder.product_name.setText(mTimeDownBeanList.get(position).getName());
        holder.product_price.setText("￥" + mTimeDownBeanList.get(position).getAct_price());
        holder.num_text.setText("已抢购" + mTimeDownBeanList.get(position).getAct_sales() + "件");
        // The click handler captures the position at bind time, so it is correct only until items
        // move without being rebound.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a null constructor argument
                // makes the first tap throw.
                onItemClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTimeDownBeanList == null ? 0 : mTimeDownBeanList.size();
    }

    /**
     * The callback receives the tapped item's index in the entry list.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
