/*
 * A sign-up step that takes a phone number, checks it against a mobile-number format and an
 * agreement checkbox, and then asks the server to send a verification code to it. The click
 * handler validates the input and puts the progress button into its spinning state, then
 * getVerifyCode makes the asynchronous request; its callback either opens
 * SignUpAndRegisterFragment with the same number or shows an error. The view fields are cleared in
 * onDestroyView, and both callbacks treat a null getCodeButton as a sign that the screen is gone.
 */
package com.braveno.app.android.fragment.login;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;

import com.dd.CircularProgressButton;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpAndGetCodeFragment extends BaseMainFragment {

    /**
     * These are bound in setUpView and nulled in onDestroyView, so they are usable only while the
     * view exists.
     */
    private TextInputEditText getPhoneNumET;
    private TextInputLayout getPhoneNumberTIL;
    private CheckBox agreeCB;
    private CircularProgressButton getCodeButton;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_signup_get_code;
    }

    public static SignUpAndGetCodeFragment newInstance() {
        return new SignUpAndGetCodeFragment();
    }

    @Override
    protected void setUpView() {
        // Each id registered here has a branch in onClick's switch.
        initClickListener(R.id.back_iv, R.id.password_login_tv, R.id.get_code_btn);
        getCodeButton = (CircularProgressButton) $(R.id.get_code_btn);
        getPhoneNumET = (TextInputEditText) $(R.id.get_phone_num_et);
        getPhoneNumberTIL = (TextInputLayout) $(R.id.get_phone_num_til);
        agreeCB = (CheckBox) $(R.id.agree_cb);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling is what lets a late network callback detect that the view was destroyed and skip
        // its UI work.
        getPhoneNumET = null;
        getPhoneNumberTIL = null;
        agreeCB = null;
        getCodeButton = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.password_login_tv:
                start(LoginAndSignUpFragment.newInstance());
                break;
            case R.id.get_code_btn:
                hideSoftInput();
                // The number format is checked first and the checkbox second, so an invalid number
                // shows only the field error even when the box is unchecked.
                if (XCheckUtils.isMobileNO(getPhoneNumET.getText().toString())) {
                    // The old field error is cleared as soon as the number passes, before the
                    // checkbox is checked.
                    getPhoneNumberTIL.setErrorEnabled(false);
                    if (!agreeCB.isChecked()) {
                        SnackBarUtil.showMessageShort(agreeCB, "需要遵守慧盟管家协议内容");
                        return;
                    }
                    // The button is reset to 0 before indeterminate mode is set, so that 50 shows
                    // as a spinner; callbacks later set 100 for success or -1 for error.
                    getCodeButton.setProgress(0);
                    getCodeButton.setIndeterminateProgressMode(true);
                    getCodeButton.setProgress(50);
                    getVerifyCode();
                } else {
                    getPhoneNumberTIL.setError("请输入合法的手机号");
                }

                break;
        }
    }

    private void getVerifyCode() {
        // The value is read once into a final local so the anonymous callback can use it after
        // this method returns.
        final String phoneNum = getPhoneNumET.getText().toString();
        RetrofitUtils
                .createLoginServiceOAuthWithToken()
                .phoneNumByRegister(phoneNum)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        LLog.__func__();
                        if (getCodeButton == null) {
                            return;
                        }
                        // Only 201 counts as success; 500, any unlisted status and a transport
                        // failure all show the same can't-connect message.
                        switch (response.code()) {
                            case 201:
                                getCodeButton.setProgress(100);
                                // The number passed on is the one the code was sent to.
                                start(SignUpAndRegisterFragment.newInstance(phoneNum));
                                break;
                            case 500:
                                getCodeButton.setProgress(-1);
                                SnackBarUtil.showMessageShort(getPhoneNumET, getCanNotConnectServerStr());
                                break;
                            case 400:
                                getCodeButton.setProgress(-1);
                                try {
                                    // The 400 body is read as text and mapped to a message by
                                    // RegisterErrCodeParseUtil; if reading throws, the button
                                    // stays in its error state with no message.
                                    String errorStr = response.errorBody().string();
                                    LLog.d(errorStr);
                                    SnackBarUtil.showMessageShort(getPhoneNumET,
                                            RegisterErrCodeParseUtil.getErrMsgFromCode(errorStr));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                getCodeButton.setProgress(-1);
                                SnackBarUtil.showMessageShort(getPhoneNumET, getCanNotConnectServerStr());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        LLog.__func__();
                        if (getCodeButton == null) {
                            return;
                        }
                        getCodeButton.setProgress(-1);
                        SnackBarUtil.showMessageShort(getPhoneNumET, getCanNotConnectServerStr());
                    }
                });
    }
}
