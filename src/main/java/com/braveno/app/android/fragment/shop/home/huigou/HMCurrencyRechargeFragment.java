/*
 * Lists coin recharge options in a three-column grid loaded from HttpMethods5. Tapping an option
 * requests a settlement order number for it, then opens WXPayEntryActivity with the option's coin
 * amount and a one-element order list. The fragment registers with EventBus in onLazyInitView and
 * unregisters in onDestroyView. In between, a StartEventPaySuccess with startMove 3 and exactly
 * one order id opens HMMyOrderFragment. The payment subscriber is the only request cancelled in
 * onDestroyView.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.HMCurrencyRechargeResponse;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class HMCurrencyRechargeFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private List<HMCurrencyRechargeResponse> infoList;

    /**
     * Listeners for the option-list request and the pay request; each call builds a fresh one.
     */
    private SubscriberOnNextListener getHMCurrencyAccountOnNext, getHMCurrencyPayOnNext;
    /**
     * Holds only the latest pay request, so onDestroyView can cancel it.
     */
    private Subscriber<HttpResult3<Integer>> subscriber;

    public static HMCurrencyRechargeFragment newInstance() {
        HMCurrencyRechargeFragment fragment = new HMCurrencyRechargeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_currency_recharge;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    /**
     * 支付成功跳转
     */
    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess event) {
        // Reacts only to events with startMove 3 and exactly one order id; any other payment event
        // is ignored.
        if (event.startMove == 3 && event.orderId != null && event.orderId.size() == 1) {
            start(HMMyOrderFragment.newInstance(0));
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registration here is paired with unregister in onDestroyView, so events are received
        // only while the view exists.
        EventBus.getDefault().register(this);
        setTitle("慧盟币充值", true);
        initView();
        HMCurrencyAccount();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        // Three options per row, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 3, GridLayoutManager.VERTICAL, false));
        infoList = new ArrayList<>();
        myAdapter = new MyAdapter(R.layout.item_recharge_project, infoList);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped option from infoList. onNext points infoList at the same list
                // it gives the adapter, so positions match. The option's coin amount is passed on
                // as payMoney.
                HMCurrencyPay(infoList.get(position).getId(), infoList.get(position).getRechargeHmcoinAmount());
            }
        });
    }

    class MyAdapter extends BaseQuickAdapter<HMCurrencyRechargeResponse, BaseViewHolder> {

        public MyAdapter(Integer integer, List<HMCurrencyRechargeResponse> dataList) {
            super(integer, dataList);
        }

        @Override
        protected void convert(BaseViewHolder holder, HMCurrencyRechargeResponse response) {
            holder.setText(R.id.recharge_num, response.getRechargeHmcoinAmount() + "");
            // The gift label depends on the recharge amount being above zero. INVISIBLE hides the
            // label but keeps its space in the cell layout.
            if (response.getRechargeHmcoinAmount() > 0) {
                holder.setText(R.id.give_num, "赠送：" + response.getGiftHmcoinAmount());
                holder.getView(R.id.give_num).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.give_num).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 支付项目查询
     */
    private void HMCurrencyAccount() {
        getHMCurrencyAccountOnNext = new SubscriberOnNextListener<List<HMCurrencyRechargeResponse>>() {
            @Override
            public void onNext(List<HMCurrencyRechargeResponse> hmCurrencyRechargeResponseList) {
                // The field is replaced by the response list; when that list is non-empty it also
                // becomes the adapter's data.
                infoList = hmCurrencyRechargeResponseList;
                if (infoList != null && infoList.size() > 0) {
                    hasDate();
                    myAdapter.setNewData(infoList);
                } else {
                    LoadEmpty("暂未开放慧盟卡充值项", "请等待开放");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                // Both connection failures show the reconnect view, and its retry repeats this
                // same query.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        HMCurrencyAccount();
                    }
                },true);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        HMCurrencyAccount();
                    }
                },true);
            }
        };
        HttpMethods5.getInstance().getHMRechargeProjectInfo(new ProgressSubscriber<>(getHMCurrencyAccountOnNext, _mActivity), 8);
    }

    /**
     * 快速充值，返回结算项单号
     */
    private void HMCurrencyPay(Long id, final double payMoney) {
        getHMCurrencyPayOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // A null order number does nothing, so no payment screen opens.
                if (s != null) {
                    ArrayList<String> orderIds = new ArrayList<>();
                    orderIds.add(s);
                    WXPayEntryActivity.startActivity(_mActivity, payMoney, 3, orderIds, 3);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                // Pay-request failures only show a toast; the user can tap an option again to
                // retry.
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请稍后重试", 200);
            }
        };
        subscriber = new ProgressSubscriber<>(getHMCurrencyPayOnNext, _mActivity,false);
        HttpMethods5.getInstance().getHMRechargePayInfo(subscriber, id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here, matching the registration in onLazyInitView, before cancelling any
        // pending pay request.
        EventBus.getDefault().unregister(this);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

}
