/*
 * Runs an SMS check for the phone number stored under "username" in shared preferences. The screen
 * shows that number, asks the server to text a code to it, then sends the number with the typed
 * code for confirmation and, on success, opens ForgetPaymentPasswordFragment. Each request runs
 * through a ProgressSubscriber kept in a field, and onDestroyView unsubscribes whichever of the
 * two is still live, so callbacks that show dialogs or start fragments stop once the view is gone.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.CountdownControl;
import com.braveno.app.android.utils.SharedPrefsUtil;

import rx.Subscriber;

public class HMVerifyingSMSFragment extends BaseMainFragment{
    /**
     * verification_code is the clickable get-code view that CountdownControl takes over after a
     * code is sent; phone_num_text only displays the stored number.
     */
    private TextView verification_code , phone_num_text;

    private SubscriberOnNextListener sendPhoneNumberByResetPasswordNext;
    private Subscriber<HttpResult3> subscriber;
    private String phoneNum;
    private EditText verification_code_num;
    /**
     * Only the latest subscriber of each request is kept: a repeated click overwrites the field,
     * so onDestroyView can cancel only the most recent request of each kind.
     */
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener confirmSmsNext;

    public static HMVerifyingSMSFragment newInstance() {
        return new HMVerifyingSMSFragment();
    }

    @Override
    protected void setUpView() {
        setTitle("验证短信",true);
        initClickListener(R.id.submit_btn , R.id.verification_code);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_verifying_sms;
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        phone_num_text = $(R.id.phone_num_text);
        verification_code_num = $(R.id.verification_code_num);
        verification_code = $(R.id.verification_code);
        initView();
    }

    private void initView() {
        // The stored number defaults to an empty string when nothing was saved. The get-code click
        // checks the displayed copy of it and refuses to send while it is empty.
        phoneNum = SharedPrefsUtil.getValue(_mActivity, "username","");
        phone_num_text.setText(phoneNum);
    }


    /**
     * 获取验证码
     * @param userName
     */
    private void sendPhoneNumberByResetPassword(String userName) {
        // A new listener is built on every call. The countdown on the get-code view starts inside
        // onNext, so it begins only after the server has answered, not at the moment of the click.
        sendPhoneNumberByResetPasswordNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 listHttpResult) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("验证码已发送到手机")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
                CountdownControl.changeBtnGetCode(verification_code, _mActivity);
            }

            @Override
            public void onSocketTimeout() {
                // Only timeouts and connection failures produce a toast here; onError and
                // onCompleted are left empty.
                ToastUtils.showCenterToast("连接服务器超时", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("服务器连接失败", 200);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
            }
        };
        subscriber = new ProgressSubscriber<>(sendPhoneNumberByResetPasswordNext, _mActivity);
        HttpMethods5.getInstance().sendPhoneNumberByResetPassword(subscriber, userName);
    }

    /**
     * 提交验证
     */
    private void resetPassword() {
        // On success the flow moves forward with ForgetPaymentPasswordFragment built from the
        // argument 1; nothing in this fragment reads the server's reply body.
        confirmSmsNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult) {
               start(ForgetPaymentPasswordFragment.newInstance(1));
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("连接服务器超时", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("服务器连接失败", 200);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
            }
        };
        subscriber2 = new ProgressSubscriber<>(confirmSmsNext, _mActivity);
        // The code is read from the input at the moment of submit and paired with phoneNum, the
        // stored number, rather than any number the user typed.
        HttpMethods3.getInstance().confirmPayPassWord(subscriber2, phoneNum, verification_code_num.getText().toString());
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before super.onDestroyView keeps a late reply from showing a dialog or
        // starting a fragment on a view that no longer exists.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit_btn:
                hideSoftInput();
                resetPassword();
                break;
            case R.id.verification_code:
                if (TextUtils.isEmpty(phone_num_text.getText().toString())) {
                    ToastUtils.showShortToastSafe("手机号码不能为空！");
                    return;
                }
                sendPhoneNumberByResetPassword(phoneNum);
                break;
        }
    }
}
