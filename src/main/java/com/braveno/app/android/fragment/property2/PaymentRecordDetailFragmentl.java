/*
 * Shows the details of one payment record passed in as a serializable argument. newInstance stores
 * the record, and onLazyInitView sets the title, reads the record back, finds the views and then
 * calls initData to fill them. The coin row is made visible only when the record has a non-empty
 * coin count.
 */
package com.braveno.app.android.fragment.property2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.leRuanBean.PaymentRecordBeanl;

public class PaymentRecordDetailFragmentl extends BaseMainFragment {
    private PaymentRecordBeanl.ListBean listBean;
    private TextView bill_price, bill_id, pay_type, should_payment, discount_payment, payment_time, cycle_text;
    private LinearLayout currencyLinearLayout;
    private TextView currency_text, pay_people;

    public static PaymentRecordDetailFragmentl newInstance(PaymentRecordBeanl.ListBean listBean) {
        PaymentRecordDetailFragmentl fragment = new PaymentRecordDetailFragmentl();
        Bundle args = new Bundle();
        args.putSerializable("listBean", listBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty; all setup happens in onLazyInitView once the views exist.
     */
    @Override
    protected void setUpView() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("缴费详情", true);
        listBean = (PaymentRecordBeanl.ListBean) getArguments().getSerializable("listBean");
        bill_price = $(R.id.bill_price);
        bill_id = $(R.id.bill_id);
        pay_type = $(R.id.pay_type);
        should_payment = $(R.id.should_payment);
        discount_payment = $(R.id.discount_payment);
        payment_time = $(R.id.payment_time);
        currency_text = $(R.id.currency_text);
        pay_people=$(R.id.pay_people);


        currencyLinearLayout = $(R.id.currencyLinearLayout);
        cycle_text = $(R.id.cycle_text);
        initData();
    }


    private void initData() {
        // With no record in the arguments, every view keeps its layout content.
        if (listBean == null)
            return;
        bill_id.setText(listBean.getBillId());
        cycle_text.setText(listBean.getCost_date());
        pay_people.setText(listBean.getPayPsn());

        // The discount field shows the uncollected amount; every amount gets the yuan sign, and
        // only the receivable one has no space after it.
        discount_payment.setText("￥ " + listBean.getUncollectedAmount());
        bill_price.setText("￥ " + listBean.getPayAmount());
        pay_type.setText(listBean.getPayType());
        should_payment.setText("￥" + listBean.getReceivableAmount());
        payment_time.setText(listBean.getPayDate());

        // The row is made visible only for a non-null, non-empty coin count, shown with a unit
        // suffix (for example "3" becomes "3个"); otherwise its visibility stays as the layout
        // defines it.
        if (listBean.getCoinNumber() != null && !StringUtils.isEmpty(listBean.getCoinNumber())) {
            currencyLinearLayout.setVisibility(View.VISIBLE);
            currency_text.setText(listBean.getCoinNumber() + "个");
        }
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pre_payment_detaill;
    }
}
