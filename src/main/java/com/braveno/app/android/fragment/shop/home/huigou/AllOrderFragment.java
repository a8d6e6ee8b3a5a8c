/*
 * Shows a paged list of orders, filtered by one status taken from the fragment arguments, and
 * turns each button title that OrderAdapter reports into a network call or a page change.
 * getOrderList does all list loading. The refresh and load-more listeners set the inherited page
 * counter before calling it. Its response callback replaces the list on page 1 and appends on
 * later pages, and the error and reconnect paths undo a failed page increment. Successful cancel,
 * confirm-receipt and coin payment post refresh events; OrderAllRefreshEvent comes back to this
 * fragment's own subscriber, which reloads from page 1 through autoRefresh. EventBus registration
 * starts in onLazyInitView and is undone, together with the stored subscriptions, in onDestroy.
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
import com.braveno.app.android.entityM.Comment2Request;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.event.OrderAllRefreshEvent;
import com.braveno.app.android.event.OrderSecondRefreshEvent;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.customerService.EvaluateGoodsFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleLeftFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.shopCart.OrderAdapter;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 订单列表（我的订单的标签页）。orderStatus 为空时是全部订单，否则只列该状态的订单（“待发货”页用 WAIT_SEND）。
 * 每个订单按状态给出按钮，按钮文字即动作：付款、取消订单、提醒发货、查看物流、确认收货、申请售后、评价。
 * 收到 OrderAllRefreshEvent 时重新加载。
 */
public class AllOrderFragment extends BaseMainFragment implements OrderAdapter.OrderClickListener {

    private ExpandableListView exListView;
    private RefreshLayout refreshLayout;
    private OrderAdapter selva;
    /**
     * Groups shown by the adapter. A page-1 load assigns a new list and builds a new adapter
     * around it, while later pages append to this list and only notify the existing adapter.
     */
    protected List<OrderListResponse.ListBean> list;
    /**
     * Status filter sent with every list request; read from the arguments in onLazyInitView.
     */
    private String orderStatus;

    /**
     * Subscriber of the latest list request. Each load replaces it, and onDestroy unsubscribes it.
     */
    private Subscriber<HttpResult3> subscriber;
    /**
     * Shared by the cancel and confirm-receipt requests, so a later action overwrites an earlier
     * one and onDestroy unsubscribes only the most recent.
     */
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener getOrderListNext;
    private SubscriberOnNextListener confirmationNext;
    private SubscriberOnNextListener cancelNext;
    private SubscriberOnNextListener getHMPayNext;

    /**
     * @param orderStatus 订单状态，"" 为全部
     */
    public static AllOrderFragment newInstance(String orderStatus) {
        AllOrderFragment fragment = new AllOrderFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in orderStatus().
        args.putString("orderStatus", orderStatus);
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

    /** 本页列出的订单状态 */
    protected String orderStatus() {
        // Bundle.getString with a default returns "" both when the key is absent and when it maps
        // to null, so together with the null-arguments check the filter is never null.
        return getArguments() == null ? "" : getArguments().getString("orderStatus", "");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // 支付成功后回到列表时刷新一次，标记随即清除
        if (SampleApplicationLike.getInstances().getPaySuccess()) {
            // refreshLayout is assigned only in setRefresh during onLazyInitView, so it can be
            // null here; in that case the refresh is skipped but the flag is still cleared.
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
            SampleApplicationLike.getInstances().setPaySuccess(false);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // onDestroy checks isRegistered before unregistering, because registration happens only
        // here.
        EventBus.getDefault().register(this);
        orderStatus = orderStatus();
        exListView = $(R.id.exListView);
        // Starts empty; the adapter is attached only in initEvents once page 1 arrives.
        list = new ArrayList<>();
        setRefresh();
        // The first load is issued directly, not through autoRefresh, and uses the page value as
        // it stands.
        getOrderList();
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 点组头进店铺：附近商家的订单进商家详情，其余进店铺首页
                if ("SHOP".equals(list.get(groupPosition).getOrderType())) {
                    EventBus.getDefault().post(new StartBrotherEvent3(HungryDetailsFragment.newInstance(list.get(groupPosition).getSupplierId() + "")));
                } else if (!"RECHARGE_COIN".equals(list.get(groupPosition).getOrderType())) {
                    EventBus.getDefault().post(new StartBrotherEvent3(ShopInfoFragment.newInstance(list.get(groupPosition).getSupplierId())));
                }
                // Returning true consumes the click, so tapping a header never collapses the
                // group; groups stay as initEvents and expandAll expanded them.
                return true;
            }
        });
    }

    /**
     * No threadMode is given, so this runs on the posting thread. It also receives the event that
     * ordersChanged in this fragment posts.
     */
    @Subscribe
    public void OrderAllRefreshEvent(OrderAllRefreshEvent event) {
        refresh();
    }

    /** 从第 1 页重新加载 */
    protected void refresh() {
        if (refreshLayout != null) {
            // autoRefresh shows the header and fires the OnRefreshListener from setRefresh, which
            // resets page to 1 before loading.
            refreshLayout.autoRefresh();
        }
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // page is set before getOrderList, because the response, error and finishLoading
                // code all use page == 1 to tell a refresh from a load-more.
                page = 1;
                getOrderList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advanced before the request. If this page fails, onError or reconnect steps it
                // back, e.g. page goes 2 to 3, the request fails, page returns to 2, and the next
                // load-more asks for 3 again.
                page++;
                getOrderList();
            }
        });
    }

    private void initEvents() {
        selva = new OrderAdapter(list, _mActivity, this);
        exListView.setAdapter(selva);
        // A newly set ExpandableListView adapter starts with every group collapsed, so each group
        // is expanded once here.
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
    }

    private void expandAll() {
        // The adapter is notified first so it knows the appended groups before they are expanded;
        // the loop re-expands the older groups as well.
        selva.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            exListView.expandGroup(i);
        }
    }

    /** 第 1 页替换列表，之后的页追加 */
    private void getOrderList() {
        // A new listener is built for each call. Its callbacks read the page field when the
        // response arrives, not the value it had when the request was sent.
        getOrderListNext = new SubscriberOnNextListener<OrderListResponse>() {
            @Override
            public void onNext(OrderListResponse info) {
                if (page == 1) {
                    // A null list in the response counts as empty, so the empty state is shown
                    // instead of failing on size().
                    list = info.getList() == null ? new ArrayList<OrderListResponse.ListBean>() : info.getList();
                    initEvents();
                    if (list.size() == 0) {
                        LoadEmpty("您还没有相关订单", "看看有没有想买的商品");
                    } else {
                        hasDate();
                    }
                } else {
                    // A later page with a null list adds nothing but still notifies and
                    // re-expands.
                    if (info.getList() != null) {
                        list.addAll(info.getList());
                    }
                    expandAll();
                }
                // Load-more stays enabled only while the server reports another page, so after the
                // last page the footer no longer fires onLoadmore.
                refreshLayout.setEnableLoadmore(info.isHasNextPage());
            }

            @Override
            public void onCompleted() {
                finishLoading();
            }

            @Override
            public void onError() {
                // The load that asked is finished before a failed later page steps back.
                finishLoading();
                // A failed first page calls LoadError. A failed later page keeps the rows already
                // shown and only rewinds page.
                if (page == 1) {
                    LoadError();
                } else {
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                // A timeout and a connection failure take the same path.
                reconnect();
            }

            @Override
            public void onConnectException() {
                reconnect();
            }
        };
        subscriber = new ProgressSubscriber<>(getOrderListNext, _mActivity, false);
        HttpMethods3.getInstance().getHMBillInfo(subscriber, page, pageSize, orderStatus, "");
    }

    private void finishLoading() {
        // Closes whichever indicator matches the load that page says is running. The argument is a
        // 100 ms delay before it closes.
        if (page == 1) {
            refreshLayout.finishRefresh(100);
        } else {
            refreshLayout.finishLoadmore(100);
        }
    }

    private void reconnect() {
        // This must run before page is decremented. Otherwise a failed page 2 would look like page
        // 1 and close the refresh header instead of the load-more footer.
        finishLoading();
        if (page != 1) {
            page--;
        }
        // The retry callback always restarts from page 1, whatever page failed.
        connectionFailed(new onReconnectInface() {
            @Override
            public void onReconnect() {
                page = 1;
                getOrderList();
            }
        }, true);
    }

    /** 订单状态变了：通知各订单列表（含本页）重新加载 */
    private void ordersChanged() {
        // Posted synchronously. When called on the main thread, this fragment's own handler starts
        // its refresh before post returns.
        EventBus.getDefault().post(new OrderAllRefreshEvent());
        EventBus.getDefault().post(new OrderSecondRefreshEvent());
    }

    @Override
    public void onBtnClick(int position, String title) {
        // Final so the dialog listeners below can use the order after the switch has returned.
        final OrderListResponse.ListBean order = list.get(position);
        switch (title) {
            case "付款":
                pay(order);
                break;
            case "取消订单":
                // The cancel request starts only from the confirm button. With a null cancel
                // listener, the dialog's cancel button just closes the dialog.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("取消订单")
                        .setContentText("确定要取消该订单吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                cancelOrder(order.getOrderId());
                            }
                        })
                        .show();
                break;
            case "提醒发货":
                // Only shows a message; no request is sent.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("已向买家提醒发货，卖家会尽快发货")
                        .setConfirmText("关闭").show();
                break;
            case "查看物流":
                // Community and home-service orders stop here with a toast; the return skips the
                // tracking page, and nothing follows the switch.
                if ("COMMUNITY_SHOP".equals(order.getServiceModule())) {
                    ToastUtils.showCenterToast("社区购订单不能查看物流信息", 200);
                    return;
                }
                if ("SERVICE".equals(order.getServiceModule())) {
                    ToastUtils.showCenterToast("上门服务订单不能查看物流信息", 200);
                    return;
                }
                EventBus.getDefault().post(new StartBrotherEvent3(OrderTrackingFragment.newInstance(order.getOrderId())));
                break;
            case "确认收货":
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认收货")
                        .setContentText("确定要确认收货吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                confirmReceipt(order.getOrderId());
                            }
                        })
                        .show();
                break;
            case "申请售后":
                EventBus.getDefault().post(new StartBrotherEvent3(HMApplyAfterSaleLeftFragment.newInstance(order.getOrderItems(), order.getOrderId(), order.getChoice(), order.getMoneyPriorHmcoin())));
                break;
            case "评价":
                // One evaluation entry per order item, typed PRODUCT and keyed by the item id, so
                // an order with three items opens the evaluation page with three entries.
                List<Comment2Request.EaluationVMsBean> ealuationVMs = new ArrayList<>();
                for (OrderListResponse.ListBean.OrderItemsBean item : order.getOrderItems()) {
                    Comment2Request.EaluationVMsBean evBean = new Comment2Request.EaluationVMsBean();
                    evBean.setReferenceId(item.getItemId());
                    evBean.setReferenceType("PRODUCT");
                    evBean.setProductPicture(item.getPicture());
                    evBean.setProductName(item.getProductName());
                    ealuationVMs.add(evBean);
                }
                EventBus.getDefault().post(new StartBrotherEvent3(EvaluateGoodsFragment.newInstance(ealuationVMs, order.getOrderId(),
                        String.valueOf(order.getSupplierId()), "SHOP".equals(order.getOrderType()))));
                break;
            default:
                break;
        }
    }

    @Override
    public void itemClick(int position) {
        // Opens the detail page of the tapped order by its id.
        EventBus.getDefault().post(new StartBrotherEvent3(OrderDetailFragment.newInstance(list.get(position).getOrderId())));
    }

    /**
     * 现金部分为 0 时全部用慧盟币支付（确认后直接扣币），否则把现金部分交给支付页
     */
    private void pay(OrderListResponse.ListBean order) {
        // Both payment paths take a list of ids, so the single order id is wrapped in one.
        final ArrayList<String> ids = new ArrayList<>();
        ids.add(order.getOrderId());
        // The coin-only path is taken only when the cash part is exactly 0. An order with cash 0
        // and 120 coins asks to deduct 120 coins; any nonzero cash amount opens the payment screen
        // instead.
        if (order.getMoneyAmount() == 0) {
            new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("提示")
                    .setContentText("确定支付将扣除" + order.getCoinAmount() + "个慧盟币")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .showCancelButton(true)
                    .setCancelClickListener(null)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            payHMRequest(ids);
                        }
                    })
                    .show();
        } else {
            // Only the cash part is handed to the payment screen.
            WXPayEntryActivity.startActivity(_mActivity, order.getMoneyAmount(), 1, ids, 5);
        }
    }

    private void payHMRequest(ArrayList<String> orderIds) {
        getHMPayNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult3) {
                // StartEventLogin(true) is posted as soon as the payment succeeds. The currency
                // flag and the order refresh wait until the user closes the success dialog.
                EventBus.getDefault().post(new StartEventLogin(true));
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("支付成功！")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                SampleApplicationLike.getInstances().setHMCurrency(true);
                                ordersChanged();
                            }
                        }).show();
            }

            @Override
            public void onCompleted() {
            }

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
        };
        HttpMethods3.getInstance().setHMPay(new ProgressSubscriber(getHMPayNext, _mActivity), "HMCOIN_PAY", orderIds, "ORDER");
    }

    private void cancelOrder(String orderId) {
        cancelNext = new SubscriberOnNextListener<Object>() {
            @Override
            public void onNext(Object result) {
                // The lists reload only on success. The other callbacks only show a toast on
                // network failures.
                ToastUtils.showCenterToast("订单已取消", 200);
                ordersChanged();
            }

            @Override
            public void onCompleted() {
            }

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
        };
        // Overwrites any earlier action subscriber held in subscriber2.
        subscriber2 = new ProgressSubscriber<>(cancelNext, _mActivity);
        HttpMethods3.getInstance().CancellationOrder(subscriber2, orderId);
    }

    private void confirmReceipt(String orderId) {
        confirmationNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 info) {
                // The order refresh waits until this success dialog is closed.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("确认收货成功！")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ordersChanged();
                            }
                        })
                        .show();
            }

            @Override
            public void onCompleted() {
            }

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
        };
        subscriber2 = new ProgressSubscriber<>(confirmationNext, _mActivity);
        HttpMethods3.getInstance().confirmationReceipt(subscriber2, orderId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens only in onLazyInitView, so it is checked before unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops pending list and action callbacks so they no longer update this fragment after it
        // is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
