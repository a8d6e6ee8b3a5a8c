/*
 * Lets the user prepay a fee for the default house read from ACacheUtils. onLazyInitView registers
 * with EventBus, binds the views, and runs initView to set up the period lists and house ids. It
 * then calls paymentInfo to fetch the fee rules for that house. The first rule goes through
 * initPaymentData, which calls CalculatingPrice, which fills in the period dates and calls
 * submitPaymentMoneyInfo to get a price quote; picking another rule or period runs the same chain
 * again. The pay button calls submitPaymentInfo, whose order numbers and the quoted totalAmount
 * launch WXPayEntryActivity. A payment success event then shows a dialog, returns RESULT_OK and
 * pops the fragment.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.BottomChoicePop;
import com.braveno.app.android.entityM.PaymentInfo;
import com.braveno.app.android.entityM.PrePayMoneyBean;
import com.braveno.app.android.entityM.ProPaymentRequest;
import com.braveno.app.android.entityM.referenceBean;
import com.braveno.app.android.event.StartEventPayBackRefresh;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class PrePaymentHouseFragment extends BaseMainFragment {

    private TextView payment_item;// 费用名称
    private TextView choice_months;// 预缴期
    private TextView payment_price;// 预缴金额

    private TextView receivableAmount_text;
    private TextView discountAmount_text;
    private TextView discountAmount_title;

    private TextView house_name;//房号
    private TextView house_area;// 面积
    private TextView unit_price;// 月单价
    private TextView payment_time;// 缴费期间
    private TextView payment_data;// 开始时间


    private String houseId;
    private String houseName;
    private String rzoneId;// 园区id
    private String paymentItem;// 费用名称
    /**
     * The default period must match one name/count pair added in initView: "1年" goes with 12.
     */
    private String choiceMonthsStr = "1年";// 选择预缴期 名称
    private int choiceMonths = 12;// 选择预缴期
    private String paymentTime;// 缴费结束时间
    private String paymentData;// 缴费开始时间


    private String houseArea;// 面积
    private String unitPrice;// 单价
    /**
     * Set from the first item of the latest quote, then passed to WXPayEntryActivity as the amount
     * to pay.
     */
    private double totalAmount;// 需支付缴费金额
    /**
     * Set to false when a quote request starts and to true only in that request's onNext when the
     * list is non-empty. Rule and period changes both pass through submitPaymentMoneyInfo, so
     * either change clears the flag until a fresh quote arrives.
     */
    private boolean quoteReady;// totalAmount matches the current rule and period



    private BottomChoicePop monthsDialog;

    /**
     * Paired with monthsNumList by index: the picker shows the names, and the same index selects
     * the month count.
     */
    private List<String> monthsNameList;
    private List<Integer> monthsNumList;

    /**
     * Rule names, added in the same order as paymentRulesPageDTOS, so an index picked from this
     * list selects the matching rule.
     */
    private List<String> serviceNameList;

    private List<PaymentInfo> paymentRulesPageDTOS;
    private PaymentInfo paymentInfo;

    private HouseBeanl houseBean;// 房号信息

    /**
     * One request object shared by the quote and the submit calls. Each of them overwrites the
     * same six fields before sending.
     */
    private ProPaymentRequest proPaymentRequest;

    private BottomChoicePop serviceDialog;

    private Boolean chargingMode = true;

// internet
    private Subscriber<HttpResult3> subscriber;
    /**
     * There are three subscriber/listener pairs: rules lookup, order submission and price quote.
     * Each subscriber is kept so that onDestroy can cancel it.
     */
    private SubscriberOnNextListener getPaymentNext;

    private Subscriber<HttpResult5> subscriber2;
    private SubscriberOnNextListener submitPaymentNext;

    private Subscriber<HttpResult5> subscriber3;
    private SubscriberOnNextListener submitPaymentMoneyNext;



    /**
     * Takes no arguments, because the house comes from the cached default property in initView.
     */
    public static PrePaymentHouseFragment newInstance() {
        return new PrePaymentHouseFragment();
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pre_payment_house;
    }

    @Override
    protected void setUpView() {
        setTitle("预缴费",true);
        // Clicks on these three views are routed to onClick below.
        initClickListener(R.id.pay_btn , R.id.payment_item , R.id.choice_months);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registration lets the two @Subscribe methods receive payment events. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        payment_item = $(R.id.payment_item);
        choice_months = $(R.id.choice_months);
        payment_price = $(R.id.payment_price);
        receivableAmount_text = $(R.id.receivableAmount_text);
        discountAmount_text = $(R.id.discountAmount_text);
        discountAmount_title = $(R.id.discountAmount_title);
        house_name = $(R.id.house_name);
        house_area = $(R.id.house_area);
        unit_price = $(R.id.unit_price);
        payment_time = $(R.id.payment_time);
        payment_data = $(R.id.payment_data);

        // initView must run first: it creates serviceNameList, which the rules onNext appends to,
        // and it sets houseId, which the rules request sends.
        initView();
        paymentInfo();
    }


    /**
     * Handles only events whose startMove is 8, the same number this fragment passes as the fifth
     * argument to WXPayEntryActivity. Events with any other value are ignored.
     */
    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess event) {
        if (event.startMove == 8){
            new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("支付成功")
                    .setConfirmText("关闭")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Bundle bundle = new Bundle();
                            bundle.putString("app", "app");
                            // Hands a bundle with the "app" entry back to the fragment that
                            // started this one as RESULT_OK, then closes this screen.
                            setFragmentResult(RESULT_OK, bundle);
                            pop();
                        }
                    })
                    .show();
        }
    }

    /**
     * Unlike the handler above, this one checks no event field: every StartEventPayBackRefresh
     * shows the same dialog, returns the same result and pops.
     */
    @Subscribe
    public void StartEventPayBackRefresh(StartEventPayBackRefresh event) {
        new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("支付成功")
                .setConfirmText("关闭")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Bundle bundle = new Bundle();
                        bundle.putString("app", "app");
                        setFragmentResult(RESULT_OK, bundle);
                        pop();
                    }
                })
                .show();
    }


    /**
     * Creates the orders for the current selection. onClick calls this only when a rule is chosen,
     * houseId is set and quoteReady is true, so totalAmount belongs to this rule and period.
     */
    private void submitPaymentInfo(){

        proPaymentRequest.setStartDate(paymentData);
        proPaymentRequest.setReferenceType("HOUSE");
        proPaymentRequest.setReferenceId(houseId);
        proPaymentRequest.setQuantity(choiceMonths);
        proPaymentRequest.setRuleId(paymentInfo.getId());
        proPaymentRequest.setRzoneId(rzoneId);


        submitPaymentNext = new SubscriberOnNextListener<ArrayList<String>>() {
            @Override
            public void onNext(ArrayList<String> orderNumbers) {
                // The returned order numbers and the last quoted totalAmount start the payment
                // screen.
                WXPayEntryActivity.startActivity(_mActivity, totalAmount, 2, orderNumbers,8 ,rzoneId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后再试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认设备连接了网络");
            }
        };

        subscriber2 = new ProgressSubscriber<HttpResult5>(submitPaymentNext, _mActivity);
        HttpMethods3.getInstance().submitPaymentInfo(subscriber2, proPaymentRequest);
    }


    /**
     * Requests a price quote for the current rule, start date and month count, then writes the
     * amounts into the views.
     */
    private void submitPaymentMoneyInfo(){

        proPaymentRequest.setStartDate(paymentData);
        proPaymentRequest.setReferenceType("HOUSE");
        proPaymentRequest.setReferenceId(houseId);
        proPaymentRequest.setQuantity(choiceMonths);
        proPaymentRequest.setRuleId(paymentInfo.getId());
        proPaymentRequest.setRzoneId(rzoneId);

        // The flag is cleared before the request goes out, so a pay click while the quote is
        // pending is refused.
        quoteReady = false;
        // Cancels any quote still pending, so an older response cannot overwrite a newer
        // selection. For example, if the user picks 3个月 and then quickly 1年, only the 1年 quote is
        // applied.
        if (subscriber3 != null && !subscriber3.isUnsubscribed()){
            subscriber3.unsubscribe();
        }

        submitPaymentMoneyNext = new SubscriberOnNextListener<List<PrePayMoneyBean>>() {
            @Override
            public void onNext(List<PrePayMoneyBean> prePayMoneyBeans) {

                // A null or empty list changes nothing: the previous price text stays on screen
                // and quoteReady stays false.
                if (prePayMoneyBeans != null && prePayMoneyBeans.size() > 0){
                    totalAmount = prePayMoneyBeans.get(0).getPaymentAmount();
                    receivableAmount_text.setText("" + prePayMoneyBeans.get(0).getReceivableAmount());
                    discountAmount_text.setText("" + prePayMoneyBeans.get(0).getDiscountAmount());

                    // Chooses the label for the discount amount. For payment 90, discount 10 and
                    // receivable 100, the sum 90+10 equals 100, so the label is 优惠金额. For payment
                    // 100, discount 10 and receivable 100, the second branch gives 返慧盟币. A zero
                    // discount falls through to 优惠金额.
                    if (prePayMoneyBeans.get(0).getDiscountAmount() > 0
                            && prePayMoneyBeans.get(0).getPaymentAmount() + prePayMoneyBeans.get(0).getDiscountAmount() == prePayMoneyBeans.get(0).getReceivableAmount()){
                        discountAmount_title.setText("优惠金额：");
                    }else  if (prePayMoneyBeans.get(0).getDiscountAmount() > 0 && prePayMoneyBeans.get(0).getPaymentAmount() == prePayMoneyBeans.get(0).getReceivableAmount()){
                        discountAmount_title.setText("返慧盟币：");
                    }else {
                        discountAmount_title.setText("优惠金额：");
                    }
                    payment_price.setText("￥" + totalAmount);
                    // The flag is set last, after totalAmount and the price text already hold this
                    // quote.
                    quoteReady = true;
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
                ToastUtils.showShortToast("网络连接超时，请稍后再试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认设备连接了网络");
            }
        };

        subscriber3 = new ProgressSubscriber<HttpResult5>(submitPaymentMoneyNext, _mActivity);
        HttpMethods3.getInstance().submitPaymentMoneyInfo(subscriber3, proPaymentRequest);
    }



    /**
     * Fetches the house area and its fee rules, with reference type "HOUSE".
     */
    private void paymentInfo(){

        getPaymentNext = new SubscriberOnNextListener<referenceBean>() {
            @Override
            public void onNext(referenceBean referenceBean) {

                if (referenceBean != null){
                    houseInfo(referenceBean);

                    paymentRulesPageDTOS = referenceBean.getPaymentRules();
                    if (paymentRulesPageDTOS != null && paymentRulesPageDTOS.size() > 0){
                        // The first rule is selected by default, which also starts its quote. If
                        // the list is null or empty, paymentInfo stays null and the pay button is
                        // refused.
                        paymentInfo = paymentRulesPageDTOS.get(0);
                        initPaymentData(paymentInfo);
                        // The loop variable shadows the field of the same name. Names are appended
                        // in list order so their indexes line up with paymentRulesPageDTOS.
                        for (PaymentInfo paymentInfo : paymentRulesPageDTOS){
                            serviceNameList.add(paymentInfo.getRuleName());
                        }
                    }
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
                ToastUtils.showShortToast("网络连接超时，请稍后再试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认设备连接了网络");
            }
        };
        subscriber = new ProgressSubscriber<HttpResult3>(getPaymentNext, _mActivity);

        HttpMethods3.getInstance().getPaymentInfo(subscriber, houseId , "HOUSE");
    }

    /**
     * Applies a rule: its unit price, name and start date. The start date, normalised by
     * TimeUtils.checkOption with "normal", goes into paymentData, which enables the period picker
     * and becomes the request's start date.
     */
    private void initPaymentData(PaymentInfo paymentInfo){
        unitPrice = paymentInfo.getUnitPrice();
        paymentItem = paymentInfo.getRuleName();

        payment_item.setText(paymentItem);

        paymentData = TimeUtils.checkOption("normal", paymentInfo.getStartDate());
        payment_data.setText(paymentData);

        unit_price.setText(unitPrice + " ㎡/月");
        // Every rule change ends in a new quote.
        CalculatingPrice();// 计算缴费金额
    }

    private void houseInfo(referenceBean referenceBean){

        houseArea =  referenceBean.getArea();// 面积
        house_area.setText(houseArea + " ㎡");

    }


    /**
     * Computes the period end from paymentData and the month count through
     * TimeUtils.dateFormatAdd, shows the range as "start ~ end", then requests a quote for it.
     */
    private void CalculatingPrice(){
        choice_months.setText(choiceMonthsStr);
        paymentTime = TimeUtils.dateFormatAdd(paymentData , choiceMonths);// 缴费结束时间
        payment_time.setText(paymentData + " ~ " + paymentTime);

        submitPaymentMoneyInfo();
    }



    /**
     * Builds the lists and the shared request object, then loads the default house from the cache.
     * If the cache has no house, houseId stays null, the rules request goes out with null, and pay
     * is refused.
     */
    private void initView(){
        monthsNameList = new ArrayList<>();
        monthsNumList = new ArrayList<>();
        serviceNameList = new ArrayList<>();
        paymentRulesPageDTOS = new ArrayList<>();
        proPaymentRequest = new ProPaymentRequest();

        houseBean = new HouseBeanl();
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        if (houseBean != null){
            houseId = houseBean.getHouseID();
            rzoneId = houseBean.getRzoneId();
            //控制展示房号字符串格式
            houseName = houseBean.getRzoneName() +" " + houseBean.getDoorNumber();
            // The zone name is followed by the door number, e.g. "3栋2单元101".
            house_name.setText(houseName);
        }

        // Five period choices, each name paired with its month count at the same index. Index 3,
        // "1年" with 12, matches the field defaults.
        monthsNameList.add("1个月");
        monthsNumList.add(1);

        monthsNameList.add("3个月");
        monthsNumList.add(3);

        monthsNameList.add("6个月");
        monthsNumList.add(6);

        monthsNameList.add("1年");
        monthsNumList.add(12);

        monthsNameList.add("2年");
        monthsNumList.add(24);

    }


    /**
     * Opens the period picker. A selection sets both the count and its name from the same index,
     * then recomputes the dates and the quote.
     */
    private void ChoiceMonths() {
        monthsDialog = new BottomChoicePop(_mActivity, monthsNameList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                monthsDialog.dismiss();
                choiceMonths = monthsNumList.get(index);
                choiceMonthsStr = monthsNameList.get(index);
                CalculatingPrice();// 计算缴费金额
            }
        });
        // Anchored to main_LinearLayout in the host activity. The window is dimmed to 0.6 while
        // the picker is open, and the dismiss listener restores it to 1.
        monthsDialog.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.6f);
        monthsDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Opens the rule picker. The picked index selects from paymentRulesPageDTOS, and
     * initPaymentData then recomputes everything for that rule.
     */
    private void ChoiceService() {
        serviceDialog = new BottomChoicePop(_mActivity, serviceNameList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                serviceDialog.dismiss();
                paymentInfo = paymentRulesPageDTOS.get(index);
                initPaymentData(paymentInfo);
            }
        });
        serviceDialog.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.6f);
        serviceDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.payment_item:

                    ChoiceService();

                break;

            case R.id.choice_months:// 时效

                // The period picker is offered only after a rule has supplied a start date,
                // because computing the end date needs paymentData.
                if (!StringUtils.isEmpty(paymentData)){
                    ChoiceMonths();
                }

                break;

            case R.id.pay_btn:// 提交

                // Submission needs a selected rule, a house and a quote for the current selection.
                // paymentInfo is set only once the rules response holds at least one rule.
                if (paymentInfo != null && !StringUtils.isEmpty(houseId) && quoteReady){
                    submitPaymentInfo();
                }else {
                    ToastUtils.showCenterToast("参数不正确",200);
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery and cancels all three requests that may still be pending.
        EventBus.getDefault().unregister(this);

        if (subscriber != null && !subscriber.isUnsubscribed()){
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()){
            subscriber2.unsubscribe();
        }
        if (subscriber3 != null && !subscriber3.isUnsubscribed()){
            subscriber3.unsubscribe();
        }
    }

    /**
     * Sets the activity window's alpha. FLAG_DIM_BEHIND is added for any value other than exactly
     * 1 and cleared at 1.
     */
    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }



}
