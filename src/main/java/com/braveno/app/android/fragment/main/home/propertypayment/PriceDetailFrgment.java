/*
 * Shows the price and the start-to-end period of the bill held in PropertyServicePaymentFragment's
 * static weiJiaoFei. That bill must be set before setUpView runs, because it is read there
 * directly.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;

/**
 * 费用详情
 */

public class PriceDetailFrgment extends BaseMainFragment {

    public static PriceDetailFrgment newInstance() {
        PriceDetailFrgment fragment = new PriceDetailFrgment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private TextView  price_txt, time_txt;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_price_detail;
    }

    @Override
    protected void setUpView() {
        price_txt = (TextView) $(R.id.price_txt);
        time_txt = (TextView) $(R.id.time_txt);

        // Keeps only the text before the first space, which drops any time-of-day part so the
        // period shows dates alone.
        String start = PropertyServicePaymentFragment.weiJiaoFei.getStartTime().split(" ")[0];
        String end = PropertyServicePaymentFragment.weiJiaoFei.getEndTime().split(" ")[0];

        price_txt.setText("价格：" + PropertyServicePaymentFragment.weiJiaoFei.getPrice());
        time_txt.setText("时间段：" + start + " 至 " + end);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The title is set after the base class's lazy init has run.
        setTitle("费用详情", true);
    }

}
