/*
 * Lists the user's orders in an ExpandableListView with pull-to-refresh and paged load-more,
 * keeping every group expanded. getOrderList requests the current page with fixed state filters
 * and the delivery argument. Page 1 replaces the list and builds a new MicroOrderAdapter, while
 * later pages append to the list and re-expand the groups. The response's paging fields turn
 * load-more on or off, and a failed load-more steps the page counter back. Adapter callbacks post
 * navigation events. Reloads are triggered by an OrderFifthRefreshEvent or by a pay-success flag
 * on the application object when the fragment becomes visible.
 */
package com.braveno.app.android.fragment.b2b;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entityM.MicroOrderListResponse;
import com.braveno.app.android.event.OrderFifthRefreshEvent;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.MicroSubmissionOrderFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * @Describe 全部订单
 */
public class MicroFifthOrderFragment extends BaseMainFragment implements MicroOrderAdapter.OrderClickListener {
    private SubscriberOnNextListener getWaitPayOrderListNext;
    /**
     * sn_state and sn_states are sent unchanged with every request; nothing in this class modifies
     * them.
     */
    private int sn_state = 0;
    private String sn_states = "0";
    /**
     * Holds the orders currently shown. It is replaced by the response list on page 1 and appended
     * to on later pages, and the adapter's positions index into it.
     */
    private List<MicroOrderListResponse.OrderBean> list;
    private MicroOrderAdapter selva;
    private ExpandableListView exListView;
    private Subscriber<ResultResponse> subscriber;
    private RefreshLayout refreshLayout;
    /**
     * Read from the arguments in onLazyInitView and sent with each request; it defaults to 0.
     */
    private int delivery = 0;

    public static MicroFifthOrderFragment newInstance(int delivery) {
        MicroFifthOrderFragment fragment = new MicroFifthOrderFragment();
        Bundle args = new Bundle();
        args.putInt("delivery", delivery);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_all_order;
    }


    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    /**
     * Reloads once after a payment succeeds elsewhere; the flag is cleared so later visits do not
     * reload again. refreshLayout is null until setRefresh has run, so the check guards against
     * that.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (SampleApplicationLike.getInstances().getPaySuccess()) {
            if (refreshLayout != null)
                refreshLayout.autoRefresh();
            SampleApplicationLike.getInstances().setPaySuccess(false);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events arrive only after lazy
        // init.
        EventBus.getDefault().register(this);
        delivery = getArguments().getInt("delivery", 0);
        exListView = (ExpandableListView) $(R.id.exListView);
        list = new ArrayList<>();
        getOrderList(sn_state, sn_states);
        setRefresh();
    }

    /**
     * Posted by other screens to force a reload. autoRefresh goes through onRefresh, which resets
     * the page to 1 first.
     */
    @Subscribe()
    public void OrderFifthRefreshEvent(OrderFifthRefreshEvent event) {
        refreshLayout.autoRefresh();
    }


    /**
     * Used after a page is appended. The adapter already holds this same list object, so notifying
     * it and expanding every group shows the new orders. A group-click handler that returns true
     * keeps a tap from collapsing a group.
     */
    private void expanedAll() {
        selva.notifyDataSetChanged();
        for (int x = 0; x < list.size(); x++) {
            exListView.expandGroup(x);
        }
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true; // 这里如果返回true,则ExpandableListView不会收缩
            }
        });

    }

    /**
     * Creates a new adapter over the current list and expands every group. This is needed on page
     * 1 because the list there is a new object taken from the response.
     */
    private void initEvents() {
        selva = new MicroOrderAdapter(list, _mActivity, this);

        exListView.setAdapter(selva);
        for (int x = 0; x < selva.getGroupCount(); x++) {
            exListView.expandGroup(x);
        }
    }

    private void getOrderList(int sn_state, String sn_states) {
        getWaitPayOrderListNext = new SubscriberOnNextListener<MicroOrderListResponse>() {
            @Override
            public void onNext(final MicroOrderListResponse res) {
                // On page 1, a null or empty result shows the empty-state view instead of building
                // an adapter.
                if (page == 1) {
                    list = res.getOrder();
                    if (list == null || list.size() == 0) {
                        LoadEmpty("您还没有相关订单", "看看有没有想买的商品");
                    } else {
                        hasDate();
                        initEvents();
                    }
                } else {
                    list.addAll(res.getOrder());
                    expanedAll();
                }
            // Load-more stays enabled only while the response's filter reports a further page.
            if (PageUtils.hasNextPage(res.getFilter().getPageAll(), res.getFilter().getPageCurrent(), res.getFilter().getPageNumber())) {
                refreshLayout.setEnableLoadmore(true);
            } else {
                refreshLayout.setEnableLoadmore(false);
            }
            }

            @Override
            public void onCompleted() {
                // Finishes whichever gesture started the request, judged by the current page
                // number.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    LoadError();
                    refreshLayout.finishRefresh(100);
                } else {
                    // A failed load-more steps the counter back so that the next attempt asks for
                    // the same page. For example, if page 3 fails the counter returns to 2, and
                    // the next load-more requests 3 again.
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
                // Shows a reconnect prompt whose retry reloads from page 1.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getOrderList(sn_state, sn_states);
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getOrderList(sn_state, sn_states);
                    }
                }, true);
            }

        };
        subscriber = new ProgressSubscriber<>(getWaitPayOrderListNext, _mActivity, false);
        HttpMethods3.getInstance().orderList(subscriber, page, pageSize, sn_state, sn_states, delivery);
    }

    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh always starts over from the first page, which makes onNext
                // replace the list.
                page = 1;
                getOrderList(sn_state, sn_states);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more increments the page before the request; the error handlers undo this
                // step when the request fails.
                page++;
                getOrderList(sn_state, sn_states);
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Maps the action text from MicroOrderAdapter to a screen. After-sale opens the order detail
     * by sn, repurchase opens the submission screen with the order, and pickup code opens
     * MicroDeliveryGoodsFragment with sn and store id. Any other text does nothing.
     */
    @Override
    public void onBtnClick(int position, String text) {
        switch (text) {
            case "申请售后":
                EventBus.getDefault().post(new StartBrotherEvent3(MicroOrderDetailFragment.newInstance(list.get(position).getSn())));
                break;
            case "再次购买":
                EventBus.getDefault().post(new StartBrotherEvent3(MicroSubmissionOrderFragment.newInstance(list.get(position), 10)));
                break;
            case "出示提货码":
                EventBus.getDefault().post(new StartBrotherEvent3(MicroDeliveryGoodsFragment.newInstance(list.get(position).getSn(), list.get(position).getStore_id())));
                break;
        }
    }

    /**
     * A row tap opens the detail screen of the order at that index in list.
     */
    @Override
    public void itemClick(int position) {
        EventBus.getDefault().post(new StartBrotherEvent3(MicroOrderDetailFragment.newInstance(list.get(position).getSn())));
    }

    /**
     * Cancels a pending request and leaves EventBus. The isRegistered check covers the case where
     * onLazyInitView never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed())
            subscriber.unsubscribe();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

}
