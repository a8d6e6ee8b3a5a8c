/*
 * Collects a phone number and an SMS code to bind a property to that phone. One button requests
 * the code and the other submits the binding. onClick validates the input and dispatches to the
 * two request methods. Each method builds a fresh listener, wraps it in a ProgressSubscriber and
 * hands it to HttpMethods5. A successful binding ends with a RESULT_OK fragment result to the
 * caller and a pop.
 */
package com.braveno.app.android.fragment.property2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.event.StartEventDeletedefault;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.CountdownControl;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * @describe 绑定房产
 */

public class BindingHouseFragment2 extends BaseMainFragment {
    private EditText phoneEdit, verificationEdit;
    private TextView verificationCode;
    /**
     * Each request method replaces its subscriber and listener, so these fields hold only the most
     * recent request of each kind.
     */
    private Subscriber<HttpResult3> subscriber, subscriber2;
    /**
     * Filled from the inputs on each save click and read by getBinDingHouse, so the submit request
     * uses the values captured at that click.
     */
    private String phone, verification;
    private SubscriberOnNextListener getAuthNext, sendVerificationNext;
    private TextView right_text;

    public static BindingHouseFragment2 newInstance() {

        return new BindingHouseFragment2();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_binding2;
    }

    @Override
    protected void setUpView() {
        // Only click handling is wired here; the views themselves are looked up later in
        // onLazyInitView.
        initClickListener(R.id.save_btn, R.id.verification_code);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        right_text = $(R.id.right_text);
        phoneEdit = $(R.id.phone_edit);
        verificationCode = $(R.id.verification_code);
        verificationEdit = $(R.id.verification_edit);
        right_text.setVisibility(View.GONE);
        setTitle("绑定/认证房产", true);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.save_btn:
                // Both inputs are captured before validation, and the phone is checked first, so
                // an empty phone reports only the phone prompt even when the code is also empty.
                phone = phoneEdit.getText().toString();
                verification = verificationEdit.getText().toString();
                if (!StringUtil.areNotEmpty(phone)) {
                    ToastUtils.showLongToast("请输入手机号");
                    return;
                } else if (!StringUtil.areNotEmpty(verification)) {
                    ToastUtils.showLongToast("请输入验证码");
                    return;
                } else {
                    getBinDingHouse();
                }
                break;
            case R.id.verification_code:
                // Requesting a code needs only the phone, read straight from the input because the
                // phone field is assigned only on save.
                if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtils.showLongToast("请输入手机号");
                } else {
                    sendVerificationByBinging();
                }
                break;
        }
    }

    private void getBinDingHouse() {
        // The failure callbacks of this listener are empty, so a failed binding leaves this screen
        // open with no message of its own.
        getAuthNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("手机号房产关联绑定成功!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Closing the dialog drops the cached default property, tells the
                                // home it is gone and resets the in/out flags before returning.
                                ACacheUtils.getInstances().removeDefaultPropertyl(_mActivity);
                                EventBus.getDefault().post(new StartEventDeletedefault());
                                SampleApplicationLike.getInstances().setTurnIn(false);
                                SampleApplicationLike.getInstances().setTurnOut(true);
                                Bundle bundle = new Bundle();
                                // An empty bundle is enough because the caller only checks the
                                // result code; FindMyHouseFragment answers RESULT_OK on request
                                // 2000 by refreshing its house list.
                                setFragmentResult(RESULT_OK, bundle);
                                pop();
                            }
                        })
                        .show();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onError() {

            }
        };
        subscriber = new ProgressSubscriber<HttpResult3>(getAuthNext, _mActivity);
        HttpMethods5.getInstance().leRuanBinding(subscriber, phone, verification);
    }

    private void sendVerificationByBinging() {
        sendVerificationNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("验证码已发送到手机")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
                // The countdown on the code button is started only from a successful response, so
                // a failed send does not start it.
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
                // Timeouts and connection failures get a centered toast here, unlike the binding
                // request, whose failure callbacks stay silent.
                ToastUtils.showCenterToast("连接服务器超时", 200);

            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("服务器连接失败", 200);
            }
        };
        subscriber2 = new ProgressSubscriber<HttpResult3>(sendVerificationNext, _mActivity);
        // The number is read at send time, so editing it and sending again targets the new number.
        HttpMethods5.getInstance().sendVerificationHouse(subscriber2, phoneEdit.getText().toString());
    }

}
