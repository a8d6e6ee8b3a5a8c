/*
 * Resets the password in two steps. The code button validates the phone number, asks the server to
 * text a code and, on success, starts a countdown on the button. The submit button then checks
 * phone, code and password length and sends all three. Both requests keep their subscriber in a
 * field for onDestroy, act only on success, and show a toast on network failures. A successful
 * reset pops back to the previous page.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.CountdownControl;

import rx.Subscriber;

/**
 * 找回密码：短信验证码验证手机号后设置新密码，成功后回到上一页。type 1 为登录页的“忘记密码”
 */
public class HMForgetPasswordFragment extends BaseMainFragment {

    /**
     * Type 1 gives the forgot-password title; any other value gives the change-password title.
     */
    public static HMForgetPasswordFragment newInstance(int type) {
        HMForgetPasswordFragment fragment = new HMForgetPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private EditText phoneEdit;             //手机号码
    private EditText verificationCodeNum;   //验证码
    private TextView verificationCode;      //获取验证码按钮
    private EditText passwordEdit;          //新密码
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult3> subscriber2;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void setUpView() {
        // getArguments() must be set, since the type is read here without a null check.
        setTitle(getArguments().getInt("type") == 1 ? "忘记密码" : "修改密码", true);
        phoneEdit = $(R.id.phone_num_edit);
        verificationCodeNum = $(R.id.verification_code_num);
        verificationCode = $(R.id.verification_code);
        passwordEdit = $(R.id.new_password_edit);
        initClickListener(R.id.verification_code, R.id.submit_btn);
    }

    /**
     * 发送重置密码的验证码
     */
    private void sendPhoneNumberByResetPassword() {
        SubscriberOnNextListener<HttpResult3> sendCodeNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                ToastUtils.showShortToastSafe("验证码已发送到手机");
                // The countdown starts only after the server accepts the request, so a failed send
                // does not start it.
                CountdownControl.changeBtnGetCode(verificationCode, _mActivity);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("连接服务器超时", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("服务器连接失败", 200);
            }
        };
        subscriber = new ProgressSubscriber<>(sendCodeNext, _mActivity);
        // Reads the phone field again. It is read in the same click as the value checked in
        // onClick, so both match.
        HttpMethods5.getInstance().sendPhoneNumberByResetPassword(subscriber, phoneEdit.getText().toString());
    }

    private void resetPassword(String phone, String password) {
        SubscriberOnNextListener<HttpResult3> resetNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                ToastUtils.showShortToastSafe("密码已重置，请使用新密码登录");
                pop();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("连接服务器超时", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("服务器连接失败", 200);
            }
        };
        subscriber2 = new ProgressSubscriber<>(resetNext, _mActivity);
        // The code is read from its field when the request is sent; phone and password come from
        // the checks in onClick.
        HttpMethods5.getInstance().resetPassword(subscriber2, phone, verificationCodeNum.getText().toString(), password);
    }

    /** 手机号为空或格式不对时提示并返回 false */
    private boolean checkPhone(String phone) {
        // An empty field is rejected first; only a non-empty number is checked for format by
        // XCheckUtils.isMobileNO.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToastSafe("手机号码不能为空！");
            return false;
        }
        if (!XCheckUtils.isMobileNO(phone)) {
            ToastUtils.showShortToastSafe("请输入正确的手机号码！");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read once here for both buttons.
        String phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.verification_code:
                if (checkPhone(phone)) {
                    sendPhoneNumberByResetPassword();
                }
                break;
            case R.id.submit_btn:
                hideSoftInput();
                String password = passwordEdit.getText().toString();
                // The checks run in the order phone, code, password, and only the first one that
                // fails is reported.
                if (!checkPhone(phone)) {
                    return;
                }
                if (TextUtils.isEmpty(verificationCodeNum.getText().toString())) {
                    ToastUtils.showShortToastSafe("请输入验证码");
                } else if (password.length() < 6 || password.length() > 16) {
                    ToastUtils.showShortToastSafe("密码长度6~16位");
                } else {
                    resetPassword(phone, password);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a code or reset request still pending, so its callback cannot toast or pop after
        // the page is gone.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
