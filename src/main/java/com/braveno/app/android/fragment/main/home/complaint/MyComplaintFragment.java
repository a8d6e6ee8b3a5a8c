/*
 * Shows a complaint list split into tabbed pages, one per status title in mTabTitle.
 * onLazyInitView attaches a FragmentPagerAdapter on the child fragment manager and links the
 * TabLayout to the ViewPager. The adapter turns each page position into the matching status
 * fragment. The back icon pops one level, and the close text returns to MainFragment.
 */
package com.braveno.app.android.fragment.main.home.complaint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.base.TemplateFragment;
import com.braveno.app.android.fragment.main.MainFragment;

/**
 * Describe: 我的投诉
 */

public class MyComplaintFragment extends BaseMainFragment implements View.OnClickListener {

    public static MyComplaintFragment newInstance() {
        return new MyComplaintFragment();
    }

    private TabLayout mTab;
    private ViewPager mViewPager;

    /**
     * The array length sets the page count and supplies the page titles; a fifth title would need
     * its own case in getItem, or that page falls back to TemplateFragment.
     */
    private final String[] mTabTitle = {"新接收", "进行中", "已处理", "已完成"};

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_complaint;
    }

    @Override
    protected void setUpView() {
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_close).setOnClickListener(this);

        mTab = (TabLayout) $(R.id.tab);
        mViewPager = (ViewPager) $(R.id.viewPager);

        // setupWithViewPager in onLazyInitView clears the tabs and rebuilds them from the
        // adapter's page titles, so the tabs shown afterwards come from mTabTitle.
        mTab.addTab(mTab.newTab().setText(mTabTitle[0]));
        mTab.addTab(mTab.newTab().setText(mTabTitle[1]));

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        mViewPager.setAdapter(new MyComplaintFragmentAdapter(getChildFragmentManager()));
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:/* 返回 */
                pop();
                break;
            case R.id.tv_close:/* 返回主页 */
                // false keeps MainFragment itself on the stack and pops only the fragments above
                // it.
                popTo(MainFragment.class, false);
                break;
            default:
                break;
        }
    }

    class MyComplaintFragmentAdapter extends FragmentPagerAdapter {

        MyComplaintFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 follow mTabTitle's order: new, in progress, processed, completed.
            switch (position) {
                case 0:
                    return TheComplaintHandlingFragment.newInstance();
                case 1:
                    return TheComplaintProgressedFragment.newInstance();
                case 2:
                    return TheComplaintHandedFragment.newInstance();
                case 3:
                    return TheComplaintCompletedFragment.newInstance();
                default:
                    break;
            }
            // Reached only for a position outside 0 to 3.
            return TemplateFragment.newInstance();
        }

        @Override
        public int getCount() {
            return mTabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position stays below mTabTitle.length because getCount returns that same length.
            return mTabTitle[position];
        }

    }

}
