/*
 * Shows a paged list of flash-sale products, each with the time left until its promotion ends.
 * Pull-to-refresh resets the inherited page to 1 and load-more advances it, and both then call
 * PromotionRefresh. Its listener replaces the list on page 1, appends on later pages and steps the
 * page back when a later page fails. The adapter starts a one-second Timer when it is built; each
 * tick recomputes every item's remaining time and marks rows changed, so convert and setTime
 * redraw them. onDestroy cancels the pending request and the timer.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.PromotionResponseIndex;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.view.SquareImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

/**
 * Relies on the base class for page, pageSize, view lookup through $, the loading, empty and data
 * layouts, and navigation through start.
 */
public class IndexSeckillFragment2 extends BaseMainFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter, the timer and the click handler. onNext on page 1 assigns a new list
     * object here, and the timer and click handler read the field each time, so they follow that
     * swap.
     */
    private List<PromotionResponseIndex.ListBean> listInfo;
    private MyAdapter myAdapter;
    private SubscriberOnNextListener getSeckillOnNext;
    private Subscriber<HttpResult3> subscriber;
    /**
     * Created in the adapter constructor, so it exists once initView has run; onDestroy cancels
     * it.
     */
    private Timer timer;

    /**
     * Passes an empty Bundle, since this screen takes no arguments.
     */
    public static IndexSeckillFragment2 newInstance() {
        IndexSeckillFragment2 fragment = new IndexSeckillFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        setTitle("限时秒杀", true);
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The refresh listeners and the adapter are set up before the first request, because its
        // callbacks use refreshLayout, myAdapter and listInfo.
        setRefresh();
        initView();
        PromotionRefresh();//首次加载
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        listInfo = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(R.layout.item_index_seckill, listInfo);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the product id from listInfo at the tapped adapter position and opens the
                // detail screen for it.
                start(HMProductDetailFragment.newInstance(listInfo.get(position).getProductId()));
            }
        });
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh always asks for page 1 again, which makes onNext replace the
                // rows rather than append to them.
                page = 1;
                PromotionRefresh();
            }
        });


        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request is sent; onError steps it back when that page fails,
                // so the next load-more asks for the same page again.
                page++;
                PromotionRefresh();
            }
        });
    }

    /**
     * Builds a new listener and subscriber on each call, and the field keeps only the latest one,
     * which is what onDestroy unsubscribes. The callbacks read the page field when the reply
     * arrives, not the value it had when the request was sent.
     */
    private void PromotionRefresh() {
        getSeckillOnNext = new SubscriberOnNextListener<PromotionResponseIndex>() {
            @Override
            public void onNext(PromotionResponseIndex promotionResponseIndex) {
                if (page == 1){
                    // Page 1 replaces the list object. A null list from the server becomes an
                    // empty one, so the size checks, the log line and the timer loop never read
                    // null.
                    listInfo = promotionResponseIndex.getList();
                    if (listInfo == null){
                        listInfo = new ArrayList<>();
                    }
                    myAdapter.setNewData(listInfo);
                    // An empty first page switches to the empty layout; otherwise the data layout
                    // is shown.
                    if (listInfo == null || listInfo.size() == 0){
                        LoadEmpty();
                    }else {
                        hasDate();//显示有数据布局
                    }
                }else {
                    // Later pages are appended through the adapter, and listInfo is not reassigned
                    // here.
                    myAdapter.addData(promotionResponseIndex.getList());
                }
                Log.e("Mette:","---"+listInfo.size());
                // Load-more stays enabled only while the server reports another page, so the last
                // page turns it off.
                if (!promotionResponseIndex.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    refreshLayout.setEnableLoadmore(true);
                }
            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    // Only the indicator that matches the running request is closed, after a 10 ms
                    // delay.
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    // The empty layout appears only when nothing is listed yet, so a failed
                    // refresh keeps the rows already on screen.
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadEmpty();
                    }
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
                // Shows the base class's connection-failed view. Its reconnect callback runs the
                // request again and leaves page unchanged.
                connectionFailed(new BaseMainFragment.onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        PromotionRefresh();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
                connectionFailed(new BaseMainFragment.onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        PromotionRefresh();
                    }
                }, true);
            }
        };
        subscriber = new ProgressSubscriber(getSeckillOnNext, _mActivity, false);
        // Passes the current page together with pageSize and the "SECKILL" type.
        HttpMethods5.getInstance().getPromotionNewInfo(subscriber, page, pageSize, "SECKILL");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late reply from running the listener against views that are
        // already destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        // The countdown timer runs on its own thread; it would keep ticking for the destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_inside_seckill2;
    }

    /**
     * Binds one flash-sale row per ListBean and owns the countdown timer.
     */
    class MyAdapter extends BaseQuickAdapter<PromotionResponseIndex.ListBean, BaseViewHolder> {
        public MyAdapter(Integer layoutResId, List<PromotionResponseIndex.ListBean> datas) {
            super(layoutResId, datas);
            // Runs once per adapter, and initView builds the adapter once per view setup.
            startTime();
        }

        @Override
        protected void convert(BaseViewHolder helper, PromotionResponseIndex.ListBean item) {
            helper.setText(R.id.product_name, item.getProductName());

            // The promotion price and the market price both get the yuan sign. The market price
            // view is then given the strike-through flag.
            helper.setText(R.id.product_price, "￥"+item.getPromotionPrice());
            helper.setText(R.id.price_market, "￥"+item.getMarketPrice());
            helper.setText(R.id.product_name, item.getProductName());
            helper.setText(R.id.product_name, item.getProductName());
            TextView marketPriceView = (TextView)helper.getView(R.id.price_market);
            // setFlags replaces the paint's whole flag set with the strike-through flag alone.
            marketPriceView.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
            MyImageLoader.getInstance().displayImage(mContext, item.getListPictureURL(), (SquareImageView)helper.getView(R.id.product_img),R.drawable.default300);

            //计时
            try {
                // Passes the holder's adapter position so that setTime reads the end date back
                // from listInfo rather than from item.
                setTime(helper,helper.getAdapterPosition());
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        private void startTime() {
            //创建定时器
            timer=new Timer();
            // The first run is immediate (delay 0) and then repeats every 1000 ms. TimerTask runs
            // on the Timer's own thread, so the body is posted to the UI thread before it touches
            // listInfo or the adapter.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listInfo.size(); i++) {
                                //有效时间
                                Long userTime = TimeUtils.stringToLongTime(listInfo.get(i).getPromotionEndDate(), true) - TimeUtils.getWebsiteDatetime();
                                // Items with 1000 ms or less left are skipped, so they stop being
                                // refreshed. Example: with 5,500 ms left, 4,500 is stored as
                                // useTime, the flag is set true and the row is marked changed.
                                if (userTime > 1000) {//未到计时尾1秒
                                    userTime -= 1000;
                                    listInfo.get(i).setUseTime(userTime);
                                    // Once the stored time is at most 1000 ms while the flag is
                                    // still true, the flag flips to false; in every other case it
                                    // is set true. Both branches notify the row, so every running
                                    // item is rebound on each tick.
                                    if (userTime <= 1000 && listInfo.get(i).isTimeFlag()) {
                                        listInfo.get(i).setTimeFlag(false);
                                        notifyItemChanged(i);
                                    } else {
                                        listInfo.get(i).setTimeFlag(true);
                                        notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    });
                }
            },0,1000);
        }

        private void setTime(BaseViewHolder helper, int adapterPosition) throws ParseException {
            String endTime = listInfo.get(adapterPosition).getPromotionEndDate();
            // Recomputed from the end date on each bind, independent of the useTime the timer
            // stores.
            Long useTime = TimeUtils.stringToLongTime(endTime, true) - TimeUtils.getWebsiteDatetime();
            // There are three cases. More than a day left uses the text view, in seconds; between
            // one second and a day uses the CountdownView, in milliseconds; one second or less
            // hides both. Example: 30 hours is 108,000,000 ms, which is above the 86,400,000 ms in
            // a day, so 108,000 s goes to the text path.
            if (useTime > 1000) {
                if (useTime > 60*60*24*1000){
                    helper.setVisible(R.id.time_tv,true);
                    helper.setVisible(R.id.countDown_LinearLayout,false);
                    setTimeShow(useTime/1000,helper,false);
                }else{
                    helper.setVisible(R.id.time_tv,false);
                    helper.setVisible(R.id.countDown_LinearLayout,true);
                    setTimeShow(useTime,helper,true);
                }
            } else {
                helper.setVisible(R.id.time_tv,false);
                helper.setVisible(R.id.countDown_LinearLayout,false);
            }

        }

        /**
         * userTime is in seconds when startCountdown is false and in milliseconds when it is true.
         * The computed fields feed only the text path. Example: 90,061 s gives totalHours 25, hour 1,
         * minute 1, second 1, endDay 1. The decrement makes second 0, so the text reads
         * "距结束：01天01小时".
         */
        private void setTimeShow(long userTime,BaseViewHolder helper,Boolean startCountdown) {
            long totalHours = userTime / 3600;
            int hour = (int) (totalHours % 24);
            int minute = (int) ((userTime / 60) % 60);
            int second = (int) (userTime % 60);
            int endDay = (int) (totalHours / 24);
            // One second is taken off before formatting. A negative second borrows from minute,
            // and a negative minute borrows from hour. Example: 3,600 s gives hour 1, minute 0,
            // second 0, which becomes 0, 59, 59, so the text reads "距结束：00天00小时".
            second--;
            if (second < 0){
                minute--;
                second = 59;
                if (minute < 0){
                    hour--;
                    minute = 59;
                }
            }
            // Each part is zero-padded to two digits, and the text itself carries only the day and
            // hour parts.
            String sEndDay=endDay+"";
            if (endDay < 10){
                sEndDay="0"+endDay;
            }
            String endHH = hour+"";
            if (hour < 10){
                endHH = "0"+hour;
            }
            String endMM = minute+"";
            if (minute < 10){
                endMM = "0"+minute;
            }
            String endSS = second+"";
            if (second < 10){
                endSS = "0"+second;
            }
            String endTime = "距结束："+sEndDay+"天"+endHH+"小时";
            // The countdown path hands the full millisecond value to CountdownView.start, which
            // counts down on its own; the text path writes a fixed string that changes only when
            // the row is rebound.
            if (startCountdown){
                ((CountdownView)helper.getView(R.id.count_down_text)).start(userTime);
            }else {
                helper.setText(R.id.time_tv, endTime);
            }
        }
    }

}
