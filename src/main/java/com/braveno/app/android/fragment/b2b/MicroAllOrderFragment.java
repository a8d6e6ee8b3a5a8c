/*
 * Order-list tab filtered by the comma-separated states given to newInstance; it reloads itself
 * through refresh whenever an OrderAllRefreshEvent is posted.
 */
package com.braveno.app.android.fragment.b2b;

import com.braveno.app.android.event.OrderAllRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的订单里的“待收货”“已完成”页签：snStates 为逗号分隔的订单状态
 */
public class MicroAllOrderFragment extends MicroOrderListFragment {

    public static MicroAllOrderFragment newInstance(String snStates) {
        MicroAllOrderFragment fragment = new MicroAllOrderFragment();
        fragment.setArguments(stateArgs(snStates));
        return fragment;
    }

    @Subscribe
    public void OrderAllRefreshEvent(OrderAllRefreshEvent event) {
        refresh();
    }
}
