/*
 * Shows one time slot of a promotion as a paged product list, with a countdown to the slot's start
 * or end. Tapping a product posts an event that carries a product detail fragment. The slot bean
 * and the title come from arguments read in setUpView. onLazyInitView then wires pull-to-refresh,
 * builds the list and countdown, and issues the first request. Requests follow the inherited page
 * counter that refresh and load-more set, and the title chooses which promotion type is asked for.
 * When the countdown ends it triggers an auto-refresh, which reloads page 1.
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
import com.braveno.app.android.entityM.PromotionTimeResponse;
import com.braveno.app.android.event.StartBrotherEvent7;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class IndexSeckillFragment extends BaseMainFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CountdownView count_down_text;
    private TextView seckill_content, count_down_time;
    /**
     * Created in initView and given to the adapter; page-1 responses replace it, and item clicks
     * and the page-1 error branch read it.
     */
    private List<PromotionResponseIndex.ListBean> listInfo;
    private SubscriberOnNextListener getSeckillOnNext;
    private Subscriber<HttpResult3> subscriber;

    private PromotionTimeResponse.SeckillTimeBean timeBean;
    private MyAdapter myAdapter;
    private String title;
    /**
     * The slot bean travels as a Serializable; setUpView reads it back, and initView and every
     * request dereference it, so it must not be null.
     */
    public static IndexSeckillFragment newInstance(PromotionTimeResponse.SeckillTimeBean timeBean, String title) {
        IndexSeckillFragment fragment = new IndexSeckillFragment();
        Bundle args = new Bundle();
        args.putSerializable("seckillTimeBean", timeBean);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        timeBean = (PromotionTimeResponse.SeckillTimeBean) getArguments().getSerializable("seckillTimeBean");
        title = getArguments().getString("title");
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceSta) {
        super.onLazyInitView(savedInstanceSta);
        setRefresh();
        initView();
        getSeckillList();

    }

    private void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerView);

        count_down_time = (TextView) $(R.id.count_down_time);
        seckill_content = (TextView) $(R.id.seckill_content);

        count_down_text = (CountdownView) $(R.id.count_down_text);
        listInfo = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(R.layout.item_index_seckill, listInfo);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail fragment is not started here; it is posted on the default EventBus
                // inside a StartBrotherEvent7, for whichever subscriber handles that event.
                PromotionResponseIndex.ListBean bean = listInfo.get(position);
                EventBus.getDefault().post(new StartBrotherEvent7(HMProductDetailFragment.newInstance(bean.getProductId())));
            }
        });


        // getCountDown, called just below, sets this text again in both of its branches; only the
        // colour chosen here stays.
        if (timeBean.isIsPromotion()) {
            //活动中显示
            seckill_content.setText("限时限量，疯狂抢购中");
            seckill_content.setTextColor(getResources().getColor(R.color.md_red_400));
        } else {
            //活动未开始显示
            seckill_content.setText("限时限量，即将开抢倒计时");
            seckill_content.setTextColor(getResources().getColor(R.color.monsoon));
        }

        // A running promotion counts down to its end time; one not yet running counts down to its
        // start time.
        if (timeBean.isIsPromotion()) {
            getCountDown(timeBean.getEndTime());
        } else {
            getCountDown(timeBean.getStartTime());
        }
    }


    private void getCountDown(String time) {
        // diff is the target minus the server time, in whatever unit TimeUtils returns for both. A
        // target 5000 above the server time gives diff 5000 and a running countdown; equal times
        // give 0, which takes the ended branch.
        Long targetTime = TimeUtils.stringToLongTime(time, false);
        Long serverTime = TimeUtils.getWebsiteDatetime();
        Long diff = targetTime - serverTime;

        if (diff <= 0) {
            seckill_content.setText("本轮开抢已结束");
            count_down_time.setText("促销已结束");
            count_down_text.setVisibility(View.GONE);
        } else {
            seckill_content.setText("限时限量，疯狂抢购");
            count_down_text.setVisibility(View.VISIBLE);
            if (timeBean.isIsPromotion()) {
                count_down_time.setText("距本场结束 ");
            } else {
                count_down_time.setText("距本场开始 ");
            }

            // The countdown starts from diff. Its end listener triggers an auto-refresh, which
            // runs onRefresh with page 1 and reloads the list.
            count_down_text.start(diff);
            count_down_text.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    refreshLayout.autoRefresh();
                }
            });
        }
    }

    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down restarts at page 1, so onNext replaces listInfo instead of appending.
                page = 1;
                getSeckillList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more advances the counter before the request; if that page fails, onError
                // takes it back.
                page++;
                getSeckillList();
            }
        });
    }

    private void getSeckillList() {
        getSeckillOnNext = new SubscriberOnNextListener<PromotionResponseIndex>() {
            @Override
            public void onNext(PromotionResponseIndex o) {
                // On page 1 the response list becomes both listInfo and the adapter's data even
                // when null or empty, and the empty state is then shown.
                if (page == 1) {
                    listInfo = o.getList();
                    myAdapter.setNewData(listInfo);
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadEmpty();
                    } else {
                        hasDate();
                    }
                } else {
                    myAdapter.addData(o.getList());
                }
                Log.e("Mette:", "---" + (listInfo == null ? 0 : listInfo.size()));
                // Load-more is enabled only while the server reports another page.
                if (!o.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    refreshLayout.setEnableLoadmore(true);
                }
            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                // A failed first page shows the empty state only when no list is already held, so
                // a failed pull-down keeps the existing rows visible.
                if (page == 1) {
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadEmpty();
                    }
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                    // The failed page is taken back so the next load-more asks for it again;
                    // failing on page 3 leaves page at 2.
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

                // A timeout leaves page unchanged, and the retry repeats the request for that same
                // page; connectionFailed gets true as its second argument here.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getSeckillList();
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

                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getSeckillList();
                    }
                }, true);
            }
        };

        subscriber = new ProgressSubscriber(getSeckillOnNext, _mActivity, false);
        // A title equal to the literal below asks for SECKILL items, and any other title, null
        // included, asks for PRICE_CUT. The slot's start time is sent with page and pageSize.
        HttpMethods5.getInstance().getTimeSlotPromotionInfo(subscriber, page, pageSize,
                "慧盟秒杀".equals(title) ? "SECKILL" : "PRICE_CUT",timeBean.getStartTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest subscriber is held, so only the most recent request is unsubscribed;
        // that stops its callbacks from reaching this fragment's views after destroy.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_inside_seckill;
    }

    /**
     * Binds one product row: the name, the promotion and market prices each prefixed with the yuan
     * sign, the market price struck through, and the list picture with a placeholder image.
     */
    class MyAdapter extends BaseQuickAdapter<PromotionResponseIndex.ListBean, BaseViewHolder> {

        public MyAdapter(Integer layoutId, List<PromotionResponseIndex.ListBean> listInfo) {
            super(layoutId, listInfo);
        }

        @Override
        protected void convert(BaseViewHolder helper, PromotionResponseIndex.ListBean item) {
            helper.setText(R.id.product_name, item.getProductName());
            helper.setText(R.id.product_price, "￥" + item.getPromotionPrice());
            helper.setText(R.id.price_market, "￥" + item.getMarketPrice());

            helper.setText(R.id.product_name, item.getProductName());
            helper.setText(R.id.product_name, item.getProductName());

            ((TextView)helper.getView(R.id.price_market)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            MyImageLoader.getInstance().displayImage(mContext, item.getListPictureURL(), (SquareImageView) helper.getView(R.id.product_img), R.drawable.default300);
        }
    }
}
