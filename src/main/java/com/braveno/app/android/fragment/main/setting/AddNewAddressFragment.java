/*
 * Shows a form for creating a new address or editing an existing one, sharing the selected address
 * through the static MyAddressFragment.sAddress. setUpView binds the inputs, and onLazyInitView
 * then either fills them from sAddress in edit mode or resets sAddress to a new Address. The
 * province, city and area labels open AuthSelectAddressFragment with request codes 108, 109 and
 * 110, and onFragmentResult redraws the labels from sAddress. Submitting checks that every field
 * is filled and the phone number is valid, then builds queryMap and skips content that was already
 * uploaded. Otherwise it sends updateAddress, and mHandler moves the loading dialog through its
 * states before returning RESULT_OK and popping.
 */
package com.braveno.app.android.fragment.main.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.Address;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * desc   : 新增（或修改 - 跟新增是同一个页面）地址
 */
public class AddNewAddressFragment extends BaseMainFragment implements View.OnClickListener {


    /**
     * Bundle key under which newInstance stores the mode and onLazyInitView reads it back.
     */
    private static final String ARG_MSG = "arg_type";

    /**
     * Message codes handled by mHandler, each one a step in the loading dialog's state.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;
    /**
     * Last text passed to showLoadingDialog, which DIALOG_CHANGE_CONTENT writes back into the
     * dialog.
     */
    private String dialogContent;
    /**
     * Created on the first showLoadingDialog call and reused afterwards; dialogContentTV belongs
     * to it and stays null until then.
     */
    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;

    /**
     * Mode read from the arguments; 111 means editing the address already held in sAddress.
     */
    private int type;

    private EditText getNameET;
    private EditText getPhoneNumberET;
    private EditText getAddressDetailET;
    private TextView getShengTV;
    private TextView getShiTV;
    private TextView getQuTV;
    /**
     * Request fields; mosaicData rewrites each key on every submit, but addressId is only put when
     * present, so any earlier value otherwise stays.
     */
    private final Map<String, Object> queryMap = new HashMap<>();

    public static AddNewAddressFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_MSG, type);
        AddNewAddressFragment fragment = new AddNewAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_new_address;
    }

    @Override
    protected void setUpView() {
        setTitle("新增房屋地址", true);
        $(R.id.submit_btn).setOnClickListener(this);

        getNameET = (EditText) $(R.id.get_name_et);
        getPhoneNumberET = (EditText) $(R.id.get_phone_num_et);
        getAddressDetailET = (EditText) $(R.id.get_address_detail_et);
        getShengTV = (TextView) $(R.id.select_sheng_tv);
        getShengTV.setOnClickListener(this);
        getShiTV = (TextView) $(R.id.select_shi_tv);
        getShiTV.setOnClickListener(this);
        getQuTV = (TextView) $(R.id.select_qu_tv);
        getQuTV.setOnClickListener(this);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Relies on the fragment having been built through newInstance, which is where the
        // arguments are set.
        type = getArguments().getInt(ARG_MSG);

        // Edit mode fills the form from sAddress; any other mode replaces sAddress so that
        // selections from an earlier visit don't carry over.
        if (type == 111) {
            loadAddress();
        } else {
            MyAddressFragment.sAddress = new Address();
        }

    }

    /**
     * Runs the dialog steps in sequence: DIALOG_DONE shows the completion text, then 1500 ms later
     * DIALOG_DISMISS_POP closes the dialog, sends RESULT_OK to the caller and leaves this screen.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    Bundle result = new Bundle();
                    // What matters is that the result bundle is non-null; its single entry carries
                    // no address data.
                    result.putString("key", "value");
                    setFragmentResult(RESULT_OK, result);
                    pop();
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    // After an error the dialog stays up, but a touch outside now dismisses it,
                    // which setCancelable(false) at creation otherwise prevents.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_SHOW:
                    showLoadingDialog("开始上传");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.select_sheng_tv:
                // 108 opens the province step of the picker.
                startForResult(AuthSelectAddressFragment.newInstance(108), 108);
                break;
            case R.id.select_shi_tv:
                // The city picker (109) only opens once a province code is set; otherwise the user
                // is sent back to the province step.
                if (XCheckUtils.isNotNull2(MyAddressFragment.sAddress.getProvinceCode())) {
                    startForResult(AuthSelectAddressFragment.newInstance(109), 109);
                } else {
                    startForResult(AuthSelectAddressFragment.newInstance(108), 108);
                }
                break;
            case R.id.select_qu_tv:
                // The area picker (110) likewise needs a city code, and otherwise falls back to
                // the province step.
                if (XCheckUtils.isNotNull2(MyAddressFragment.sAddress.getCityCode())) {
                    startForResult(AuthSelectAddressFragment.newInstance(110), 110);
                } else {
                    startForResult(AuthSelectAddressFragment.newInstance(108), 108);
                }
                break;

            case R.id.submit_btn:

                // Empty fields are rejected before the phone format is checked, so the user sees
                // only one message at a time.
                if (!(isEveryThingDone())) {
                    SnackBarUtil.showMessageShort(v, "有未完成的选项");
                    return;
                }

                if (XCheckUtils.isMobileNO(getPhoneNumberET.getText().toString().trim())) {
                    checkAddress();
                } else {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请输入合法的手机号");
                }
        }

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // All three request codes refresh all three labels from sAddress, since the picker writes
        // its choices there rather than into data.
        if (requestCode == 108 && resultCode == RESULT_OK && data != null) {
            getShengTV.setText(MyAddressFragment.sAddress.getProvinceName());
            getShiTV.setText(MyAddressFragment.sAddress.getCityName());
            getQuTV.setText(MyAddressFragment.sAddress.getAreaName());
        } else if (requestCode == 109 && resultCode == RESULT_OK && data != null) {
            getShengTV.setText(MyAddressFragment.sAddress.getProvinceName());
            getShiTV.setText(MyAddressFragment.sAddress.getCityName());
            getQuTV.setText(MyAddressFragment.sAddress.getAreaName());
        } else if (requestCode == 110 && resultCode == RESULT_OK && data != null) {
            getShengTV.setText(MyAddressFragment.sAddress.getProvinceName());
            getShiTV.setText(MyAddressFragment.sAddress.getCityName());
            getQuTV.setText(MyAddressFragment.sAddress.getAreaName());
        }

    }

    // 加载地址
    private void loadAddress() {
        // Expects setUpView to have bound the views already, because it writes straight into them.
        getNameET.setText(MyAddressFragment.sAddress.getName());
        getPhoneNumberET.setText(MyAddressFragment.sAddress.getPhoneNumber());
        getShengTV.setText(MyAddressFragment.sAddress.getProvinceName());
        getShiTV.setText(MyAddressFragment.sAddress.getCityName());
        getQuTV.setText(MyAddressFragment.sAddress.getAreaName());
        getAddressDetailET.setText(MyAddressFragment.sAddress.getAddressDetail());
    }

    private void checkAddress() {

        // queryMap must be filled before it is hashed below, or the duplicate check would see
        // stale content.
        mosaicData();

        // The map is turned into a string and its hashCode becomes the key; submitting identical
        // fields twice gives the same key, so yes() warns instead of sending.
        SampleApplicationLike.getInstances().isLocalDataHasBennUpload(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()), new CBack() {
            @Override
            public void yes() {
                SnackBarUtil.showMessageLong(getNameET, "请勿重复提交同样的内容");
            }

            @Override
            public void no() {
                // The dialog opened here is driven by the handler messages that submitAddress's
                // callbacks send.
                showLoadingDialog("提交地址");
                submitAddress();
            }
        });

    }

    // 新增（或修改 - 跟新增是同一个页面）地址
    private void submitAddress() {

        // New and edited addresses go through the same call, with addressId in queryMap only when
        // sAddress has one.
        RetrofitUtils.createService().updateAddress(
                queryMap
        ).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {

                LLog.__func__();

                String errBody = null;
                // Status 200 with a non-blank body counts as done. A status of 400 or more with a
                // non-blank error body shows the parsed message; every other case, such as 200
                // with a blank body or a 3xx, shows the generic error.
                if (response.code() == 200 && XCheckUtils.isNotNull2(response.body().toString().trim())) {
                    mHandler.sendEmptyMessage(DIALOG_DONE);
                } else if (response.code() >= 400 && XCheckUtils.isNotNull2(errBody = RegisterErrCodeParseUtil.errorBodyText(response).trim())) {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    SnackBarUtil.showMessageShort(getNameET, RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                } else {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    SnackBarUtil.showMessageShort(getNameET, "出现了不可预知的错误，请稍候再试");
                }

            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {

                LLog.__func__();

                // Reached when no response arrived at all, so the message says the server could
                // not be reached.
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort(getNameET, getCanNotConnectServerStr());

            }
        });

    }

    // 百搭字段拼装
    private void mosaicData() {

        // addressId is only set when editing an existing address.
        if (MyAddressFragment.sAddress.getAddressId() != null) {
            queryMap.put("addressId", MyAddressFragment.sAddress.getAddressId());
        }

        // Names and codes come from sAddress, and free text comes from the inputs untrimmed,
        // although isEveryThingDone validated the trimmed text.
        queryMap.put("name", getNameET.getText().toString());
        queryMap.put("phoneNumber", getPhoneNumberET.getText().toString());
        queryMap.put("provinceName", MyAddressFragment.sAddress.getProvinceName());
        queryMap.put("provinceCode", MyAddressFragment.sAddress.getProvinceCode());
        queryMap.put("cityName", MyAddressFragment.sAddress.getCityName());
        queryMap.put("cityCode", MyAddressFragment.sAddress.getCityCode());
        queryMap.put("areaName", MyAddressFragment.sAddress.getAreaName());
        queryMap.put("areaCode", MyAddressFragment.sAddress.getAreaCode());
        queryMap.put("addressDetail", getAddressDetailET.getText().toString());

    }

    // 判断是否所有选项都以完成
    private boolean isEveryThingDone() {

        // Each field is trimmed and checked in turn; the first empty one returns false, so
        // whitespace-only input counts as missing.
        if (!(XCheckUtils.isNotNull2(getNameET.getText().toString().trim()))) {
            return false;
        }

        if (!(XCheckUtils.isNotNull2(getPhoneNumberET.getText().toString().trim()))) {
            return false;
        }

        if (!(XCheckUtils.isNotNull2(getShengTV.getText().toString().trim()))) {
            return false;
        }

        if (!(XCheckUtils.isNotNull2(getShiTV.getText().toString().trim()))) {
            return false;
        }

        if (!(XCheckUtils.isNotNull2(getQuTV.getText().toString().trim()))) {
            return false;
        }

        if (!(XCheckUtils.isNotNull2(getAddressDetailET.getText().toString().trim()))) {
            return false;
        }

        return true;

    }

    private void showLoadingDialog(@NonNull String dialogContent) {

        this.dialogContent = dialogContent;

        // The first call builds and configures the dialog; later calls only replace its text
        // before showing it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            // Keeps the user from dismissing the dialog while a request is running.
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(this.dialogContent);
        }

        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Guards against dismissing before the dialog exists or when it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages, including a delayed DIALOG_DISMISS_POP, so nothing touches the
        // dialog or pops after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
