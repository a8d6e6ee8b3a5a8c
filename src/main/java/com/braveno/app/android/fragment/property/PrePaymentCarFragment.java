/*
 * Builds a prepayment order for a parking space. The parking list comes from the arguments and
 * fills the park picker, with the first park as the default; fixed month options are set up, and
 * the payment rules for that park are fetched. The first rule becomes the selection, and its start
 * date and unit price, together with the chosen months, give the end date and total shown. Three
 * bottom pickers change the rule, the number of months or the park. The pay button sends a
 * ProPaymentRequest built from these shared fields and opens PropertyPayDetailFragment when the
 * request succeeds.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.BottomChoicePop;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.entityM.PaymentInfo;
import com.braveno.app.android.entityM.ProPaymentRequest;
import com.braveno.app.android.entityM.referenceBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 功能：车位预缴费
 */
public class PrePaymentCarFragment extends BaseMainFragment {
    private TextView payment_item;
    private TextView choice_months;
    private TextView payment_price;
    private BottomChoicePop monthsDialog;
    private BottomChoicePop serviceDialog;
    private TextView park_name;
    private BottomChoicePop parkDialog;
    private TextView unit_price;
    private TextView payment_time;
    private TextView payment_data;
    /**
     * Holds the month labels, while monthsNumList holds the month counts at the same indexes. A
     * picker position reads from both lists.
     */
    private List<String> monthsNameList;
    private List<Integer> monthsNumList;
    private List<String> serviceNameList;
    /**
     * Display names in the same order as parkList, so a park picker position maps straight to a
     * CarBean.
     */
    private List<String> parkCarList;
    /**
     * Payment rules from the server. serviceNameList holds their names in the same order, so a
     * rule picker position indexes this list.
     */
    private List<PaymentInfo> paymentRulesPageDTOS;
    /**
     * The default of one year, 12 months, matches the "1年" entry at index 3 of the month lists.
     */
    private String choiceMonthsStr = "1年";
    private int choiceMonths = 12;
    private String parkName;
    private String unitPrice;
    private String paymentData;
    private String paymentTime;
    private double totalAmount;
    private String paymentItem;
    private ArrayList<CarBean> parkList;
    private String parkId;
    private ProPaymentRequest proPaymentRequest;
    /**
     * The selected rule. It stays null until the rules response arrives, and the pay button
     * refuses to submit while it is null.
     */
    private PaymentInfo paymentInfo;

    public static PrePaymentCarFragment newInstance(ArrayList<CarBean> myParkList) {
        PrePaymentCarFragment fragment = new PrePaymentCarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("myParkList", myParkList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pre_payment_car;
    }

    @Override
    protected void setUpView() {
        setTitle("预缴费", true);
        // Routes taps on these views to onClick, which opens the matching picker or submits.
        initClickListener(R.id.pay_btn, R.id.payment_item, R.id.choice_months, R.id.park_name);


    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // May be null or empty; initView checks for both.
        parkList = (ArrayList<CarBean>) getArguments().getSerializable("myParkList");
        payment_item = $(R.id.payment_item);
        choice_months = $(R.id.choice_months);
        payment_price = $(R.id.payment_price);
        park_name = $(R.id.park_name);
        unit_price = $(R.id.unit_price);
        payment_time = $(R.id.payment_time);
        payment_data = $(R.id.payment_data);
        // initView must run before paymentInfo, because it sets parkId and creates
        // serviceNameList, which the rules response appends to.
        initView();
        paymentInfo();
    }

    /**
     * The request is built from the current state: the rule's start date, the parking reference
     * type, the selected park ID, the month count as quantity, and the rule ID.
     */
    private void submitPaymentInfo() {

        proPaymentRequest = new ProPaymentRequest();
        proPaymentRequest.setStartDate(paymentData);
        proPaymentRequest.setReferenceType("PARKING_PLACE");
        proPaymentRequest.setReferenceId(parkId);
        proPaymentRequest.setQuantity(choiceMonths);
        proPaymentRequest.setRuleId(paymentInfo.getId());

        submitPaymentNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                start(PropertyPayDetailFragment.newInstance());
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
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
        // Kept in a field so onDestroy can cancel a submit that is still running.
        subscriber2 = new ProgressSubscriber<>(submitPaymentNext, _mActivity);
        HttpMethods3.getInstance().submitPaymentInfo(subscriber2, proPaymentRequest);
    }

    private SubscriberOnNextListener getPaymentNext, submitPaymentNext;
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult5> subscriber2;

    private void paymentInfo() {

        getPaymentNext = new SubscriberOnNextListener<referenceBean>() {
            @Override
            public void onNext(referenceBean result) {
                //预缴费的数据
                if (result != null) {
                    paymentRulesPageDTOS = result.getPaymentRules();
                    // The first rule becomes the default. Rule names are added in list order,
                    // which keeps the rule picker's indexes in line with paymentRulesPageDTOS.
                    if (paymentRulesPageDTOS != null && paymentRulesPageDTOS.size() > 0) {
                        paymentInfo = paymentRulesPageDTOS.get(0);
                        initPaymentData(paymentInfo);
                        for (PaymentInfo paymentInfo : paymentRulesPageDTOS) {
                            serviceNameList.add(paymentInfo.getRuleName());
                        }
                    }
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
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

        subscriber = new ProgressSubscriber<>(getPaymentNext, _mActivity);
        // Uses the parkId set by initView, that is, the first park in the list; it is null if the
        // list was empty.
        HttpMethods3.getInstance().getPaymentInfo(subscriber, parkId, "PARKING_PLACE");

    }

    /**
     * Copies the rule's name, start date and unit price into fields and views, then recalculates
     * the price with the months already chosen.
     */
    private void initPaymentData(PaymentInfo paymentInfo) {
        paymentItem = paymentInfo.getRuleName();
        payment_item.setText(paymentItem);
        paymentData = paymentInfo.getStartDate();
        payment_data.setText(paymentData);
        unitPrice = paymentInfo.getUnitPrice();
        unit_price.setText(unitPrice + " 元/月");
        CalculatingPrice();
    }

    private void CalculatingPrice() {
        choice_months.setText(choiceMonthsStr);
        // The end date comes from TimeUtils.dateFormatAdd, given the start date and the selected
        // number of months.
        paymentTime = TimeUtils.dateFormatAdd(paymentData, choiceMonths);
        payment_time.setText(paymentTime);
        // unitPrice must be a numeric string, because Double.parseDouble throws on anything else.
        // For example, "150" with 6 months is passed to DecimalMultiplication as 150.0 and 6.
        totalAmount = DecimalUtils.DecimalMultiplication(Double.parseDouble(unitPrice), choiceMonths);
        // totalAmount is a double, so a whole number prints with ".0", for example "￥900.0".
        payment_price.setText("￥" + totalAmount);

    }

    private void initView() {
        monthsNameList = new ArrayList<>();
        monthsNumList = new ArrayList<>();
        serviceNameList = new ArrayList<>();
        parkCarList = new ArrayList<>();
        paymentRulesPageDTOS = new ArrayList<>();

        // With no parks, parkId and the park label stay empty, and the pay button then refuses to
        // submit.
        if (parkList != null && parkList.size() > 0) {
            for (CarBean carBean : parkList) {
                parkCarList.add(carBean.getRzoneName() + carBean.getAreaName());
            }
            parkId = String.valueOf(parkList.get(0).getParkingId());
            parkName = parkCarList.get(0);
            park_name.setText(parkName);
        }


        // Labels and counts are added in pairs so that index i in one list matches index i in the
        // other.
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

    private void ChoiceMonths() {
        monthsDialog = new BottomChoicePop(_mActivity, monthsNameList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                monthsDialog.dismiss();
                // Updates both the month count and its label, then recalculates; the rule and the
                // park stay as they were.
                choiceMonths = monthsNumList.get(position);
                choiceMonthsStr = monthsNameList.get(position);
                CalculatingPrice();
            }
        });

        // Anchors the picker to the bottom of the activity's main_LinearLayout and dims the window
        // behind it. The dismiss listener below restores full opacity.
        monthsDialog.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.6f);
        monthsDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private void ChoiceService() {

        serviceDialog = new BottomChoicePop(_mActivity, serviceNameList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                serviceDialog.dismiss();
                // The position is valid for paymentRulesPageDTOS because serviceNameList was
                // filled from it in the same order.
                paymentInfo = paymentRulesPageDTOS.get(position);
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

    private void ChoicePark() {
        parkDialog = new BottomChoicePop(_mActivity, parkCarList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                parkDialog.dismiss();
                // Changing the park updates only the ID and label sent on submit; the rule and
                // price shown are not recalculated.
                parkId = String.valueOf(parkList.get(position).getParkingId());
                parkName = parkCarList.get(position);
                park_name.setText(parkName);
            }
        });

        parkDialog.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.6f);
        parkDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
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
            case R.id.park_name:
                ChoicePark();
                break;
            case R.id.choice_months:
                // The month picker opens only once a rule has supplied a start date, because
                // CalculatingPrice needs paymentData.
                if (!StringUtils.isEmpty(paymentData)) {
                    ChoiceMonths();
                }
                break;
            case R.id.pay_btn://下一步
                // Submitting needs both a selected rule and a park ID. Without them a centered
                // toast is shown and no request is sent.
                if (paymentInfo == null || StringUtils.isEmpty(parkId)) {
                    ToastUtils.showCenterToast("参数不正确", 200);
                    return;
                }
                submitPaymentInfo();

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();//解绑
        }
        // Both requests are cancelled separately, since either may still be running when the
        // fragment is destroyed.
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Sets the window's alpha and uses it to choose the dim flag: exactly 1 clears
        // FLAG_DIM_BEHIND, and any other value, such as 0.6, sets it.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);

    }
}
