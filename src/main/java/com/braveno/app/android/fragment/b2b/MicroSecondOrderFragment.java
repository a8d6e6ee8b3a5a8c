/*
 * Order-list tab fixed to order state "1"; each OrderSecondRefreshEvent delivered to its
 * subscriber method calls the inherited refresh().
 */
package com.braveno.app.android.fragment.b2b;

import com.braveno.app.android.event.OrderSecondRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的订单里的“待付款”页签（订单状态 1）
 */
public class MicroSecondOrderFragment extends MicroOrderListFragment {

    public static MicroSecondOrderFragment newInstance() {
        MicroSecondOrderFragment fragment = new MicroSecondOrderFragment();
        // The state is stored in the fragment arguments, so a fragment the system recreates keeps
        // the same state.
        fragment.setArguments(stateArgs("1"));
        return fragment;
    }

    @Subscribe
    public void OrderSecondRefreshEvent(OrderSecondRefreshEvent event) {
        refresh();
    }
}
