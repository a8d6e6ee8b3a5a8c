/*
 * Base for the order-list tabs. It loads orders page by page through HttpMethods3.orderList for
 * the comma-separated states from the sn_states argument, and shows each order as an
 * always-expanded group through MicroOrderAdapter. An inherited page counter drives paging:
 * refresh sets it to 1 and replaces the list, load-more raises it and appends, and failures step
 * it back. Button text from the adapter is mapped to actions. Actions that change an order post
 * refresh events so the tabs reload, and new pages go out as StartBrotherEvent3 for the host to
 * start. Subclasses supply the factory and a refresh-event subscription that calls refresh.
 */
package com.braveno.app.android.fragment.b2b;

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
import com.braveno.app.android.entityM.MicroOrderListResponse;
import com.braveno.app.android.event.OrderAllRefreshEvent;
import com.braveno.app.android.event.OrderFifthRefreshEvent;
import com.braveno.app.android.event.OrderSecondRefreshEvent;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.MicroSubmissionOrderFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.PageUtils;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 微商城订单列表页签的共同部分：按订单状态分页加载，处理列表上的按钮。
 * sn_state 1 表示只查 sn_states 里逗号分隔的状态（1 待付款，2、3 待收货，4、5、6 已完成）；
 * 全部订单是 MicroFifthOrderFragment（sn_state 0）。
 * 下级页面经 StartBrotherEvent3 交给 MicroMyOrderFragment 打开。
 */
public abstract class MicroOrderListFragment extends BaseMainFragment implements MicroOrderAdapter.OrderClickListener {

    /**
     * Read once in onLazyInitView; a missing argument gives an empty string.
     */
    private String snStates;
    /**
     * Replaced on page 1 and appended to on later pages; positions from the adapter index into it.
     */
    private List<MicroOrderListResponse.OrderBean> list;
    private MicroOrderAdapter selva;
    private ExpandableListView exListView;
    private RefreshLayout refreshLayout;
    private SubscriberOnNextListener getOrderListNext;
    private Subscriber<ResultResponse> subscriber;

    /**
     * Puts the state list under the key that onLazyInitView reads, for use by the subclass
     * factories.
     */
    protected static Bundle stateArgs(String snStates) {
        Bundle args = new Bundle();
        args.putString("sn_states", snStates);
        return args;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_all_order;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Stays registered until onDestroy, so hidden tabs still receive the refresh events their
        // subclasses subscribe to.
        EventBus.getDefault().register(this);
        snStates = getArguments().getString("sn_states", "");
        exListView = $(R.id.exListView);
        list = new ArrayList<>();
        setRefresh();
        // setRefresh must run before the first load, because the load callbacks use refreshLayout.
        getOrderList();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // 从支付页回来且支付成功时刷新一次
        if (SampleApplicationLike.getInstances().getPaySuccess()) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
            SampleApplicationLike.getInstances().setPaySuccess(false);
        }
    }

    /** 由子类在各自的刷新事件里调用 */
    protected void refresh() {
        // Null before onLazyInitView; autoRefresh runs the refresh listener, which reloads page 1.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1, so onNext replaces the list.
                page = 1;
                getOrderList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request; a failure steps it back.
                page++;
                getOrderList();
            }
        });
    }

    private void getOrderList() {
        getOrderListNext = new SubscriberOnNextListener<MicroOrderListResponse>() {
            @Override
            public void onNext(MicroOrderListResponse res) {
                // A null order list counts as empty: the empty view on page 1, nothing appended on
                // a later page.
                List<MicroOrderListResponse.OrderBean> orders = res.getOrder() == null
                        ? new ArrayList<MicroOrderListResponse.OrderBean>() : res.getOrder();
                if (page == 1) {
                    list = orders;
                    if (list.isEmpty()) {
                        LoadEmpty("您还没有相关订单", "看看有没有想买的商品");
                    } else {
                        hasDate();
                    }
                    selva = new MicroOrderAdapter(list, _mActivity, MicroOrderListFragment.this);
                    exListView.setAdapter(selva);
                } else {
                    list.addAll(orders);
                    selva.notifyDataSetChanged();
                }
                // Groups are expanded again after each load, including newly appended ones.
                for (int i = 0; i < list.size(); i++) {
                    exListView.expandGroup(i);
                }
                exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;// 组不收起
                    }
                });
                MicroOrderListResponse.FilterBean filter = res.getFilter();
                // Load-more stays enabled only when a filter came back and PageUtils.hasNextPage
                // finds another page.
                refreshLayout.setEnableLoadmore(filter != null
                        && PageUtils.hasNextPage(filter.getPageAll(), filter.getPageCurrent(), filter.getPageNumber()));
            }

            @Override
            public void onCompleted() {
                finishLoad();
            }

            @Override
            public void onError() {
                // The load that asked is finished before a failed later page steps back.
                finishLoad();
                if (page == 1) {
                    LoadError();
                } else {
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                failed();
            }

            @Override
            public void onConnectException() {
                failed();
            }
        };
        // Kept so onDestroy can cancel a request still running.
        subscriber = new ProgressSubscriber<>(getOrderListNext, _mActivity, false);
        HttpMethods3.getInstance().orderList(subscriber, page, pageSize, 1, snStates, 0);
    }

    private void finishLoad() {
        // Chooses the indicator from the counter, so it must run before the counter is stepped
        // back; otherwise a failed page 2 would stop the refresh instead of the load-more.
        if (page == 1) {
            refreshLayout.finishRefresh(100);
        } else {
            refreshLayout.finishLoadmore(100);
        }
    }

    private void failed() {
        finishLoad();
        // The counter never drops below 1; a failed page 3 becomes 2, so the next load-more asks
        // for 3 again.
        if (page > 1) {
            page--;
        }
        // Reconnecting reloads from page 1, not from the failed page.
        connectionFailed(new onReconnectInface() {
            @Override
            public void onReconnect() {
                page = 1;
                getOrderList();
            }
        }, true);
    }

    @Override
    public void itemClick(int position) {
        // Handed to the host as an event; only a visible host starts it.
        EventBus.getDefault().post(new StartBrotherEvent3(MicroOrderDetailFragment.newInstance(list.get(position).getSn())));
    }

    /**
     * 按钮文字即操作（见 MicroOrderAdapter）；查看物流、申请售后要用订单详情里的数据，交给详情页
     */
    @Override
    public void onBtnClick(int position, String text) {
        // The text must match one of the labels exactly; any other text does nothing.
        final MicroOrderListResponse.OrderBean order = list.get(position);
        switch (text) {
            case "去付款":
                payOrder(order);
                break;
            case "取消订单":
                // The order is cancelled only after the user confirms, and the dialog closes
                // before the request is sent.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("取消订单").setContentText("确定要取消该订单吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                cancelOrder(order.getSn());
                            }
                        }).show();
                break;
            case "确认收货":
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认收货").setContentText("确定要确认收货吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                confirmReceipt(order.getSn());
                            }
                        }).show();
                break;
            case "再次购买":
                // Sends the whole order to the submission page with 10, passed as given.
                EventBus.getDefault().post(new StartBrotherEvent3(MicroSubmissionOrderFragment.newInstance(order, 10)));
                break;
            case "出示提货码":
                // The delivery-code page needs both the order number and its store id.
                EventBus.getDefault().post(new StartBrotherEvent3(MicroDeliveryGoodsFragment.newInstance(order.getSn(), order.getStore_id())));
                break;
            case "查看物流":
            case "申请售后":
                EventBus.getDefault().post(new StartBrotherEvent3(MicroOrderDetailFragment.newInstance(order.getSn())));
                break;
        }
    }

    /**
     * 与订单详情相同：应付为 0 时全部用慧盟币支付，否则进入支付方式选择
     */
    private void payOrder(final MicroOrderListResponse.OrderBean order) {
        // The pay calls take a list of order numbers; here it holds just this one.
        final ArrayList<String> orders = new ArrayList<>();
        orders.add(order.getSn());
        // An exact 0 means nothing is owed in money, so the order is paid with coins alone after a
        // dialog showing the coin count. Otherwise the money amount, the order list and a time
        // computed from create_time go to WXPayEntryActivity.
        if (order.getSn_money() == 0) {
            new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("提示")
                    .setContentText("确定支付将扣除" + order.getHmb() + "个慧盟币")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .showCancelButton(true)
                    .setCancelClickListener(null)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            payHM(orders);
                        }
                    })
                    .show();
        } else {
            WXPayEntryActivity.startActivity(_mActivity, order.getSn_money(), 1, orders, 5, TimeUtils.getTimeFromOut(order.getCreate_time()));
        }
    }

    private void payHM(ArrayList<String> orders) {
        SubscriberOnNextListener payNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                EventBus.getDefault().post(new StartEventLogin(true));// 更新用户数据
                // Records on the application object that a coin payment took place.
                SampleApplicationLike.getInstances().setHMCurrency(true);
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("支付成功！")
                        .setConfirmText("关闭")
                        .show();
                // A paid order leaves the pending-payment list, so all three list types are told
                // to reload.
                postRefresh();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                // Timeouts and lost connections only show a toast; no refresh is posted, so the
                // lists stay as they were.
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }
        };
        HttpMethods3.getInstance().setHMPay(new ProgressSubscriber<HttpResult3>(payNext, _mActivity), "HMCOIN_PAY", orders, "ORDER");
    }

    private void cancelOrder(String sn) {
        SubscriberOnNextListener cancelNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null o) {
                ToastUtils.showShortToast("订单已取消");
                // Cancelling changes a pending order, so the same refreshes as payment are posted.
                postRefresh();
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
        HttpMethods3.getInstance().cancelOrder(new ProgressSubscriber<ResultResponse>(cancelNext, _mActivity), sn);
    }

    private void confirmReceipt(String sn) {
        SubscriberOnNextListener confirmNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null o) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("确认收货成功！")
                        .setConfirmText("关闭")
                        .show();
                // Receipt does not touch pending-payment orders, so OrderSecondRefreshEvent is
                // left out here.
                EventBus.getDefault().post(new OrderFifthRefreshEvent());
                EventBus.getDefault().post(new OrderAllRefreshEvent());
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
        HttpMethods3.getInstance().confirmReceipt(new ProgressSubscriber<ResultResponse>(confirmNext, _mActivity), sn);
    }

    /** 待付款的订单变了：全部与待付款两类列表都刷新 */
    private void postRefresh() {
        // OrderAllRefreshEvent reaches every MicroAllOrderFragment, so both state-filtered tabs
        // reload as well.
        EventBus.getDefault().post(new OrderFifthRefreshEvent());
        EventBus.getDefault().post(new OrderAllRefreshEvent());
        EventBus.getDefault().post(new OrderSecondRefreshEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and cancels the last list request so no callback reaches this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
