/*
 * Entry screen for logging in. It pre-fills the phone field from the stored "username", then
 * routes to password login, SMS-code login or registration, or starts WeChat login through
 * WxPayUtils. The WeChat result comes back as a StartBrotherEvent10 on the default EventBus. The
 * fragment is registered only from onLazyInitView until onDestroyView, so only events posted in
 * that window reach StartEventLocation10, which sends the code to the server through HttpMethods5.
 * The reply then decides between binding a phone, finishing login into HomeActivity, or showing an
 * error toast.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entityM.loginBean;
import com.braveno.app.android.event.StartBrotherEvent10;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.WxPayUtils;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.view.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class HMWelComeLoginFragment extends BaseMainFragment implements View.OnClickListener{

    private TextView password_login;
    private TextView verification_login;
    private ClearEditText phone_num;
    private String phoneNum;
    /**
     * Holds the latest WeChat authentication request so onDestroyView can cancel it; each new
     * event overwrites it.
     */
    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener weChatAuthenticationNext;
    private TextView right_text;

    public static HMWelComeLoginFragment newInstance() {
        HMWelComeLoginFragment fragment = new HMWelComeLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        setTitle("欢迎登录",true);
        password_login = $(R.id.password_login);
        verification_login = $(R.id.verification_login);
        phone_num = $(R.id.phone_num);
        verification_login.setOnClickListener(this);
        password_login.setOnClickListener(this);
        right_text = $(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("注册");
        // Defaults to an empty string, which leaves the field blank when no number was saved.
        phoneNum = SharedPrefsUtil.getValue(_mActivity, "username", "");
        phone_num.setText(phoneNum);
        onListener();
        initClickListener(R.id.wx_login_btn , R.id.right_text , R.id.weChat_img);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_welcome_login;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Called by EventBus for each StartBrotherEvent10 while this fragment is registered; the
     * event's code is passed on to the server without any check.
     */
    @Subscribe
    public void StartEventLocation10(StartBrotherEvent10 event) {
        weChatAuthentication(event.code);
    }

    /**
     * 提交微信的code 获取报文
     *
     * @param code
     */
    private void weChatAuthentication(String code) {
        weChatAuthenticationNext = new SubscriberOnNextListener<HttpResult3<loginBean>>() {
            @Override
            public void onNext(HttpResult3<loginBean> result) {
                // A false result that carries a message is handed to BindingPhoneFragment, and
                // startWithPop removes this screen from the stack. A false result with an empty
                // message is treated as a server error.
                if (!result.isResult()) {
                    if (!StringUtils.isEmpty(result.getMessage())) {
                        // 有返回的数据则跳转到绑定页面
                        startWithPop(BindingPhoneFragment.newInstance(result.getMessage()));
                    } else {
                        ToastUtils.showCenterToast("服务器出错，请稍后重试", 200);
                    }
                } else {
                    // Success needs a non-empty access token. The token is stored through loginIn
                    // with an empty second argument, StartEventLogin(true) is broadcast to other
                    // subscribers, and HomeActivity is started while the hosting activity
                    // finishes.
                    if (!StringUtils.isEmpty(result.getData().getAccess_token())) {
                        SampleApplicationLike.getInstances().loginIn(result.getData().getAccess_token(), "");
                        EventBus.getDefault().post(new StartEventLogin(true));
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                        getActivity().finish();

                    } else {
                        ToastUtils.showCenterToast("登录异常，请稍后重试", 200);
                    }
                }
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
                // Other failures only log and show nothing to the user.
                Log.e("Mettre:" , "onError");
            }

            @Override
            public void onCompleted() {

            }
        };
        subscriber = new ProgressSubscriber<>(weChatAuthenticationNext, _mActivity);
        HttpMethods5.getInstance().weChatAuthentication(subscriber, code);
    }

    private void onListener() {
        // The title bar's back icon finishes the whole hosting activity instead of popping this
        // fragment.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onLazyInitView. Cancelling the
        // outstanding request keeps a late reply from starting screens after the view is gone.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (subscriber != null) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.unsubscribe();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class receives the click first, and the switch then adds this screen's own
        // routes.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.password_login:
                // Password login opens with whatever text the field holds, with no validation at
                // this point.
                start(HMLoginFragment.newInstance(phone_num.getText().toString()));
                break;
            case R.id.verification_login:
                // SMS login needs a non-empty number that XCheckUtils.isMobileNO accepts. If
                // either check fails, a toast is shown and no screen opens.
                if (TextUtils.isEmpty(phone_num.getText().toString())) {
                    ToastUtils.showShortToastSafe("手机号码不能为空！");
                    return;
                }
                if (!XCheckUtils.isMobileNO(phone_num.getText().toString())) {
                    ToastUtils.showShortToastSafe("请输入正确的手机号码！");

                } else {
                    start(VerificationLoginFragment.newInstance(phone_num.getText().toString()));
                }
                break;
            case R.id.right_text:
                start(HMRegisterFragment.newInstance());
                break;
            // Both WeChat controls share this branch and only start the external login; its
            // outcome arrives later through the EventBus handler above.
            case R.id.wx_login_btn:
            case R.id.weChat_img:
                WxPayUtils.wxLogin(_mActivity);
                break;
        }
    }

}
