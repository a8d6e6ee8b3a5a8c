/*
 * Lets the user rate a finished work order with three star bars and a written comment, then
 * submits the rating. newInstance stores the workId in the arguments, and onLazyInitView reads it
 * back, binds the views and calls initDate. initDate sets every bar to 5 and copies each later
 * integer mark into its own field. Tapping the submit button checks that the comment is not empty,
 * then RepairEvaluationNext takes the client ID from the cached default property and posts all
 * values through HttpMethods5. On success, a dialog returns RESULT_OK with a "complete" flag to
 * the caller and pops this fragment.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.UpLoadImageBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.view.StarBar;

import rx.Subscriber;

public class RepairEvaluationLeRuanFragment extends BaseMainFragment {

    private EditText edit_content;
    /**
     * workId comes from the arguments; clientid is read again from the cached default property on
     * each submission.
     */
    private String workId,clientid;
    private HouseBeanl houseBean;
    /**
     * The three ratings start at 5 to match the bars' initial mark, so a bar the user never
     * touches is submitted as 5.
     */
    private Integer isTimelyLevel = 5;//是否及时
    private Integer serviceAttitude = 5;//服务态度
    private Integer professionalLevel = 5;//专业程度
    private StarBar isTimelyLevelStarBar, serviceAttitudeStarBar, professionalLevelStarBar;


    private SubscriberOnNextListener repairEvaluationNext;
    private Subscriber<UpLoadImageBean> subscriber;
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener getTopMovieOnNext;


    /**
     * The workId is stored under the "workId" key, which onLazyInitView reads back, so the
     * fragment must be created through this factory.
     */
    public static RepairEvaluationLeRuanFragment newInstance(String workId) {
        RepairEvaluationLeRuanFragment fragment = new RepairEvaluationLeRuanFragment();
        Bundle args = new Bundle();
        args.putString("workId", workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Only the submit button is registered, so it is the only id that reaches onClick.
        initClickListener(R.id.submission_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        workId = getArguments().getString("workId");

        setTitle("工单评价", true);

        edit_content = $(R.id.edit_content);
        isTimelyLevelStarBar = $(R.id.isTimelyLevelStarBar);
        serviceAttitudeStarBar = $(R.id.serviceAttitudeStarBar);
        professionalLevelStarBar = $(R.id.professionalLevelStarBar);

        // Must run after the three star bars are looked up above, because initDate calls methods
        // on them.
        initDate();

    }
    /**
     * Sets houseBean and clientid from the default property held by ACacheUtils, so the request
     * always uses the current default at submit time.
     */
    private void ChoiceHouseFlowLayoutList() {


        //默认小区
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);

        clientid = houseBean.getInhabitantID();

    }

    public void initDate() {
        isTimelyLevelStarBar.setStarMark(5.0f);
        // Integer marking makes the bar report whole stars; the listener below casts the mark to
        // int, e.g. 4.0f becomes 4.
        isTimelyLevelStarBar.setIntegerMark(true);
        isTimelyLevelStarBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                isTimelyLevel = (int) mark;
            }
        });
        serviceAttitudeStarBar.setStarMark(5.0f);
        serviceAttitudeStarBar.setIntegerMark(true);
        serviceAttitudeStarBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                serviceAttitude = (int) mark;
            }
        });
        professionalLevelStarBar.setStarMark(5.0f);
        professionalLevelStarBar.setIntegerMark(true);
        professionalLevelStarBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                professionalLevel = (int) mark;
            }
        });

    }




    private void RepairEvaluationNext() {

        // 成功回调
        repairEvaluationNext = new SubscriberOnNextListener<HttpResult3>() {

            @Override
            public void onNext(HttpResult3 data) {

                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("评价成功!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                /**
                                 * 消息传递
                                 */
                                Bundle bundle = new Bundle();
                                // The "complete" key lets the fragment that started this one see
                                // in its result bundle that the evaluation finished.
                                bundle.putString("complete", "complete");
                                setFragmentResult(RESULT_OK, bundle);
                                // The result is set before popping so that it is delivered to the
                                // starting fragment when this one closes.
                                pop();
                            }
                        })
                        .show();


            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }

            @Override
            public void onCompleted() {

            }
        };
        // Runs before the request is built, because clientid is one of its arguments.
        ChoiceHouseFlowLayoutList();
        // ProgressSubscriber wraps the callbacks above; it is kept in subscriber2.
        subscriber2 = new ProgressSubscriber<HttpResult3>(repairEvaluationNext, _mActivity);
        HttpMethods5.getInstance().RepairEvaluationLeRuanNext(subscriber2, edit_content.getText().toString(),
                isTimelyLevel, clientid, professionalLevel, serviceAttitude, workId);

    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_repair_evaluation;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submission_btn://提交评价
                // Only the text comment is checked, since the three ratings always hold a value
                // from their defaults.
                if (TextUtils.isEmpty(edit_content.getText().toString())) {
                    ToastUtils.showShortToast("文字评论不能为空");
                } else {
                    RepairEvaluationNext();
                }
                break;
        }
    }
}
