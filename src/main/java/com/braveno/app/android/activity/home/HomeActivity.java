/*
 * Main screen. On first creation it loads MainFragment into fl_tab_container. Between onCreate and
 * onDestroy it stays registered on the default EventBus, where a StartWeiXinPay event launches a
 * WeChat payment from the prepared request.
 */
package com.braveno.app.android.activity.home;

import android.os.Bundle;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.event.StartWeiXinPay;
import com.braveno.app.android.fragment.main.MainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页：以 MainFragment 为根
 */
public class HomeActivity extends BaseActivity {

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
        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the old root itself. Loading again would stack a second MainFragment.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_tab_container, MainFragment.newInstance());
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Uses the default thread mode, so it runs on whichever thread posted the event.
     */
    @Subscribe
    public void startAc(StartWeiXinPay event) {
        payByWeiXin();
    }

    /** 用已准备好的支付请求调起微信 */
    static void payByWeiXin() {
        // Static and package-visible so HomeShopActivity can reuse it. With no prepared request it
        // does nothing.
        if (SampleApplicationLike.payReq != null) {
            SampleApplicationLike.getInstances().getMsgApi().sendReq(SampleApplicationLike.payReq);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, the default EventBus keeps a reference to the destroyed activity and keeps
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
