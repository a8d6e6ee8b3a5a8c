/*
 * Runs a phone-number and SMS-code login screen. The phone comes from the arguments set by
 * newInstance. A code is requested through HttpMethods5 as soon as lazy init runs, and again each
 * time the code button is tapped; each successful send starts a countdown on that button. Login
 * posts the phone and the typed code through HttpMethods3.sendSingInLogin, and a response with a
 * non-empty access token stores the session, posts a login event and replaces the host activity
 * with HomeActivity. Both request subscribers are kept in fields so onDestroy can cancel whichever
 * is still running.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.loginBean;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.CountdownControl;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 验证码登录：打开时向欢迎页填写的手机号发送验证码，未注册的手机号登录时同时注册
 */
public class VerificationLoginFragment extends BaseMainFragment {

    /**
     * The phone is stored under the "phone" key that setUpView reads back. A fragment built with
     * the plain constructor has no arguments, so setUpView would throw NullPointerException on
     * getArguments().
     */
    public static VerificationLoginFragment newInstance(String phone) {
        VerificationLoginFragment fragment = new VerificationLoginFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    private String phone;
    private EditText verificationCodeNum;   //验证码
    private TextView verificationCode;      //获取验证码按钮
    /**
     * Each field is reassigned on every request, so it holds only the most recent send or login;
     * onDestroy can cancel only that one.
     */
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult3> subscriber2;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_verification_login;
    }

    @Override
    protected void setUpView() {
        setTitle("验证码登录", true);
        phone = getArguments().getString("phone");
        TextView phoneNum = $(R.id.phone_num);
        phoneNum.setText(phone);
        verificationCodeNum = $(R.id.verification_code_num);
        verificationCode = $(R.id.verification_code);
        initClickListener(R.id.verification_code, R.id.login_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Sends a code on the first lazy init without any tap from the user. Later sends come only
        // from the code button in onClick.
        sendVerificationCode();
    }

    /**
     * 发送登录验证码
     */
    private void sendVerificationCode() {
        SubscriberOnNextListener<HttpResult3> sendCodeNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                ToastUtils.showShortToastSafe("验证码已发送到手机");
                // The countdown starts only in onNext, so a send that times out or cannot connect
                // starts no countdown.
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
        // The wrapper is kept in a field rather than passed inline so onDestroy can unsubscribe it
        // if the fragment goes away mid-request.
        subscriber = new ProgressSubscriber<>(sendCodeNext, _mActivity);
        HttpMethods5.getInstance().sendPhoneNumberByLoginVerification(subscriber, phone);
    }

    private void login() {
        SubscriberOnNextListener<loginBean> loginNext = new SubscriberOnNextListener<loginBean>() {
            @Override
            public void onNext(loginBean result) {
                // A response without a token is treated as a failed login: a toast is shown and
                // the user stays on this screen.
                if (!StringUtils.isEmpty(result.getAccess_token())) {
                    SampleApplicationLike.getInstances().loginIn(result.getAccess_token(), phone);
                    EventBus.getDefault().post(new StartEventLogin(true));
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                    // finish() removes the login host activity, so pressing back in HomeActivity
                    // does not come back here.
                    getActivity().finish();
                } else {
                    ToastUtils.showCenterToast("登录异常，请稍后重试", 200);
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
                ToastUtils.showCenterToast("连接服务器超时", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("服务器连接失败", 200);
            }
        };
        subscriber2 = new ProgressSubscriber<>(loginNext, _mActivity);
        // The code is sent exactly as typed, without trimming.
        HttpMethods3.getInstance().sendSingInLogin(subscriber2, phone, verificationCodeNum.getText().toString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.verification_code:
                sendVerificationCode();
                break;
            case R.id.login_btn:
                // The keyboard is hidden on every login tap, even when validation then fails.
                hideSoftInput();
                // Only an empty field is rejected here; a code of just spaces, such as " ", passes
                // and is sent to the server.
                if (TextUtils.isEmpty(verificationCodeNum.getText().toString())) {
                    ToastUtils.showShortToastSafe("请输入验证码");
                } else {
                    login();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late response from calling onNext, which would show toasts or
        // start activities after the fragment is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
