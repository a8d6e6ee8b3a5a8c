package com.braveno.app.android.activity.home;

import android.os.Bundle;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.event.StartWeiXinPay;
import com.braveno.app.android.fragment.shop.ShopTabFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商城首页：以微商城页签容器 ShopTabFragment 为根
 */
public class HomeShopActivity extends BaseActivity {

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_home;
    }

    @Override
    protected void setUpView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_tab_container, ShopTabFragment.newInstance());
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void startAc(StartWeiXinPay event) {
        HomeActivity.payByWeiXin();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
