/*
 * Runs the password login screen: the phone arrives through the fragment arguments and the
 * password is typed, or both come back from the register screen in onFragmentResult. login sends
 * them through the LoginModel built in onLazyInitView, so that method must run before any login,
 * and it maps the HTTP status of the reply to toasts. A token starts the session, posts
 * StartEventLogin, opens HomeActivity and finishes the host activity. The WeChat buttons start
 * WxPayUtils.wxLogin, and the code comes back as a StartBrotherEvent10 that weChatAuthentication
 * sends to the server. The EventBus registration in onLazyInitView is paired with the unregister
 * in onDestroyView.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.contract.LoginContract;
import com.braveno.app.android.common.retrofit2.model.LoginModel;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.LoginBean;
import com.braveno.app.android.entityM.loginBean;
import com.braveno.app.android.event.StartBrotherEvent10;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.WxPayUtils;
import com.braveno.app.android.progress.ProgressCancelListener;
import com.braveno.app.android.progress.ProgressDialogHandler;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.view.ClearEditText;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import rx.Subscriber;

/**
 *  密码登录
 */
public class HMLoginFragment extends BaseMainFragment implements ProgressCancelListener {

    /**
     * The phone is stored under the key "phone", the same key setUpView reads back to prefill the
     * field.
     */
    public static HMLoginFragment newInstance(String phone) {
        HMLoginFragment fragment = new HMLoginFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    private ClearEditText phoneEdt;
    private EditText passwordEdt;
    private String phoneNum;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_login;
    }

    @Override
    protected void setUpView() {
        setTitle("密码登录", true);
        phoneEdt = $(R.id.phone_num);
        passwordEdt = $(R.id.password);
        // This relies on the arguments set by newInstance. A fragment built any other way has no
        // arguments, and getArguments() returns null here.
        phoneNum = getArguments().getString("phone");
        phoneEdt.setText(phoneNum);
        // These ids are the ones onClick handles, and two of them start the same WeChat login.
        initClickListener(R.id.login_btn, R.id.forgot_password_btn, R.id.right_text, R.id.wx_login_btn, R.id.weChat_img);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The registration lets StartEventLocation10 receive WeChat codes. It must happen before
        // wxLogin can report back.
        EventBus.getDefault().register(this);
        mModel = new LoginModel();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Clears the password whenever the screen comes back into view, for example on return from
        // the forgot-password screen.
        passwordEdt.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_password_btn:
                start(HMForgetPasswordFragment.newInstance(1));
                break;
            case R.id.login_btn:
                hideSoftInput();
                // Nothing is sent when loginCheck rejects the two fields.
                if (LoginUtils.getInstance().loginCheck(phoneEdt, passwordEdt)) {
                    login(phoneEdt.getText().toString(), passwordEdt.getText().toString());
                }
                break;
            case R.id.right_text:
                // onFragmentResult ignores requestCode. It acts only on resultCode RESULT_OK with
                // non-null data.
                startForResult(HMRegisterFragment.newInstance(), 1000);
                break;
            case R.id.wx_login_btn:
                WxPayUtils.wxLogin(_mActivity);
                break;
            case R.id.weChat_img:
                WxPayUtils.wxLogin(_mActivity);
                break;
        }

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The register screen returns the new phone and
        // password, and they are used to log in at once.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String phone = data.getString("phone");
                String pwd = data.getString("password");
                phoneEdt.setText(phone);
                passwordEdt.setText(pwd);
                login(phone, pwd);
            }
        }
    }

    private LoginContract.ILoginModel mModel;
    private ProgressDialogHandler mProgressDialogHandler;

    private void login(final String username, String pwd) {
        // Each login builds a fresh handler, and dismissProgressDialog nulls it once the reply
        // arrives.
        mProgressDialogHandler = new ProgressDialogHandler(_mActivity, this, true);
        showProgressDialog();
        mModel.login(username, pwd, new retrofit2.Callback<LoginBean.ObjEntity>() {
            @Override
            public void onResponse(Call<LoginBean.ObjEntity> call, retrofit2.Response<LoginBean.ObjEntity> response) {
                dismissProgressDialog();
                // The dialog is dismissed before this check, so it closes even when the fragment
                // has left its activity. Past this point getActivity() is needed to start
                // HomeActivity.
                if (getActivity() == null) {
                    return;
                }
                int code = response.code();
                Log.e("mettre:", "" + code);
                // The status decides the outcome. A 200 or 201 with a token logs in, and a 500
                // shows the server's error text. A 400 or 401 logs the body but shows a fixed
                // wrong-account message, and a 404 shows the can't-connect string. Any other code
                // only closes the dialog.
                if (code == 200 || code == 201) {
                    if (!StringUtils.isEmpty(response.body().getAccessToken())) {
                        // The username stored with the token is the one passed to login: the typed
                        // phone, or the phone returned by the register screen.
                        SampleApplicationLike.getInstances().loginIn(response.body().getAccessToken(), username);
                        EventBus.getDefault().post(new StartEventLogin(true));
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                        getActivity().finish();
                    } else {
                        // This fallback is shown when a 2xx reply has no token and its error body
                        // can't be read.
                        String errorMsg = "登录异常，请稍后重试";
                        try {
                            if (response.errorBody() != null) {
                                errorMsg = response.errorBody().string();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ToastUtils.showShortToast(errorMsg);
                    }
                } else if (code == 500) {
                    try {
                        String errorMsg = response.errorBody().string();
                        LLog.d(errorMsg);
                        ToastUtils.showShortToast(errorMsg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (code == 400 || code == 401) {
                    try {
                        String errorMsg = response.errorBody().string();
                        LLog.d(errorMsg);
                        ToastUtils.showShortToast("账号或密码错误");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (code == 404) {
                    try {
                        String errorMsg = response.errorBody().string();
                        LLog.d(errorMsg);
                        ToastUtils.showShortToast(getCanNotConnectServerStr());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginBean.ObjEntity> call, Throwable t) {
                // Transport failures never reach onResponse, so they get the same can't-connect
                // message as a 404.
                dismissProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                LLog.d(t.toString());
                ToastUtils.showShortToast(getCanNotConnectServerStr());
            }
        });

    }
    /**
     * A StartBrotherEvent10 carries the code from WeChat authorization, and the code is forwarded
     * for the server to exchange.
     */
    @Subscribe
    public void StartEventLocation10(StartBrotherEvent10 event) {
        weChatAuthentication(event.code); // 微信认证

    }
    /**
     * The subscriber is kept so onDestroyView can cancel a pending WeChat request.
     */
    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener weChatAuthenticationNext;
    private void weChatAuthentication(String code) {
        // When result is false, a non-empty message is passed to BindingPhoneFragment, which
        // replaces this screen through startWithPop. An empty message shows a server-error toast.
        // When result is true, a non-empty token logs in the same way the password flow does.
        weChatAuthenticationNext = new SubscriberOnNextListener<HttpResult3<loginBean>>() {
            @Override
            public void onNext(HttpResult3<loginBean> result) {
                if (!result.isResult()) {
                    if (!StringUtils.isEmpty(result.getMessage())) {
                        startWithPop(BindingPhoneFragment.newInstance(result.getMessage()));
                    }else {
                        ToastUtils.showCenterToast("服务器出错，请稍后重试", 200);
                    }
                } else {
                    if (!StringUtils.isEmpty(result.getData().getAccess_token())) {
                        // A WeChat login has no typed phone, so the username is stored as an empty
                        // string.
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
            public void onCompleted() {
            }

            @Override
            public void onError() {
                Log.e("Mettre:","onError");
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
        subscriber = new ProgressSubscriber<>(weChatAuthenticationNext, _mActivity);
        HttpMethods5.getInstance().weChatAuthentication(subscriber, code);
    }



    /**
     * Each handler is given this fragment as its cancel listener, and the method takes no action.
     */
    @Override
    public void onCancelProgress() {

    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            // 1: show the progress dialog
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Nulling the handler means only the first dismiss after a login sends a message, and later
     * calls do nothing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            // 2: dismiss the progress dialog
            mProgressDialogHandler.obtainMessage(2).sendToTarget();
            mProgressDialogHandler = null;
        }
    }
    /**
     * The back icon finishes the whole host activity instead of popping this fragment.
     */
    private void onListener() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Unsubscribing stops a WeChat reply from arriving after the view is gone.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
