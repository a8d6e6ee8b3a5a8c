/*
 * Binds PromotionResponseIndex.ListBean rows to item_index_seckill views: name, promotion price,
 * struck-through market price, an image through MyImageLoader, and a countdown built from the
 * promotion end date minus TimeUtils.getWebsiteDatetime(). Each bind either starts the holder's
 * CountdownView or stops, zeroes and hides it, and onViewRecycled stops it again, so a reused row
 * does not keep ticking for an item it no longer shows. Clicks go to the optional
 * OnItemClickListener with the holder's adapter position read at click time.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.PromotionResponseIndex;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.view.SquareImageView;

import java.util.List;

import cn.iwgang.countdownview.CountdownView;

/**
 * 首页秒杀横向列表：每件商品显示秒杀价、市场价和距活动结束的倒计时
 */
public class CountDownAdapter extends RecyclerView.Adapter<CountDownAdapter.ViewHolder> {

    private Context context;
    private List<PromotionResponseIndex.ListBean> list;
    private OnItemClickListener itemClickListener;

    public CountDownAdapter(Context context, List<PromotionResponseIndex.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_seckill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PromotionResponseIndex.ListBean item = list.get(position);
        holder.productName.setText(item.getProductName());
        // Prices are prefixed with the yuan sign by string concatenation; a null price prints as
        // the text null.
        holder.productPrice.setText("￥" + item.getPromotionPrice());
        holder.priceMarket.setText("￥" + item.getMarketPrice());
        // setFlags replaces the paint's whole flag set, leaving strike-through as the only flag on
        // the market price.
        holder.priceMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        MyImageLoader.getInstance().displayImage(context, item.getListPictureURL(), holder.productImg, R.drawable.default300);

        // 剩余时间 = 活动结束时间 - 服务器时间；已结束或没有结束时间的商品不显示倒计时
        long useTime = 0;
        if (!StringUtils.isEmpty(item.getPromotionEndDate())) {
            // A parse failure in the end date is caught and treated as 0, so the countdown is
            // hidden instead of the bind failing.
            try {
                // Both values are millisecond times, matching what CountdownView.start takes; an
                // end time 5 seconds after server time gives 5000.
                useTime = TimeUtils.stringToLongTime(item.getPromotionEndDate(), true) - TimeUtils.getWebsiteDatetime();
            } catch (Exception e) {
                useTime = 0;
            }
        }
        // A remaining time of 1000 or less, including negative values for ended promotions, takes
        // the hide branch; 1001 starts the timer.
        if (useTime > 1000) {
            holder.countDownLayout.setVisibility(View.VISIBLE);
            holder.countdownView.start(useTime);
        } else {
            // Stopping and zeroing is needed because the holder may come from a row whose timer
            // was still running.
            holder.countdownView.stop();
            holder.countdownView.allShowZero();
            holder.countDownLayout.setVisibility(View.GONE);
        }
        // timeTv is hidden on every bind, whichever branch ran above.
        holder.timeTv.setVisibility(View.GONE);

        // A fresh listener is set on each bind; it asks for the adapter position at click time, so
        // inserts or removals after binding still report the current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind happens.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stopping on recycle frees the timer of a row that has left the screen before the holder
        // is rebound.
        holder.countdownView.stop();
    }

    /**
     * Looks up the row's views once per holder so binds skip findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView productPrice;
        TextView priceMarket;
        TextView timeTv;
        SquareImageView productImg;
        View countDownLayout;
        CountdownView countdownView;

        ViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            priceMarket = (TextView) itemView.findViewById(R.id.price_market);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            productImg = (SquareImageView) itemView.findViewById(R.id.product_img);
            countDownLayout = itemView.findViewById(R.id.countDown_LinearLayout);
            countdownView = (CountdownView) itemView.findViewById(R.id.count_down_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
