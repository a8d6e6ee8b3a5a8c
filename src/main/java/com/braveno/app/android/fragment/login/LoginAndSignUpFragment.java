/*
 * Checks a phone number and password typed into two text fields and hands them to LoginPresenter.
 * The presenter reports back through the ILoginView callbacks, which drive the progress button
 * and, on success, store the token and open HomeActivity. The same phone check guards the
 * password-reset path, which asks the server to send a code and moves to the reset page only on
 * HTTP 201. setUpView must run before any click or presenter callback, because it binds every view
 * field and creates the presenter.
 */
package com.braveno.app.android.fragment.login;

import android.content.Intent;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.dd.CircularProgressButton;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.contract.LoginContract;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.retrofit2.presenter.LoginPresenter;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.LoginBean;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 旧版登录页：手机号和密码登录，并进入注册（SignUpAndGetCodeFragment）和找回密码
 * （先发送验证码，再进入 ResetPasswordAndGetCodeFragment）
 */
public class LoginAndSignUpFragment extends BaseMainFragment implements LoginContract.ILoginView {

    private TextInputEditText getPhoneNumET, getPasswordET;
    private TextInputLayout getPhoneNumTIL, getPasswordTIL;
    private CircularProgressButton loginButton;
    /**
     * Created in setUpView with this fragment as its view; results of login() come back through
     * showLoadingDialog, dismissDialog and setLoginResult.
     */
    private LoginContract.ILoginPresenter presenter;

    public static LoginAndSignUpFragment newInstance() {
        return new LoginAndSignUpFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_login_and_signup;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.back_iv, R.id.login_btn, R.id.signup_tv, R.id.forget_password_tv);
        getPhoneNumET = $(R.id.get_phone_num_et);
        getPhoneNumTIL = $(R.id.get_phone_num_til);
        getPasswordET = $(R.id.get_password_et);
        getPasswordTIL = $(R.id.get_password_til);
        loginButton = $(R.id.login_btn);
        presenter = new LoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.signup_tv:
                start(SignUpAndGetCodeFragment.newInstance());
                break;
            case R.id.forget_password_tv:
                hideSoftInput();
                // The typed number is used only after checkPhone accepts it; an invalid number
                // shows its error on the phone field and sends no request.
                if (checkPhone()) {
                    getResetCode(getPhoneNumET.getText().toString());
                }
                break;
            case R.id.login_btn:
                hideSoftInput();
                if (!checkPhone()) {
                    break;
                }
                // The phone is checked first, so with both fields wrong only the phone error
                // appears.
                if (!XCheckUtils.isNotNull2(getPasswordET.getText().toString())) {
                    getPasswordTIL.setError("请输入密码");
                    break;
                }
                getPasswordTIL.setErrorEnabled(false);
                presenter.login(getPhoneNumET.getText().toString(), getPasswordET.getText().toString());
                break;
        }
    }

    /**
     * Returns true and clears the field's error for a number XCheckUtils.isMobileNO accepts;
     * otherwise puts the error text on the phone field and returns false.
     */
    private boolean checkPhone() {
        if (!XCheckUtils.isMobileNO(getPhoneNumET.getText().toString())) {
            getPhoneNumTIL.setError("请输入合法的手机号");
            return false;
        }
        getPhoneNumTIL.setErrorEnabled(false);
        return true;
    }

    /**
     * Progress 0 resets the button first, then indeterminate mode with progress 50 shows the
     * spinning state; CircularProgressButton treats 100 as done and -1 as error, as setLoginResult
     * uses them.
     */
    @Override
    public void showLoadingDialog() {
        loginButton.setProgress(0);
        loginButton.setIndeterminateProgressMode(true);
        loginButton.setProgress(50);
    }

    @Override
    public void dismissDialog() {
        loginButton.setProgress(0);
    }

    @Override
    public void setLoginResult(LoginBean.ObjEntity result) {
        // Success needs a non-null result with a non-empty access token; anything else, a null
        // result included, is shown as a wrong account or password.
        if (result != null && !StringUtils.isEmpty(result.getAccessToken())) {
            loginButton.setProgress(100);
            // Stores the token with the phone number as it reads in the field when the result
            // arrives.
            SampleApplicationLike.getInstances().loginIn(result.getAccessToken(), getPhoneNumET.getText().toString());
            EventBus.getDefault().post(new StartEventLogin(true));
            // HomeActivity is started and the host activity finished, so back does not return to
            // this login page.
            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        } else {
            loginButton.setProgress(-1);
            SnackBarUtil.showMessageShort(loginButton, "账号或密码错误");
        }
    }

    /**
     * 找回密码：验证码发送成功（201）后进入重置密码页
     */
    private void getResetCode(final String phone) {
        RetrofitUtils.createLoginServiceOAuth().phoneNumByReset(phone).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()) {
                    case HttpURLConnection.HTTP_CREATED:
                        start(ResetPasswordAndGetCodeFragment.newInstance(phone));
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        try {
                            // The error body is read as text and passed to
                            // RegisterErrCodeParseUtil to pick the message; if reading throws, the
                            // stack trace is printed and no message is shown.
                            String errString = response.errorBody().string();
                            LLog.d(errString);
                            SnackBarUtil.showMessageShort(getPhoneNumET, RegisterErrCodeParseUtil.getErrMsgFromCode(errString));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Any status other than 201 or 400, such as 500, gets the generic
                    // cannot-connect message, the same one a network failure gets.
                    default:
                        SnackBarUtil.showMessageShort(getPhoneNumET, getCanNotConnectServerStr());
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                SnackBarUtil.showMessageShort(getPhoneNumET, getCanNotConnectServerStr());
            }
        });
    }
}
