/*
 * Shows the bills chosen for payment in a grouped list with every group expanded. It sums the
 * group totals into the pay button's label and collects the bill IDs handed to the payment screen.
 * The arguments set by newInstance are read in initEvents, which runs from onLazyInitView after
 * the views are looked up. The fragment registers with EventBus there and unregisters in
 * onDestroyView. While registered, pay-success events show a dialog, and closing it posts
 * BillNewRefrsehEvent and pops this fragment.
 */
package com.braveno.app.android.fragment.property2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.event.BillNewRefrsehEvent;
import com.braveno.app.android.event.StartEventPayBackRefresh;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.leRuanBean.BillBean;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能：物业缴费详情
 */

public class PropertyPayDetailFragmentl extends BaseMainFragment {

    private PropertyPayDetailAdapterl prePaymentAdapter;
    private List<GroupBillBean> PrePaymentList;
    private double totalPayPrice;
    private ExpandableListView exListView; //物业缴费列表
    private TextView btn_verify_pay;//立即支付
    private ArrayList<String> orderIds;//订单Id
    private HouseBeanl houseBean;//房产对象

    public static PropertyPayDetailFragmentl newInstance(List<GroupBillBean> PrePaymentList, HouseBeanl houseBean) {
        PropertyPayDetailFragmentl f = new PropertyPayDetailFragmentl();
        Bundle args = new Bundle();
        // The keys "cartList" and "houseBean" must match the ones initEvents reads. The list is
        // cast to Serializable, so the caller's List implementation must be serializable, as
        // ArrayList is.
        args.putSerializable("cartList", (Serializable) PrePaymentList);
        args.putSerializable("houseBean", (Serializable)houseBean);
        f.setArguments(args);
        return f;
    }

    /**
     * Sets no arguments, so only the two-argument factory supplies what initEvents reads from
     * getArguments().
     */
    public static PropertyPayDetailFragmentl newInstance() {
        return new PropertyPayDetailFragmentl();
    }

    @Override
    protected void setUpView() {
        // Registers clicks for both ids, but onClick only acts on btn_verify_pay.
        initClickListener(R.id.right_text, R.id.btn_verify_pay);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Paired with the unregister in onDestroyView, so the @Subscribe methods below only fire
        // while the view exists.
        EventBus.getDefault().register(this);

        setTitle("确认缴费",true);
        exListView = $(R.id.exListView);
        btn_verify_pay = $(R.id.btn_verify_pay);

        initEvents();
    }

    private void initEvents() {
        PrePaymentList = new ArrayList<>();
        houseBean = new HouseBeanl();

        PrePaymentList = (List<GroupBillBean>) getArguments().getSerializable("cartList");
        houseBean = (HouseBeanl) getArguments().getSerializable("houseBean");

        // The adapter receives the same list reference that the totals and IDs are computed from.
        prePaymentAdapter = new PropertyPayDetailAdapterl(PrePaymentList, _mActivity);
        exListView.setAdapter(prePaymentAdapter);
        // Expands every group so all bills are visible at once.
        if (PrePaymentList != null && PrePaymentList.size() > 0) {
            for (int i = 0; i < PrePaymentList.size(); i++) {
                exListView.expandGroup(i);//设置默认展开列表
            }
        }

        // Returning true consumes the header click, so groups cannot be collapsed and stay
        // expanded.
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        // For example, groups priced 120.5 and 80 give 200.5, and the label becomes "立即支付  ￥
        // 200.5" using Java's default double formatting.
        totalPayPrice = getTotalPay(PrePaymentList);
        btn_verify_pay.setText("立即支付  ￥ " + totalPayPrice);
        // Fills the orderIds field that onClick checks before starting payment.
        getOrderIds(PrePaymentList);
    }

    //得到所有需要支付的订单Id
    private ArrayList<String> getOrderIds(List<GroupBillBean> PrePaymentList) {
        // Builds a new list on each call. Null groups, groups with empty bill lists, null bills
        // and bills with an empty ID are all skipped.
        orderIds = new ArrayList<>();
        if (PrePaymentList != null && PrePaymentList.size() > 0) {
            for (GroupBillBean payDetailBillVM : PrePaymentList) {
                if (payDetailBillVM != null && payDetailBillVM.getBillList().size() > 0) {
                    for (BillBean billBean : payDetailBillVM.getBillList()) {
                        if (billBean != null && !StringUtils.isEmpty(billBean.getBillID()))
                            orderIds.add(billBean.getBillID());
                    }
                }
            }
            return orderIds;
        }
        return orderIds;
    }

    //计算得到账单总金额
    private Double getTotalPay(List<GroupBillBean> PrePaymentList) {

        // Resets the field and then accumulates into it with DecimalUtils.DecimalAdd, so the field
        // and the returned value end up equal. A null or empty list gives 0.
        totalPayPrice = 0;

        if (PrePaymentList != null && PrePaymentList.size() > 0) {
            for (GroupBillBean payCompanyDetailBillVM : PrePaymentList) {
                totalPayPrice = DecimalUtils.DecimalAdd(totalPayPrice, payCompanyDetailBillVM.getGroupPrice());
            }
            return totalPayPrice;
        }
        return totalPayPrice;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify_pay://立即支付
                // Payment starts only when at least one bill ID was collected. The total, the IDs
                // and the house are passed along with the literals 2 and 7.
                if (orderIds != null && orderIds.size() > 0) {
                    WXPayEntryActivity.startActivity(_mActivity,totalPayPrice, 2, orderIds,7,houseBean);
                } else {
                    ToastUtils.showCenterToast("账单生成出错", 200);
                }
                break;
        }
    }

    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess eventPaySuccess){
        // Only reacts when startMove equals 7, the same literal this fragment passes as the fifth
        // argument to WXPayEntryActivity.startActivity.
        if(eventPaySuccess.startMove == 7) {
            new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("支付成功")
                    .setConfirmText("关闭")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Posts a refresh event before popping, so subscribers to
                            // BillNewRefrsehEvent can reload bills.
                            EventBus.getDefault().post(new BillNewRefrsehEvent());
                            pop();
                        }
                    })
                    .show();
        }
    }

    @Subscribe
    public void StartEventPayBackRefresh(StartEventPayBackRefresh payBackRefresh){
        // Unlike the handler above, this one has no filter: any StartEventPayBackRefresh shows the
        // same success dialog and refresh.
        new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("支付成功")
                .setConfirmText("关闭")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        EventBus.getDefault().post(new BillNewRefrsehEvent());
                        pop();
                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, matching the register in onLazyInitView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_property_pay_detail;
    }

    @Override
    public void onStop() {
        super.onStop();

    }


}
