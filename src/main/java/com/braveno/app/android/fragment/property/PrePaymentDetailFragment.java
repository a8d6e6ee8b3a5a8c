/*
 * Shows the details of one prepaid fee bill, looked up by its order number. newInstance stores the
 * order number in the fragment's arguments. onLazyInitView reads it back, binds the views, then
 * sends the request through HttpMethods3.recordDetailInfo. The listener's onNext stores the
 * returned bean in billDetailsBeanResponse and only then calls initData, which copies its fields
 * into the views. onDestroy unsubscribes the pending request so that a late response is no longer
 * delivered.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.BillDetailBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.utils.Utils;

import rx.Subscriber;

public class PrePaymentDetailFragment extends BaseMainFragment {

    private TextView area_text;
    private TextView month_text;
    private TextView bill_house;
    private TextView cycle_text;
    private TextView pay_type;
    private TextView discount_text;
    private TextView unit_text;

    private TextView bill_id;
    private TextView should_payment;
    private TextView payment_time;

    private TextView bill_price;

    private LinearLayout currencyLinearLayout;
    private TextView currency_text;

    private LinearLayout unit_linearLayout;
    private LinearLayout area_linearLayout;

    private TextView discount_coefficient_text;

    private String orderNumber;

// internet
    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener PrePaymentDetailOnNext;

    private BillDetailBean billDetailsBeanResponse;

    /**
     * The order number travels in the arguments Bundle under the key "orderNumber", which
     * onLazyInitView reads. A fragment built with the plain constructor has null arguments, and
     * that read would throw.
     */
    public static PrePaymentDetailFragment newInstance(String orderNumber) {
        PrePaymentDetailFragment fragment = new PrePaymentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderNumber", orderNumber);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pre_payment_detail;
    }

    /**
     * All views are bound in onLazyInitView instead, so this hook has nothing to do.
     */
    @Override
    protected void setUpView() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("预缴费详情",true);

        // This must be read before getPrePaymentDetailInfo runs, because the request sends this
        // value.
        orderNumber = getArguments().getString("orderNumber");
        bill_price = $(R.id.bill_price);
        bill_house = $(R.id.bill_house);

        currencyLinearLayout = $(R.id.currencyLinearLayout);
        currency_text = $(R.id.currency_text);
        bill_id = $(R.id.bill_id);
        pay_type = $(R.id.pay_type);
        should_payment = $(R.id.should_payment);
        discount_text = $(R.id.discount_text);
        payment_time = $(R.id.payment_time);

        unit_text = $(R.id.unit_text);
        area_text = $(R.id.area_text);
        month_text = $(R.id.month_text);
        cycle_text = $(R.id.cycle_text);
        unit_linearLayout = $(R.id.unit_linearLayout);
        area_linearLayout = $(R.id.area_linearLayout);
        discount_coefficient_text = $(R.id.discount_coefficient_text);

        // The request goes out last, so every view field is bound before onNext can call initData.
        getPrePaymentDetailInfo();

    }


    /**
     * Reads billDetailsBeanResponse, which onNext assigns right before calling this method, so it
     * must not be called from anywhere else earlier.
     */
    private void initData() {

        // 模式 月单价 m²/月 / 本期月度数 / 预缴期 / 优惠系数 / 面积 m²
        // 账单生成方式
        if ("PROPERTY_FEE".equals(billDetailsBeanResponse.getCalculationMethod())) {
            area_text.setText(billDetailsBeanResponse.getArea() + " m²");
            unit_text.setText("￥" + billDetailsBeanResponse.getUnitPrice() + " m²/月");
            unit_linearLayout.setVisibility(View.VISIBLE);
            area_linearLayout.setVisibility(View.VISIBLE);
        } else {
            unit_linearLayout.setVisibility(View.GONE);
            area_linearLayout.setVisibility(View.GONE);
        }

        // Prefixing "" turns the value into a String before it goes to setText.
        month_text.setText("" + billDetailsBeanResponse.getQuantity());
        cycle_text.setText(billDetailsBeanResponse.getPrepaymentCycle());
         discount_coefficient_text.setText("" + billDetailsBeanResponse.getRatio());

        bill_price.setText("" + billDetailsBeanResponse.getPaymentAmount());
        bill_house.setText(billDetailsBeanResponse.getRzoneName());
        bill_id.setText(billDetailsBeanResponse.getBillNumber());
        pay_type.setText(Utils.getPayStr(billDetailsBeanResponse.getPayType()));
        should_payment.setText("￥" + billDetailsBeanResponse.getReceivableAmount());

        payment_time.setText(TimeUtils.stringReplaceT(billDetailsBeanResponse.getPayDate()));
        discount_text.setText("" + billDetailsBeanResponse.getDiscountAmount() );// 优惠
        // The return-coin row is made visible only for a count above zero, for example 5 shows
        // "5个". For zero or less, this method leaves the row as the layout set it.
        if (billDetailsBeanResponse.getReturnCoin() > 0) {
            currencyLinearLayout.setVisibility(View.VISIBLE);
            currency_text.setText(billDetailsBeanResponse.getReturnCoin() + "个");// 返慧盟币
        }

    }

    /*
     * 根据订单号获取订单详情
     */
    private void getPrePaymentDetailInfo() {
        // Only onNext does any work. The completion, error, timeout and connection callbacks are
        // empty, so on failure the views keep their layout defaults.
        PrePaymentDetailOnNext = new SubscriberOnNextListener<BillDetailBean>() {

            @Override
            public void onNext(BillDetailBean billDetailsBean) {
                billDetailsBeanResponse = billDetailsBean;
                initData();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };

        // The subscriber is kept in a field so that onDestroy can cancel it.
        subscriber = new ProgressSubscriber(PrePaymentDetailOnNext, _mActivity, false);
        HttpMethods3.getInstance().recordDetailInfo(subscriber, orderNumber);
    }


    /**
     * Cancels an unfinished detail request before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        super.onDestroy();

    }
}
