/*
 * Lets the user rate a repair order, add text and submit both to one of two comment endpoints,
 * picked by the type argument. The order id and type come from the Bundle built by newInstance and
 * are read in onLazyInitView. Submitting shows a reused, non-cancelable loading dialog. The
 * network callbacks change its text and post messages to a main-thread Handler, which shows the
 * outcome and, on success, dismisses the dialog and pops the fragment after 1.5 seconds. Tearing
 * down the view cancels pending messages and drops the dialog.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.ProperRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FuWuPingJiaFragment extends BaseMainFragment {
    private EditText contentET;
    private ProperRatingBar ratingBar;

    /**
     * Stays -1 until the arguments are read; any value other than 97 sends the public-repair
     * request.
     */
    private int personOrPublic = -1;

    private AppCompatDialog mLoadingDialog;
    /**
     * Last text passed to showLoadingDialog, kept so the DIALOG_SHOW and DIALOG_CHANGE_CONTENT
     * messages can reapply it.
     */
    private String dialogContent;
    private TextView dialogContentTV;

    private String gongdanID;

    /**
     * Message.what codes handled by mHandler; they only need to differ from one another.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;

    public static FuWuPingJiaFragment newInstance(String gongdan, int personOrPublic) {
        Bundle args = new Bundle();
        args.putString("gongdan", gongdan);
        args.putInt("type", personOrPublic);
        FuWuPingJiaFragment fragment = new FuWuPingJiaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.iv_back, R.id.submit_btn);
        contentET = $(R.id.content_et);
        ratingBar = $(R.id.pingfen_rating_bar);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Both values come from the Bundle built by newInstance; getArguments() is null for a
        // fragment created any other way, and these reads would then throw.
        gongdanID = getArguments().getString("gongdan");
        personOrPublic = getArguments().getInt("type");

        super.onLazyInitView(savedInstanceState);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_fuwupingjia;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                pop();

                break;
            case R.id.submit_btn:
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort(v, "有未完成的选项");
                } else {
                    // Shown before the request is sent. The dialog is not cancelable, so it stays
                    // up until it is dismissed or an error lets outside taps close it.
                    showLoadingDialog("提交评价");
                    // Type 97 picks the personal-repair comment call; every other type, including
                    // the default -1, picks the public one. The two submit methods differ only in
                    // endpoint.
                    if (personOrPublic == 97) {
                        submitPersonEvaluate();
                    } else {
                        submitPublicEvaluate();
                    }
                }
                break;
        }
    }

    /**
     * 提交公共报修评论
     */
    private void submitPublicEvaluate() {
        // The float rating is sent in its string form, for example 4.0f as "4.0", together with
        // the untrimmed text of the content field.
        RetrofitUtils.createService().publicRepairComment(gongdanID, contentET.getText().toString(), ratingBar.getRating() + "").enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                if (response.code() == 200) {
                    // Success needs HTTP 200 plus status 1 and total 1 in the body; a 200 with any
                    // other pair is treated as a rejected submission.
                    if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                        showLoadingDialog("提交成功");
                        mHandler.sendEmptyMessage(DIALOG_DONE);
                    } else {
                        // Messages are handled only after this callback returns, so the failure
                        // text shows first. Both DIALOG_ERROR messages then replace it with the
                        // error text and let outside taps close the dialog.
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        showLoadingDialog("提交失败");
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                } else {
                    // A non-200 code closes the dialog and shows a generic error as a snackbar
                    // instead of updating the dialog text.
                    dismissLoadingDialog();
                    SnackBarUtil.showMessageShort(contentET, "遇到不可预知的错误，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                // Network failures close the dialog so the user can edit and submit again.
                dismissLoadingDialog();
                SnackBarUtil.showMessageShort(ratingBar, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * 提交个人报修评论
     */
    private void submitPersonEvaluate() {
        RetrofitUtils.createService().personRepairComment(gongdanID, contentET.getText().toString(), ratingBar.getRating() + "").enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                if (response.code() == 200) {
                    // Outcome handling matches the public call: 200 with status 1 and total 1
                    // means success.
                    if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                        showLoadingDialog("提交成功");
                        mHandler.sendEmptyMessage(DIALOG_DONE);
                    } else {
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        showLoadingDialog("提交失败");
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                } else {
                    dismissLoadingDialog();
                    SnackBarUtil.showMessageShort(contentET, "遇到不可预知的错误，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                dismissLoadingDialog();
                SnackBarUtil.showMessageShort(ratingBar, getCanNotConnectServerStr());
            }
        });
    }

    private boolean isEveryThingDone() {
        // A rating of 0 or less counts as unanswered; otherwise the trimmed text must also pass
        // isNotNull2.
        if (ratingBar.getRating() <= 0) {
            return false;
        }

        return XCheckUtils.isNotNull2(contentET.getText().toString().trim());

    }

    private void showLoadingDialog(String dialogContent) {
        this.dialogContent = dialogContent;

        // Built once and then reused with only its text changed; dialogContentTV belongs to this
        // dialog's view, so the handler's text updates reach the visible dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = contentView.findViewById(R.id.content_tv);
            dialogContentTV.setText(FuWuPingJiaFragment.this.dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(contentView);
            // The dialog cannot be cancelled while a request is pending; only DIALOG_ERROR later
            // allows closing by outside taps.
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(FuWuPingJiaFragment.this.dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * fragment, normally the main thread, where dialog changes must run.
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
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                // On success the dialog shows the completion text, then after 1500 ms it is
                // dismissed and the fragment pops back.
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    this.sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    // On error the dialog stays up, but a tap outside it closes it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing pending messages first stops a delayed DIALOG_DISMISS_POP from popping after
        // the view is gone. Nulling the dialog makes the next showLoadingDialog build a fresh one
        // from the current context.
        mHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        mLoadingDialog = null;
    }
}
