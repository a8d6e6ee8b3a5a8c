/*
 * Collects a suggestion text and a chosen house, then submits them to the server, guarding against
 * resubmitting identical content. The submit click checks that the trimmed text is filled in, a
 * house is picked and the trimmed text is at most 200 characters. getSelectImgIdFromLocal then
 * fills queryMap, asks the application whether that exact form was already uploaded, and only if
 * not shows the loading dialog and calls updateComplaint. The network callbacks never touch the
 * dialog directly: they post codes to mHandler, which rewrites the dialog text and, on success,
 * closes the dialog and pops after 1500 ms. selectAddress sets selectAddressIndex, which the
 * submit path reads.
 */
package com.braveno.app.android.fragment.main.setting;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;

/**
 * @Description : 提交建议界面
 */
public class SuggestSubmitFragment extends BaseMainFragment {


    /**
     * dialogContentTV is assigned only when showLoadingDialog first builds the dialog, so handler
     * cases that write to it depend on that call having happened.
     */
    private TextView addressTV, dialogContentTV;
    private EditText contentET;

    private MaterialDialog alert;


    // handler事件
    private final int DIALOG_SHOW = 0;

    private final int DIALOG_DISMISS = -1;

    private final int DIALOG_CHANGE_CONTENT = -2;

    private final int DIALOG_ERROR = -3;

    private final int DIALOG_DONE = -4;

    private final int DIALOG_DISMISS_POP = -5;

    /**
     * Last text passed to showLoadingDialog, kept so DIALOG_SHOW and DIALOG_CHANGE_CONTENT can
     * reapply it.
     */
    private String dialogContent;

    private AppCompatDialog mLoadingDialog;

    // 上传表单map
    private final Map<String, String> queryMap = new HashMap<>();

    /**
     * The default constructor binds to the looper of the creating thread, so each switch case runs
     * there. Every case except DIALOG_SHOW assumes showLoadingDialog has already run, because it
     * uses mLoadingDialog, dialogContentTV or both.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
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
                    // showLoadingDialog set the dialog to non-cancelable, so this lets the user
                    // close it by tapping outside after an error. The next showLoadingDialog call
                    // makes it non-cancelable again.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // The 1500 ms delay leaves the completion text visible before
                    // DIALOG_DISMISS_POP closes the dialog and leaves the screen.
                    sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Passing null drops every pending message, including a delayed DIALOG_DISMISS_POP, so
        // pop() cannot run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_suggest;
    }

    public static SuggestSubmitFragment newInstance() {
        return new SuggestSubmitFragment();
    }

    @Override
    protected void setUpView() {
        // Registers the listed views with this fragment's onClick. address_tv is only displayed,
        // while house selection starts from qiehuan_tv.
        initClickListener(R.id.iv_back, R.id.tv_complaint_record, R.id.submit_btn, R.id.qiehuan_tv);

        addressTV = (TextView) $(R.id.address_tv);
        contentET = (EditText) $(R.id.content_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 返回
                pop();
                break;
            case R.id.submit_btn:
                // 提交建议
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort(v, "有未完成的选项");
                } else {
                    // The check uses the trimmed text, so a trimmed length of more than 200 is
                    // rejected and at most 200 characters pass.
                    if (contentET.getText().toString().trim().length() > 200) {
                        SnackBarUtil.showMessageShort(v, "内容仅限200字");
                    } else {
                        // Only reached after both the completeness check and the length check
                        // pass.
                        getSelectImgIdFromLocal();
                    }

                }
                break;
            case R.id.tv_complaint_record:
                // 我的建议记录
                start(MySuggestFragment.newInstance());
                break;
            case R.id.qiehuan_tv:
                selectAddress();
                break;
            default:
                break;
        }
    }

    // 上传建议
    private void updateComplaint() {
        // A successful HTTP response leads to the completion message and the delayed pop; an
        // error status code or a transport failure reports an error.
        RetrofitUtils.createService().suggestSubmit(queryMap).enqueue(new retrofit2.Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, retrofit2.Response<UniversalData> response) {
                LLog.__func__();
                if (!response.isSuccessful()) {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    return;
                }
                mHandler.sendEmptyMessage(DIALOG_DONE);
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable throwable) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
            }
        });
    }

    /**
     * 判断填写信息是否完毕
     */
    private boolean isEveryThingDone() {


        // Both conditions must hold: the trimmed content passes XCheckUtils.isNotNull2, and a
        // house has been chosen (index not -1).
        if (
                !XCheckUtils.isNotNull2(contentET.getText().toString().trim())
                        || selectAddressIndex == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * -1 means no house chosen yet. A list click in selectAddress sets it to the tapped position
     * in the house list.
     */
    private int selectAddressIndex = -1;

    private void getSelectImgIdFromLocal() {
        int size = SampleApplicationLike.getInstances().getHouseRoomerList().size();
        for (int i = 0; i < size; i++) {
        }

        // A negative index falls back to the first house in the list.
        if (selectAddressIndex < 0) {
            selectAddressIndex = 0;
        }
        queryMap.put("propertyId", SampleApplicationLike.getInstances().getHouseRoomerList().get(selectAddressIndex).getPropertyId());
        // The content is stored as typed, untrimmed, even though the checks used trimmed text.
        queryMap.put("content", contentET.getText().toString());
        // The duplicate key is the hashCode of the map rendered as a string. Resubmitting the same
        // house and the same text gives the same key and takes the yes() branch, so no request is
        // sent.
        SampleApplicationLike.getInstances().isLocalDataHasBennUpload(
                String.valueOf(StringUtil.transMapToString(queryMap).hashCode()),
                new CBack() {
                    @Override
                    public void yes() {
                        SnackBarUtil.showMessageLong($(R.id.toolbar), "请勿重复提交同样的内容");
                    }

                    @Override
                    public void no() {
                        showLoadingDialog("提交建议");
                        updateComplaint();
                    }
                });
    }

    private void showLoadingDialog(String dialogContent) {
        this.dialogContent = dialogContent;
        // The first call inflates the dialog and keeps references to it and its TextView. Later
        // calls reuse both and only replace the text.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) contentView.findViewById(R.id.content_tv);
            dialogContentTV.setText(this.dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(contentView);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(this.dialogContent);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    /**
     * 关闭加载中对话框
     */
    private void dismissLoadingDialog() {
        // Guards against dismissing before the dialog exists or while it is hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * 切换房屋
     */
    private void selectAddress() {
        // The dialog and its address list are built on the first call only, from the house list as
        // it is at that moment. Later calls reshow the same dialog.
        if (alert == null) {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getMContext(), android.R.layout.simple_list_item_1);
            int size = SampleApplicationLike.getInstances().getHouseRoomerList().size();
            for (int i = 0; i < size; i++) {
                adapter.add(SampleApplicationLike.getInstances().getHouseRoomerList().get(i).getAddress());
            }

            ListView lv = new ListView(getMContext());
            lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Converts 8 dp to pixels, rounding to nearest. For example, density 2.0 gives 16.5,
            // cast to 16, and density 1.5 gives 12.5, cast to 12.
            int eight_dp = (int) (getResources().getDisplayMetrics().density * 8 + 0.5f);
            lv.setPadding(0, eight_dp, 0, eight_dp);
            lv.setDividerHeight(0);
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position matches the house list index because the adapter was filled in
                    // list order.
                    selectAddressIndex = i;
                    addressTV.setText(SampleApplicationLike.getInstances().getHouseRoomerList().get(i).getAddress());
                    alert.dismiss();
                }
            });

            alert = new MaterialDialog(getMContext())
                    .setTitle("房屋列表")
                    .setContentView(lv);

            // Labelled as cancel, this button only closes the dialog and leaves the current
            // selection unchanged.
            alert.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
        }


        alert.show();

    }


}
