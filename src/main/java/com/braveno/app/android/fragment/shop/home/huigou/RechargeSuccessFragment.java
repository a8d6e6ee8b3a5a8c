/*
 * Shows a recharge-complete screen with the amount passed to newInstance, prefixed by a yuan sign.
 * The confirm button sets two flags on the application singleton, one for currency and one for
 * refreshing a list, and then pops this fragment.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.fragment.base.BaseMainFragment;

public class RechargeSuccessFragment extends BaseMainFragment {

    private String num;

    private TextView recharge_num;

    public static RechargeSuccessFragment newInstance(String num) {
        RechargeSuccessFragment fragment = new RechargeSuccessFragment();
        Bundle args = new Bundle();
        args.putString("num", num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_recharge_success;
    }

    @Override
    protected void setUpView() {
        // Registers sub_btn so that its taps reach onClick.
        initClickListener(R.id.sub_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        setTitle("充值成功", true);
        // The amount is shown exactly as the caller passed it, with no number formatting.
        num = getArguments().getString("num");
        recharge_num = $(R.id.recharge_num);

        recharge_num.setText("￥" + num);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sub_btn) {
            // Both flags are set before pop, so screens shown afterwards can read them from the
            // singleton.
            SampleApplicationLike.getInstances().setHMCurrency(true);
            SampleApplicationLike.getInstances().setRefreshHMList(true);
            pop();
        }
    }

}
