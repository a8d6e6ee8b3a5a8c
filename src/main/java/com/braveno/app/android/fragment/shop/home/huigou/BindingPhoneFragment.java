/*
 * Lets a user who arrived with a unionid attach a mobile number to it, then signs them in. The
 * unionid comes in through the argument bundle built by newInstance and is read when the lazy view
 * init runs. Tapping the code button checks the typed number and requests an SMS code. Tapping
 * submit sends the number, the typed code and the unionid, and a returned access token logs the
 * user in and opens the home screen. Both pending requests are kept in fields so onDestroy can
 * cancel them.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entityM.loginBean;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.CountdownControl;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class BindingPhoneFragment extends BaseMainFragment {

    /**
     * The unionid travels in the arguments bundle so it survives the system recreating the
     * fragment; onLazyInitView reads it back under the same key.
     */
    public static BindingPhoneFragment newInstance(String unionid){
        BindingPhoneFragment fragment = new BindingPhoneFragment();
        Bundle args = new Bundle();
        args.putString("unionid",unionid);
        fragment.setArguments(args);
        return fragment;
    }

    private EditText phoneEdit;             //手机号码
    private EditText verificationCodeNum;   //验证码
    private TextView verificationCode;      //获取验证码按钮
    private String unionid;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_binding_phone;
    }

    @Override
    protected void setUpView() {
        setTitle("绑定手机", true);

        // The views are looked up here, before onLazyInitView, so the click handlers and the
        // visibility change there can rely on them.
        phoneEdit = $(R.id.phone_num_edit);
        verificationCodeNum = $(R.id.verification_code_num);
        verificationCode = $(R.id.verification_code);
        initClickListener(R.id.submit_btn, R.id.verification_code,
                R.id.back_icon);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // unionid stays null until this runs, and bindPhoneNum sends whatever value it holds at
        // the moment of the tap.
        unionid = getArguments().getString("unionid");
        phoneEdit.setVisibility(View.VISIBLE);
    }

    /**
     * 发送绑定手机的验证码
     */
    private void sendPhoneNumberByResetPassword(EditText phoneEdit) {
        sendVerifyBindingWeChatNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpBaseModel) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("验证码已发送到手机")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).show();

                // The countdown starts only after the server accepts the request; the timeout and
                // connection-failure branches just show a toast and do not start it.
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
        subscriber = new ProgressSubscriber<>(sendVerifyBindingWeChatNext, _mActivity);
        HttpMethods5.getInstance().sendVerifyBindingWeChat(subscriber,
                phoneEdit.getText().toString());
    }

    /**
     * Sends the given number, the code currently in the code field and the unionid in one request;
     * the reply is a loginBean, not a plain status.
     */
    private void bindPhoneNum(String phone) {
        resetPasswordNext = new SubscriberOnNextListener<loginBean>() {
            @Override
            public void onNext(loginBean httpBaseModel) {

                // A missing or empty access token counts as failure: nothing is stored, and the
                // user stays on this screen and sees a toast.
                if (!StringUtils.isEmpty(httpBaseModel.getAccess_token())) {
                    //保存用户信息
                    SampleApplicationLike.getInstances().loginIn(httpBaseModel.getAccess_token(),
                            phone);
                    // The steps run in this order: the token and phone are stored, a login event
                    // is posted on the default EventBus, HomeActivity is started, and the host
                    // activity is finished so back does not return here.
                    EventBus.getDefault().post(new StartEventLogin(true));

                    startActivity(new Intent(getActivity(),
                            HomeActivity.class));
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
        subscriber2 = new ProgressSubscriber<>(resetPasswordNext, _mActivity);
        HttpMethods5.getInstance().bindingPhoneNext(subscriber2, phone, verificationCodeNum.getText()
                .toString(), unionid);
    }

    /**
     * These are held as fields so onDestroy can reach them; each request method overwrites its own
     * pair.
     */
    private SubscriberOnNextListener sendVerifyBindingWeChatNext;
    private SubscriberOnNextListener resetPasswordNext;
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult3> subscriber2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                getActivity().finish();
                break;
            case R.id.verification_code://验证码按钮
                // Empty input and numbers rejected by XCheckUtils.isMobileNO stop here with a
                // toast, so no code request is made for them.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtils.showShortToastSafe("手机号码不能为空！");
                } else if (!XCheckUtils.isMobileNO(phoneEdit.getText().toString())) {
                    ToastUtils.showShortToastSafe("请输入正确的手机号码！");
                } else {
                    sendPhoneNumberByResetPassword(phoneEdit);
                }
                break;
            case R.id.submit_btn://下一步
                // The keyboard is hidden first, then the current phone text is passed on as typed.
                hideSoftInput();
                bindPhoneNum(phoneEdit.getText().toString());
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing a pending request stops its callbacks, which use _mActivity and start
        // activities, from running after the fragment is gone; the isUnsubscribed check skips
        // requests that have already finished.
        super.onDestroy();
        if (subscriber != null) {
            if (!subscriber.isUnsubscribed())
                subscriber.unsubscribe();
        }
        if (subscriber2 != null) {
            if (!subscriber2.isUnsubscribed())
                subscriber2.unsubscribe();
        }
    }
}
