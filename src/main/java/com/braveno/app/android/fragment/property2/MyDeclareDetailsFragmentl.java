/*
 * Shows one work order's details, picked by the workId passed to newInstance. onLazyInitView
 * builds the list and its header in setHeader, then getPrePaymentDetailInfo requests the details,
 * and its onNext stores the response and calls initData to fill the header and the status rows.
 * setHeader has to run first, because initData writes into the header views and the adapter that
 * setHeader creates. The evaluation button opens RepairEvaluationLeRuanFragment for a result. An
 * OK result that carries data triggers a refetch, which redraws the header with the evaluation.
 */
package com.braveno.app.android.fragment.property2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.BigImagePagerActivity;
import com.braveno.app.android.fragment.property.RepairEvaluationLeRuanFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.DeclareDetails;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.StarBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

//我的申报详情
public class MyDeclareDetailsFragmentl extends BaseMainFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Holds the latest response. It stays null until the first onNext, and initData reads it with
     * no null check, so initData runs only from onNext.
     */
    private DeclareDetails declareDetails;
    /**
     * setUpView gives this an empty list. initData swaps in the server's list, and convert uses
     * its size to find the last status row.
     */
    private List<DeclareDetails.WorkStatusBean> listInfo;
    private MyAdapter myAdapter;
    private BGANinePhotoLayout ninePhotoLayout;
    private TextView declare_content, declare_id, declare_address, declare_people, declare_date, declare_type;
    /**
     * Kept so that onDestroy can unsubscribe. Each fetch overwrites it with a new
     * ProgressSubscriber.
     */
    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener declareDetailsNext;
    private TextView evaluation_btn, complete_text;
    private LinearLayout complete_LinearLayout, evaluation_LinearLayout;
    private TextView evaluation_content;
    private StarBar isTimelyLevelStarBar, serviceAttitudeStarBar,professionalLevelStarBar;
    /**
     * Read from the arguments in onLazyInitView. Both the detail request and the evaluation page
     * use it.
     */
    private String workId;

    /**
     * The workId is stored under the key workId, which is the key onLazyInitView reads back.
     */
    public static MyDeclareDetailsFragmentl newInstance(String workId) {
        MyDeclareDetailsFragmentl fragment = new MyDeclareDetailsFragmentl();
        Bundle bundle = new Bundle();
        bundle.putString("workId", workId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        listInfo = new ArrayList<>();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("工单详情", true);
        workId = getArguments().getString("workId");
        setHeader();
        getPrePaymentDetailInfo();
    }

    private void initData() {
        // The server's list becomes both listInfo and the adapter data, so the last-row test in
        // convert uses the new size. For example, with 3 statuses the header sits at position 0
        // and the rows at 1 to 3, and only position 3 equals the size 3.
        listInfo = declareDetails.getWorkStatus();
        myAdapter.setNewData(listInfo);
        declare_id.setText(declareDetails.getWorkId());
        declare_content.setText(declareDetails.getContent());
        declare_address.setText(declareDetails.getDoorNumber());
        // setData is called only for a non-empty photo list. Otherwise the photo layout is left
        // unchanged.
        if (declareDetails.getSrcfile() != null && declareDetails.getSrcfile().size() > 0) {
            ninePhotoLayout.setData(declareDetails.getSrcfile());
        }
        declare_people.setText(declareDetails.getWorkName());
        declare_date.setText(declareDetails.getCreatedDate());
        // Only the exact string COMPLAINT shows 投诉. Any other type, null included, shows 报修.
        declare_type.setText("COMPLAINT".equals(declareDetails.getWorktype()) ? "投诉" : "报修");
        //图片点击
        ninePhotoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                // The pager gets the whole photo list and the tapped index, so it opens on the
                // photo that was tapped.
                BigImagePagerActivity.startImagePagerActivity(_mActivity, models, position);
            }
        });


        // The button and the completion banner appear only for the two finished states, and the
        // banner shows the state text unchanged.
        if ("维修完成".equals(declareDetails.getCurrent()) || "处理完成".equals(declareDetails.getCurrent())) {
            evaluation_btn.setVisibility(View.VISIBLE);
            complete_text.setText(declareDetails.getCurrent());
            complete_LinearLayout.setVisibility(View.VISIBLE);
        } else {
            evaluation_btn.setVisibility(View.GONE);
            complete_LinearLayout.setVisibility(View.GONE);
        }
//        评论内容
        if (!TextUtils.isEmpty(declareDetails.getIsTimelyLevel())) {
            evaluation_btn.setVisibility(View.GONE);
            evaluation_LinearLayout.setVisibility(View.VISIBLE);
            evaluation_content.setText("评价内容："+declareDetails.getEvaluate());
            // An empty level gives 0. Otherwise the string is parsed, so "4" passes 4 to
            // setStarMark.
            isTimelyLevelStarBar.setStarMark(TextUtils.isEmpty(declareDetails.getIsTimelyLevel()) ? 0 : Integer.parseInt(declareDetails.getIsTimelyLevel()));
            serviceAttitudeStarBar.setStarMark(TextUtils.isEmpty(declareDetails.getServiceAttitude()) ? 0 : Integer.parseInt(declareDetails.getServiceAttitude()));
            professionalLevelStarBar.setStarMark(TextUtils.isEmpty(declareDetails.getProfessionalLevel()) ? 0 : Integer.parseInt(declareDetails.getProfessionalLevel()));
        } else {
            evaluation_LinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Code 1000 marks the evaluation page, but onFragmentResult checks only the result code
        // and the data.
        if (v.getId() == R.id.evaluation_btn) {
            startForResult(RepairEvaluationLeRuanFragment.newInstance(workId), 1000);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Refetching runs initData again. Once the levels are present, initData swaps the button
        // for the evaluation block.
        if (resultCode == Activity.RESULT_OK && data != null) {
            getPrePaymentDetailInfo();
        }
    }

    private void setHeader() {
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(listInfo);
        // The header is inflated against the RecyclerView for its layout params but not attached.
        // setHeaderView then places it at adapter position 0.
        View headerView = LayoutInflater.from(_mActivity).inflate(R.layout.head_my_declare_details, recyclerView, false);
        ninePhotoLayout = headerView.findViewById(R.id.npl_item_moment_photos);
        declare_content = headerView.findViewById(R.id.declare_content);
        declare_type = headerView.findViewById(R.id.declare_type);
        declare_address = headerView.findViewById(R.id.declare_address);
        declare_id = headerView.findViewById(R.id.declare_id);
        declare_people = headerView.findViewById(R.id.declare_people);
        declare_date = headerView.findViewById(R.id.declare_date);
        evaluation_btn = headerView.findViewById(R.id.evaluation_btn);
        complete_text = headerView.findViewById(R.id.complete_text);
        complete_LinearLayout = headerView.findViewById(R.id.complete_LinearLayout);
        evaluation_LinearLayout = headerView.findViewById(R.id.evaluation_LinearLayout);
        evaluation_content = headerView.findViewById(R.id.evaluation_content);
        isTimelyLevelStarBar = headerView.findViewById(R.id.isTimelyLevelStarBar);
        serviceAttitudeStarBar = headerView.findViewById(R.id.serviceAttitudeStarBar);
        professionalLevelStarBar = headerView.findViewById(R.id.professionalLevelStarBar);

        recyclerView.setAdapter(myAdapter);
        myAdapter.setHeaderView(headerView);
        evaluation_btn.setOnClickListener(this);
    }

    private void getPrePaymentDetailInfo() {
        // Only onNext acts. The other callbacks are empty, so a failed request leaves the screen
        // as it was.
        declareDetailsNext = new SubscriberOnNextListener<DeclareDetails>() {
            @Override
            public void onNext(DeclareDetails declareDetails) {
                MyDeclareDetailsFragmentl.this.declareDetails = declareDetails;
                initData();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        subscriber = new ProgressSubscriber<>(declareDetailsNext, _mActivity);
        HttpMethods3.getInstance().declareDetails(subscriber, workId);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops a late response from reaching onNext after the fragment is gone.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_declare_details;
    }

    /**
     * Each row shows the operator, date and status name. The extra state label is decided in
     * convert.
     */
    class MyAdapter extends BaseQuickAdapter<DeclareDetails.WorkStatusBean, BaseViewHolder> {

        public MyAdapter(List<DeclareDetails.WorkStatusBean> data) {
            super(R.layout.item_declare_details, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeclareDetails.WorkStatusBean item) {
            // This is true only for the last status row (see setHeader). That row gets a completed
            // or in-progress label in declare_state2, which every other row hides.
            if (helper.getPosition() == listInfo.size()) {
                helper.setVisible(R.id.declare_state2, true);
                if (item.getComplete()) {
                    helper.setText(R.id.declare_state2, "已完成");
                } else {
                    helper.setText(R.id.declare_state2, "进行中");
                }
            } else {
                helper.setVisible(R.id.declare_state2, false);
            }

            helper.setText(R.id.declare_people, item.getOperator());
            helper.setText(R.id.declare_time, item.getDate());
            helper.setText(R.id.declare_state, item.getName());
        }
    }
}
