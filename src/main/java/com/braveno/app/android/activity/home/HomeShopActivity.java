package com.braveno.app.android.activity.home;

import android.os.Bundle;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.event.StartWeiXinPay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商城首页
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
