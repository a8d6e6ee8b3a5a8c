/*
 * Hosts two shop tabs whose titles in mTitles line up by index with the child fragments in
 * mFragments. On lazy init it registers with EventBus, loads both children as roots with the first
 * one visible, and wires the tab bar to show one child and hide the other. Posted events pop back
 * to MainTabFragment, start a requested fragment, or open the order list after a payment.
 */
package com.braveno.app.android.fragment.shop.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.braveno.app.android.R;
import com.braveno.app.android.event.StartBrotherEvent8;
import com.braveno.app.android.event.StartBrotherEvent9;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HMShopFragment extends BaseMainFragment {

    private SegmentTabLayout tableLayout;
    private String[] mTitles = {"慧购商城", "社区购"};
    private ArrayList<SupportFragment> mFragments;
    /**
     * Index of the visible child. It starts at 0 because loadMultipleRootFragment is given index 0
     * to show first.
     */
    private int mCurrentPosition = 0;
    /**
     * Read from the arguments in setUpView, so instances must come from newInstance; the same flag
     * is passed to both children.
     */
    private Boolean hasBack;


    public static HMShopFragment newInstance(boolean hasBack) {
        HMShopFragment fragment = new HMShopFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasBack", hasBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_hm;
    }

    @Override
    protected void setUpView() {
        hasBack = getArguments().getBoolean("hasBack");
        setTitle("购物车", hasBack);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        EventBus.getDefault().register(this);
        tableLayout = $(R.id.tableLayout);
        mFragments = new ArrayList<>();
        mFragments.add(HMMALLShop.newInstance(hasBack));
        mFragments.add(HMCommunityShop.newInstance(hasBack));
        loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments.get(0), mFragments.get(1));
        initTableLayout();
    }


    @Subscribe
    public void StartEventLocation(StartBrotherEvent9 startSecondActivity) {
        popTo(MainTabFragment.class, false);
    }

    @Subscribe
    public void StartEventLocation8(StartBrotherEvent8 startSecondActivity) {
        // The isAdded check skips a fragment instance that is already added, so a repeated event
        // does not start it twice.
        if (!startSecondActivity.targetFragment.isAdded())
            start(startSecondActivity.targetFragment);
    }
    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess startSecondActivity) {
        // Opens the order list only when startMove is 2 and at least one order id is present.
        if(startSecondActivity.startMove==2 && startSecondActivity.orderId!=null && startSecondActivity.orderId.size()>0)
            start(HMMyOrderFragment.newInstance(0));
    }
    @Override
    public void onDestroy() {
        // Registration happens only in onLazyInitView, which may never have run, so this check
        // avoids unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void initTableLayout() {
        tableLayout.setTabData(mTitles);
        tableLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Reselecting the visible tab does nothing. For example, moving from 0 to 1 shows
                // mFragments[1], hides mFragments[0] and sets mCurrentPosition to 1.
                if (mCurrentPosition != position) {
                    showHideFragment(mFragments.get(position), mFragments.get(mCurrentPosition));
                    mCurrentPosition = position;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

}
