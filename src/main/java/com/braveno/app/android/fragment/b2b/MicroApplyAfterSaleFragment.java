/*
 * Hosts the two after-sale tabs in a ViewPager and opens the page chosen by the tab argument.
 * Pages are built only on first lazy init. This fragment is registered on the event bus just
 * between onSupportVisible and onSupportInvisible, and during that time it starts whatever
 * fragment a StartBrotherEvent3 carries.
 */
package com.braveno.app.android.fragment.b2b;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.braveno.app.android.R;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 微商城 售后管理：处理中（MicroApplyAfterSaleLeftFragment）/ 已结束（MicroApplyAfterSaleRightFragment）两个页签。
 * 提交售后申请后打开第 0 页，新的申请在处理中。页签用 StartBrotherEvent3 请本页打开售后详情，所以只在本页可见时接收。
 */
public class MicroApplyAfterSaleFragment extends BaseMainFragment {

    private final String[] mTitles = {"处理中", "已结束"};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * tab is the page index to open first, 0 or 1; it is read only in onLazyInitView.
     */
    public static MicroApplyAfterSaleFragment newInstance(int tab) {
        MicroApplyAfterSaleFragment fragment = new MicroApplyAfterSaleFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        // Shares the my-order layout, which provides the tab_layout and viewPager ids used below.
        return R.layout.fragment_micro_my_order;
    }

    @Override
    protected void setUpView() {
        setTitle("售后管理", true);
        tabLayout = $(R.id.tab_layout);
        viewPager = $(R.id.viewPager);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // getItem is asked only for a page that the child FragmentManager does not already hold,
        // so each page's fragment is created once.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? MicroApplyAfterSaleLeftFragment.newInstance() : MicroApplyAfterSaleRightFragment.newInstance();
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Set after setupWithViewPager so the tab strip follows. A missing argument opens page 0,
        // and ViewPager clamps an index beyond the last page.
        viewPager.setCurrentItem(getArguments().getInt("tab", 0));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Must stay paired with the unregister in onSupportInvisible, because EventBus throws when
        // an object that is already registered registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void startBrother(StartBrotherEvent3 event) {
        // Pushes the fragment carried by the event on top of this one.
        start(event.targetFragment);
    }
}
