/*
 * Verifies an employee from an ID card number and a full name, then sends them to the registration
 * service. onClick checks the fields in a fixed nested order: ID present, ID length 15 or 18,
 * IdCardCheckUtil.validateCard, name present, trimmed name length 2 to 4, then checkChineseName.
 * Only the first failing check sets an error on its TextInputLayout. Once every check passes,
 * renzheng posts the pair as JSON. The CircularProgressButton shows indeterminate progress at 50
 * while waiting, 100 on success and -1 on any error.
 */
package com.braveno.app.android.fragment.main.setting;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.IdCardCheckUtil;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.RenZhengBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.login.LoginAndSignUpFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * @Description : 员工认证
 */
public class YuanGongRenZhengFragment extends BaseMainFragment implements View.OnClickListener{

    private TextInputEditText getIdCardET;
    private TextInputEditText getFullNameET;

    private TextInputLayout getIdCardTIL;
    private TextInputLayout getFullNameTIL;

    /**
     * Its progress value reflects the request state: 0 idle, 50 pending, 100 success, -1 failure.
     */
    private CircularProgressButton renZhengButton;

    public static YuanGongRenZhengFragment newInstance() {
        return new YuanGongRenZhengFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_yuangong_renzheng;
    }

    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);
        renZhengButton = (CircularProgressButton) $(R.id.renzheng_btn);
        renZhengButton.setOnClickListener(this);

        getIdCardET = (TextInputEditText) $(R.id.get_id_card_et);
        getFullNameET = (TextInputEditText) $(R.id.get_full_name_et);

        getIdCardTIL = (TextInputLayout) $(R.id.get_id_card_til);
        getFullNameTIL = (TextInputLayout) $(R.id.get_full_name_til);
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
            case R.id.renzheng_btn:
                hideSoftInput();

                // 首先校验身份证号码格式
                if (!XCheckUtils.isNotNull2(getIdCardET.getText().toString().trim())) {
                    getIdCardTIL.setError("请输入身份证号");
                } else {
                    // Any other trimmed length is rejected; for example, 17 characters fail here
                    // before checksum validation.
                    if (getIdCardET.getText().toString().trim().length() != 15 &&
                            getIdCardET.getText().toString().trim().length() != 18) {
                        getIdCardTIL.setError("身份证号长度15位或18位");
                    } else {
                        // 合法性检验
                        if (IdCardCheckUtil.validateCard(getIdCardET.getText().toString().trim())) {
                            // Clears an earlier ID error, but only once the ID has passed full
                            // validation.
                            getIdCardTIL.setErrorEnabled(false);

                            // 校验姓名
                            if (!XCheckUtils.isNotNull2(getFullNameET.getText().toString())) {
                                getFullNameTIL.setError("请输入姓名");
                            } else {
                                // Counts characters of the trimmed name, so a 2-character name
                                // passes and a 5-character one fails.
                                if (getFullNameET.getText().toString().trim().length() < 2 ||
                                        getFullNameET.getText().toString().trim().length() > 4) {
                                    getFullNameTIL.setError("姓名长度2~4位");
                                } else {

                                    // 检验姓名是否合法
                                    if (IdCardCheckUtil.checkChineseName(getFullNameET.getText().toString().trim())
                                            ) {
                                        getFullNameTIL.setErrorEnabled(false);

                                        // 开始提交认证信息
                                        renZhengButton.setProgress(0);
                                        renZhengButton.setIndeterminateProgressMode(true);
                                        renZhengButton.setProgress(50);
                                        renzheng();


                                    } else {
                                        getFullNameTIL.setError("只支持中文姓名");
                                    }

                                }
                            }
                        } else {
                            getIdCardTIL.setError("身份证号校验失败");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 请求员工认证
    private void renzheng() {

        // The bean carries the trimmed ID and name. Gson turns it into the JSON string sent as the
        // request body.
        RenZhengBean renZhengBean = new RenZhengBean();

        renZhengBean.setIdCard(getIdCardET.getText().toString().trim());
        renZhengBean.setFullName(getFullNameET.getText().toString().trim());

        String param = new Gson().toJson(renZhengBean);


        // The body is sent as JSON in UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                param);


        // The call type is Void, so no success body is parsed. Only the status code and, on error,
        // the raw error body are used.
        RetrofitUtils.createRegisterService().identifieStaff(requestBody).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                LLog.__func__();

                int responseCode = response.code();
                // Status codes other than those handled below show the error state and a generic
                // failure message.
                switch (responseCode) {
                    // Both 200 and 201 count as success. The snackbar's action pops this screen;
                    // otherwise the user stays here.
                    case 200:
                    case 201:
                        renZhengButton.setProgress(100);
                        SnackBarUtil.showMessageWithAction(getIdCardET, "认证成功", "退出", new SnackBarUtil.SnackClickListener() {
                            @Override
                            public void onClick() {
                                pop();
                            }
                        });
                        break;
                    // For these codes, the error body is read as a JSON object and its "error"
                    // string is shown. If reading or parsing fails, only a stack trace is printed,
                    // and the button still shows the error state.
                    case 415:
                    case 500:
                        renZhengButton.setProgress(-1);
                        try {
                            // The error body is read as a string once, then logged and parsed from
                            // that copy.
                            String errStr = response.errorBody().string();
                            LLog.d(errStr);
                            JSONObject jsonObject = new JSONObject(errStr);
                            SnackBarUtil.showMessageShort(getIdCardET, jsonObject.getString("error"));
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // The raw error body is passed to RegisterErrCodeParseUtil, which produces the
                    // message shown.
                    case 400:
                        renZhengButton.setProgress(-1);
                        try {
                            String errStr = response.errorBody().string();
                            LLog.d(errStr);
                            SnackBarUtil.showMessageShort(getIdCardET, RegisterErrCodeParseUtil.getErrMsgFromCode(errStr));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        renZhengButton.setProgress(-1);
                        SnackBarUtil.showMessageShort(getIdCardET, "认证失败");
                        break;
                }
            }

            // Reached when no HTTP response arrives, for example when the server cannot be
            // contacted. Shows the error state and a cannot-connect message.
            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                LLog.__func__();
                renZhengButton.setProgress(-1);
                SnackBarUtil.showMessageShort(getIdCardET, getCanNotConnectServerStr());
            }
        });
    }
}
