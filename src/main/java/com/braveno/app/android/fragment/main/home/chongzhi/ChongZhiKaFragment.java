/*
 * Collects a card number and a password from two text inputs and checks that each is 10 to 13
 * characters long. It then posts both as a JSON object to the hmcoinRecharge service call.
 * setUpView binds the views, and onClick validates the input and switches the
 * CircularProgressButton into its spinning state. initOrder sends the request and maps the HTTP
 * status back onto the button: 100 for 200 or 201, and -1 for everything else. The "home" argument
 * set by newInstance decides in onBackPressedSupport whether a back press goes to the base class
 * or pops this fragment.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 充值卡
 */

public class ChongZhiKaFragment extends BaseMainFragment {

    /**
     * Read from the "home" argument in onLazyInitView. When true, back presses are handed to the
     * base class instead of popping this fragment.
     */
    private boolean isFromHomeFlag;

    private CircularProgressButton chongzhiButton;
    private TextInputEditText chongzhikahaoTIE;
    private TextInputEditText chongzhikamimaTIE;

    private TextInputLayout chongzhikahaoTIL;
    private TextInputLayout chongzhikamimaTIL;

    /**
     * The flag travels in the arguments Bundle, so it is still there after the fragment is
     * recreated. onLazyInitView reads it back under the same "home" key.
     */
    public static ChongZhiKaFragment newInstance(boolean isFromHome) {
        Bundle args = new Bundle();
        args.putBoolean("home", isFromHome);
        ChongZhiKaFragment fragment = new ChongZhiKaFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_chongzhika;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.btn_chongzhi);

        chongzhikahaoTIL = (TextInputLayout) $(R.id.chongzhikahao_til);
        chongzhikamimaTIL = (TextInputLayout) $(R.id.chongzhikamima_til);

        chongzhikahaoTIE = (TextInputEditText) $(R.id.chongzhikahao_tie);
        chongzhikamimaTIE = (TextInputEditText) $(R.id.chongzhikamima_tie);

        chongzhiButton = (CircularProgressButton) $(R.id.btn_chongzhi);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        isFromHomeFlag = getArguments().getBoolean("home");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_chongzhi:
                hideSoftInput();
                // Length counts the characters of the raw text and includes both ends: 10 or 13
                // characters pass, while 9 or 14 set the error and return. On a failed card number
                // the password is not checked, so a tap shows at most one new field error.
                if (chongzhikahaoTIE.getText().toString().length() >= 10 && chongzhikahaoTIE.getText().toString().length() <= 13) {
                    chongzhikahaoTIL.setErrorEnabled(false);
                } else {
                    chongzhikahaoTIL.setError("慧盟充值卡号（限定长度10到13）");
                    return;
                }
                if (chongzhikamimaTIE.getText().toString().length() >= 10 && chongzhikamimaTIE.getText().toString().length() <= 13) {
                    chongzhikamimaTIL.setErrorEnabled(false);
                } else {
                    chongzhikamimaTIL.setError("慧盟充值卡密码（限定长度10到13）");
                    return;
                }
                // The progress goes to 0 first, then indeterminate mode is turned on and the
                // progress is set to 50, which puts the button into its spinning state. The
                // callback later moves it to 100 or -1.
                chongzhiButton.setProgress(0);
                chongzhiButton.setIndeterminateProgressMode(true);
                chongzhiButton.setProgress(50);
                initOrder();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressedSupport() {
        // When opened from home, the base class decides and its result is returned. Otherwise this
        // fragment pops itself and reports the back press as consumed.
        if (isFromHomeFlag) {
            return super.onBackPressedSupport();
        }
        pop();
        return true;
    }

    private void initOrder() {
        // Gson turns the map into a flat JSON object with the keys cardNumber and password, which
        // is sent as a UTF-8 JSON request body.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("cardNumber", chongzhikahaoTIE.getText().toString());
        maps.put("password", chongzhikamimaTIE.getText().toString());
        String jsonBody = new Gson().toJson(maps);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        RetrofitUtils.createRegisterService().hmcoinRecharge(requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LLog.__func__();
                // Case 200 has no break and falls into 201, so both statuses mark the button
                // complete.
                switch (response.code()) {
                    case 200:
                        // 充值成功
                    case 201:
                        chongzhiButton.setProgress(100);
                        break;
                    // For 400, 415 and 500, the error body text is treated as an error code, and
                    // RegisterErrCodeParseUtil turns it into the Snackbar message. If reading the
                    // body throws IOException, only the error state remains.
                    case 400:
                    case 415:
                    case 500:
                        // 充值失败
                        chongzhiButton.setProgress(-1);
                        try {
                            String errCode = response.errorBody().string();
                            LLog.d(errCode);
                            SnackBarUtil.showMessageShort(chongzhikahaoTIE, RegisterErrCodeParseUtil.getErrMsgFromCode(errCode));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Any other status, including other 2xx and 3xx codes, shows the error state
                    // without a message.
                    default:
                        chongzhiButton.setProgress(-1);
                        break;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                //network error
                chongzhiButton.setProgress(-1);
                SnackBarUtil.showMessageShort(chongzhikahaoTIE, getCanNotConnectServerStr());
            }
        });
    }

}
