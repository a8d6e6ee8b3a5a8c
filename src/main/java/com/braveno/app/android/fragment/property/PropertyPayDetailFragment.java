/*
 * Shows a confirmation screen for paying a set of grouped bills and hands the payment to
 * WXPayEntryActivity. The bill groups arrive as a serialized list in the arguments, together with
 * a reference id. onLazyInitView registers with EventBus and reads the arguments. initEvents then
 * binds the groups to an expandable list that stays fully expanded, sums the group prices into
 * totalPayPrice and gathers every bill id into orderIds. The pay button sends the total, the ids
 * and referenceId onward. The outcome comes back as EventBus events, which show a success dialog,
 * post BillNewRefrsehEvent and pop the fragment. The registration is undone in onDestroyView.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.UpBillListResponse;
import com.braveno.app.android.event.BillNewRefrsehEvent;
import com.braveno.app.android.event.StartEventPayBackRefresh;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.adapter.PropertyPayDetailAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PropertyPayDetailFragment extends BaseMainFragment {
    private ExpandableListView exListView;
    private PropertyPayDetailAdapter prePaymentAdapter;
    private List<UpBillListResponse.ListBean> PrePaymentList;
    private TextView btn_verify_pay;
    /**
     * Sum of all group prices, computed once in initEvents and sent unchanged to the payment
     * activity; getTotalPay writes this field directly as well as returning it.
     */
    private double totalPayPrice;
    /**
     * Bill ids from every group, rebuilt by getOrderIds; onClick refuses to start payment while
     * this is null or empty.
     */
    private ArrayList<String> orderIds;

    private String referenceId;

    public static PropertyPayDetailFragment newInstance(List<UpBillListResponse.ListBean> cartList, String referenceId) {
        PropertyPayDetailFragment fragment = new PropertyPayDetailFragment();
        Bundle args = new Bundle();
        // The cast means the list passed in must implement Serializable (ArrayList does);
        // otherwise a ClassCastException is thrown here.
        args.putSerializable("cartList", (Serializable) cartList);
        args.putString("referenceId",referenceId);
        fragment.setArguments(args);
        return fragment;
    }

    public static PropertyPayDetailFragment newInstance() {
        return new PropertyPayDetailFragment();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Must happen before a payment can finish so the two @Subscribe handlers receive the
        // result events; it is balanced by unregister in onDestroyView.
        EventBus.getDefault().register(this);

        referenceId = getArguments().getString("referenceId");

        setTitle("确认缴费",true);
        exListView = $(R.id.exListView);
        btn_verify_pay = $(R.id.btn_verify_pay);
        initEvents();
    }

    private void initEvents() {
        PrePaymentList = new ArrayList<>();
        PrePaymentList = (List<UpBillListResponse.ListBean>) getArguments().get("cartList");
        prePaymentAdapter = new PropertyPayDetailAdapter(PrePaymentList, _mActivity);
        exListView.setAdapter(prePaymentAdapter);
        // Every group is expanded up front so all bills are visible at once.
        if (PrePaymentList != null && PrePaymentList.size() > 0) {
            for (int i = 0; i < PrePaymentList.size(); i++) {
                exListView.expandGroup(i);
            }
        }
        // Returning true consumes group clicks, so the user cannot collapse the groups that were
        // just expanded.
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // The total is worked out before the button label is built; for example, groups priced
        // 120.5 and 30 give a label ending in "￥ 150.5".
        totalPayPrice = getTotalPay(PrePaymentList);
        btn_verify_pay.setText("立即支付  ￥ " + totalPayPrice);
        // The return value is ignored: the method's useful effect is filling the orderIds field
        // that onClick reads.
        getOrderIds(PrePaymentList);
    }

    /**
     * Flattens the bill ids of all groups in order, skipping null groups, null bills and empty
     * ids; for example, groups with bills [a, b] and [c] yield [a, b, c]. A new list replaces the
     * field on each call, and a null or empty input leaves it empty.
     */
    private ArrayList<String> getOrderIds(List<UpBillListResponse.ListBean> cartList) {
        orderIds = new ArrayList<>();
        if (cartList != null && cartList.size() > 0) {
            for (UpBillListResponse.ListBean item : cartList) {
                if (item != null && item.getBillList().size() > 0) {
                    for (UpBillListResponse.ListBean.BillListBean item2 : item.getBillList()) {
                        if (item2 != null && !StringUtils.isEmpty(item2.getBillId()))
                            orderIds.add(item2.getBillId());
                    }
                }
            }
            return orderIds;
        }
        return orderIds;
    }

    /**
     * 计算总价
     */
    private double getTotalPay(List<UpBillListResponse.ListBean> payList) {
        // Reset to zero so a second call does not add on top of an earlier total; a null or empty
        // list therefore yields 0.
        totalPayPrice = 0;
        if (payList != null && payList.size() > 0) {
            for (UpBillListResponse.ListBean item : payList) {
                // Each group contributes only its group price, accumulated through
                // DecimalUtils.DecimalAdd rather than a plain double addition.
                totalPayPrice = DecimalUtils.DecimalAdd(totalPayPrice, item.getGroupPrice());
            }
            return totalPayPrice;
        }
        return totalPayPrice;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.right_text, R.id.btn_verify_pay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify_pay:
                // Payment starts only if at least one non-empty bill id was collected; otherwise a
                // toast is shown instead.
                if (orderIds != null && orderIds.size() > 0) {
                    // The 7 passed here is the same value StartEventPaySuccess checks in startMove
                    // before it reacts.
                    WXPayEntryActivity.startActivity(_mActivity, totalPayPrice, 2, orderIds, 7,referenceId);
                } else {
                    ToastUtils.showCenterToast("账单生成出错", 200);
                }
                break;
            default:
                break;
        }
    }

    // RECEIVE EVENT
    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess event) {
        // Events with any other startMove value are ignored by this screen.
        if (event.startMove == 7) {
            new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("支付成功")
                    .setConfirmText("关闭")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // Posted before pop so that any subscriber of BillNewRefrsehEvent is
                            // notified while this fragment is being closed.
                            EventBus.getDefault().post(new BillNewRefrsehEvent());
                            pop();
                        }
                    })
                    .show();
        }
    }

    // RECEIVE EVENT
    @Subscribe
    public void StartEventPayBackRefresh(StartEventPayBackRefresh event) {
        // Same success flow as above, but triggered by the other event type when its startMove is
        // 1.
        if (event.startMove == 1){
            new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("支付成功")
                    .setConfirmText("关闭")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            EventBus.getDefault().post(new BillNewRefrsehEvent());
                            pop();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here keeps EventBus from delivering payment events, and showing dialogs,
        // to a fragment whose view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_property_pay_detail;
    }

}
