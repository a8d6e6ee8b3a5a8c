/*
 * Hosts four order-list tabs in a ViewPager and opens the one given by the tab argument. All four
 * pages are kept alive, so each list keeps its bus registration while hidden. Lists post
 * StartBrotherEvent3 to ask for a page, and this fragment, registered only between
 * onSupportVisible and onSupportInvisible, starts it on top of itself.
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
 * 微商城 我的订单：全部 / 待付款 / 待收货 / 已完成 四个页签，tab 即打开时选中的页签
 * （与个人中心的入口一致：0 全部订单，1 待付款，2 待收货，3 已完成）。
 * 页签里的列表用 StartBrotherEvent3 请本页打开下级页面，所以只在本页可见时接收。
 */
public class MicroMyOrderFragment extends BaseMainFragment {

    private final String[] mTitles = {"全部", "待付款", "待收货", "已完成"};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static MicroMyOrderFragment newInstance(int tab) {
        MicroMyOrderFragment fragment = new MicroMyOrderFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_micro_my_order;
    }

    @Override
    protected void setUpView() {
        setTitle("我的订单", true);
        tabLayout = $(R.id.tab_layout);
        viewPager = $(R.id.viewPager);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // With the limit equal to the page count, every page is created together and none is torn
        // down when tabs change.
        viewPager.setOffscreenPageLimit(mTitles.length);
        viewPager.setAdapter(new OrderPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        // A missing tab argument opens the first tab; it is set after setupWithViewPager so the
        // tab strip follows.
        viewPager.setCurrentItem(getArguments().getInt("tab", 0));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void startBrother(StartBrotherEvent3 event) {
        start(event.targetFragment);
    }

    /**
     * 页签页面：全部是 MicroFifthOrderFragment（不分配送方式），待付款单独一类（付款后与全部一起刷新），
     * 其余按订单状态过滤
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {

        OrderPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 2 and 3 use the same class and differ only in the state list: 2,3 for
            // awaiting receipt, 4,5,6 for completed.
            switch (position) {
                case 1:
                    return MicroSecondOrderFragment.newInstance();
                case 2:
                    return MicroAllOrderFragment.newInstance("2,3");
                case 3:
                    return MicroAllOrderFragment.newInstance("4,5,6");
                // Position 0, and any index not listed above, gets the all-orders list built with
                // 0.
                default:
                    return MicroFifthOrderFragment.newInstance(0);
            }
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
