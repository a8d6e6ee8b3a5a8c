/*
 * Shows a form for paying the property public service fee. The start date is fixed, the user picks
 * a number of months in ChoiceMonthFragment, and the end date is worked out from that choice. A
 * house picked in HouseListFragment fills the address, name and phone fields. When the view is
 * first shown, initMonthCount requests the fee price, and the first returned record replaces the
 * static weiJiaoFei. Submitting starts WeChat payment through WXPayEntryActivity.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.WeiJiaoFei;
import com.braveno.app.android.entity.WeiJiaoFeiResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.setting.HouseListFragment;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 物业公共服务费的Fragment
public class PropertyServicePaymentFragment extends BaseMainFragment {

    private TextView addressTv;
    private TextView nameTv;
    private TextView phoneTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView should_cost;
    private TextView actual_cost;
    private TextView discount_cost;
    /**
     * Stays 0 until a month choice returns; it is passed to ChoiceMonthFragment as the current
     * selection.
     */
    private int paymentMonth;
    /**
     * Fixed start date in yyyy-MM-dd form, shown as the start and used as the base for every
     * end-date calculation.
     */
    private String startTime = "2017-09-22";
    private TextView TvPaymentMonth;
    private double payMoney;
    private SubscriberOnNextListener costCalculation;
    /**
     * Public static record, replaced by the first record of the price response and nulled in
     * onDestroyView.
     */
    public static WeiJiaoFei weiJiaoFei;
    private String billType;

    /**
     * Stores the bill type under "billType" in the arguments; onLazyInitView reads it back, so the
     * fragment needs to be created through this method.
     */
    public static PropertyServicePaymentFragment newInstance(String type) {
        PropertyServicePaymentFragment fragment = new PropertyServicePaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("billType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_property_service_payment;
    }

    @Override
    protected void setUpView() {
        // Routes clicks on these four views to onClick.
        initClickListener(R.id.payment_month, R.id.submit_btn, R.id.price_detail, R.id.change_house);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("物业公共服务费", true);
        billType = getArguments().getString("billType");
        TvPaymentMonth = $(R.id.payment_month);
        should_cost = $(R.id.should_cost);
        discount_cost = $(R.id.discount_cost);
        actual_cost = $(R.id.actual_cost);
        addressTv = $(R.id.address);
        nameTv = $(R.id.name);
        phoneTv = $(R.id.phone);
        startTimeTv = $(R.id.start_time);
        endTimeTv = $(R.id.end_time);
        // Empty record so the field is not null before initMonthCount's response replaces it.
        weiJiaoFei = new WeiJiaoFei();
        startTimeTv.setText(startTime);
        initMonthCount();
   }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // 选择月份的回调
                case 10000:
                    // Bundle.getInt returns 0 when the key is absent, so a result without
                    // "paymentMonth" shows "0个月".
                    paymentMonth = data.getInt("paymentMonth");
                    TvPaymentMonth.setTextColor(getResources().getColor(R.color.oil));
                    TvPaymentMonth.setText(paymentMonth + "个月");
                    // The end date is worked out again from the fixed start for every new month
                    // choice.
                    endTimeTv.setText(DateCalculation(paymentMonth, startTime));
                    endTimeTv.setTextColor(getResources().getColor(R.color.oil));
                    break;
                case 11111:
                    String name = data.getString("name");
                    String phone = data.getString("phone");
                    String address = data.getString("address");
                    String house = data.getString("house");
                    // Only the text fields are updated from the chosen house.
                    addressTv.setText(address);
                    nameTv.setText(name);
                    phoneTv.setText(phone);
                    break;
            }
        }
    }

    //获取每月物业服务费，可交月份情况
    private void initMonthCount(){
        // Requests price data for the application's house id and this bill type. A non-empty list
        // replaces weiJiaoFei with its first record and changes no view; a failure only shows a
        // snackbar.
        RetrofitUtils.createService().findFeesPrice(String.valueOf(SampleApplicationLike.getInstances().getHouseId()), billType).enqueue(new Callback<WeiJiaoFeiResponse>() {
            @Override
            public void onResponse(Call<WeiJiaoFeiResponse> call, Response<WeiJiaoFeiResponse> response) {
                LLog.__func__();
                if(response.body() != null && response.body().getData() != null && response.body().getData().size() > 0){
                    weiJiaoFei = response.body().getData().get(0);
                }
            }

            @Override
            public void onFailure(Call<WeiJiaoFeiResponse> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort(TvPaymentMonth, getCanNotConnectServerStr());
            }
        });
    }

    // 获取物业缴费应该缴费的金额
    private void getCostCalculation(int count) {
        // Builds a listener that fills the cost views only when the status is 1 and the data list
        // is non-empty. Of the failure callbacks, only onError shows a message.
        costCalculation = new SubscriberOnNextListener<WeiJiaoFeiResponse>() {
            @Override
            public void onNext(WeiJiaoFeiResponse response) {
                if (1 == response.getStatus() && (response.getData() != null && response.getData().size() > 0)) {
                    DataChoiceComplete(response.getData().get(0));
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                SnackBarUtil.showMessageShort(TvPaymentMonth, getCanNotConnectServerStr());
            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }
        };
    }

    // 显示服务费详情
    private void DataChoiceComplete(WeiJiaoFei fee) {
        // Each amount is prefixed with the yuan sign and shown as the record returns it.
        should_cost.setText("￥" + fee.getSubTotal());
        discount_cost.setText("￥" + fee.getChargeFee());
        actual_cost.setText("￥" + fee.getAmount());
    }

    // 计算服务费时长
    private String DateCalculation(int month, String startTime) {
        // Adds the months and then takes one day off, so the end date is the last day covered. For
        // example, start on the 22nd plus 3 months gives the 21st three months later. Calendar
        // clamps the day to the target month's length, so the 31st plus 1 month into a 30-day
        // month gives the 30th, then the 29th. If parsing fails, the calendar keeps the current
        // time and today's date is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(startTime));
            c.add(Calendar.MONTH, month);
            c.add(Calendar.DATE, -1);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        Log.e("startTime:", "" + startTime);
        Log.e("endTime:", "" + sdf.format(c.getTime()));
        return sdf.format(c.getTime());
    }

    @Override
    public void onDestroyView() {
        // Clears the shared static when the view goes away.
        weiJiaoFei = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_house:
                // HouseListFragment is built with 124, but the request code is 11111, so its
                // result is handled by the 11111 branch.
                startForResult(HouseListFragment.newInstance(124), 11111);
                break;
            case R.id.payment_month:
                // Passes the current choice so the picker can start from it.
                startForResult(ChoiceMonthFragment.newInstance(paymentMonth), 10000);
                break;
            case R.id.price_detail:
                start(PriceDetailFrgment.newInstance());
                break;
            case R.id.submit_btn:
                // 以固定金额调起微信支付
                WXPayEntryActivity.startActivity(_mActivity, 100d, 2);
                break;
        }
    }

}
