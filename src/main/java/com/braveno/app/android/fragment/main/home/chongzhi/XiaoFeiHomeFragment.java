/*
 * Hosts five order tabs, titled from mTabTitle, each backed by its own child fragment in a
 * ViewPager. setUpView binds the tab bar and pager and wires the back button to pop;
 * onLazyInitView then adds the tabs, attaches HomePagerFragmentAdapter and links the tab bar to
 * the pager. mTabTitle's length sets the page count and the offscreen limit, so the two stay in
 * step.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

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

public class XiaoFeiHomeFragment extends BaseMainFragment {
    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * The order here must match the position cases in HomePagerFragmentAdapter.getItem, because
     * getPageTitle and getItem use the same index.
     */
    private String[] mTabTitle = new String[]{"待付款", "待发货", "已发货", "退款中", "全部"};

    public static XiaoFeiHomeFragment newInstance() {
        return new XiaoFeiHomeFragment();
    }

    @Override
    protected void setUpView() {
        mTab = (TabLayout) $(R.id.tab);
        mViewPager = (ViewPager) $(R.id.viewPager);

        // With five pages, a limit of five keeps every tab's fragment alive once it has been
        // created, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);
        mTab.setTabMode(TabLayout.MODE_FIXED);

        $(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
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
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // setupWithViewPager links the two, so selecting a tab switches the page and swiping
        // selects the tab, with tab titles taken from getPageTitle.
        mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_iv:
                // Navigation goes through the default EventBus as a StartBrotherEvent carrying a
                // new bulletin-board fragment, rather than through a direct start call.
                EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                break;
        }
    }

    /**
     * Maps pager positions to order-list fragments; getCount bounds the positions to mTabTitle's
     * length, and any position without a case gets a TemplateFragment.
     */
    class HomePagerFragmentAdapter extends FragmentPagerAdapter {

        HomePagerFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return OrderWaitPayFragment.newInstance();
                case 1:
                    return OrderWaitSendFragment.newInstance();
                case 2:
                    return OrderSendedFragment.newInstance();
                case 3:
                    return OrderRefundingFragment.newInstance();
                case 4:
                    return OrderWithAllStatusFragment.newInstance();
                case 5:
                    return OrderCancleFragment.newInstance();
            }

            return TemplateFragment.newInstance();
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
    protected int setLayoutResourceID() {
        return R.layout.fragment_xiaofei_home;
    }
}
