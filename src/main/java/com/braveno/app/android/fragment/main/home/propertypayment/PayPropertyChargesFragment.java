/*
 * Shows one property bill taken from the application-wide WeiJiaoFei and turns the chosen number
 * of months into a payment order. When the lazy view init runs, the bill type, area and per-period
 * amount are filled in. For most bill types a server lookup then sets the largest month count
 * allowed, and the plus and minus buttons keep the count within it. Each accepted count rewrites
 * the shared bill's end time and month count. The pay button reads these back, stores an order
 * item on the application object and posts a StartWeiXinPay event.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.enums.Enums;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.DateUtil;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HMChongZhiBean;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.entity.WeiJiaoFei;
import com.braveno.app.android.entity.WeiJiaoFeiResponse;
import com.braveno.app.android.event.StartWeiXinPay;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 物业缴费
 */

public class PayPropertyChargesFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Argument key: newInstance stores 112 under it, and loadData only fills the views when that
     * value comes back.
     */
    private static final String ARG_MSG = "arg_type";
    private int type;

    private TextView addressTV;
    private TextView xiangmuTV;
    private TextView daxiaoTV;
    private TextView danjiaTV;
    private TextView anyMonthTV;
    private TextView hejiTV;

    private int newMonthCount = 1;//待收款数量
    private int oldMonthcount = 1;//上一次有效的月数

    /**
     * Upper bound for newMonthCount, taken from the chosen fee entry's month count. It stays 0
     * until initMonthCount succeeds, so changeMonth rejects every step before then.
     */
    private int monthCount;
    /**
     * Amount for one period, set in loadThisMonth as the price number times the area number. The
     * pay button multiplies it by newMonthCount.
     */
    private Double danjia;
    /**
     * Fee entry picked by initMonthCount. It is separate from the application-wide bill, which is
     * the one this fragment edits.
     */
    private WeiJiaoFei weiJiaoFei;

    public static PayPropertyChargesFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt(ARG_MSG, 112);
        PayPropertyChargesFragment fragment = new PayPropertyChargesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pay_property_charges;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.iv_back, R.id.pay_btn, R.id.iv_jian, R.id.iv_jia);
        addressTV = (TextView) $(R.id.address_tv);
        xiangmuTV = (TextView) $(R.id.xiangmu_tv);
        anyMonthTV = (TextView) $(R.id.tv_any_month);
        danjiaTV = (TextView) $(R.id.danjia_tv);
        daxiaoTV = (TextView) $(R.id.daxiao_tv);
        hejiTV = (TextView) $(R.id.heji_tv);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        type = getArguments().getInt(ARG_MSG);

        loadData();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.iv_jia:
                changeMonth(1);
                break;
            case R.id.iv_jian:
                changeMonth(-1);
                break;

            case R.id.pay_btn:

                LLog.d(danjiaTV.getText().toString());
                HMChongZhiBean chongZhiBean = new HMChongZhiBean();
                chongZhiBean.setRechargeAmount((double) newMonthCount * danjia);
                chongZhiBean.setRechargeHmcoinAmount("" + ((double) newMonthCount * danjia));

                HMCoinBuyBody.OrderItemsBean chaozhi = new HMCoinBuyBody.OrderItemsBean();

                chaozhi.setProductId(String.valueOf(SampleApplicationLike.getInstances().getHouseId()));
                chaozhi.setName("物业缴费");
                chaozhi.setPrice(danjia);
                chaozhi.setQuantity(newMonthCount);
                chaozhi.setHasPayed(false);

                // The 装修垃圾清运费 type has no month range loaded, so its period starts now: the start
                // time is reset to the current timestamp, and the end time and month count are
                // recomputed here from newMonthCount.
                if(SampleApplicationLike.getInstances().getWeiJiaoFei().getBillType().equals("装修垃圾清运费")){
                    String nowTime = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
                    SampleApplicationLike.getInstances().getWeiJiaoFei().setStartTime(nowTime);
                    int startYear = Integer.valueOf(SampleApplicationLike.getInstances().getWeiJiaoFei().getStartTime().split("-")[0]);
                    LLog.d("startYear=" + startYear);
                    int startMonth = Integer.valueOf(SampleApplicationLike.getInstances().getWeiJiaoFei().getStartTime().split("-")[1]);
                    String endTime = DateUtil.getLastMonthAndDayWithSomeMonthLater(startYear , startMonth , newMonthCount);
                    SampleApplicationLike.getInstances().getWeiJiaoFei().setEndTime(endTime);
                    SampleApplicationLike.getInstances().getWeiJiaoFei().setCountMonths(newMonthCount + "");
                }

                // Year and month are the first two '-'-separated pieces of the start and end
                // times, so both strings must begin in year-month form.
                String beforeStartYear = SampleApplicationLike.getInstances().getWeiJiaoFei().getStartTime().split("-")[0];

                String beforeStartMonth = SampleApplicationLike.getInstances().getWeiJiaoFei().getStartTime().split("-")[1];

                String beforeEndYear = SampleApplicationLike.getInstances().getWeiJiaoFei().getEndTime().split("-")[0];

                String beforeEndMonth = SampleApplicationLike.getInstances().getWeiJiaoFei().getEndTime().split("-")[1];

                // Months are padded to two digits so each half of the remark is a fixed-width
                // year+month pair. For example, start month "3" becomes "03", giving a remark like
                // "<year>03,<year>05".
                if(beforeStartMonth.length() == 1){
                    beforeStartMonth = ("0" + beforeStartMonth);
                }

                if(beforeEndMonth.length() == 1){
                    beforeEndMonth = ("0" + beforeEndMonth);
                }

                chaozhi.setRemark(beforeStartYear + beforeStartMonth + "," + beforeEndYear + beforeEndMonth);
                chaozhi.setOrderType(Enums.getOrderTypeByString(SampleApplicationLike.getInstances().getWeiJiaoFei().getBillType()));
                chaozhi.setReturnCoin(SampleApplicationLike.getInstances().getWeiJiaoFei().getCountCoins());

                // The item is stored before the event is posted, so it is already on the
                // application object when the event goes out.
                SampleApplicationLike.getInstances().setCurrentOrderItemsBeanList(chaozhi);
                EventBus.getDefault().post(new StartWeiXinPay());
                break;
        }
    }

    private void loadData() {

        // Only the value 112 set by newInstance leads to loading; any other argument leaves the
        // views empty.
        if (type == 112) {
            loadThisMonth();
        }

    }

    private void loadThisMonth() {
        addressTV.setText(PropertyPaymentFragment.address);
        xiangmuTV.setText(SampleApplicationLike.getInstances().getWeiJiaoFei().getBillType());
        daxiaoTV.setText(SampleApplicationLike.getInstances().getWeiJiaoFei().getHouseSquare());
        // Price and area are strings whose first space-separated token is numeric. For example,
        // tokens 2.5 and 100 give danjia 250.0, which is shown unformatted as "250.0 元".
        danjia = Double.valueOf(SampleApplicationLike.getInstances().getWeiJiaoFei().getPrice().split(" ")[0]) * Double.valueOf(SampleApplicationLike.getInstances().getWeiJiaoFei().getHouseSquare().split(" ")[0]);
        hejiTV.setText("" + danjia + " 元");

        // The 装修垃圾清运费 type is charged once, so the month row is hidden and no month limit is
        // fetched.
        if (SampleApplicationLike.getInstances().getWeiJiaoFei().getBillType().equals("装修垃圾清运费")) {
            anyMonthTV.setText("1 次");
            danjiaTV.setText(SampleApplicationLike.getInstances().getWeiJiaoFei().getPrice());
            $(R.id.yue_rl).setVisibility(View.INVISIBLE);
        } else {
            initMonthCount();
            anyMonthTV.setText("1 个月");
        }
    }

    private void initMonthCount() {
        // Fetches this house's fee entries for the bill type asynchronously; the month limit and
        // unit price views are only set in the callback.
        RetrofitUtils.createService().findFeesPrice(PropertyPaymentFragment.houseId, SampleApplicationLike.getInstances().getWeiJiaoFei().getBillType()).enqueue(new Callback<WeiJiaoFeiResponse>() {
            @Override
            public void onResponse(Call<WeiJiaoFeiResponse> call, Response<WeiJiaoFeiResponse> response) {
                LLog.__func__();
                if (null != response.body()) {
                    List<WeiJiaoFei> ywList = response.body().getData();
                    String startDateStr = SampleApplicationLike.getInstances().getWeiJiaoFei().getStartTime().split(" ")[0];
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    if (null != ywList && ywList.size() > 0) {
                        // Each entry whose start date is on or before the current bill's start
                        // date overwrites the field, so the last match in list order wins. Entries
                        // whose dates fail to parse are skipped.
                        for (WeiJiaoFei weiJiaoFei : ywList) {
                            String startTime = weiJiaoFei.getStartTime().split(" ")[0];
                            try {
                                long startDataTime = sdf.parse(startDateStr).getTime();
                                long startTimeTime = sdf.parse(startTime).getTime();
                                if (startDataTime >= startTimeTime) {
                                    PayPropertyChargesFragment.this.weiJiaoFei = weiJiaoFei;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                // This refers to the field, not the loop variable. With no match and no earlier
                // value, nothing changes and monthCount stays 0.
                if(weiJiaoFei != null){
                    monthCount = Integer.valueOf(weiJiaoFei.getCountMonths());
                    danjiaTV.setText(weiJiaoFei.getPrice());
                    // A zero step checks the current count against the new limit, then refreshes
                    // the total and the shared end time.
                    changeMonth(0);
                }


            }

            @Override
            public void onFailure(Call<WeiJiaoFeiResponse> call, Throwable t) {
                LLog.__func__();
                // On failure only a message is shown, and the month limit stays unset.
                SnackBarUtil.showMessageShort(addressTV, getCanNotConnectServerStr());
            }
        });

    }


    /**
     * Applies a step to newMonthCount and keeps it only within 1..monthCount. For example, with
     * monthCount 3 and a count of 3, +1 gives 4, which is rejected, and the count is restored to 3
     * from oldMonthcount.
     */
    private void changeMonth(int count) {
        newMonthCount = newMonthCount + count;
        if (newMonthCount > 0 && newMonthCount <= monthCount) {
            anyMonthTV.setText(newMonthCount + "个月");
            // The total is shown to two decimals; for example, 2 months at 250.0 shows "500.00元".
            hejiTV.setText(String.format(Locale.CHINA, "%.2f元", Double.valueOf("" + newMonthCount) * danjia));
            oldMonthcount = newMonthCount;

            int startYear = Integer.valueOf(SampleApplicationLike.getInstances().getWeiJiaoFei().getStartTime().split("-")[0]);
            LLog.d("startYear=" + startYear);
            int startMonth = Integer.valueOf(SampleApplicationLike.getInstances().getWeiJiaoFei().getStartTime().split("-")[1]);
            LLog.d("startMonth=" + startMonth);

            // The end is derived from the bill's start year and month plus the chosen count. It is
            // written back to the shared bill, where the pay button reads it for the remark.
            String endYearAndMonth = DateUtil.getLastMonthAndDayWithSomeMonthLater(startYear , startMonth , newMonthCount);

            LLog.d("endYearAndMonth=" + endYearAndMonth);

            SampleApplicationLike.getInstances().getWeiJiaoFei().setEndTime(endYearAndMonth);

            SampleApplicationLike.getInstances().getWeiJiaoFei().setCountMonths(newMonthCount + "");

        } else {
            newMonthCount = oldMonthcount;
        }

    }


}
