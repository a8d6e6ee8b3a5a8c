/*
 * Hosts the public-area repair screens as four tabs, one per order status, over a ViewPager whose
 * pages are child fragments. setUpView finds the views and sets the pager's offscreen limit.
 * onLazyInitView attaches the pager adapter and links it to the tab strip, which takes its titles
 * from mTabTitle. A click on left_iv opens the bulletin board through an EventBus event.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.base.TemplateFragment;
import com.braveno.app.android.fragment.main.home.bulletinboard.BulletinboardFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 公区报修主页
 */
public class PublicRepairHomeFragment extends BaseMainFragment {
    private TabLayout mTab;
    private ViewPager mViewPager;

    /**
     * Tab titles in page order; their count also sets the page count and the pager's offscreen
     * limit.
     */
    private String[] mTabTitle = {"待受理", "进行中", "已处理", "已完成"};

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_public_repair_home;
    }

    public static PublicRepairHomeFragment newInstance() {
        return new PublicRepairHomeFragment();
    }

    @Override
    protected void setUpView() {
        mTab = (TabLayout) $(R.id.tab);
        mViewPager = (ViewPager) $(R.id.viewPager);
        // With a limit equal to the page count, all four pages stay alive once created, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        for (int i = 0; i < mTabTitle.length; i++) {
            mTab.addTab(mTab.newTab().setText(mTabTitle[i]));
        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The child fragment manager ties the pages' lifetime to this fragment.
        mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the strip
        // matches mTabTitle and follows page swipes.
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
    }

    class HomePagerFragmentAdapter extends FragmentPagerAdapter {

        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0: // 待受理
                    fragment = PublicRepairNotAcceptedFragment.newInstance();
                    break;
                case 1: // 进行中
                    fragment = PublicRepairMainTenanceFragment.newInstance();
                    break;
                case 2: // 已处理
                    fragment = PublicRepairProgressedFragment.newInstance();
                    break;
                case 3: // 已完成
                    fragment = PublicRepairCompletedFragment.newInstance();
                    break;
                default:
                    fragment = TemplateFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; after it, a click on left_iv opens the bulletin board.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_iv:
                EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                break;
        }
    }
}
