/*
 * Two-tab recharge container whose tabs and pages come from mTabTitle. onLazyInitView adds the
 * tabs and posts LOAD_DATA after 500 ms; the handler then sets a HomePagerFragmentAdapter on the
 * ViewPager and links the TabLayout to it. onDestroyView removes pending messages so the delayed
 * setup cannot run against a destroyed view.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ChongZhiHomeFragment extends BaseMainFragment {
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_chongzhi_home;
    }

    public static ChongZhiHomeFragment newInstance() {
        return new ChongZhiHomeFragment();
    }

    /**
     * The array length fixes the tab count, the page count and the offscreen page limit, so adding
     * a title needs a matching case in getItem.
     */
    private String[] mTabTitle = {"优惠购币", "充值卡"};

    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mTab = (TabLayout) $(R.id.tab);
        mViewPager = (ViewPager) $(R.id.viewPager);

        // The limit is 2, which keeps both pages alive instead of recreating them when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Only message code the handler acts on; any other code is ignored.
     */
    private final int LOAD_DATA = -1;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // These tabs are temporary: setupWithViewPager later removes them and rebuilds the tabs
        // from the adapter's page titles.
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
        // Creating the pager is deferred by 500 ms through mHandler.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_iv:
                // Another screen is opened by posting an event that carries the target fragment,
                // rather than by calling start here.
                EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                break;
            default:
                break;
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // Child fragment manager makes the pages nested fragments owned by this one.
                    mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));
                    mTab.setupWithViewPager(mViewPager);
                    break;
                default:
                    break;
            }
        }
    };

    class HomePagerFragmentAdapter extends FragmentPagerAdapter {

        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return YouHuiGouBiFragment.newInstance(true);
                case 1:
                    return ChongZhiKaFragment.newInstance(true);
                default:
                    return TemplateFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return mTabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the same array as the count, so each index from 0 to 1 has a title.
            return mTabTitle[position];
        }
    }
}
