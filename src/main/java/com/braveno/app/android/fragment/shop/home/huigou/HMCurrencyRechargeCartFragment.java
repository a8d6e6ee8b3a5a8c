/*
 * Card recharge form. It checks that the card number and card password fields are not empty, then
 * sends both to the recharge endpoint. On success it replaces itself with RechargeSuccessFragment,
 * passing the returned string. When a result with request code 1000 comes back, it forwards
 * RESULT_OK with a "state" flag to its own caller and closes.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

public class HMCurrencyRechargeCartFragment extends BaseMainFragment {
    private EditText cardNumberTv, passwordTv;

    private SubscriberOnNextListener getHMCurrencyAccountOnNext;

    public static HMCurrencyRechargeCartFragment newInstance() {
        HMCurrencyRechargeCartFragment fragment = new HMCurrencyRechargeCartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_currency_recharge_cart;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.sub_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("充值卡", true);

        cardNumberTv = $(R.id.cardNumber_tv);
        passwordTv = $(R.id.password_tv);

        // Hides the toolbar divider line on this screen.
        $(R.id.toolbar_line).setVisibility(View.GONE);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 1000 arrives from a screen started with that code. The success is passed on
        // with a non-null bundle, because the caller ignores results without one. This screen then
        // closes.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1000) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("state", true);
                setFragmentResult(RESULT_OK, bundle);
                pop();
            }
        }
    }

    /**
     * 使用慧盟卡充值
     */
    private void HMCurrencyAccount(String cardNumber, String password) {
        // onCompleted and onError do nothing, so after a server error the form stays as it is.
        // Timeouts and lost connections only show a centered toast.
        getHMCurrencyAccountOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                //充值成功
                startWithPop(RechargeSuccessFragment.newInstance(s));

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("无网络连接", 200);
            }
        };
        // Sends the text of both fields exactly as typed; the progress subscriber wraps the
        // listener for this one request.
        HttpMethods5.getInstance().getHMRechargeInfo(new ProgressSubscriber<>(getHMCurrencyAccountOnNext, _mActivity), cardNumber, password);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_btn://确认充值
                // The password is checked only when the card number is present, so at most one
                // toast appears for each tap.
                if (checkType(cardNumberTv, "请输入慧盟卡号") && checkType(passwordTv, "请输入慧盟卡密码")) {
                    HMCurrencyAccount(cardNumberTv.getText().toString(), passwordTv.getText().toString());
                }
                break;
        }
    }

    /**
     * Returns false and shows the given message when the field is empty; returns true otherwise.
     */
    private boolean checkType(EditText editText, String s) {
        if (StringUtils.isEmpty(editText.getText().toString())) {
            ToastUtils.showShortToast(s);
            return false;
        }
        return true;
    }
}
