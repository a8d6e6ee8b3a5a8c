/*
 * Collects a payment password twice and submits it to the server. The first complete entry is
 * stored in password, and a Handler message switches the screen to confirmation mode. In
 * confirmation mode the input view compares the new entry with the stored one. A mismatch clears
 * the stored value and returns to first entry; a match sends oldPassword and the new password.
 * After the success dialog, type decides whether to return a result to the caller or pop back to
 * HMSettingFragment. The constants 1 and 2 are also used as Handler message codes for the confirm
 * and reset screens.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.view.PayPsdInputView;

public class PaymentPasswordFragment extends BaseMainFragment {

    /**
     * These values serve as launch types in newInstance, and MODIFPASSWORD and
     * ORDERSETTINGPASSWORD also serve as Handler message codes.
     */
    public static final int SETTINGPASSWORD = 0;
    public static final int MODIFPASSWORD = 1;
    public static final int ORDERSETTINGPASSWORD = 2;
    public static final int MYCURRENCY = 3;

    /**
     * Read in onLazyInitView and used only after a successful submit, to choose how to leave the
     * screen.
     */
    private int type;

    private TextView forget_pay_password, mainText;

    private PayPsdInputView passwordInputView;

    /**
     * password holds the first entry; null or empty means the first-entry stage. oldPassword comes
     * from the arguments or from the forget-password result.
     */
    private String password, oldPassword;

    private SubscriberOnNextListener setPassWordListner;

    /**
     * Message 1 shows the confirmation screen and message 2 resets to the first-entry screen. Each
     * case clears the input and attaches a new listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MODIFPASSWORD:

                    setTitle("再次确认支付密码", true);
                    mainText.setText("再次确认慧盟币支付密码，完成设置");
                    passwordInputView.setText("");
                    passwordInputView.clearComposingText();
                    setPasswordInputViewS();

                    break;
                case ORDERSETTINGPASSWORD:

                    setTitle("设置支付密码", true);
                    mainText.setText("设置慧盟币支付密码");
                    passwordInputView.setText("");
                    passwordInputView.clearComposingText();
                    setPasswordInputView();

                    break;
            }

        }
    };

    public static PaymentPasswordFragment newInstance(int type) {
        PaymentPasswordFragment fragment = new PaymentPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used when a current password must be sent with the new one in setPayPassWord.
     */
    public static PaymentPasswordFragment newInstance(int type, String oldPassword) {
        PaymentPasswordFragment fragment = new PaymentPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("oldPassword", oldPassword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_payment_password;
    }

    @Override
    protected void setUpView() {
        setTitle("设置支付密码", true);
        // Null when the one-argument factory was used, and then sent as null unless the
        // forget-password result replaces it.
        oldPassword = getArguments().getString("oldPassword");
        mainText = (TextView) $(R.id.main_text);
        forget_pay_password = (TextView) $(R.id.forget_pay_password);
        passwordInputView = (PayPsdInputView) $(R.id.pay_password);
        initClickListener(R.id.forget_pay_password);

        forget_pay_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forget_pay_password.getPaint().setAntiAlias(true);
        forget_pay_password.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forget_pay_password) {
            // Request code 1000 is the one matched in onFragmentResult.
            startForResult(ForgetPaymentPasswordFragment.newInstance(SETTINGPASSWORD), 1000);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with data counts. It supplies oldPassword and restarts entry
        // through message 2.
        if (resultCode == RESULT_OK && data != null) {
            if (1000 == requestCode) {
                oldPassword = data.getString("oldPassword");
                handler.sendEmptyMessage(ORDERSETTINGPASSWORD);
            }
        }
    }

    //设置支付密码
    private void setPayPassWord(String password2) {
        setPassWordListner = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                hideSoftInput();
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("慧盟币支付密码设置成功")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The cached has-password flag is saved before navigating, for
                                // every type.
                                ACacheUtils.getInstances().saveHasPassword(_mActivity, true);
                                hideSoftInput();
                                // ORDERSETTINGPASSWORD returns oldPassword to the caller.
                                // MODIFPASSWORD and SETTINGPASSWORD pop to HMSettingFragment and
                                // keep it. MYCURRENCY returns "ok". For any other type the dialog
                                // just closes.
                                if (ORDERSETTINGPASSWORD == type) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("oldPassword", oldPassword);
                                    setFragmentResult(RESULT_OK, bundle);
                                    pop();
                                } else if (MODIFPASSWORD == type) {
                                    popTo(HMSettingFragment.class, false);
                                } else if (SETTINGPASSWORD == type) {
                                    popTo(HMSettingFragment.class, false);
                                } else if (MYCURRENCY == type) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ok", "ok");
                                    setFragmentResult(RESULT_OK, bundle);
                                    pop();
                                }
                            }
                        }).show();

            }

            // Completion and errors have no handling in this listener; only timeouts and
            // connection failures show a toast.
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
        // Sends the stored oldPassword together with the confirmed new password.
        HttpMethods3.getInstance().setPayPassWord(new ProgressSubscriber(setPassWordListner, _mActivity), oldPassword, password2);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // type is read here rather than in setUpView, so setUpView must not depend on it.
        type = getArguments().getInt("type");
        setPasswordInputView();
    }

    /**
     * 两次输入不同时重新开始
     */
    private void refreshMain() {
        // Clearing password makes the empty check in the first-entry listener pass again, so the
        // next complete entry becomes the new first password.
        password = "";
        handler.sendEmptyMessage(ORDERSETTINGPASSWORD);
    }

    /**
     * 第一次输入密码
     */
    private void VerificationMain(String PayPassword) {
        password = PayPassword;
        handler.sendEmptyMessage(MODIFPASSWORD);
    }

    /**
     * 支付密码输入
     */
    private void setPasswordInputView() {
        showSoftInput(passwordInputView);
        // In the first stage password is null or empty, so only onComplete acts and the comparison
        // callbacks stay empty.
        passwordInputView.setComparePassword(password, new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference() {
            }

            @Override
            public void onEqual(String psdPassWord) {

            }

            @Override
            public void onComplete(String psdPassWord) {
                // The guard lets a completed entry count as the first password only while no first
                // password is stored.
                if (StringUtils.isEmpty(password)) {
                    VerificationMain(psdPassWord);
                }
            }
        });
    }

    /**
     * 再次输入支付密码
     */
    private void setPasswordInputViewS() {
        showSoftInput(passwordInputView);
        // Compares the new entry against the stored first password: a difference shows a toast and
        // restarts, and equality submits.
        passwordInputView.setComparePassword(password, new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference() {
                if (!StringUtils.isEmpty(password)) {
                    ToastUtils.showCenterToast("两次密码输入不同", 200);
                    refreshMain();
                }

            }

            @Override
            public void onEqual(String psdPassWord) {
                setPayPassWord(psdPassWord);
            }

            @Override
            public void onComplete(String psdPassWord) {
            }
        });
    }

}
