/*
 * Hosts the repair history screen: a tab strip over a ViewPager whose adapter builds
 * PublicRepairHomeFragment at position 0 and PersonRepairHomeFragment at position 1. setUpView
 * configures the pager and the click targets. onLazyInitView adds the tabs, attaches the adapter
 * through the child fragment manager, and links the strip to the pager. The back arrow pops this
 * fragment, and the close button pops back to MainFragment.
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
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.base.TemplateFragment;
import com.braveno.app.android.fragment.main.MainFragment;

public class RepairHistoryHomeFragment extends BaseMainFragment {
    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * The length of this array sets the tab count, the page count and the offscreen limit. A new
     * title also needs a getItem case, or that page falls back to TemplateFragment.
     */
    private String[] mTabTitle = {"公共报修", "个人报修"};

    public static RepairHistoryHomeFragment newInstance() {
        return new RepairHistoryHomeFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_repair_history;
    }

    @Override
    protected void setUpView() {
        mTab = $(R.id.tab);
        mViewPager = $(R.id.viewPager);
        // With the limit equal to the tab count (2), both pages stay alive while switching tabs.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);

        initClickListener(R.id.back_iv, R.id.close_tv);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        int length = mTabTitle.length;
        for (int i = 0; i < length; i++) {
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
        //注意这个_mActivity一定要是使用getChildFragmentManager
        //activity使用getSupportFragmentManager()
        mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));

        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, so the adapter
        // must be set before this call.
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
            case R.id.back_iv:
                pop();
                break;
            case R.id.close_tv:
                // Pops the stack back to MainFragment, passing false as the second argument.
                popTo(MainFragment.class, false);
                break;
        }
    }

    class HomePagerFragmentAdapter extends FragmentPagerAdapter {
        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = PublicRepairHomeFragment.newInstance();
                    break;
                case 1:
                    fragment = PersonRepairHomeFragment.newInstance();
                    break;
                default:
                    fragment = TemplateFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count follows mTabTitle, matching the tabs.
            return mTabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }
    }


}
