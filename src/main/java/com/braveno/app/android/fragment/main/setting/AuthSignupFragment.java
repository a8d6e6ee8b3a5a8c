/*
 * Lets a user register a house by picking an address one level at a time, entering a name and
 * phone number, and submitting. Each picker row opens AuthSelectAddressFragment for a result under
 * request codes 100–105. onFragmentResult writes the chosen name into its row and blanks every
 * lower row, and a row click won't open a level until the row above it is filled. The static
 * renZhengFangChanBody is created at lazy init, read for the city name and house id, and cleared
 * when the view is destroyed. On submit the form is validated, then check builds queryMap and asks
 * the application whether identical content was already uploaded.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.KeyboardPatch;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.RenZhengFangChanBody;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthSignupFragment extends BaseMainFragment{
    /**
     * Shared static holder for the selection; this class only creates it, reads getCityName and
     * getHouseId from it, and sets it to null again in onDestroyView, so reading it outside that
     * window finds null.
     */
    public static RenZhengFangChanBody renZhengFangChanBody = null;

    /**
     * One row per address level, from city down to room; the text in each row doubles as the
     * "filled" flag checked by onClick and isEveryThingDone.
     */
    private TextView selectCityTV;
    private TextView selectVillageTV;
    private TextView selectLeibieTV;
    private TextView selectHouseIdTV;
    private TextView selectUnitIdTV;
    private TextView selectRoomIdTV;

    private EditText getNameET;
    private EditText getPhoneET;


    /**
     * Enabled in setUpView and disabled in onDestroyView, so the two calls stay paired with the
     * view's lifetime.
     */
    private KeyboardPatch keyboardPatch;


    /**
     * Built lazily by showLoadingDialog and reused afterwards; null until that method has run
     * once.
     */
    private AppCompatDialog mLoadingDialog;

    /**
     *  Dialog 状态消息
     */
    private final int DIALOG_SHOW = 0, DIALOG_DISMISS = -1, DIALOG_CHANGE_CONTENT = -2, DIALOG_ERROR = -3, DIALOG_DONE = -4, DIALOG_DISMISS_POP = -5 ;
    /**
     * Text the next DIALOG_SHOW or DIALOG_CHANGE_CONTENT message will display.
     */
    private String dialogContent ;
    private TextView dialogContentTV;
    /**
     * Reused across submissions; check overwrites the same four keys each time, so no stale keys
     * remain.
     */
    private final HashMap<String, String> queryMap = new HashMap<>();
    private SubscriberOnNextListener findCustomerHouses;

    public static AuthSignupFragment newInstance() {
        return new AuthSignupFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_auth_signup;
    }

    @Override
    protected void setUpView() {
        // Routes clicks on the back icon, the six picker rows and the submit button to onClick.
        initClickListener(R.id.iv_back,
                R.id.select_city_tv,
                R.id.select_village_tv,
                R.id.select_leibie_tv,
                R.id.select_house_id_tv,
                R.id.select_unit_id_tv,
                R.id.select_room_id_tv,
                R.id.btn_login);

        selectCityTV = (TextView) $(R.id.select_city_tv);
        selectVillageTV = (TextView) $(R.id.select_village_tv);
        selectLeibieTV = (TextView) $(R.id.select_leibie_tv);
        selectHouseIdTV = (TextView) $(R.id.select_house_id_tv);
        selectUnitIdTV = (TextView) $(R.id.select_unit_id_tv);
        selectRoomIdTV = (TextView) $(R.id.select_room_id_tv);

        getNameET = (EditText) $(R.id.get_name_et);
        getPhoneET = (EditText) $(R.id.get_phone_num_et);

        // Wraps fl_container so the layout can react to the soft keyboard while this view exists.
        keyboardPatch = new KeyboardPatch(getActivity(), $(R.id.fl_container));
        keyboardPatch.enable();
    }

    @Override
    public void onDestroyView() {
        // Release order matters: the static body is cleared here, and pending handler messages are
        // removed so a delayed DIALOG_DISMISS_POP cannot pop the fragment after its view is gone.
        keyboardPatch.disable();
        renZhengFangChanBody = null;
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // A fresh body on each lazy init, so a new visit does not see selections left over from an
        // earlier one.
        renZhengFangChanBody = new RenZhengFangChanBody();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.select_village_tv:
                // With no city chosen yet, the village row falls back to request 100, whose result
                // fills both city and village.
                if (XCheckUtils.isNotNull2(selectCityTV.getText().toString().trim())) {
                    startForResult(AuthSelectAddressFragment.newInstance(101), 101);
                } else {
                    startForResult(AuthSelectAddressFragment.newInstance(100), 100);
                }
                break;
            case R.id.select_city_tv:
                startForResult(AuthSelectAddressFragment.newInstance(100), 100);
                break;
            case R.id.select_leibie_tv:
                // Each lower level checks only the row directly above it; the cascade clearing in
                // onFragmentResult keeps the upper rows filled whenever this one is.
                if (XCheckUtils.isNotNull2(selectVillageTV.getText().toString().trim())) {
                    startForResult(AuthSelectAddressFragment.newInstance(102), 102);
                } else {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请先选择小区");
                }
                break;
            case R.id.select_house_id_tv:
                if (XCheckUtils.isNotNull2(selectLeibieTV.getText().toString().trim())) {
                    startForResult(AuthSelectAddressFragment.newInstance(103), 103);
                } else {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请先选择楼宇类别");
                }
                break;
            case R.id.select_unit_id_tv:
                if (XCheckUtils.isNotNull2(selectHouseIdTV.getText().toString().trim())) {
                    startForResult(AuthSelectAddressFragment.newInstance(104), 104);
                } else {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请先选择幢号");
                }
                break;
            case R.id.select_room_id_tv:
                if (XCheckUtils.isNotNull2(selectUnitIdTV.getText().toString().trim())) {
                    startForResult(AuthSelectAddressFragment.newInstance(105), 105);
                } else {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请先选择单元");
                }
                break;

            case R.id.btn_login:

                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "有未完成的选项");
                    return;
                }
                // Length is counted after trim, so "  AB " counts as 2 and passes, while five
                // characters fail.
                if (!(getNameET.getText().toString().trim().length() >= 2 && getNameET.getText().toString().trim().length() <= 4)) {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "只支持中文姓名(长度2~4位)");
                    return;
                }
                if (!XCheckUtils.isMobileNO(getPhoneET.getText().toString().trim())) {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请输入合法的手机号");
                    return;
                }
                // Runs only after all three checks pass, and each failure returns early with its
                // own message.
                check();

                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Every case ignores cancelled or empty results, so a dismissed picker leaves the form
        // unchanged.
        switch (requestCode){
            case 100:
                if(resultCode == RESULT_OK && data != null) {
                    String name = data.getString("name");
                    // The city text comes from the shared body rather than from the result bundle;
                    // only the village name is read from "name".
                    selectCityTV.setText(renZhengFangChanBody.getCityName());
                    selectVillageTV.setText(name);

                    // Changing an upper level blanks all lower rows. For example, a new pick under
                    // 102 clears house, unit and room, so isEveryThingDone fails until they are
                    // chosen again.
                    selectLeibieTV.setText(null);
                    selectHouseIdTV.setText(null);
                    selectUnitIdTV.setText(null);
                    selectRoomIdTV.setText(null);
                }
                break;
            case 101:
                if(resultCode == RESULT_OK && data != null) {
                    String name = data.getString("name");
                    selectCityTV.setText(renZhengFangChanBody.getCityName());
                    selectVillageTV.setText(name);

                    selectLeibieTV.setText(null);
                    selectHouseIdTV.setText(null);
                    selectUnitIdTV.setText(null);
                    selectRoomIdTV.setText(null);
                }

                break;
            case 102:
                if(resultCode == RESULT_OK && data != null) {
                    String name = data.getString("name");
                    selectLeibieTV.setText(name);

                    selectHouseIdTV.setText(null);
                    selectUnitIdTV.setText(null);
                    selectRoomIdTV.setText(null);
                }
                break;
            case 103:
                if(resultCode == RESULT_OK && data != null) {
                    String name = data.getString("name");
                    selectHouseIdTV.setText(name);

                    selectUnitIdTV.setText(null);
                    selectRoomIdTV.setText(null);
                }
                break;
            case 104:
                if(resultCode == RESULT_OK && data != null) {
                    String name = data.getString("name");
                    selectUnitIdTV.setText(name);

                    selectRoomIdTV.setText(null);
                }
                break;
            case 105:
                if(resultCode == RESULT_OK && data != null) {
                    String name = data.getString("name");
                    selectRoomIdTV.setText(name);
                }
                break;
        }
    }

    /**
     *  组装提交内容，并检查是否重复提交
     */
    private void check(){
        // houseId comes from the shared body; the address is the six row texts joined with no
        // separator.
        queryMap.put("houseId", renZhengFangChanBody.getHouseId());
        queryMap.put("username", getNameET.getText().toString());
        queryMap.put("phoneNumber", getPhoneET.getText().toString());
        queryMap.put("address", selectCityTV.getText().toString() + selectVillageTV.getText().toString() + selectLeibieTV.getText().toString() + selectHouseIdTV.getText().toString() + selectUnitIdTV.getText().toString() + selectRoomIdTV.getText().toString());

        // The duplicate key is the decimal string of the hashCode of the whole map serialised by
        // transMapToString. The same name, phone, house and address therefore give the same key,
        // and the callback answers yes or no.
        SampleApplicationLike.getInstances().isLocalDataHasBennUpload(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()), new CBack() {
            @Override
            public void yes() {
                SnackBarUtil.showMessageLong($(R.id.toolbar), "请勿重复提交同样的内容");
            }
            @Override
            public void no() {
                getRegisterHouse();
            }
        });
    }

    private void getRegisterHouse(){
        // Builds the listener that handles a UniversalData reply and stores it in
        // findCustomerHouses.
        findCustomerHouses = new SubscriberOnNextListener<UniversalData>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(UniversalData universalData) {
                // Success needs status 1 and a data field that casts to true. A non-Boolean data
                // value would throw ClassCastException here.
                if (universalData.getStatus() == 1 && (boolean)universalData.getData()) {
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("房屋认证成功！")
                            .setConfirmText("关闭")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    Bundle result = new Bundle();
                                    // An empty bundle with RESULT_OK goes back to whoever started
                                    // this fragment, before it pops itself.
                                    setFragmentResult(RESULT_OK, result);
                                    pop();
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showShortToast("审核不通过！");
                    SnackBarUtil.showMessageShort(selectCityTV, universalData.getMessage());
                }
            }

            @Override
            public void onError() {
                SnackBarUtil.showMessageShort(selectCityTV, getCanNotConnectServerStr());
            }

            @Override
            public void onConnectException() {
            }

            @Override
            public void onSocketTimeout() {
            }
        };
    }

    private void registerHouse() {
        // Retrofit's enqueue delivers these callbacks on the Android main thread, which is why the
        // UI is touched directly here.
        RetrofitUtils.createService()
                .registerHouse(queryMap)
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();

                        // A null body, such as an unparsable reply, counts as a connection failure
                        // and not as a server rejection.
                        if (null == response.body()){
                            mHandler.sendEmptyMessage(DIALOG_ERROR);
                            SnackBarUtil.showMessageShort(selectCityTV, getCanNotConnectServerStr());
                        } else if (response.body().getStatus() == 1 && response.body().getTotal() > 0) {
                            mHandler.sendEmptyMessage(DIALOG_DONE);
                        } else {
                            mHandler.sendEmptyMessage(DIALOG_ERROR);
                            SnackBarUtil.showMessageShort(selectCityTV, response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        SnackBarUtil.showMessageShort(selectCityTV, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * 是否全部配置完成
     */
    private boolean isEveryThingDone() {
        // Each row is trimmed before the check, so a row holding only spaces counts as empty.
        if (!XCheckUtils.isNotNull2(selectCityTV.getText().toString().trim())) {
            return false;
        } else if (!XCheckUtils.isNotNull2(selectCityTV.getText().toString().trim())) {
            return false;
        } else if (!XCheckUtils.isNotNull2(selectVillageTV.getText().toString().trim())) {
            return false;
        } else if (!XCheckUtils.isNotNull2(selectLeibieTV.getText().toString().trim())) {
            return false;
        } else if (!XCheckUtils.isNotNull2(selectHouseIdTV.getText().toString().trim())) {
            return false;
        } else if (!XCheckUtils.isNotNull2(selectUnitIdTV.getText().toString().trim())) {
            return false;
        } else if (!XCheckUtils.isNotNull2(selectRoomIdTV.getText().toString().trim())) {
            return false;
        } else if (!XCheckUtils.isNotNull2(getNameET.getText().toString().trim())) {
            return false;
        } else if (!XCheckUtils.isNotNull2(getPhoneET.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    /**
     * 显示对话框
     */
    private void showLoadingDialog(String msg) {
        dialogContent = msg;
        // The first call inflates the dialog and keeps dialogContentTV; later calls only replace
        // the text, reusing the same view.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);

            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);

            mLoadingDialog.setContentView(view);
            // Non-cancelable so back cannot dismiss it mid-upload; DIALOG_ERROR later allows
            // dismissal by touching outside.
            mLoadingDialog.setCancelable(false);
        }else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Safe to call repeatedly, since it does nothing when the dialog was never built or is
        // already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Built without a Looper, so messages run on the thread that created the fragment.
     * DIALOG_CHANGE_CONTENT, DIALOG_ERROR and DIALOG_DONE dereference dialogContentTV or
     * mLoadingDialog, which exist only after a DIALOG_SHOW or a direct showLoadingDialog call.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_SHOW:
                    showLoadingDialog(dialogContent);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // Leaves the completion text visible for 1500 ms, then DIALOG_DISMISS_POP
                    // closes the dialog and returns the result.
                    sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    Bundle result = new Bundle();
                    // Unlike the success dialog in getRegisterHouse, this path returns a bundle
                    // carrying one entry.
                    result.putString("key", "value");
                    setFragmentResult(RESULT_OK, result);
                    pop();
                    break;
            }

        }
    };

}
