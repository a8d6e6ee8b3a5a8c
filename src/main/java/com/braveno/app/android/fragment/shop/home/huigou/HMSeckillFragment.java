/*
 * Promotion time-slot screen. It loads the slots for one promotion kind from the server and shows
 * one page per slot in a ViewPager, with tabs labelled by each slot's start time. The title
 * argument sets the header and also picks the kind: an exact "慧盟秒杀" requests SECKILL, and anything
 * else requests PRICE_CUT. Connection failures show a reconnect view whose retry repeats the whole
 * request.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.PromotionTimeResponse;
import com.braveno.app.android.event.StartBrotherEvent7;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 类描述:　 秒杀
 */

public class HMSeckillFragment extends BaseMainFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled by initView with one page per slot, in the order the server returns them.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private SubscriberOnNextListener getStraightDownOnNext;
    //爆款秒杀 时间  list
    private List<PromotionTimeResponse.SeckillTimeBean> seckillTime;
    private Subscriber<HttpResult3> subscriber;
    private String title;//标题文字

    public static HMSeckillFragment newInstance(String title) {
        HMSeckillFragment fragment = new HMSeckillFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_seckill;
    }

    @Override
    protected void setUpView() {
        // Registration is paired with the unregister in onDestroy, which checks isRegistered
        // first.
        EventBus.getDefault().register(this);

        title = getArguments().getString("title");

        initLoadView(false);

        setTitle(title, true);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        tabLayout = (SlidingTabLayout) $(R.id.tabLayout);
        viewPager = (ViewPager) $(R.id.viewPager);
        seckillTime = new ArrayList<PromotionTimeResponse.SeckillTimeBean>();

        PromotionRefresh();


    }

    /**
     * Any StartBrotherEvent7 posted while this fragment is registered opens its target fragment
     * from here.
     */
    @Subscribe
    public void StartBrotherEvent6(StartBrotherEvent7 event) {
        start(event.targetFragment);
    }

    private void PromotionRefresh() {
        getStraightDownOnNext = new SubscriberOnNextListener<PromotionTimeResponse>() {
            @Override
            public void onNext(PromotionTimeResponse responseData) {
                // An empty or null slot list shows a toast and returns before any page is built,
                // leaving the pager without an adapter.
                seckillTime = responseData.getSeckillTime();
                if (responseData.getSeckillTime() == null || responseData.getSeckillTime().size() == 0) {
                    ToastUtils.showCenterToast("暂无促销活动", 200);
                    return;
                }
                initView();


            }

            @Override
            public void onCompleted() {
                // Runs after every completed request, whether or not slots were returned.
                hasDate();
            }


            @Override
            public void onSocketTimeout() {
                // Retry calls the same method again, creating a new listener and a new subscriber.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        PromotionRefresh();
                    }
                }, false);
            }


            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        PromotionRefresh();
                    }
                }, false);
            }

            @Override
            public void onError() {

            }

        };
        subscriber = new ProgressSubscriber(getStraightDownOnNext, _mActivity,false);
        // The title decides the promotion kind, so any other title, including null, requests
        // PRICE_CUT.
        HttpMethods5.getInstance().getPromotionTimeListInfo(subscriber, "慧盟秒杀".equals(title) ? "SECKILL" : "PRICE_CUT");
    }

    private void initView() {
        for (PromotionTimeResponse.SeckillTimeBean seckillTimeBean : seckillTime) {
            mFragments.add(IndexSeckillFragment.newInstance(seckillTimeBean, title));
        }

        //设置tablayout的选项卡
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        // The offscreen limit equals the slot count, so every page stays alive. For example, 4
        // slots keep 4 neighbouring pages.
        viewPager.setOffscreenPageLimit(seckillTime.size());
        viewPager.setAdapter(mAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 重写adapter
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null check keeps the count at 0 before any pages exist.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes seckillTime in parallel with mFragments. This works because initView built
            // the pages from the same list, in the same order.
            return TimeUtils.timeDelYear(seckillTime.get(position).getStartTime());
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
