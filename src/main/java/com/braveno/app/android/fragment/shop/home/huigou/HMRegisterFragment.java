/*
 * Registers an account from a phone number, an SMS code and a password. On success it hands the
 * phone and password back to the previous page through setFragmentResult and pops. onClick
 * validates input before either request: the code button needs only a valid phone, while the
 * register button also needs a non-empty code and a 6 to 16 character password. The code request
 * and the register request are held in separate subscribers so onDestroy can cancel both.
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
import com.braveno.app.android.entityM.loginBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.CountdownControl;

import rx.Subscriber;

/**
 * 注册：手机号、短信验证码和密码。注册成功后把手机号和密码作为结果交回上一页（密码登录页用它们直接登录）
 */
public class HMRegisterFragment extends BaseMainFragment {

    public static HMRegisterFragment newInstance() {
        HMRegisterFragment fragment = new HMRegisterFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private EditText phoneEdit;             //手机号码
    private EditText verificationCodeNum;   //验证码
    private TextView verificationCode;      //获取验证码按钮
    private EditText passwordEdit;          //密码
    /**
     * Request for the SMS code, replaced on each tap of the code button.
     */
    private Subscriber<HttpResult3> subscriber;
    /**
     * Register request, replaced on each valid tap of the register button.
     */
    private Subscriber<HttpResult3> subscriber2;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_register;
    }

    @Override
    protected void setUpView() {
        setTitle("注册", true);
        phoneEdit = $(R.id.phone_num_edit);
        verificationCodeNum = $(R.id.verification_code_num);
        verificationCode = $(R.id.verification_code);
        passwordEdit = $(R.id.password_edit);
        initClickListener(R.id.verification_code, R.id.register_btn);
    }

    /**
     * 发送注册验证码
     */
    private void sendPhoneNumberByRegister() {
        SubscriberOnNextListener<HttpResult3> sendCodeNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                ToastUtils.showShortToastSafe("验证码已发送到手机");
                // The button is handed to CountdownControl only after the server accepts the send,
                // so a failed send leaves it untouched.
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
        // Reads the phone field again at send time; onClick validated the same text just before.
        HttpMethods5.getInstance().sendPhoneNumberByRegister(subscriber, phoneEdit.getText().toString());
    }

    /**
     * phone and password are captured at click time and returned unchanged. The SMS code is read
     * from its field when the request is built.
     */
    private void register(final String phone, final String password) {
        SubscriberOnNextListener<loginBean> registerNext = new SubscriberOnNextListener<loginBean>() {
            @Override
            public void onNext(loginBean result) {
                ToastUtils.showShortToastSafe("注册成功");
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("password", password);
                // The keys phone and password are what the password login page reads to sign in.
                // pop follows so that page receives RESULT_OK.
                setFragmentResult(RESULT_OK, bundle);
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
        subscriber2 = new ProgressSubscriber<>(registerNext, _mActivity);
        HttpMethods5.getInstance().register(subscriber2, phone, verificationCodeNum.getText().toString(), password);
    }

    /** 手机号为空或格式不对时提示并返回 false */
    private boolean checkPhone(String phone) {
        // The empty check runs before the format check, so the two cases get different toasts.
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
        String phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.verification_code:
                if (checkPhone(phone)) {
                    sendPhoneNumberByRegister();
                }
                break;
            case R.id.register_btn:
                // The keyboard is hidden before any validation toast so it does not cover the
                // message.
                hideSoftInput();
                String password = passwordEdit.getText().toString();
                if (!checkPhone(phone)) {
                    return;
                }
                // The checks run in order, and only the first failure is toasted: phone, then
                // code, then password length.
                if (TextUtils.isEmpty(verificationCodeNum.getText().toString())) {
                    ToastUtils.showShortToastSafe("请输入验证码");
                } else if (password.length() < 6 || password.length() > 16) {
                    ToastUtils.showShortToastSafe("密码长度6~16位");
                } else {
                    register(phone, password);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled, so no toast or pop runs after the page is gone.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
