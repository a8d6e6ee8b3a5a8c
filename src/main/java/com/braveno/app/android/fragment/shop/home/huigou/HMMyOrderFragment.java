/*
 * Shows the orders as five tabbed pages, built in onLazyInitView, and selects the tab passed to
 * newInstance. mTitles and mFragments are index-aligned. Position 0 holds all orders and 1 holds
 * awaiting payment. Position 2 reuses AllOrderFragment with the status WAIT_SEND, and 3 and 4 are
 * their own subclasses. Child pages post StartBrotherEvent3 to have a target fragment started from
 * this page. The subscription opened in setUpView is closed in onDestroyView.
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
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的订单：全部、待付款、待发货、待收货、待评价五个标签，newInstance(tab) 打开第 tab 个
 * （“我的”页的订单按钮依次传 0 到 4）。标签页里的跳转以 StartBrotherEvent3 交给本页打开。
 */
public class HMMyOrderFragment extends BaseMainFragment {

    /**
     * The adapter reads these titles by position, so a new page needs its title at the same index
     * as its fragment in mFragments.
     */
    private final String[] mTitles = {"全部", "待付款", "待发货", "待收货", "待评价"};
    private final List<SupportFragment> mFragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    public static HMMyOrderFragment newInstance(int tab) {
        HMMyOrderFragment fragment = new HMMyOrderFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_order;
    }

    @Override
    protected void setUpView() {
        setTitle("我的订单", true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        tabLayout = $(R.id.tabLayout);
        viewPager = $(R.id.viewPager);
        // An empty status string gives the unfiltered all-orders list, while the third tab passes
        // WAIT_SEND to the same class.
        mFragments.add(AllOrderFragment.newInstance(""));
        mFragments.add(SecondOrderFragment.newInstance());
        mFragments.add(AllOrderFragment.newInstance("WAIT_SEND"));
        mFragments.add(FourthOrderFragment.newInstance());
        mFragments.add(FifthOrderFragment.newInstance());
        // The limit equals the page count, 5, so once built every tab stays alive and switching
        // tabs does not rebuild a list.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tabLayout.setViewPager(viewPager);
        // Tab 0 is already the pager's first page, so only 1 to 4 move it. An out-of-range value
        // such as 7 or -1 leaves it on 全部.
        int tab = getArguments().getInt("tab", 0);
        if (tab > 0 && tab < mFragments.size()) {
            viewPager.setCurrentItem(tab);
        }
    }

    @Subscribe
    public void startBrother(StartBrotherEvent3 event) {
        start(event.targetFragment);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Serves the prebuilt fragments from mFragments by position instead of creating new ones in
     * getItem. The count and titles follow the same lists.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
