/*
 * Hosts the three root pages of the second shop behind its own bottom bar and switches them by
 * show and hide, the same way as the main container. The pages are created or recovered in
 * onLazyInitView, which also registers on the default EventBus. Pages then post events to push
 * further pages, push one for a result, or switch tabs, and onDestroyView unregisters.
 * mCurrentPosition tracks the page that is showing and has to stay in step with the bar's
 * selection.
 */
package com.braveno.app.android.fragment.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.braveno.app.android.R;
import com.braveno.app.android.event.StartBrotherEvent13;
import com.braveno.app.android.event.StartBrotherEventForresult;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.MicroShopCartFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallFragment;
import com.braveno.app.android.fragment.shop.home.ShopMineFragment;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 微商城（示例优选）的底部页签容器。
 * 页签：0 首页 MicroShoppingMallFragment，1 购物车 MicroShopCartFragment(type 0)，2 个人中心 ShopMineFragment。
 * 依据：这三页都以 setTitle(…, false) 作无返回键的根页面，并用 StartBrotherEvent13 请本容器打开下级页面；
 * 购物车 type 0 表示由容器打开下级页面（type 1 是从商品详情单独打开、自己 start 的购物车）；
 * 下级页面用 StartsetTabEvent(0) 回到首页页签。
 * 代码中没有页面或 Activity 加载本容器（只有 EventBus 索引提到它）：HomeShopActivity 的根是 MainTabFragment；
 * 微商城的下级页面 popTo(MainTabFragment) 后发 StartsetTabEvent(0)，索引也注明两个容器可能同时注册，
 * 可见本容器曾被打开在 MainTabFragment 之上，但打开它的入口不在代码里，所以这里不接入任何入口。
 */
public class ShopTabFragment extends BaseMainFragment implements BottomNavigationBar.OnTabSelectedListener {

    private static final int FIRST = 0;
    private static final int SECOND = 1;
    private static final int THIRD = 2;

    /**
     * Indexed by FIRST to THIRD, in the same order as the bar's items.
     */
    private final SupportFragment[] mFragments = new SupportFragment[3];
    private BottomNavigationBar bottomNavigationBar;
    private int mCurrentPosition = FIRST;

    public static ShopTabFragment newInstance() {
        return new ShopTabFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_tab;
    }

    @Override
    protected void setUpView() {
        bottomNavigationBar = $(R.id.bottom_navigation_bar);
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.tab_micro_mall, "首页"))
                .addItem(new BottomNavigationItem(R.mipmap.tab_micro_cart, "购物车"))
                .addItem(new BottomNavigationItem(R.mipmap.tab_micro_mine, "个人中心"))
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setMode(BottomNavigationBar.MODE_FIXED)
                .initialise();
        bottomNavigationBar.setTabSelectedListener(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Whether the home page already exists tells a restore from a first start; the other two
        // pages are looked up on the assumption that they were restored with it.
        MicroShoppingMallFragment mall = findChildFragment(MicroShoppingMallFragment.class);
        if (mall == null) {
            mFragments[FIRST] = MicroShoppingMallFragment.newInstance();
            mFragments[SECOND] = MicroShopCartFragment.newInstance(0);
            mFragments[THIRD] = ShopMineFragment.newInstance();
            // Adds the three pages and shows only FIRST, which matches the starting value of
            // mCurrentPosition.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST], mFragments[SECOND], mFragments[THIRD]);
        } else {
            // 恢复时页签页面已由 FragmentManager 重建
            mFragments[FIRST] = mall;
            mFragments[SECOND] = findChildFragment(MicroShopCartFragment.class);
            mFragments[THIRD] = findChildFragment(ShopMineFragment.class);
        }
        // Registered only after the slots are filled, so a tab-switch event never meets empty
        // slots.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTabSelected(int position) {
        // Positions come from the three-item bar, so they stay inside the array; reselecting the
        // tab already shown is skipped.
        if (position != mCurrentPosition) {
            showHideFragment(mFragments[position], mFragments[mCurrentPosition]);
            mCurrentPosition = position;
        }
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

    /**
     * 页签页面请求打开下级页面；没有目标页时（购物车按钮）打开一个带返回的购物车
     */
    @Subscribe
    public void startBrother(StartBrotherEvent13 event) {
        // Example: the cart button posts the event with no target, so a type 1 cart is pushed. Any
        // other target is pushed as given, with no launch mode.
        if (event.targetFragment == null) {
            start(MicroShopCartFragment.newInstance(1));
        } else {
            start(event.targetFragment);
        }
    }

    @Subscribe
    public void StartsetTabEvent(StartsetTabEvent event) {
        // Indexes outside 0 to 2 are ignored. In range, the page switch itself happens when
        // selectTab calls onTabSelected.
        if (event.tabIndex >= FIRST && event.tabIndex <= THIRD) {
            bottomNavigationBar.selectTab(event.tabIndex);
        }
    }

    @Subscribe
    public void startBrotherForResult(StartBrotherEventForresult event) {
        startForResult(event.targetFragment, event.reqCode);
    }

    @Override
    public void onDestroyView() {
        // Paired with the register in onLazyInitView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
