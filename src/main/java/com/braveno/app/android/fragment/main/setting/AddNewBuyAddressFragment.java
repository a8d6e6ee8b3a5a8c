/*
 * A form for creating or editing a shipping address. The type argument selects the mode: 111
 * pre-fills the fields from MyAddressBuyFragment.sBuyAddressResponse, and any other value replaces
 * that shared object with a new one. Province, city and area are chosen through
 * AuthSelectAddressFragment opened for a result, and the returned result repaints the labels from
 * the static sAddress. Submitting validates the fields, builds queryMap and asks the application
 * whether that content's hash was already uploaded. Only if it was not does it post JSON to the
 * edit or create endpoint. The network callback drives mHandler, which updates the loading dialog
 * and, on success, returns a result and pops this fragment.
 */
package com.braveno.app.android.fragment.main.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.Address;
import com.braveno.app.android.entity.BuyAddressResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewBuyAddressFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Static and shared between this form and the region picker. It is created in onLazyInitView
     * and nulled in onDestroyView, and the region labels are read from it after each pick.
     */
    public static Address sAddress;

    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    private String dialogContent;


    private EditText getNameET;
    private EditText getPhoneNumberET;
    private EditText getAddressDetailET;
    private TextView getShengTV;
    private TextView getShiTV;
    private TextView getQuTV;

    /**
     * Bundle key for the mode int, which onLazyInitView reads back; 111 means edit, anything else
     * means create.
     */
    private static final String ARG_MSG = "arg_type";
    private int type;

    /**
     * Message codes understood by mHandler's switch; the network callback posts them instead of
     * touching the dialog directly.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;

    /**
     * Kept across submissions: mosaicData overwrites each key on every call, and addressId is only
     * added when the shared response has an id.
     */
    private final Map<String, String> queryMap = new HashMap<>();

    /**
     * The mode travels in the arguments Bundle, so it is read back in onLazyInitView rather than
     * held only in a field.
     */
    public static AddNewBuyAddressFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_MSG, type);
        AddNewBuyAddressFragment fragment = new AddNewBuyAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_new_address;
    }

    @Override
    protected void setUpView() {
        setTitle("新增收货地址", true);
        // All three region labels act as buttons that open the picker; the text fields are only
        // typed into.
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
        type = getArguments().getInt(ARG_MSG);
        // In edit mode the form shows the selected address. In create mode a new shared response
        // is installed, so submitAddress and mosaicData take their id from it and not from an
        // earlier edit.
        if (type == 111) {
            loadAddress();
        } else {
            MyAddressBuyFragment.sBuyAddressResponse = new BuyAddressResponse();
        }
        // Created after loadAddress in both modes, so region codes for the city and area checks in
        // onClick start from a new object and not from the pre-filled labels.
        sAddress = new Address();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sAddress = null;
        // Drops pending messages, including a delayed DIALOG_DISMISS_POP, so pop and
        // setFragmentResult cannot run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Checks run in order: required fields, phone format, detail length, then the
                // duplicate check in checkAddress. The first failure shows its message and stops.
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort(view, "有未完成的选项");
                    return;
                }

                if (!XCheckUtils.isMobileNO(getPhoneNumberET.getText().toString().trim())) {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请输入合法的手机号");
                    return;
                }

                // A trimmed length over 50 is rejected, so at most 50 characters pass.
                if (getAddressDetailET.getText().toString().trim().length() > 50) {
                    SnackBarUtil.showMessageShort(view, "地址仅限50字");
                    return;
                }

                checkAddress();

                break;

            case R.id.select_sheng_tv:
                // The same number is both the picker's mode and the request code: 114 picks a
                // province, 115 a city, 116 an area.
                startForResult(AuthSelectAddressFragment.newInstance(114), 114);
                break;
            case R.id.select_shi_tv:
                // A city can only be picked once sAddress has a province code; otherwise the
                // province picker opens instead. The area case below needs a city code in the same
                // way.
                if (XCheckUtils.isNotNull2(sAddress.getProvinceCode())) {
                    startForResult(AuthSelectAddressFragment.newInstance(115), 115);
                } else {
                    startForResult(AuthSelectAddressFragment.newInstance(114), 114);
                }
                break;
            case R.id.select_qu_tv:
                if (XCheckUtils.isNotNull2(sAddress.getCityCode())) {
                    startForResult(AuthSelectAddressFragment.newInstance(116), 116);
                } else {
                    startForResult(AuthSelectAddressFragment.newInstance(114), 114);
                }
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Each successful branch repaints all three labels from sAddress, whichever level was
        // opened. A result that is not RESULT_OK, or has null data, leaves the labels unchanged.
        if ((requestCode == 114) && (resultCode == RESULT_OK) && (data != null)) {
            getShengTV.setText(sAddress.getProvinceName());
            getShiTV.setText(sAddress.getCityName());
            getQuTV.setText(sAddress.getAreaName());
        } else if ((requestCode == 115) && (resultCode == RESULT_OK) && (data != null)) {
            getShengTV.setText(sAddress.getProvinceName());
            getShiTV.setText(sAddress.getCityName());
            getQuTV.setText(sAddress.getAreaName());

        } else if ((requestCode == 116) && (resultCode == RESULT_OK) && (data != null)) {
            getShengTV.setText(sAddress.getProvinceName());
            getShiTV.setText(sAddress.getCityName());
            getQuTV.setText(sAddress.getAreaName());

        }

    }

    /**
     * Relies on setUpView having bound the views, since it writes straight into them.
     */
    private void loadAddress() {
        getNameET.setText(MyAddressBuyFragment.sBuyAddressResponse.getRecipientName());
        getPhoneNumberET.setText(MyAddressBuyFragment.sBuyAddressResponse.getRecipientPhoneNumber());
        getShengTV.setText(MyAddressBuyFragment.sBuyAddressResponse.getProvince());
        getShiTV.setText(MyAddressBuyFragment.sBuyAddressResponse.getCity());
        getQuTV.setText(MyAddressBuyFragment.sBuyAddressResponse.getCounty());
        getAddressDetailET.setText(MyAddressBuyFragment.sBuyAddressResponse.getAddress());

    }

    private void checkAddress() {
        mosaicData();
        // The duplicate key is the decimal hashCode of the map's string form, so an identical set
        // of field values yields the same key. On yes only a warning shows; on no the dialog opens
        // before the request is sent.
        SampleApplicationLike.getInstances().isLocalDataHasBennUpload(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()), new CBack() {
            @Override
            public void yes() {
                SnackBarUtil.showMessageLong(getNameET, "请勿重复提交同样的内容");
            }

            @Override
            public void no() {
                showLoadingDialog("提交地址");
                submitAddress();
            }
        });
    }


    private void submitAddress() {
        // The payload takes its id from the shared response, so edit mode updates that address.
        // Defaulted is always sent as false.
        BuyAddressResponse buyAddressResponse = new BuyAddressResponse();
        buyAddressResponse.setId(MyAddressBuyFragment.sBuyAddressResponse.getId());
        buyAddressResponse.setRecipientName(getNameET.getText().toString());
        buyAddressResponse.setRecipientPhoneNumber(getPhoneNumberET.getText().toString());
        buyAddressResponse.setAddress(getAddressDetailET.getText().toString());
        buyAddressResponse.setCity(getShiTV.getText().toString());
        buyAddressResponse.setProvince(getShengTV.getText().toString());
        buyAddressResponse.setCounty(getQuTV.getText().toString());
        buyAddressResponse.setDefaulted(false);
        String upDateString = new Gson().toJson(buyAddressResponse);

        MediaType JSONS = MediaType.parse("application/json; charset=utf-8");
        RequestBody mBody = RequestBody.create(JSONS, upDateString);
        Call<String> call;
        // Mode 111 sends the body to addressEdit, and every other mode to addressCreate.
        if (type == 111) {
            call = RetrofitUtils.createRegisterService().addressEdit(mBody);
        } else {
            call = RetrofitUtils.createRegisterService().addressCreate(mBody);
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LLog.__func__();
                // Success needs status 200 or 201 and a body exactly equal to SUCCESS. For
                // example, 201 with SUCCESS posts DIALOG_DONE, while 200 with OK falls to the else
                // branch.
                if (((response.code() == 200) || (response.code() == 201)) && (XCheckUtils.isNotNull2(response.body().trim())) && (response.body().equals("SUCCESS"))) {
                    mHandler.sendEmptyMessage(DIALOG_DONE);
                } else {
                    // The error body is only parsed for status 400 and above. Below that it stays
                    // empty and the generic message is shown.
                    String errBody = response.code() >= 400 ? RegisterErrCodeParseUtil.errorBodyText(response).trim() : "";
                    if ((response.code() >= 400) && (XCheckUtils.isNotNull2(errBody))) {
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        SnackBarUtil.showMessageShort(getNameET, RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                    } else {
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        SnackBarUtil.showMessageShort(getNameET, "出现了不可预知的错误，请稍候再试");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                // Reached when no HTTP response arrives at all; the dialog is switched to its
                // error state.
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort(getNameET, getCanNotConnectServerStr());
            }
        });

    }

    /**
     * The field values become the duplicate-check key, not the request body; submitAddress reads
     * the views again separately.
     */
    private void mosaicData() {
        if (MyAddressBuyFragment.sBuyAddressResponse.getId() != null) {
            queryMap.put("addressId", MyAddressBuyFragment.sBuyAddressResponse.getId());
        }
        queryMap.put("name", getNameET.getText().toString());
        queryMap.put("phoneNumber", getPhoneNumberET.getText().toString());
        queryMap.put("provinceName", getShengTV.getText().toString());
        queryMap.put("cityName", getShiTV.getText().toString());
        queryMap.put("areaName", getQuTV.getText().toString());
        queryMap.put("addressDetail", getAddressDetailET.getText().toString());
    }

    /**
     * Name, phone, province, city and detail must each be non-blank after trimming. The area label
     * is not among these checks.
     */
    private boolean isEveryThingDone() {
        if (!XCheckUtils.isNotNull2(getNameET.getText().toString().trim())) {
            return false;
        }

        if (!XCheckUtils.isNotNull2(getPhoneNumberET.getText().toString().trim())) {
            return false;
        }

        if (!XCheckUtils.isNotNull2(getShengTV.getText().toString().trim())) {
            return false;
        }

        if (!XCheckUtils.isNotNull2(getShiTV.getText().toString().trim())) {
            return false;
        }

        if (!XCheckUtils.isNotNull2(getAddressDetailET.getText().toString().trim())) {
            return false;
        }

        return true;
    }

    /**
     * The dialog is built once and then reused; later calls only replace its text. It is not
     * cancelable, so it stays until dismissed or put in the error state.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) contentView.findViewById(R.id.content_tv);
            dialogContentTV.setText(content);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(contentView);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Built with no explicit Looper, so it runs on the thread that creates the fragment. Its cases
     * assume showLoadingDialog has already created dialogContentTV.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_SHOW:
                    showLoadingDialog("开始上传");
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    // After an error the dialog stays open, but touching outside it now closes it,
                    // since it is not cancelable otherwise.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // The completion text stays visible for 1500 ms before the dialog closes and
                    // the fragment pops.
                    sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "value");
                    // Returns result code -1 with a placeholder bundle to the fragment that opened
                    // this form, then leaves it.
                    setFragmentResult(-1, bundle);
                    pop();
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
            }
        }
    };
}
