/*
 * Hosts the four repair-order status pages in a ViewPager linked to a scrollable TabLayout.
 * mTabTitle sets the tab count, the pager's page count and page titles, and its order matches the
 * fragments getItem returns for positions 0 to 3. Position 3 is PersonRepairCompletedFragment.
 * Pages are built with the child fragment manager because they live inside this fragment.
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

public class PersonRepairHomeFragment extends BaseMainFragment {
    /**
     * Array order must match getItem's positions, since getPageTitle labels page i with entry i.
     */
    private String[] mTabTitle = {"待受理","进行中", "已处理","已完成"};

    private TabLayout mTab;
    private ViewPager mViewPager;

    public static PersonRepairHomeFragment newInstance() {
        return new PersonRepairHomeFragment();
    }

    @Override
    protected void setUpView() {
        mTab = $(R.id.tab);
        mViewPager = $(R.id.viewPager);

        // A limit equal to the tab count (4) keeps every page alive, so switching tabs does not
        // destroy a page's view and make it reload.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);

        // Scrollable mode lets tabs keep their natural width rather than being squeezed to fit the
        // screen.
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_person_repair_home;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        for (String tab : mTabTitle) {
            // setupWithViewPager below rebuilds the tabs from the adapter's page titles, which
            // come from this same array.
            mTab.addTab(mTab.newTab().setText(tab));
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

        // The child fragment manager is used because the pages are nested inside this fragment.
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
                // The left icon opens the bulletin board screen through EventBus.
                EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                break;
        }
    }

    class HomePagerFragmentAdapter extends FragmentPagerAdapter {
        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return PersonRepairNotAcceptedFragment.newInstance();
                case 1:
                    return PersonRepairMainTenanceFragment.newInstance();
                case 2:
                    return PersonRepairProgressedFragment.newInstance();
                case 3:
                    return PersonRepairCompletedFragment.newInstance();
                default:
                    // getCount returns 4, so the pager never asks for a position above 3 and this
                    // fallback is not reached through paging.
                    return TemplateFragment.newInstance();
            }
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


}
