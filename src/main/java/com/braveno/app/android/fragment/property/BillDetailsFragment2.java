/*
 * Shows the details of one bill and starts a WeChat payment for it. onLazyInitView reads the bill
 * number from the arguments, registers for EventBus and requests the bill; the callback stores it
 * and fills the views through initViewData. The save button checks the stored bill and canPay
 * before it opens WXPayEntryActivity. Payment outcomes come back as EventBus events, each showing
 * a success dialog and closing this screen. Events are only delivered between registration in
 * onLazyInitView and unregistration in onDestroyView.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.BillDetailBean;
import com.braveno.app.android.event.BillNewRefrsehEvent;
import com.braveno.app.android.event.StartEventPayBackRefresh;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class BillDetailsFragment2 extends BaseMainFragment {
    private SubscriberOnNextListener getBillDetailNext;
    private Subscriber<HttpResult3> subscriber;
    private String billNumber;
    private String rzoneId;
    private Boolean canPay=false;
    /**
     * Stores both values under the keys that onLazyInitView reads back, so they survive recreation
     * of the fragment. rzoneId is only passed on to the payment activity.
     */
    public static BillDetailsFragment2 newInstance(String billNumber,String rzoneId) {
        BillDetailsFragment2 fragment = new BillDetailsFragment2();
        Bundle args = new Bundle();
        args.putString("billNumber",billNumber);
        args.putString("rzoneId",rzoneId);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView ruleName_text,
            rzoneName_text,
            Property_company_text,
            unit_price_text,
            total_price_text,
            area_text,
            month_text,
            cycle_text,
            coefficient_text,
            reduction_text,
            actual_text,
            hmCoin_text;

    private LinearLayout total_linearLayout,
            reduction_linearLayout,
            hmCoin_linearLayout,
            area_linearLayout,coefficient_linearLayout;

    private BillDetailBean billDetailBean;

    @Override
    protected void setUpView() {
        ruleName_text = $(R.id.ruleName_text);
        rzoneName_text = $(R.id.rzoneName_text);
        unit_price_text = $(R.id.unit_price_text);
        area_text = $(R.id.area_text);
        month_text = $(R.id.month_text);
        cycle_text = $(R.id.cycle_text);
        coefficient_text = $(R.id.coefficient_text);
        Property_company_text = $(R.id.Property_company_text);
        total_price_text = $(R.id.total_price_text);

        reduction_text = $(R.id.reduction_text);

        actual_text = $(R.id.actual_text);
        hmCoin_text = $(R.id.hmCoin_text);

        total_linearLayout = $(R.id.total_linearLayout);
        reduction_linearLayout = $(R.id.reduction_linearLayout);
        hmCoin_linearLayout = $(R.id.hmCoin_linearLayout);
        area_linearLayout=$(R.id.area_linearLayout);
        coefficient_linearLayout=$(R.id.coefficient_linearLayout);

        initClickListener(R.id.save_btn);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bill_details2;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registration must happen before the request so a payment result cannot arrive unheard;
        // it is undone in onDestroyView.
        EventBus.getDefault().register(this);
        setTitle("账单详情", true);
        // Requires the arguments written by newInstance; a fragment built another way has no
        // arguments here.
        billNumber=getArguments().getString("billNumber");
        rzoneId=getArguments().getString("rzoneId");
        getUnpaidBillInfo();
    }

    /**
     * Fills only onNext; the other callbacks are empty, so a failed request leaves the views
     * unfilled and billDetailBean null.
     */
    private void getUnpaidBillInfo(){
        getBillDetailNext =new SubscriberOnNextListener<BillDetailBean>() {
            @Override
            public void onNext(BillDetailBean bean) {
                // The field is assigned before the null check. onClick still never reads it while
                // it is null, because canPay stays false until initViewData runs, and the && in
                // onClick stops first.
                BillDetailsFragment2.this.billDetailBean =bean;
                if (billDetailBean !=null){
                    initViewData(billDetailBean);
                }else {
                    LoadEmpty("账单数据加载失败","");
                }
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
        subscriber=new ProgressSubscriber<>(getBillDetailNext,_mActivity,false);
        HttpMethods3.getInstance().billDetailInfo(subscriber,billNumber);
    }

    /**
     * Filled from the loaded bill; when it is null or empty, the pay button shows an error toast
     * instead of starting payment.
     */
    private String billId;
    private void initViewData(BillDetailBean bIllDetailInfoM){
        billId=bIllDetailInfoM.getId();
        // The PAYED status is checked separately in onClick.
        canPay=billDetailBean.getCanPay();
        // Only the "PROPERTY_FEE" method shows the area and coefficient rows and the per-area
        // price. For example, unit price 2.5 and area 90 give "￥2.5 ㎡/月" and "90 ㎡"; any other
        // method shows the bare price text "2.5".
        if ("PROPERTY_FEE".equals(bIllDetailInfoM.getCalculationMethod())){
            area_linearLayout.setVisibility(View.VISIBLE);
            coefficient_linearLayout.setVisibility(View.VISIBLE);
            unit_price_text.setText("￥"+bIllDetailInfoM.getUnitPrice()+" ㎡/月");
            area_text.setText(bIllDetailInfoM.getArea()+" ㎡");
        }else {
            area_linearLayout.setVisibility(View.GONE);
            coefficient_linearLayout.setVisibility(View.GONE);
            unit_price_text.setText(""+bIllDetailInfoM.getUnitPrice());
        }

        ruleName_text.setText(bIllDetailInfoM.getRuleName());
        // Name and address are joined with no separator between them.
        rzoneName_text.setText(bIllDetailInfoM.getRzoneName()+bIllDetailInfoM.getPropertyAddress());

        month_text.setText(""+bIllDetailInfoM.getQuantity());
        cycle_text.setText(bIllDetailInfoM.getPrepaymentCycle());
        coefficient_text.setText(""+bIllDetailInfoM.getRatio());
        Property_company_text.setText(bIllDetailInfoM.getCompanyName());

        actual_text.setText("￥"+bIllDetailInfoM.getPaymentAmount());
        total_price_text.setText("￥"+bIllDetailInfoM.getReceivableAmount());
        reduction_text.setText(""+bIllDetailInfoM.getDiscountAmount());
        // A coin count of zero or less leaves the row at the visibility set in the layout, because
        // this branch is the only code that changes it.
        if (bIllDetailInfoM.getReturnCoin()>0){
            hmCoin_linearLayout.setVisibility(View.VISIBLE);
            hmCoin_text.setText(bIllDetailInfoM.getReturnCoin()+"个");
        }
    }

    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess event) {
        // Reacts only to startMove 7, the same value this fragment passes to WXPayEntryActivity
        // when it starts payment.
        if (event.startMove==7){
            new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("支付成功")
                    .setConfirmText("关闭")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The refresh event is posted before pop so listeners can reload bill
                            // lists while this screen closes.
                            EventBus.getDefault().post(new BillNewRefrsehEvent());
                            pop();
                        }
                    }).show();
        }
    }

    @Subscribe
    public void StartEventPayBackRefresh(StartEventPayBackRefresh event) {
        // Only startMove 1 is handled. The result bundle with key "app" reaches whichever fragment
        // started this one for a result.
        if (event.startMove==1){
            new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("支付成功")
                    .setConfirmText("关闭")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Bundle bundle=new Bundle();
                            bundle.putString("app","app");
                            setFragmentResult(RESULT_OK,bundle);
                            pop();
                        }
                    }).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id=v.getId();
        if (id == R.id.save_btn){
            // Payment starts only when the server allows it and the bill is not already PAYED.
            // A bill that is not loaded or already PAYED gets a toast; every other case shows the
            // unpaid-earlier-bills warning.
            if (billDetailBean == null){
                ToastUtils.showCenterToast("账单数据加载中",200);
                return;
            }
            if ("PAYED".equals(billDetailBean.getBillStatus())){
                ToastUtils.showCenterToast("该账单已缴清",200);
                return;
            }
            if (canPay && !"PAYED".equals(billDetailBean.getBillStatus())){
                //微信支付
                if (!StringUtils.isEmpty(billId)){
                    // The payment activity takes a list of bill ids; here it always holds just
                    // this one bill.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(billId);
                    WXPayEntryActivity.startActivity(_mActivity, billDetailBean.getPaymentAmount(), 2, list, 7,rzoneId);
                } else {
                    ToastUtils.showCenterToast("账单生成出错",200);
                }
            }else {
                // Also shown when canPay is null-free but false. Confirm dismisses the dialog and
                // leaves this screen; cancel has no listener of its own.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("提示！")
                        .setContentText("该套房产下尚有前期账单未缴清，请先缴清")
                        .setCancelText("取消")
                        .setConfirmText("去缴费")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                pop();
                            }
                        })
                        .show();
            }
        }
    }
}
