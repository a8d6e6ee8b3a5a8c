/*
 * Narrows AllOrderFragment to orders with the WAIT_PAY status and reloads through the inherited
 * refresh when an OrderSecondRefreshEvent arrives.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;

import com.braveno.app.android.event.OrderSecondRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 待付款订单列表：付款或取消订单。订单在别处付款或取消后（OrderSecondRefreshEvent）重新加载。
 */
public class SecondOrderFragment extends AllOrderFragment {

    /**
     * Arguments are empty because the status comes from orderStatus, not from a newInstance
     * parameter as in AllOrderFragment.
     */
    public static SecondOrderFragment newInstance() {
        SecondOrderFragment fragment = new SecondOrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String orderStatus() {
        return "WAIT_PAY";
    }

    @Subscribe
    public void OrderSecondRefreshEvent(OrderSecondRefreshEvent event) {
        refresh();
    }
}
