/*
 * Shows one repair work order, looked up by the id passed to newInstance. onLazyInitView binds the
 * views, then requests the order from the server. The response's top-level fields fill the header,
 * and its status messages are read twice: once to place photos into the order-taken, completion
 * and evaluation grids, and once to fill the timeline text, layouts and star ratings. The evaluate
 * button opens an evaluation screen for result, and a result carrying data triggers a fresh
 * request that refills the same views.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.DeclareDetailsOurResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.BigImagePagerActivity;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.StarBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 我的报修详情
 */
public class MyDeclareDetailsFragment extends BaseMainFragment {
    /**
     * Status messages of the loaded order. Empty after setUpView, then replaced on each load by
     * the response's list, which may be null and is checked before use.
     */
    private List<DeclareDetailsOurResponse.workOrderMessesBean> listInfo;
    /**
     * Read back from the arguments under the same "workId" key that newInstance writes. It is sent
     * with the detail request and passed to the evaluation screen.
     */
    private String workId;//工单
    /**
     * Latest response, or null until the first onNext. initData reads it without a null check, so
     * initData must only run from that callback.
     */
    private DeclareDetailsOurResponse declareDetails;
    private BGANinePhotoLayout ninePhotoLayout;//要修图片
    private TextView declare_content;
    private TextView declare_type;
    private TextView declare_address;
    private TextView declare_id;
    private TextView declare_people;
    private TextView declare_date;

    private TextView complete_content;//完成说明
    private TextView end_time;
    private TextView receipt_time;
    private TextView start_time;
    private BGANinePhotoLayout snpl2_moment_add_photos;//完成图片
    private BGANinePhotoLayout snpl2_moment_add_photos2;//接单图片
    private BGANinePhotoLayout snpl2_evaluation_photos;//评价图片
    private LinearLayout evaluation_LinearLayout;
    private LinearLayout complete_photo_LinearLayout;
    private LinearLayout start_photo_LinearLayout;
    private StarBar isTimelyLevelStarBar;
    private StarBar serviceAttitudeStarBar;
    private StarBar professionalLevelStarBar;
    private TextView evaluation_btn;
    private TextView evaluation_content;

    /**
     * Puts the id into the arguments bundle, which onLazyInitView later reads under the matching
     * "workId" key.
     */
    public static MyDeclareDetailsFragment newInstance(String workId) {
        MyDeclareDetailsFragment fragment = new MyDeclareDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("workId", workId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        // Gives the message list a non-null starting value before any response arrives.
        listInfo = new ArrayList<>();
        initClickListener(R.id.evaluation_btn);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_declare_details_oru;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        setTitle("报修详情", true);
        workId = getArguments().getString("workId");
        evaluation_btn = (TextView) $(R.id.evaluation_btn);
        isTimelyLevelStarBar = (StarBar) $(R.id.isTimelyLevelStarBar);
        serviceAttitudeStarBar = (StarBar) $(R.id.serviceAttitudeStarBar);
        professionalLevelStarBar = (StarBar) $(R.id.professionalLevelStarBar);
        evaluation_content = (TextView) $(R.id.evaluation_content);
        // Must run before the request below, because initData writes into every view that
        // setHeader looks up.
        setHeader();//订单头

        // The response arrives asynchronously and is applied through the onNext listener built in
        // getPrePaymentDetailInfo.
        getPrePaymentDetailInfo();
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The request code is not compared. Any result with RESULT_OK and non-null data, such as
        // one from the evaluation screen started with 1000, reloads the order so the new
        // evaluation appears.
        if (resultCode == RESULT_OK && data != null) {
            getPrePaymentDetailInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.evaluation_btn:
                //评价
                startForResult(RepairEvaluationFragment.newInstance(workId), 1000);
                break;
            default:
                break;
        }
    }

    private void initData() {
        // The evaluate button appears only when the top-level status is exactly COMPLETED. Any
        // other value, null included, hides it.
        if ("COMPLETED".equals(declareDetails.getWorkOrderStatus())) {
            evaluation_btn.setVisibility(View.VISIBLE);
        } else {
            evaluation_btn.setVisibility(View.GONE);
        }

        listInfo = declareDetails.getWorkOrderMesses();
        declare_id.setText(declareDetails.getWorkNumber());
        declare_content.setText(declareDetails.getContent());
        declare_address.setText(declareDetails.getAddress());

        // Both the photos and the tap handler for the request grid are set only when the list is
        // non-empty. With no photos, this grid gets no delegate on this load.
        if (declareDetails.getPictureUrls() != null && declareDetails.getPictureUrls().size() > 0) {
            ninePhotoLayout.setData(declareDetails.getPictureUrls());
            ninePhotoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
                @Override
                public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                    BigImagePagerActivity.startImagePagerActivity(_mActivity, models, position);
                }
            });
        }

        declare_people.setText(declareDetails.getFullName());
        declare_date.setText(declareDetails.getCreatedDate());
        declare_type.setText(declareDetails.getCategoryTypeStr());
        // The other three grids get a fresh delegate on every load, whether or not they hold
        // photos. Tapping one opens the full-screen pager over that grid's list at the tapped
        // position, so the third photo opens at position 2.
        snpl2_moment_add_photos2.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                BigImagePagerActivity.startImagePagerActivity(_mActivity, models, position);
            }
        });
        snpl2_moment_add_photos.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                BigImagePagerActivity.startImagePagerActivity(_mActivity, models, position);
            }
        });
        snpl2_evaluation_photos.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                BigImagePagerActivity.startImagePagerActivity(_mActivity, models, position);
            }
        });

        // Photo pass over the messages. COMPLETED fills the completion grid. PROCESSING fills the
        // order-taken grid, or hides it when that message has no photos. EVALUATE fills and shows
        // the evaluation grid, or hides it. When two messages share a status, the later one
        // overwrites the earlier one.
        if (listInfo != null && listInfo.size() > 0) {
            for (DeclareDetailsOurResponse.workOrderMessesBean messageInfo : listInfo) {
                if ("COMPLETED".equals(messageInfo.getWorkOrderStatus())) {
                    if (messageInfo.getPhotoUrl() != null && messageInfo.getPhotoUrl().size() > 0) {
                        snpl2_moment_add_photos.setData(messageInfo.getPhotoUrl());
                    }
                } else if ("PROCESSING".equals(messageInfo.getWorkOrderStatus())) {
                    if (messageInfo.getPhotoUrl() != null && messageInfo.getPhotoUrl().size() > 0) {
                        snpl2_moment_add_photos2.setData(messageInfo.getPhotoUrl());
                    } else {
                        // Only this branch hides the order-taken grid, and nothing in this class
                        // makes it visible again.
                        snpl2_moment_add_photos2.setVisibility(View.GONE);
                    }
                } else if ("EVALUATE".equals(messageInfo.getWorkOrderStatus())) {
                    if (messageInfo.getPhotoUrl() != null && messageInfo.getPhotoUrl().size() > 0) {
                        snpl2_evaluation_photos.setData(messageInfo.getPhotoUrl());
                        snpl2_evaluation_photos.setVisibility(View.VISIBLE);
                    } else {
                        snpl2_evaluation_photos.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Second pass over the same list, which fills the timeline.
        workOrderMesses();//时间轴
    }

    /**
     * Maps each message status to its part of the timeline. COMPLETED shows the completion layout
     * with the message content and end time. UNTREATED sets the start time. PROCESSING shows the
     * order-taken layout and sets its time. EVALUATE shows the evaluation block with its text and
     * three ratings. Other statuses are skipped, and layouts are only ever made visible here.
     */
    private void workOrderMesses() {
        if (listInfo != null && listInfo.size() > 0) {
            for (DeclareDetailsOurResponse.workOrderMessesBean messageInfo : listInfo) {
                if ("COMPLETED".equals(messageInfo.getWorkOrderStatus())) {
                    complete_photo_LinearLayout.setVisibility(View.VISIBLE);
                    // Unlike the outcome field, the message content is what is shown here,
                    // prefixed with a fixed label.
                    complete_content.setText("完成说明："+messageInfo.getContent());
                    end_time.setText("结束时间：" + messageInfo.getDate());
                } else if ("UNTREATED".equals(messageInfo.getWorkOrderStatus())) {
                    receipt_time.setText("开始时间：" + messageInfo.getDate());
                } else if ("PROCESSING".equals(messageInfo.getWorkOrderStatus())) {
                    start_photo_LinearLayout.setVisibility(View.VISIBLE);
                    start_time.setText("接单时间：" + messageInfo.getDate());
                } else if ("EVALUATE".equals(messageInfo.getWorkOrderStatus())) {
                    evaluation_LinearLayout.setVisibility(View.VISIBLE);
                    evaluation_content.setText("评价内容："+messageInfo.getContent());
                    // A null or empty rating string gives 0 stars. Otherwise the string is parsed
                    // as a decimal int, so "3" gives 3 stars.
                    isTimelyLevelStarBar.setStarMark(TextUtils.isEmpty(messageInfo.getIsTimelyLevel()) ? 0 : Integer.parseInt(messageInfo.getIsTimelyLevel()));
                    serviceAttitudeStarBar.setStarMark(TextUtils.isEmpty(messageInfo.getServiceAttitude()) ? 0 : Integer.parseInt(messageInfo.getServiceAttitude()));
                    professionalLevelStarBar.setStarMark(TextUtils.isEmpty(messageInfo.getProfessionalLevel()) ? 0 : Integer.parseInt(messageInfo.getProfessionalLevel()));
                }
            }
        }
    }

    /**
     * Looks up the header, timeline and photo views by id. It is called once from onLazyInitView,
     * so these fields stay null until then.
     */
    private void setHeader() {
        ninePhotoLayout = (BGANinePhotoLayout) $(R.id.npl_item_moment_photos);//要修图片

        declare_content = (TextView) $(R.id.declare_content);//报修内容
        declare_type = (TextView) $(R.id.declare_type);//报修类型
        declare_address = (TextView) $(R.id.declare_address);//报修地址
        //报修人信息
        declare_id = (TextView) $(R.id.declare_id);
        declare_people = (TextView) $(R.id.declare_people);
        declare_date = (TextView) $(R.id.declare_date);
        snpl2_moment_add_photos2 = (BGANinePhotoLayout) $(R.id.snpl2_moment_add_photos2);
        complete_content = (TextView) $(R.id.complete_content);//完成说明
        end_time = (TextView) $(R.id.end_time);//结束时间
        receipt_time = (TextView) $(R.id.receipt_time);//开始时间
        start_time = (TextView) $(R.id.start_time);//接单时间

        snpl2_moment_add_photos = (BGANinePhotoLayout) $(R.id.snpl2_moment_add_photos);//报修完成照片
        snpl2_evaluation_photos = (BGANinePhotoLayout) $(R.id.snpl2_evaluation_photos);//评价照片

        evaluation_LinearLayout = (LinearLayout) $(R.id.evaluation_LinearLayout);
        complete_photo_LinearLayout = (LinearLayout) $(R.id.complete_photo_LinearLayout);
        start_photo_LinearLayout = (LinearLayout) $(R.id.start_photo_LinearLayout);
    }


    private SubscriberOnNextListener declareDetailsNext;
    /**
     * Holds the subscriber of the most recent request. Each reload replaces it with a new one.
     */
    private Subscriber<HttpResult3> subscriber;

    /**
     * Builds a listener whose onNext stores the response and refills the screen. The connection,
     * timeout, error and completion callbacks leave the screen as it was. ProgressSubscriber
     * receives the listener together with the hosting activity.
     */
    private void getPrePaymentDetailInfo() {
        declareDetailsNext = new SubscriberOnNextListener<DeclareDetailsOurResponse>() {
            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(DeclareDetailsOurResponse declareDetailsOurResponse) {
                declareDetails = declareDetailsOurResponse;
                initData();
            }
        };
        subscriber = new ProgressSubscriber(declareDetailsNext, this._mActivity);
        // The request is keyed by workId, which must already be read from the arguments before
        // this point.
        HttpMethods3.getInstance().declareDetailsOur(subscriber, workId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
