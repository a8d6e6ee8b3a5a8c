/*
 * Shows the paged list of orders in the shipped state ("SENDED") as an expandable list, with one
 * group per order and every group kept expanded. Lazy init loads page 1 and wires pull-to-refresh
 * and load-more to getOrderList. getOrderList shares the inherited page counter with both
 * listeners and its own callbacks: refresh resets it to 1, load-more increments it, and a failed
 * load-more decrements it again. Group, item and button clicks post StartBrotherEvent3 to open
 * shop, detail, after-sale or tracking screens. Confirming receipt calls confirmationReceipt, then
 * refreshes this list and broadcasts OrderAllRefreshEvent.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.event.OrderAllRefreshEvent;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleLeftFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.shopCart.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 已发货订单列表
 */
public class FourthOrderFragment extends BaseMainFragment implements OrderAdapter.OrderClickListener {

    /**
     * 创建fragment
     *
     * @return
     */
    public static FourthOrderFragment newInstance() {
        FourthOrderFragment fragment = new FourthOrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    private ExpandableListView exListView;

    private List<OrderListResponse.ListBean> list; //数据
    private RefreshLayout refreshLayout;
    private OrderAdapter selva;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_all_order;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The pay-success flag lives in the application object and is cleared right after it is
        // read, so each time it is set it triggers at most one refresh. refreshLayout is null
        // until onLazyInitView has run setRefresh, and in that case the flag is cleared without a
        // refresh.
        if (SampleApplicationLike.getInstances().getPaySuccess()) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
            SampleApplicationLike.getInstances().setPaySuccess(false);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The status must be set before getOrderList and setRefresh, because the first request and
        // both refresh listeners pass this field to the server.
        orderStatus = "SENDED";
        exListView = $(R.id.exListView);
        // Starts empty. The first successful page replaces this reference rather than filling it.
        list = new ArrayList<>();

        getOrderList(orderStatus);
        setRefresh();
        // Returning true consumes the click, so tapping a group header navigates instead of
        // collapsing the group. Orders of type SHOP open the detail screen with the supplier id
        // converted to a string; any other type opens the shop info screen with the id as it is.
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // 点击事件跳转到店铺详情
                if ("SHOP".equals(list.get(i).getOrderType())) {
                    EventBus.getDefault().post(new StartBrotherEvent3(HungryDetailsFragment.newInstance(list.get(i).getSupplierId() + "")));
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent3(ShopInfoFragment.newInstance(list.get(i).getSupplierId())));
                }
                return true;
            }
        });
    }

    private void initEvents() {
        // Runs only when page 1 returns data. Because onNext replaced the list reference, a new
        // adapter is built around it. Later pages are added to this same list object, which is why
        // expanedAll only needs notifyDataSetChanged.
        selva = new OrderAdapter(list, _mActivity, this);
        exListView.setAdapter(selva);
        //展开全部
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
    }

    private void expanedAll() {
        selva.notifyDataSetChanged();
        //展开全部
        for (int i = 0; i < list.size(); i++) {
            exListView.expandGroup(i);
        }
    }

    private void getOrderList(final String orderStatus) {
        // The listener is rebuilt on each call and reads page when the response arrives, so it
        // tells a first page from a load-more by the counter's value at callback time. For
        // example, after two load-mores page is 3, so the result is appended. If that request
        // fails, page drops back to 2, and the next load-more asks for page 3 again.
        getWaitPayOrderListNext = new SubscriberOnNextListener<OrderListResponse>() {
            @Override
            public void onNext(OrderListResponse info) {
                if (page == 1) {
                    list = info.getList();
                    // An empty first page shows the empty-state view, and the adapter is not
                    // rebuilt in that case.
                    if (list == null || list.size() == 0) {
                        LoadEmpty("您还没有相关订单", "看看有没有想买的商品");
                    } else {
                        hasDate();
                        initEvents();
                    }
                } else {
                    list.addAll(info.getList());
                    expanedAll();
                }
                // Load-more stays enabled only while the server reports another page, so the
                // load-more listener cannot push page past the last one.
                if (info.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onError() {
                // A failed first page switches to the error view. A failed later page undoes the
                // increment made by the load-more listener.
                if (page == 1) {
                    LoadError();
                    refreshLayout.finishRefresh(100);
                } else {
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
                // Timeouts and lost connections show the reconnect prompt. Reconnecting always
                // restarts from page 1, so the next response replaces any pages appended earlier.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getOrderList(orderStatus);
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
                        getOrderList(orderStatus);
                    }
                }, true);
            }

            // Finishes whichever indicator matches the request, with a 100 ms delay. On failure
            // the error callbacks above finish it instead.
            @Override
            public void onCompleted() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }
        };
        // subscriber is kept so onDestroy can cancel an in-flight list request. Each call
        // overwrites it with the newest request.
        subscriber = new ProgressSubscriber<>(getWaitPayOrderListNext, _mActivity, false);
        HttpMethods3.getInstance().getHMBillInfo(subscriber, page, pageSize, orderStatus, "");
    }


    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener getWaitPayOrderListNext;
    /**
     * 订单状态
     */
    private String orderStatus;

    /**
     * A separate subscriber for confirmationReceipt means a list reload does not overwrite it, and
     * onDestroy can cancel both.
     */
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener confirmationNext;

    /**
     * 确认收货
     *
     * @param orderId
     */
    private void ConfirmationNextOrder(String orderId) {
        // On success a dialog is shown, and only its close button triggers the follow-up.
        // autoRefresh runs the refresh listener, which reloads page 1, and OrderAllRefreshEvent
        // tells other order lists to reload.
        confirmationNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 info) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("确认收货成功！")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                //刷新数据
                                refreshLayout.autoRefresh();
                                //发送刷新订单的事件
                                EventBus.getDefault().post(new OrderAllRefreshEvent());
                            }
                        })
                        .show();
            }

            // Failures leave the list unchanged. A timeout or a lost connection shows a toast,
            // which ProgressSubscriber does not.
            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }
        };
        subscriber2 = new ProgressSubscriber<>(confirmationNext, _mActivity);
        HttpMethods3.getInstance().confirmationReceipt(subscriber2, orderId);
    }

    /**
     * 设置刷新数据
     */
    private void setRefresh() {
        // refreshLayout is first assigned here, so onSupportVisible and every response callback
        // depend on onLazyInitView having run.
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getOrderList(orderStatus);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                getOrderList(orderStatus);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onBtnClick(int position, String text) {
        // Dispatch is by the button's label text, so these strings must exactly match the labels
        // OrderAdapter passes. Any other label does nothing, because the switch has no default.
        switch (text) {
            case "申请售后":
                EventBus.getDefault().post(new StartBrotherEvent3(HMApplyAfterSaleLeftFragment.newInstance(list.get(position).getOrderItems(), list.get(position).getOrderId(), list.get(position).getChoice(), list.get(position).getMoneyPriorHmcoin())));
                break;
            case "查看物流":
                // Community-shop and home-service orders have no shipment to track, so a toast is
                // shown and the tracking screen is not opened.
                if ("COMMUNITY_SHOP".equals(list.get(position).getServiceModule())) {
                    ToastUtils.showCenterToast("社区购订单不能查看物流信息", 200);
                    return;
                }
                if ("SERVICE".equals(list.get(position).getServiceModule())) {
                    ToastUtils.showCenterToast("上门服务订单不能查看物流信息", 200);
                    return;
                }
                EventBus.getDefault().post(new StartBrotherEvent3(OrderTrackingFragment.newInstance(list.get(position).getOrderId())));
                break;
            case "确认收货":
                // 形参为要显示的对话框样式
                SweetAlertDialog pDialog = new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE);
                // Cancel has no listener, so it only closes the dialog. Confirm dismisses the
                // dialog before sending the receipt request for the order at position.
                pDialog.setTitleText("确认收货")
                        .setContentText("确定要确认收货吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The order id is read from list when confirm is tapped, not when
                                // the button was first pressed.
                                ConfirmationNextOrder(list.get(position).getOrderId());
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void itemClick(int position) {
        // Opens the order detail screen for the order at position in list, looked up by its order
        // id.
        EventBus.getDefault().post(new StartBrotherEvent3(OrderDetailFragment.newInstance(list.get(position).getOrderId())));
    }

    /**
     * 取消
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops pending callbacks, which would otherwise touch refreshLayout and
        // show dialogs after the fragment is gone. subscriber2 stays null unless a confirmation
        // was started.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
