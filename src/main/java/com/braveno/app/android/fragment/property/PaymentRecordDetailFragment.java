/*
 * Shows the bill lines of one order for a property. onLazyInitView reads the order number and zone
 * id, initDateRecycle builds the list with an inflated footer, and getUnpaidBillInfo fetches the
 * lines. When they arrive, onNext replaces the shared paymentRecords list, gives it to the adapter
 * and calls footView. footView fills the footer with totals summed over every line, plus the order
 * number and pay date of the first line, and the footer button opens a receipt-and-invoice web
 * page for the order. The error callbacks take no action, so a failed request leaves the list
 * empty and the footer unfilled.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.entityM.BillDetailBean2;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.WebActivity2;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PaymentRecordDetailFragment extends BaseMainFragment{

    private String orderNumber;
    private String rzoneId;

    private RecyclerView recyclerView;
    private TextView order_price,payment_price,get_hm;
    private TextView pay_number,transaction_number,pay_time;
    private TextView get_btn;

    private MyAdapter myAdapter;
    private List<BillDetailBean2> paymentRecords;

    private SubscriberOnNextListener getBillDetailNext,getInvoiceNext;
    private Subscriber<HttpResult3> subscriber,subscriber2;

    /**
     * propertyId is stored under the rzoneId key, which is the key onLazyInitView reads it back
     * from.
     */
    public static PaymentRecordDetailFragment newInstance(String orderNumber, String propertyId) {
        PaymentRecordDetailFragment fragment = new PaymentRecordDetailFragment();
        Bundle args = new Bundle();
        args.putString("orderNumber",orderNumber);
        args.putString("rzoneId",propertyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pre_payment_detail2;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("缴费详情",true);
        orderNumber = getArguments().getString("orderNumber");
        rzoneId = getArguments().getString("rzoneId");
        initView();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        initDateRecycle();
    }

    private void initDateRecycle() {

        // The list starts empty so the adapter and footer exist before the request returns.
        paymentRecords = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(R.layout.item_pre_payment_detail, paymentRecords);
        recyclerView.setAdapter(myAdapter);

        // The footer is inflated without a parent and added after the rows through addFooterView,
        // so it scrolls at the end of the list.
        View footView =  LayoutInflater.from(_mActivity).inflate(R.layout.foot_pre_payment_detail2,null);

        order_price = (TextView) footView.findViewById(R.id.order_price);
        payment_price = (TextView) footView.findViewById(R.id.payment_price);

        pay_number = (TextView) footView.findViewById(R.id.pay_number);
        transaction_number = (TextView) footView.findViewById(R.id.transaction_number);
        pay_time = (TextView) footView.findViewById(R.id.pay_time);

        get_hm = (TextView) footView.findViewById(R.id.get_hm);
        get_btn = (TextView) footView.findViewById(R.id.get_btn);
        get_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the print-bill address from the server base URL plus the order number and
                // opens it in WebActivity2 under the receipt-and-invoice title.
                WebActivity2.startActivity(_mActivity,HttpConstant.SERVER_URL + "/api/property/property_bill/printBill/"+orderNumber,"收据发票");
            }
        });

        myAdapter.addFooterView(footView);

        // The request is sent only after every footer view has been looked up, since onNext calls
        // footView, which writes into them.
        getUnpaidBillInfo();
    }

    private void footView() {
        // With no lines returned, the footer is left as it was inflated, because the code below
        // indexes the first record.
        if (paymentRecords != null && paymentRecords.size() > 0) {
            order_price.setText("￥" + getReceivableTotal());
            payment_price.setText("￥" + getPaymentTotal());
            get_hm.setText("获得" + getReturnCoinTotal() + "个慧盟币");

            // The first line stands for the whole order. Both the pay number and the transaction
            // number show its order number, and the pay time shows its pay date.
            pay_number.setText(paymentRecords.get(0).getOrderNumber());
            transaction_number.setText(paymentRecords.get(0).getOrderNumber());
            pay_time.setText(paymentRecords.get(0).getPayDate());
        }
    }

    /**
     * Adds receivable amounts one line at a time through DecimalUtils.DecimalAdd rather than plain
     * double addition. For example, lines of 100.5 and 20 give 120.5, and a null or empty list
     * gives 0.
     */
    public double getReceivableTotal() {
        double total = 0;
        if (paymentRecords == null || paymentRecords.size() == 0)
            return total;
        for (BillDetailBean2 bean : paymentRecords) {
            total = DecimalUtils.DecimalAdd(total, bean.getReceivableAmount());
        }
        return total;
    }

    /**
     * Uses the same accumulation over the paid amounts, which are the figures each row displays.
     */
    public double getPaymentTotal() {
        double total = 0;
        if (paymentRecords == null || paymentRecords.size() == 0)
            return total;
        for (BillDetailBean2 bean : paymentRecords) {
            total = DecimalUtils.DecimalAdd(total, bean.getPaymentAmount());
        }
        return total;
    }

    /**
     * Returns a plain integer sum of return coins, which the footer shows as the number of coins
     * earned. For example, lines with 3 and 5 give 8.
     */
    public int getReturnCoinTotal() {
        int total = 0;
        if (paymentRecords == null || paymentRecords.size() == 0)
            return total;
        for (BillDetailBean2 bean : paymentRecords) {
            total = total + bean.getReturnCoin();
        }
        return total;
    }

    /**
     * Each row shows the rule name, the paid amount with a currency sign, and the payment cycle.
     */
    class MyAdapter extends BaseQuickAdapter<BillDetailBean2,BaseViewHolder> {

        public MyAdapter(Integer layoutResId,  List<BillDetailBean2> data) {
            super(layoutResId,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BillDetailBean2 item) {
            helper.setText(R.id.rule_name,item.getRuleName());
            helper.setText(R.id.rule_price,"￥"+item.getPaymentAmount());
            helper.setText(R.id.rule_time,item.getPaymentCycle());

        }
    }

    private void getUnpaidBillInfo() {
        getBillDetailNext = new SubscriberOnNextListener<List<BillDetailBean2>>() {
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

            @Override
            public void onNext(List<BillDetailBean2> paymentRecord) {
                // The field must be reassigned before footView runs, because footView and the
                // three total getters read paymentRecords rather than the adapter.
                paymentRecords = paymentRecord;
                myAdapter.setNewData(paymentRecords);
                footView();
            }
        };
        // This subscriber is kept separate from subscriber2 so the bill request and the invoice
        // request do not overwrite each other.
        subscriber = new ProgressSubscriber<>(getBillDetailNext, _mActivity,false);
        HttpMethods3.getInstance().recordDetailInfo2(subscriber,rzoneId,orderNumber);
    }

    /**
     * Requests invoice data for this order on its own subscriber. Its listener takes no action on
     * the result or on failures.
     */
    private void getInvoiceInfo() {
        getInvoiceNext = new SubscriberOnNextListener<BillDetailBean2>() {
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

            @Override
            public void onNext(BillDetailBean2 bean) {

            }
        };
        subscriber2 = new ProgressSubscriber<>(getInvoiceNext, _mActivity,false);
        HttpMethods3.getInstance().getInvoiceInfo(subscriber2,orderNumber);
    }
}
