/*
 * Final sign-up step: shows the phone number carried over from the previous screen, takes a
 * 5-character code and a 6–16 character password, and posts them as JSON to the register service.
 * A 59-second countdown starts when the view is lazily initialised and keeps the resend label
 * disabled until it ends; tapping the label then requests a new code and restarts the countdown on
 * 201. The number is kept in a static field set by newInstance and read by setUpView, register and
 * getVerifyCode. Callbacks return early once getView() is null, because onDestroyView cancels the
 * timer and nulls the input fields.
 */
package com.braveno.app.android.fragment.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.RegisterBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpAndRegisterFragment extends BaseMainFragment {
    /**
     * Static, so every instance reads whatever number the most recent newInstance call stored; it
     * is not saved in the fragment's arguments.
     */
    private static String phoneNumber;
    private TextInputEditText getPhoneNumberET, getCodeET, getPasswordET;
    private TextInputLayout getCodeTIL, getPasswordTIL;
    private CircularProgressButton registerButton;

    public static SignUpAndRegisterFragment newInstance(String phone) {
        phoneNumber = phone;
        return new SignUpAndRegisterFragment();
    }

    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);
        registerButton = (CircularProgressButton) $(R.id.register_btn);
        registerButton.setOnClickListener(this);
        $(R.id.password_login_tv).setOnClickListener(this);
        getPhoneNumberET = (TextInputEditText) $(R.id.get_phone_num_et);
        // The field shows the number but is made unfocusable; register and getVerifyCode use
        // phoneNumber, not this field's text.
        getPhoneNumberET.setText(phoneNumber);
        getPhoneNumberET.setFocusable(false);
        getCodeET = (TextInputEditText) $(R.id.get_code_et);
        getPasswordET = (TextInputEditText) $(R.id.get_password_et);
        getCodeTIL = (TextInputLayout) $(R.id.get_code_til);
        getPasswordTIL = (TextInputLayout) $(R.id.get_password_til);
        mTime = (TextView) $(R.id.time_tv);
        mTime.setOnClickListener(this);
        // The resend label starts disabled and becomes clickable only in the timer's onFinish.
        mTime.setEnabled(false);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_signup_with_code_and_password;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The countdown starts immediately, because the code was already requested on the previous
        // screen.
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks from writing to mTime after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
        getPhoneNumberET = null;
        getCodeET = null;
        getPasswordET = null;
        getCodeTIL = null;
        getPasswordTIL = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.password_login_tv:
                hideSoftInput();
                popTo(LoginAndSignUpFragment.class, false);
                break;
            case R.id.register_btn:
                hideSoftInput();
                // The checks run in order: code empty, code not exactly 5 characters, password
                // empty, password outside 6–16. The first failure sets its error and breaks out
                // before any request is sent; for example, a 5-character password is rejected and
                // a 16-character one passes.
                if (!XCheckUtils.isNotNull2(getCodeET.getText().toString())) {
                    getCodeTIL.setError("请输入验证码");
                    break;
                } else if (getCodeET.getText().toString().length() != 5) {
                    getCodeTIL.setError("验证码长度为5位");
                    break;
                }
                if (!XCheckUtils.isNotNull2(getPasswordET.getText().toString())) {
                    getPasswordTIL.setError("请输入密码");
                    break;
                } else if (!(getPasswordET.getText().toString().length() >= 6 && getPasswordET.getText().toString().length() <= 16)) {
                    getPasswordTIL.setError("密码长度6~16位");
                    break;
                }
                // As on the previous screen, the progress is reset to 0 before indeterminate mode,
                // so 50 shows a spinner; the callback sets 100 or -1.
                registerButton.setProgress(0);
                registerButton.setIndeterminateProgressMode(true);
                registerButton.setProgress(50);
                register();
                break;
            case R.id.time_tv:
                getVerifyCode();
                break;
        }
    }

    private void register() {
        // The number, code and password are put into a RegisterBean, serialised with Gson and sent
        // as a UTF-8 JSON request body.
        RegisterBean login = new RegisterBean();
        login.setLogin(phoneNumber);
        login.setIdentifyingCode(getCodeET.getText().toString());
        login.setPassword(getPasswordET.getText().toString());
        Gson gson = new Gson();
        String json = gson.toJson(login);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitUtils
                .createRegisterService()
                .register(body)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        LLog.__func__();
                        // A null view means onDestroyView has run and the input fields are already
                        // null.
                        if (getView() == null) {
                            return;
                        }
                        switch (response.code()) {
                            // Both 200 and 201 count as success; the snackbar's action returns to
                            // LoginAndSignUpFragment without popping that fragment itself.
                            case 200:
                            case 201:
                                registerButton.setProgress(100);
                                SnackBarUtil.showMessageWithAction(getCodeET, "注册成功", "登陆",
                                        new SnackBarUtil.SnackClickListener() {
                                            @Override
                                            public void onClick() {
                                                popTo(LoginAndSignUpFragment.class, false);
                                            }
                                        });
                                break;
                            // A 400 body is mapped to text through RegisterErrCodeParseUtil, while
                            // a 415 body is parsed as JSON and its "error" field is shown; a read
                            // or parse failure shows nothing more.
                            case 400:
                                registerButton.setProgress(-1);
                                try {
                                    String errorStr = response.errorBody().string();
                                    LLog.d(errorStr);
                                    SnackBarUtil.showMessageShort(getCodeET,
                                            RegisterErrCodeParseUtil.getErrMsgFromCode(errorStr));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 415:
                                registerButton.setProgress(-1);
                                try {
                                    String errorStr = response.errorBody().string();
                                    LLog.d(errorStr);
                                    SnackBarUtil.showMessageShort(getCodeET,
                                            new JSONObject(errorStr).getString("error"));
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                // errMsg stays null if the body can't be read, which also falls
                                // back to the generic message below.
                                String errMsg = null;
                                try {
                                    String errorStr = response.errorBody().string();
                                    LLog.d(errorStr);
                                    errMsg = RegisterErrCodeParseUtil.getErrMsgFromCode(errorStr);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                registerButton.setProgress(-1);
                                // An error code the parser does not know gives no text, so the
                                // generic message is shown instead.
                                SnackBarUtil.showMessageShort(getCodeET, errMsg != null ? errMsg : getCanNotConnectServerStr());
                                break;

                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // 这里是失败
                        LLog.__func__();
                        if (getView() == null) {
                            return;
                        }
                        registerButton.setProgress(-1);
                        SnackBarUtil.showMessageShort(getCodeET, getCanNotConnectServerStr());
                    }
                });
    }

    private void getVerifyCode() {
        // Requests a new code for the stored number; the countdown restarts only after the server
        // confirms.
        RetrofitUtils
                .createLoginServiceOAuth()
                .phoneNumByRegister(phoneNumber)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        LLog.__func__();
                        if (getView() == null) {
                            return;
                        }
                        switch (response.code()) {
                            case 201:
                                // On 201 the label is disabled again and the timer restarts from
                                // 59 seconds.
                                mTime.setEnabled(false);
                                timer.start();
                                break;
                            // A 500 body is parsed as JSON and its "error" field is shown. Codes
                            // other than 201, 500 and 400 fall through silently, leaving the label
                            // enabled so the user can tap it again.
                            case 500:
                                try {
                                    String error = response.errorBody().string();
                                    LLog.d(error);
                                    String errorStr = new JSONObject(error).getString("error");
                                    LLog.d(errorStr);

                                    SnackBarUtil.showMessageShort(getCodeET, errorStr);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 400:
                                try {
                                    String errorStr = response.errorBody().string();
                                    LLog.d(errorStr);
                                    SnackBarUtil.showMessageShort(getCodeET,
                                            RegisterErrCodeParseUtil.getErrMsgFromCode(errorStr));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // 这里是失败
                        LLog.__func__();
                        if (getView() == null) {
                            return;
                        }
                        // The label stays enabled after a failure, so a retry is possible right
                        // away.
                        SnackBarUtil.showMessageShort(getCodeET, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * mTime shows the countdown driven by the timer below, which runs for 59000 ms and ticks every
     * 1000 ms.
     */
    private TextView mTime;

    // 59秒倒计时
    private CountDownTimer timer = new CountDownTimer(59000, 1000) {
        // Each tick replaces the label text with the remaining seconds from getTimeFromInt.
        public void onTick(long millisUntilFinished) {
            mTime.setText(getTimeFromInt(millisUntilFinished));
        }

        // When the countdown ends, the label switches to the re-request text and becomes
        // clickable.
        public void onFinish() {
            mTime.setText("重新获取验证码");
            mTime.setEnabled(true);
            LLog.__func__();
        }
    };

    /**
     * Whole seconds are taken as (millis / 1000) % 60; for example 58400 ms gives 58, shown as
     * "58's" plus the suffix. Because the timer never exceeds 59000 ms, the % 60 never changes the
     * value, and a non-positive input returns "0:00".
     */
    private String getTimeFromInt(long millisUntilFinished) {
        if (millisUntilFinished <= 0) {
            return "0" + ":" + "00";
        }
        long second;
        second = (millisUntilFinished / 1000) % 60;
        return String.valueOf(second) + "'s" + "后重新获取";
    }
}
