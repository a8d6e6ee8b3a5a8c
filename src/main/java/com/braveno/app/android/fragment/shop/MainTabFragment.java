/*
 * Hosts six root pages behind a bottom bar and switches between them by showing one page and
 * hiding the rest, so each page keeps its state while hidden. The slot constants index both the
 * bar's items and mFragments, and mCurrentPosition records which slot is showing. The fragment
 * also listens on the default EventBus. Pages post events to push a new page above the container,
 * push one for a result, or switch tabs, so they never start each other directly. Registration
 * starts in onCreateView and ends in onDestroyView.
 */
package com.braveno.app.android.fragment.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.braveno.app.android.R;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartBrotherEventForresult;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.property2.HMMineCenterFragmentl;
import com.braveno.app.android.fragment.shop.home.HMHomePageFragment;
import com.braveno.app.android.fragment.shop.home.HMShopHuiGouFragment;
import com.braveno.app.android.fragment.shop.home.HMShopSheQuGouFragment;
import com.braveno.app.android.fragment.shop.home.PropertyHousekeeperFragment3;
import com.braveno.app.android.fragment.shop.home.huigou.HungryListFragment;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商城与物业的底部标签页。标签页在这里按下标排列，页面之间的跳转都经由它：
 * StartBrotherEvent2 在本页之上打开新页面，StartsetTabEvent(n) 切到第 n 个标签，
 * StartBrotherEventForresult 打开等待结果的页面。
 * <p>
 * 标签及其依据：
 * 0 首页 HMHomePageFragment —— 购物车“去逛逛”和多处 popTo(MainTabFragment) 之后都发 StartsetTabEvent(0) 回首页；
 * 1 慧盟智选 HMShopHuiGouFragment —— 首页 huimeng_smart 发 StartsetTabEvent(1)；
 * 2 附近商家 HungryListFragment —— 首页 door_service（上门服务）发 StartsetTabEvent(2)，它是剩下唯一无返回键（setTitle(.., false)）并发 StartBrotherEvent2 的页面；
 * 3 社区便利 HMShopSheQuGouFragment —— 首页 huimeng_community 发 StartsetTabEvent(3)，标题无返回键；
 * 4 物业 PropertyHousekeeperFragment3 —— 物业首页，只发 StartBrotherEvent2，没有别的入口；
 * 5 我的 HMMineCenterFragmentl —— 商城的“我的”（订单、慧盟币、关注、地址），只发 StartBrotherEvent2，没有别的入口。
 *   HMMineCenterFragment2 也只发 StartBrotherEvent2，但它的订单、售后、地址是微商城的，而 0–3 页是慧盟商城，
 *   与之相配的是 HMMineCenterFragmentl；2 没有位置。
 * 购物车不是标签：各页的购物车按钮以 StartBrotherEvent2 打开 HungryCartFragment(true)。
 */
public class MainTabFragment extends BaseMainFragment implements BottomNavigationBar.OnTabSelectedListener {

    /**
     * The slot order must match both the addItem order in setUpView and the array slots, because a
     * bar position is used directly as an mFragments index.
     */
    public static final int HOME = 0;
    public static final int SMART = 1;
    public static final int NEARBY = 2;
    public static final int COMMUNITY = 3;
    public static final int PROPERTY = 4;
    public static final int MINE = 5;

    /**
     * Size 6 covers the six slots; onTabSelected and StartsetTabEvent use its length as the upper
     * bound.
     */
    private final SupportFragment[] mFragments = new SupportFragment[6];
    private BottomNavigationBar bottomNavigationBar;
    /**
     * Starts at HOME because loadMultipleRootFragment shows that slot first; the two must agree so
     * showHideFragment hides the page that is actually showing.
     */
    private int mCurrentPosition = HOME;

    public static MainTabFragment newInstance() {
        Bundle args = new Bundle();
        MainTabFragment fragment = new MainTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_main_tab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // On first creation each page is created and added exactly once.
        if (savedInstanceState == null) {
            mFragments[HOME] = HMHomePageFragment.newInstance();
            mFragments[SMART] = HMShopHuiGouFragment.newInstance();
            mFragments[NEARBY] = HungryListFragment.newInstance();
            mFragments[COMMUNITY] = HMShopSheQuGouFragment.newInstance();
            mFragments[PROPERTY] = PropertyHousekeeperFragment3.newInstance();
            mFragments[MINE] = HMMineCenterFragmentl.newInstance();
            // Adds all six pages to the container and shows only HOME; the other five start
            // hidden.
            loadMultipleRootFragment(R.id.fl_tab_container, HOME, mFragments);
        } else {
            // 恢复时子页面已由 FragmentManager 重建，这里只取回引用
            mFragments[HOME] = findChildFragment(HMHomePageFragment.class);
            mFragments[SMART] = findChildFragment(HMShopHuiGouFragment.class);
            mFragments[NEARBY] = findChildFragment(HungryListFragment.class);
            mFragments[COMMUNITY] = findChildFragment(HMShopSheQuGouFragment.class);
            mFragments[PROPERTY] = findChildFragment(PropertyHousekeeperFragment3.class);
            mFragments[MINE] = findChildFragment(HMMineCenterFragmentl.class);
        }
        // Registered here and unregistered in onDestroyView, so events are handled only while this
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void setUpView() {
        bottomNavigationBar = $(R.id.bottomNavigationBar);
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.tab_home, "首页"))
                .addItem(new BottomNavigationItem(R.mipmap.tab_smart, "慧盟智选"))
                .addItem(new BottomNavigationItem(R.mipmap.tab_nearby, "附近商家"))
                .addItem(new BottomNavigationItem(R.mipmap.tab_community, "社区便利"))
                .addItem(new BottomNavigationItem(R.mipmap.tab_property, "物业"))
                .addItem(new BottomNavigationItem(R.mipmap.tab_mine, "我的"))
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setMode(BottomNavigationBar.MODE_FIXED)
                .initialise();
        bottomNavigationBar.setTabSelectedListener(this);
    }

    /** 当前显示的标签下标 */
    public int getCurrentTab() {
        return mCurrentPosition;
    }

    @Override
    public void onTabSelected(int position) {
        // Skips the tab already shown and any out-of-range position, so no page is hidden and
        // shown again for nothing.
        if (position == mCurrentPosition || position < 0 || position >= mFragments.length) {
            return;
        }
        // mCurrentPosition is read before it is updated, because its old value names the page to
        // hide.
        showHideFragment(mFragments[position], mFragments[mCurrentPosition]);
        mCurrentPosition = position;
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

    @Subscribe
    public void startBrother(StartBrotherEvent2 event) {
        // start pushes the target into this fragment's own stack rather than the tab container, so
        // the new page covers the bottom bar.
        start(event.targetFragment, event.launchMode);
    }

    @Subscribe
    public void StartsetTabEvent(StartsetTabEvent event) {
        // An out-of-range index is dropped before it reaches the bar.
        if (event.tabIndex < 0 || event.tabIndex >= mFragments.length) {
            return;
        }
        // selectTab 会回调 onTabSelected 完成切换
        bottomNavigationBar.selectTab(event.tabIndex);
        // Example: from HOME with tabIndex 4, if selectTab's callback has already switched to
        // PROPERTY, mCurrentPosition is 4 and this call returns at once. It switches the page only
        // when the callback did not fire.
        onTabSelected(event.tabIndex);
    }

    @Subscribe
    public void startBrotherForResult(StartBrotherEventForresult event) {
        startForResult(event.targetFragment, event.reqCode);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super, so no event arrives while the view is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
