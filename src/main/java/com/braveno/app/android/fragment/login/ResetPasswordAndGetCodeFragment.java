/*
 * Password reset step: the phone number arrives as a fragment argument and is shown without focus,
 * while the user types a verification code and a new password that a Retrofit call then submits
 * together. A single CountDownTimer controls the resend label. It starts when the view first
 * initialises and again after a successful resend request, and it re-enables the label only when
 * it finishes. Taps on the back, cancel, resend and submit views all pass through onClick, which
 * validates input before resetPassword runs. Network callbacks check a field that onDestroyView
 * sets to null, so they do nothing once the view is gone.
 */
package com.braveno.app.android.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordAndGetCodeFragment extends BaseMainFragment {

    private TextInputEditText getPhoneNumberET, getCodeET, getNewPWET;
    private CircularProgressButton resetPWBtn;
    private TextInputLayout getCodeTIL, getNewPWTIL;
    private TextView mTime;
    /**
     * A 59-second countdown that ticks once per second. It is shared by onLazyInitView, the resend
     * success path and onDestroyView, so starting it again restarts the same instance.
     */
    private CountDownTimer timer = new CountDownTimer(59000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick writes the remaining whole seconds as resend text; see getTimeFromInt for
            // the format.
            mTime.setText(getTimeFromInt(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            mTime.setText("重新获取验证码");
            // The label is enabled only here, so a new code can be requested only after a
            // countdown has ended.
            mTime.setEnabled(true);
            LLog.__func__();
        }
    };

    /**
     * The phone number is stored under the "phone" key, which onLazyInitView reads back, so the
     * fragment must be created through this factory.
     */
    public static ResetPasswordAndGetCodeFragment newInstance(String phone) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        ResetPasswordAndGetCodeFragment fragment = new ResetPasswordAndGetCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        // Each listed id is routed to onClick below; the resend label is included, so tapping it
        // while enabled triggers getVerifyCode.
        initClickListener(R.id.back_iv, R.id.verify_phone_num_btn, R.id.cancle_reset_tv, R.id.time_tv);

        resetPWBtn = $(R.id.verify_phone_num_btn);
        getPhoneNumberET = $(R.id.get_phone_num_et);
        // The number comes from the arguments and cannot take focus, so it cannot be edited here.
        getPhoneNumberET.setFocusable(false);
        getCodeET = $(R.id.get_code_et);
        getCodeTIL = $(R.id.get_code_til);
        getNewPWET = $(R.id.new_password_et);
        getNewPWTIL = $(R.id.get_password_til);
        mTime = $(R.id.time_tv);
        // The label starts disabled because the countdown starts on first display; it becomes
        // tappable only in onFinish.
        mTime.setEnabled(false);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_reset_password_get_code;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The arguments must hold the "phone" key set by newInstance.
        getPhoneNumberET.setText(getArguments().getString("phone"));
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPhoneNumberET = null;
        getCodeET = null;
        getNewPWET = null;
        getCodeTIL = null;
        getNewPWTIL = null;
        // Cancelling stops onTick and onFinish from writing to the label after the view is
        // destroyed.
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.cancle_reset_tv:
                hideSoftInput();
                // Returns to LoginAndSignUpFragment; the false flag keeps that fragment itself on
                // the stack.
                popTo(LoginAndSignUpFragment.class, false);
                break;
            case R.id.time_tv:
                getVerifyCode();
                break;
            case R.id.verify_phone_num_btn:
                hideSoftInput();
                // The checks run in order and only the first failing one shows an error. For
                // example, an empty code stops here even when the password is also invalid.
                if (!XCheckUtils.isNotNull2(getCodeET.getText().toString())) {
                    getCodeTIL.setError("请输入验证码");
                } else {
                    // The code must be exactly 5 characters; a 4-character code shows a length
                    // error.
                    if (getCodeET.getText().toString().length() != 5) {
                        getCodeTIL.setError("验证码长度为5位");
                    } else {
                        if (!XCheckUtils.isNotNull2(getNewPWET.getText().toString())) {
                            getNewPWTIL.setError("请输入密码");
                        } else {
                            // The password must be 6 to 16 characters inclusive, so 5 or 17
                            // characters fail and 6 or 16 pass.
                            if (getNewPWET.getText().toString().length() < 6 || getNewPWET.getText().toString().length() > 16) {
                                getNewPWTIL.setError("密码长度6~16位");
                            } else {
                                // The button is reset to idle first and then switched to
                                // indeterminate mode at 50, so it shows a spinner while the
                                // request is in flight.
                                resetPWBtn.setProgress(0);
                                resetPWBtn.setIndeterminateProgressMode(true);
                                resetPWBtn.setProgress(50);
                                resetPassword();
                            }
                        }
                    }
                }
               break;
        }
    }

    private void resetPassword() {
        // Sends the phone, code and new password as they are now in the fields; all three fields
        // must still be present when this is called.
        RetrofitUtils.createLoginServiceOAuthWithToken().resetPassword(
                getPhoneNumberET.getText().toString(),
                getCodeET.getText().toString(),
                getNewPWET.getText().toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        LLog.__func__();
                        // getPhoneNumberET is null after onDestroyView, so a late response is
                        // ignored instead of touching views that no longer exist.
                        if (getPhoneNumberET == null)
                            return;
                        switch (response.code()) {
                            case HttpURLConnection.HTTP_OK:
                            // Both 200 and 201 count as success; the button moves to its complete
                            // state at 100, and a snackbar offers a login action.
                            case HttpURLConnection.HTTP_CREATED:
                                resetPWBtn.setProgress(100);
                                SnackBarUtil.showMessageWithAction(getPhoneNumberET, "重置成功", "登陆", new SnackBarUtil.SnackClickListener() {
                                    @Override
                                    public void onClick() {
                                        // When HttpConstant.GET_ACCESS_TOKEN is non-empty, the app
                                        // logs out and restarts at LoginActivity, finishing the
                                        // current activity. Otherwise the fragment just returns to
                                        // LoginAndSignUpFragment in place.
                                        if (!StringUtils.isEmpty(HttpConstant.GET_ACCESS_TOKEN)) {
                                            SampleApplicationLike.getInstances().logOut();
                                            startActivity(new Intent(getActivity(), LoginActivity.class));
                                            getActivity().finish();
                                        } else
                                            popTo(LoginAndSignUpFragment.class, false);
                                    }
                                });
                                break;
                            case HttpURLConnection.HTTP_BAD_REQUEST:
                                resetPWBtn.setProgress(-1);
                                try {
                                    // The error body can be read only once, so it is kept in a
                                    // local variable, logged, and then mapped to a message by
                                    // RegisterErrCodeParseUtil.
                                    String errString = response.errorBody().string();
                                    LLog.d(errString);
                                    SnackBarUtil.showMessageShort(getPhoneNumberET, RegisterErrCodeParseUtil.getErrMsgFromCode(errString));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                // Any other status only puts the button into its error state at
                                // -1, with no message shown.
                                resetPWBtn.setProgress(-1);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        LLog.__func__();
                        // This uses getCodeET as the view-destroyed signal, since onDestroyView
                        // nulls it as well.
                        if (getCodeET == null)
                            return;
                        resetPWBtn.setProgress(-1);
                        SnackBarUtil.showMessageShort(getCodeET, getCanNotConnectServerStr());
                    }
                });
    }

    private void getVerifyCode() {
        // Requests a new code for the number shown in the phone field.
        RetrofitUtils.createLoginServiceOAuth().phoneNumByReset(
                getPhoneNumberET.getText().toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        LLog.__func__();
                        // Late responses after onDestroyView are dropped, because getCodeET is
                        // then null.
                        if (getCodeET == null)
                            return;
                        switch (response.code()) {
                            // Only 201 counts as a sent code. The label is disabled and the
                            // countdown restarts, so the user must wait another 59 seconds before
                            // the next request. A 200 falls through the switch with no effect.
                            case HttpURLConnection.HTTP_CREATED:
                                mTime.setEnabled(false);
                                timer.start();
                                break;
                            case HttpURLConnection.HTTP_BAD_REQUEST:
                                try {
                                    String errString = response.errorBody().string();
                                    LLog.d(errString);
                                    SnackBarUtil.showMessageShort(getCodeET, RegisterErrCodeParseUtil.getErrMsgFromCode(errString));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // A 500 body is parsed as JSON and its "error" string is shown
                            // directly. A body that is not JSON, or has no "error" key, is only
                            // printed to the log.
                            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                try {
                                    String errorStr = response.errorBody().string();
                                    LLog.d(errorStr);
                                    JSONObject response_body = new JSONObject(errorStr);
                                    String messageStr = response_body.getString("error");
                                    LLog.d(messageStr);
                                    SnackBarUtil.showMessageShort(getCodeET, messageStr);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        LLog.__func__();
                        SnackBarUtil.showMessageShort(getCodeET, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * Formats milliseconds as whole seconds modulo 60. For example, 45300 gives 45300 / 1000 = 45,
     * and 45 % 60 = 45, so the text is 45 followed by the fixed resend suffix. Zero or negative
     * input returns "0:00" instead.
     */
    private String getTimeFromInt(long time) {
        if (time <= 0)
            return "0:00";
        else {
            String s = String.valueOf(time / 1000 % 60) + "'s后";
            s = s + "重新获取";
            return s;
        }
    }
}
