/*
 * Shop home screen. It uses the same layout and container as HomeActivity but is rooted at
 * MainTabFragment. While registered on the default EventBus (onCreate to onDestroy), it passes
 * StartWeiXinPay events to HomeActivity's payment helper.
 */
package com.braveno.app.android.activity.home;

import android.os.Bundle;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.event.StartWeiXinPay;
import com.braveno.app.android.fragment.shop.MainTabFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商城首页：以页签容器 MainTabFragment 为根
 */
public class HomeShopActivity extends BaseActivity {

    @Override
    protected int setLayoutResourceID() {
        // Reuses activity_home, which is why fl_tab_container below resolves.
        return R.layout.activity_home;
    }

    @Override
    protected void setUpView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the restored fragment is kept, so no duplicate
        // is added.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_tab_container, MainTabFragment.newInstance());
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void startAc(StartWeiXinPay event) {
        // Same package, so the package-private static helper is reachable.
        HomeActivity.payByWeiXin();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
