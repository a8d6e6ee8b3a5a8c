/*
 * Drives the checkout screen for one or more shop orders paid together: it shows them in an
 * expandable list, totals their amounts, lets the user choose express delivery or self-pickup with
 * an address, optionally spends coin balance, then places the order and sends the user to payment.
 * onLazyInitView reads the arguments and sums the per-order totals. It then builds the header and
 * footer views and sets the delivery mode. Toggling coin use runs a chain of network checks and
 * password prompts that ends in onUserHMMoney, which spreads the balance across the orders and
 * recomputes totalRMB. Submitting builds an OrderRequest from the adapter's list, and the value of
 * totalRMB then decides between a coin-only payment call and the WeChat payment activity.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.kyleduo.switchbutton.SwitchButton;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.PayPassWordPop;
import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.entityM.AddressBean;
import com.braveno.app.android.entityM.BasicsResponse;
import com.braveno.app.android.entityM.HMAddressListResponse;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.entityM.OrderInfoResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.PayPassWordResponse;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.adapter.OrderExpandableListViewAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.view.MyRadioGroup;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Most view fields are bound in setHeadFootView, so every method that touches header or footer
 * views needs initEvents to have run first.
 */
public class SubmitMergeOrderFragment extends BaseMainFragment {
    private static final String CACHINGDATA = "nickName";
    private MyRadioGroup radio_group;
    private RadioButton express_radio, underline_radio;
    private LinearLayout express_LinearLayout, underline_LinearLayout, express_text, underline_textView;
    private LinearLayout address_yes, address_no, switch_linearLayout, hm_LinearLayout, service_time;
    private View headView, footView, line1;
    private TextView address_name, address_phone, address_normal, address_details, service_time_text;
    private TextView hm_money, huimeng_money, order_total, discount_total, price_total, price_driver, goods_total;
    private SwitchButton switchBtn;

    /**
     * Read from the "type" argument. It picks where payHMRequest navigates after success and the
     * last argument given to WXPayEntryActivity.
     */
    private int type;
    private Boolean homeMall = false;//主页小蜜蜂进入
    private List<OrderRequest.OrderVMListBean> orderVMList;
    private OrderExpandableListViewAdapter selva;
    private OrderRequest orderRequest;
    /**
     * Stays 0 unless the fragment was opened through the homeMall overload, which sets it to 4; it
     * is only passed on to AddressListFragment.
     */
    private int shopMode;
    private ExpandableListView exListView;
    /**
     * Holds "EXPRESS" or "SELF_ENTION" once set up ("EXPRESS_SELF" is rewritten to "EXPRESS"),
     * changes with the radio group and is copied into the request on submit.
     */
    private String convey;
    private AddressBean addressBean;
    private PayPassWordPop payPassWordPop;

    /**
     * Starts from the cached balance and is reduced by onUserHMMoney as coins are allocated, so
     * after allocation it is the balance left over that the footer shows.
     */
    private int HMMoney;//拥有的慧盟币
    /**
     * Sum of the coin amounts that onUserHMMoney assigned across all orders; it goes back to 0
     * each time that method runs.
     */
    private int HMPay = 0;//订单使用的慧盟币
    private double totalOrderPrice;//订单总额
    private double totalDriver;//配送费
    private double fullCatPrice;//满减金额
    private double totalGoodsPrice;//商品总金额
    /**
     * Sum of every order's moneyAmount, the cash still due. placeOrder uses it to choose coin-only
     * payment when it is 0 or less.
     */
    private double totalRMB;//人民币

    /**
     * Kept in fields so onDestroy can unsubscribe them; subscriber3 is shared by both
     * coin-proportion requests.
     */
    private Subscriber<HttpResult3> subscriber, subscriber2, subscriber3;
    private Subscriber<OrderInfoResponse> subscriber4;
    private SubscriberOnNextListener getAccountOnNext, getHMPayNext, getAddAddressListNext, getSelfLiftingSiteNext, placeOrderNext, getHMcoinProportionNext;
    private SubscriberOnNextListener VerificationPassWordListner;
    /**
     * Set once the pay password has been verified or newly set, so later coin toggles check the
     * switch without asking again.
     */
    private boolean isWritePassword = false;//默认没输入过密码

    /**
     * Passed to AddressListFragment; it only changes when getHMBasicsInfo gets a non-null
     * response.
     */
    private String area = "ALL";
    private String hmcoinProportion;
    private UserInfo userInfo;
    private String userId;

    /**
     * The list is cast to Serializable for the Bundle, so a list type that does not implement it
     * throws ClassCastException here. ArrayList works.
     */
    public static SubmitMergeOrderFragment newInstance(List<OrderRequest.OrderVMListBean> orderVMList, String convey, int type) {
        SubmitMergeOrderFragment fragment = new SubmitMergeOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderVMList", (Serializable) orderVMList);
        bundle.putString("convey", convey);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without a "convey" argument, getString returns null and onLazyInitView skips the
     * delivery-mode switch, so the header keeps its layout defaults.
     */
    public static SubmitMergeOrderFragment newInstance(List<OrderRequest.OrderVMListBean> orderVMList, int type) {
        SubmitMergeOrderFragment fragment = new SubmitMergeOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderVMList", (Serializable) orderVMList);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    //主页小蜜蜂进入
    public static SubmitMergeOrderFragment newInstance(List<OrderRequest.OrderVMListBean> orderVMList, int type, Boolean homeMall) {
        // This overload sets "homeMall"; in the other two getBoolean falls back to false.
        SubmitMergeOrderFragment fragment = new SubmitMergeOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderVMList", (Serializable) orderVMList);
        bundle.putInt("type", type);
        bundle.putBoolean("homeMall", homeMall);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_submit_order;
    }

    @Override
    protected void setUpView() {
        // Routes clicks on the submit button to onClick.
        initClickListener(R.id.submit_order_order);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Starts from the cached coin balance so the footer has a number before GetAuCoins returns
        // the server value.
        HMMoney = ACacheUtils.getInstances().getHMCurrency(_mActivity);
        addressBean = new AddressBean();
        type = getArguments().getInt("type");
        convey = getArguments().getString("convey");
        homeMall = getArguments().getBoolean("homeMall");
        Log.e("------", "convey:" + convey);
        // The list here is a copy, not the caller's object, because the Bundle may be serialized
        // in between; later allocation changes go to this copy and to the adapter.
        orderVMList = (List<OrderRequest.OrderVMListBean>) getArguments().getSerializable("orderVMList");
        orderRequest = new OrderRequest();
        setTitle("填写订单", true);
        exListView = $(R.id.exListView);
        price_total = $(R.id.price_total);
        // The totals must be computed before initEvents, because setHeadFootView writes them
        // straight into the footer text.
        subRMB(orderVMList);
        subOrderPrice(orderVMList);
        subFullCatPrice(orderVMList);
        subOrderDriver(orderVMList);
        subOrderGoodsPrice();
        price_total.setText("￥" + totalRMB);
        // Builds the adapter and binds the header views; the branches below need address_yes,
        // address_no and the radio views to be non-null.
        initEvents();
        // Coming from the home entry, the address is left empty for the user to pick, with no
        // default-address lookup.
        if (homeMall) {
            shopMode = 4;
            address_yes.setVisibility(View.GONE);
            address_no.setVisibility(View.VISIBLE);
        } else if (convey != null) {
            // EXPRESS and SELF_ENTION lock the other option by dimming it to 0.2 alpha and
            // disabling its radio. EXPRESS_SELF leaves both selectable and starts on express. Any
            // other value leaves the header unchanged.
            switch (convey) {
                case "EXPRESS":
                    Log.e("------", "convey:111111");
                    address_yes.setVisibility(View.GONE);
                    address_no.setVisibility(View.VISIBLE);
                    express_LinearLayout.setAlpha(1f);
                    express_text.setAlpha(1f);
                    underline_LinearLayout.setAlpha(0.2f);
                    underline_textView.setAlpha(0.2f);
                    underline_radio.setEnabled(false);
                    getDefaultAddresses();
                    break;
                // Self-pickup hides both address rows, so the address check in onClick cannot
                // block submission.
                case "SELF_ENTION":
                    Log.e("------", "convey:2222222222");
                    address_yes.setVisibility(View.GONE);
                    address_no.setVisibility(View.GONE);
                    express_LinearLayout.setAlpha(0.2f);
                    express_text.setAlpha(0.2f);
                    underline_LinearLayout.setAlpha(1f);
                    underline_textView.setAlpha(1f);
                    express_radio.setEnabled(false);
                    underline_radio.setChecked(true);
                    break;
                case "EXPRESS_SELF":
                    convey = "EXPRESS";
                    getDefaultAddresses();
                    Log.e("------", "convey:3333333333");
                    break;
            }
        }
        // Refreshes the balance from the server; the footer only updates if it differs from the
        // cached value.
        GetAuCoins();
        // Only convey and the alpha values change here; the address rows and the coin allocation
        // stay as they were.
        radio_group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.express_radio:
                        convey = "EXPRESS";
                        express_LinearLayout.setAlpha(1f);
                        express_text.setAlpha(1f);
                        underline_LinearLayout.setAlpha(0.2f);
                        underline_textView.setAlpha(0.2f);
                        break;
                    case R.id.underline_radio:
                        convey = "SELF_ENTION";
                        express_LinearLayout.setAlpha(0.2f);
                        express_text.setAlpha(0.2f);
                        underline_LinearLayout.setAlpha(1f);
                        underline_textView.setAlpha(1f);
                        break;
                }
            }
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 2000 comes back from the address list. 1000 comes back from
        // both setting and resetting the pay password, and counts as an entered password.
        if (resultCode == RESULT_OK && data != null) {
            if (2000 == requestCode) {//地址列表
                String name = data.getString("name");
                String phone = data.getString("phone");
                String address = data.getString("address");
                AddressBack(name, phone, address, data.getBoolean("defaulted"));
            } else if (1000 == requestCode) {//设置密码返回
                // Checking the switch fires its listener, so onUserHMMoney allocates coins
                // straight away.
                switchBtn.setChecked(true);
                isWritePassword = true;
            }
        }
    }

    //计算总人民币
    private void subRMB(List<OrderRequest.OrderVMListBean> orderVMList) {
        // Uses DecimalUtils for each addition rather than plain double +, starting from 0; an
        // empty list gives 0, which placeOrder treats as coin-only payment.
        totalRMB = 0;
        for (OrderRequest.OrderVMListBean bean : orderVMList) {
            totalRMB = DecimalUtils.DecimalAdd(totalRMB, bean.getMoneyAmount());
        }
    }

    //计算总订单
    private void subOrderPrice(List<OrderRequest.OrderVMListBean> orderVMList) {
        // Adds up orderAmount over all orders; the result is only shown in the footer.
        totalOrderPrice = 0;
        for (OrderRequest.OrderVMListBean bean : orderVMList) {
            totalOrderPrice = DecimalUtils.DecimalAdd(totalOrderPrice, bean.getOrderAmount());
        }
    }

    //计算总满减
    private void subFullCatPrice(List<OrderRequest.OrderVMListBean> orderVMList) {
        // Orders without a full-reduction bean add nothing. The cat value is a String parsed with
        // Double.parseDouble, so a non-numeric value throws NumberFormatException.
        fullCatPrice = 0.00;
        for (OrderRequest.OrderVMListBean bean : orderVMList) {
            if (bean.getFullCatBean() != null)
                fullCatPrice = DecimalUtils.DecimalAdd(fullCatPrice, Double.parseDouble(bean.getFullCatBean().getCat()));
        }
    }

    //计算总运费
    private void subOrderDriver(List<OrderRequest.OrderVMListBean> orderVMList) {
        // Adds up postage across the orders for the footer. onUserHMMoney also subtracts each
        // order's postage before capping coin use.
        totalDriver = 0;
        for (OrderRequest.OrderVMListBean bean : orderVMList) {
            totalDriver = DecimalUtils.DecimalAdd(totalDriver, bean.getPostage());
        }
    }

    //计算总商品
    private void subOrderGoodsPrice() {
        // Adds onto the current field value; it is called once, from onLazyInitView.
        for (OrderRequest.OrderVMListBean bean : orderVMList) {
            totalGoodsPrice = DecimalUtils.DecimalAdd(totalGoodsPrice, bean.getGoodsTotal());
        }
    }

    //慧盟支付
    private void payHMRequest(String payMode, final ArrayList<String> orderIds) {
        // Pays every order in orderIds through one coin-payment request of kind "ORDER". Only
        // onNext moves the user on; the error callbacks just show toasts or do nothing.
        getHMPayNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 getHMPayBean) {
                // Tells EventBus subscribers the account changed after paying.
                EventBus.getDefault().post(new StartEventLogin(true));
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("支付成功！")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Sets a flag on the application object; this file only calls
                                // setHMCurrency and does not read it back.
                                SampleApplicationLike.getInstances().setHMCurrency(true);
                                // With type 1, or with a single order, the user goes to that
                                // order's detail. With several orders the order list opens
                                // instead. startWithPop also removes this fragment from the stack.
                                if (type == 1) {
                                    startWithPop(OrderDetailFragment.newInstance(orderIds.get(0)));
                                } else {
                                    if (orderIds.size() == 1) {
                                        startWithPop(OrderDetailFragment.newInstance(orderIds.get(0)));
                                    } else {
                                        startWithPop(HMMyOrderFragment.newInstance(0));
                                    }
                                }
                            }
                        }).show();
            }

            @Override
            public void onSocketTimeout() {//网络连接超时
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {//连接异常
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        // ProgressSubscriber wraps the listener; the field lets onDestroy cancel an unfinished
        // payment.
        subscriber2 = new ProgressSubscriber(getHMPayNext, _mActivity);
        HttpMethods3.getInstance().setHMPay(subscriber2, payMode, orderIds, "ORDER");
    }

    //下单
    private void placeOrder(OrderRequest orderRequest) {
        // Submits the OrderRequest. On success the server returns the new order ids, and those ids
        // go to the payment step.
        placeOrderNext = new SubscriberOnNextListener<OrderInfoResponse>() {
            @Override
            public void onNext(OrderInfoResponse body) {
                // A false result, null data or an empty id list all count as failure, and the
                // server's error code is shown as a toast.
                if (body.isResult() && body.getData() != null && body.getData().size() != 0) {
                    SampleApplicationLike.getInstances().setShopCartRefreshHM(true);
                    // When coins cover everything (for example 60 coins against totals of 50.5 and
                    // 30 with nothing left to pay), totalRMB is 0 and no cash payment screen
                    // opens.
                    if (totalRMB <= 0) {//人民币为0时，调慧盟接口
                        payHMRequest("HMCOIN_PAY", body.getData());
                    } else {
                        // The final argument is 1 only for a single order when type is 1; every
                        // other case passes 2. The fragment pops right after, so the payment
                        // activity never returns here.
                        if (body.getData().size() == 1) {
                            //只有一个订单  选中单独支付
                            if (type == 1) {
                                WXPayEntryActivity.startActivity(_mActivity, totalRMB, 1, body.getData(), 1);
                            } else {
                                WXPayEntryActivity.startActivity(_mActivity, totalRMB, 1, body.getData(), 2);
                            }
                            pop();
                        } else {
                            //两个或两个以上 合并支付
                            WXPayEntryActivity.startActivity(_mActivity, totalRMB, 1, body.getData(), 2);
                            pop();
                        }
                    }
                } else {
                    // Shows getErrCode() itself as the toast text.
                    ToastUtils.showShortToast(body.getErrCode());
                }
            }

            @Override
            public void onError() {
                ToastUtils.showShortToast("服务器错误");
            }

            @Override
            public void onSocketTimeout() {//服务器请求超时
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {//请求连接异常
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {

            }
        };
        subscriber4 = new ProgressSubscriber(placeOrderNext, _mActivity);
        HttpMethods3.getInstance().getPlaceOrderInfo2(subscriber4, orderRequest);
    }

    private void setHeadFootView(ExpandableListView exListView) {
        // Inflates the header (delivery mode, address and service time) and the footer (coin
        // switch and totals), binds their views to fields and wires their listeners. It must run
        // before any code that touches those fields.
        headView = LayoutInflater.from(_mActivity).inflate(R.layout.merge_header, null);
        footView = LayoutInflater.from(_mActivity).inflate(R.layout.place_order_footview, null);
        express_LinearLayout = headView.findViewById(R.id.express_LinearLayout);
        underline_LinearLayout = headView.findViewById(R.id.underline_LinearLayout);
        express_text = headView.findViewById(R.id.express_text);
        underline_textView = headView.findViewById(R.id.underline_textView);
        express_radio = headView.findViewById(R.id.express_radio);
        underline_radio = headView.findViewById(R.id.underline_radio);
        radio_group = headView.findViewById(R.id.radio_group);
        address_yes = headView.findViewById(R.id.address_yes);
        address_no = headView.findViewById(R.id.address_no);
        service_time = headView.findViewById(R.id.service_time);
        line1 = headView.findViewById(R.id.line1);
        service_time_text = headView.findViewById(R.id.service_time_text);
        address_name = headView.findViewById(R.id.address_name);
        address_phone = headView.findViewById(R.id.address_phone);
        address_normal = headView.findViewById(R.id.address_normal);
        address_details = headView.findViewById(R.id.address_details);
        switch_linearLayout = footView.findViewById(R.id.switch_linearLayout);
        switchBtn = footView.findViewById(R.id.switch_btn);
        hm_money = footView.findViewById(R.id.hm_money);
        huimeng_money = footView.findViewById(R.id.huimeng_money);
        order_total = footView.findViewById(R.id.order_total);
        discount_total = footView.findViewById(R.id.discount_total);
        price_driver = footView.findViewById(R.id.price_driver);
        goods_total = footView.findViewById(R.id.goods_total);
        hm_LinearLayout = footView.findViewById(R.id.hm_LinearLayout);
        // Fills the footer from values computed earlier; totals are concatenated from doubles, so
        // they show Java's default double formatting.
        hm_money.setText("慧盟币余额：" + HMMoney);
        huimeng_money.setText("- " + HMPay);
        discount_total.setText("- " + fullCatPrice);
        order_total.setText("" + totalOrderPrice);
        price_driver.setText("" + totalDriver);
        goods_total.setText("￥" + totalGoodsPrice);
        // The views are added as list header and footer, so they scroll with the orders.
        exListView.addHeaderView(headView);
        exListView.addFooterView(footView);
        // Both address rows open the same address list; the pick comes back through
        // onFragmentResult with request code 2000.
        address_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startForResult(AddressListFragment.newInstance(true, shopMode, area), 2000);
            }
        });
        address_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startForResult(AddressListFragment.newInstance(true, shopMode, area), 2000);
            }
        });

        service_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker spans one year either side and offers year, month, day and hour.
                DatePickDialog dialog = new DatePickDialog(_mActivity);
                //设置上下年分限制
                dialog.setYearLimt(1);
                //设置标题
                dialog.setTitle("选择时间");
                //设置类型
                dialog.setType(DateType.TYPE_YMDH);
                //设置消息体的显示格
                dialog.setMessageFormat("yyyy-MM-dd HH");
                //设置选择回调
                dialog.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        // Keeps only the hour; for example a pick at 14:35 is shown with "14" as
                        // its last part. onClick sends this text as the invoice title when the
                        // service-time row is visible.
                        SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd HH");
                        String time = smp.format(date);
                        service_time_text.setText(time);
                    }
                });
                dialog.show();
            }
        });
        // Clicks on the row decide what happens to the switch. Turning it on has to pass a balance
        // check and a password check first.
        switch_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning coins off needs no check; unchecking fires the listener below, which
                // gives every order back its full amount.
                if (switchBtn.isChecked()) {
                    switchBtn.setChecked(false);
                } else {
                    // Reads the cached balance, which GetAuCoins keeps in step with the server.
                    if (ACacheUtils.getInstances().getHMCurrency(_mActivity) <= 0) {
                        ToastUtils.showCenterToast("慧盟币余额不足", 200);
                    } else {
                        // With no pay password, mode 3 leads to the set-password screen. With one
                        // but not yet entered this session, mode 4 opens the password popup. Both
                        // go through SelfLiftingSite and only go ahead when it returns a non-empty
                        // shop list.
                        if (!ACacheUtils.getInstances().getHasPassword(_mActivity)) {//无密码
                            SelfLiftingSite(3);
                        } else {
                            if (isWritePassword) {
                                switchBtn.setChecked(true);
                            } else {
                                SelfLiftingSite(4);
                            }
                        }
                    }
                }

            }
        });
        // Every change of checked state reallocates coins, including the setChecked calls after
        // password checks.
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUserHMMoney(isChecked);
            }
        });
    }


    //获取慧盟信息
    private void getHMBasicsInfo() {
        // Only takes the area from the response, so later address-list screens are filtered by it.
        getHMcoinProportionNext = new SubscriberOnNextListener<BasicsResponse>() {
            @Override
            public void onNext(BasicsResponse body) {
                if (body != null) {
                    // A null body keeps the previous area, "ALL" at first.
                    area = body.getArea();
                }
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后重试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认手机是否联网");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        subscriber3 = new ProgressSubscriber(getHMcoinProportionNext, _mActivity);
        HttpMethods3.getInstance().GetHMCoinProportion(subscriber3);
    }

    private void refreshHMCoinProportion() {
        // Fetches the coin proportion for the mall id stored in preferences, -1 if none is stored,
        // and hides the coin row when that proportion does not allow coin use.
        getHMcoinProportionNext = new SubscriberOnNextListener<BasicsResponse>() {
            @Override
            public void onNext(BasicsResponse body) {
                if (body != null) {
                    hmcoinProportion = body.getHmcoinProportion();
                    // An empty value, or one below 1 (for example "0.5"), hides the whole coin
                    // row, so the switch cannot be reached.
                    if (hmcoinProportion.isEmpty() || Double.parseDouble(hmcoinProportion) < 1) {
                        hm_LinearLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后重试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认手机是否联网");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        // This replaces the subscriber3 reference, so onDestroy cancels only the request started
        // last.
        subscriber3 = new ProgressSubscriber(getHMcoinProportionNext, _mActivity);
        int malls_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        HttpMethods3.getInstance().refreshHMCoinProportion(subscriber3, malls_id);
    }

    private void showPayPassWord() {
        // Entering a password checks it on the server. "Forgot" closes the popup and opens the
        // reset screen with request code 1000, whose result checks the switch as if the password
        // had been entered.
        payPassWordPop = new PayPassWordPop(_mActivity, new PayPassWordPop.PayPassWordClick() {
            @Override
            public void onInputPassWord(String passWord) {
                VerificationPayPassWord(passWord);
            }

            @Override
            public void onForgetPassWord() {
                payPassWordPop.dismiss();
                startForResult(ForgetPaymentPasswordFragment.newInstance(2), 1000);
            }
        });
        // The popup is anchored to the activity's R.id.main view, so that view must exist in the
        // host layout.
        payPassWordPop.showAtLocation((View) _mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dismissing, by any route, hides the keyboard and restores full window brightness,
        // undoing the 0.4 dim set below.
        payPassWordPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideSoftInput();
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.4f);
    }

    private void GetAuCoins() {
        // Loads the account from the server. Caches are written and the footer refreshed only when
        // the balance differs from the local value.
        getAccountOnNext = new SubscriberOnNextListener<AccountInformationResponse>() {
            @Override
            public void onNext(AccountInformationResponse accountInfo) {
                if (accountInfo != null) {
                    // When the balance matches, neither the balance nor the has-password flag is
                    // written again.
                    if (HMMoney != accountInfo.getHmcoinAccountBalance()) {
                        HMMoney = accountInfo.getHmcoinAccountBalance();
                        ACacheUtils.getInstances().saveHMCurrency(_mActivity, accountInfo.getHmcoinAccountBalance());
                        // A pay password that is empty or absent is stored as "no password", which
                        // later sends the switch click to the set-password flow.
                        ACacheUtils.getInstances().saveHasPassword(_mActivity, !StringUtils.isEmpty(accountInfo.getPayPassword()));
                        RefreshAccount();
                    }
                }
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后重试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认手机是否联网");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        subscriber = new ProgressSubscriber(getAccountOnNext, _mActivity);
        HttpMethods3.getInstance().GetAuCoins(subscriber);
    }

    private void VerificationPayPassWord(String passWord) {
        // Checks the entered password on the server. This subscriber is not kept in a field, so
        // onDestroy does not cancel it.
        VerificationPassWordListner = new SubscriberOnNextListener<PayPassWordResponse>() {

            @Override
            public void onNext(PayPassWordResponse getAccountDetailsBean) {
                // On success the popup closes, the switch is checked (which allocates coins) and
                // the entry is remembered for this screen.
                hideSoftInput();
                payPassWordPop.dismiss();
                switchBtn.setChecked(true);
                isWritePassword = true;
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                // A failed check stays in the popup and lets it show its error state; the switch
                // stays off.
                payPassWordPop.PassWordError();
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }
        };
        HttpMethods3.getInstance().VerificationPayPassWord(
                new ProgressSubscriber<>(VerificationPassWordListner, _mActivity), passWord);
    }


    private void getDefaultAddresses() {
        // Uses the first address that is both default and optional. If none matches, or the list
        // is empty, the header stays on the "no address" row.
        getAddAddressListNext = new SubscriberOnNextListener<List<HMAddressListResponse.ListBean>>() {
            @Override
            public void onNext(List<HMAddressListResponse.ListBean> body) {
                for (HMAddressListResponse.ListBean bean : body) {
                    if (bean.isDefaulted() && bean.getOptional()) {
                        String name = bean.getRecipientName();
                        String phone = bean.getRecipientPhoneNumber();
                        // The strings are joined with no separators, in the order province, city,
                        // county, street.
                        String address = bean.getProvince() + bean.getCity() + bean.getCounty() + bean.getAddress();
                        boolean isDefaulted = bean.isDefaulted();
                        AddressBack(name, phone, address, isDefaulted);
                        break;
                    }
                }
            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        Log.e("Mettre:", "shopMode" + shopMode + "---selectMallsCity:" + "ALL" );
        // Always asks with area "ALL", whatever the area field holds.
        HttpMethods5.getInstance().getSatisfyAddressListInfo(
                new ProgressSubscriber<>(getAddAddressListNext, _mActivity),"ALL");
    }

    /**
     * 获取门店列表
     */
    private void SelfLiftingSite(int type) {
        // The int parameter shadows the type field inside this method and its listener. Mode 3
        // opens the set-password screen, mode 4 opens the password popup and mode 5 saves the
        // first shop's coin proportion.
        getSelfLiftingSiteNext = new SubscriberOnNextListener<MallsListResponse>() {
            @Override
            public void onNext(MallsListResponse body) {
                // Nothing happens when the list is null or empty, so the switch click has no
                // effect in that case.
                if (body.getList() != null && body.getList().size() > 0) {
                    switch (type) {
                        case 3:
                            //设置密码
                            startForResult(PaymentPasswordFragment.newInstance(2), 1000);
                            break;
                        case 4:
                            //弹出慧盟币支付框
                            showPayPassWord();
                            break;
                        case 5:
                            //返利比例
                            SharedPrefsUtil.putValue(_mActivity, "community_proportion22", body.getList().get(0).getHmcoinProportion());
                            break;
                    }
                }
            }

            @Override
            public void onSocketTimeout() {//服务器请求超时

            }

            @Override
            public void onConnectException() {//请求连接异常

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        // The cache key is the fixed prefix plus the current token; with no cached user, userId
        // stays at its earlier value, null at first.
        userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        if (userInfo != null)
            userId = userInfo.getId();
        // Modes 2 and 5 query community shops by the stored community id. All other modes,
        // including the 3 and 4 passed from this file, query mall shops by the stored mall id.
        // Both use -1 when nothing is stored and a page size of 100.
        if (type == 2 || type == 5) {//社区购物
            int id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
            HttpMethods5.getInstance().getMallsListInfo(
                    new ProgressSubscriber<>(getSelfLiftingSiteNext, _mActivity),
                    "COMMUNITY_SHOP", "", String.valueOf(page), String.valueOf(100), String.valueOf(id), false, userId);
        } else {//慧盟商城，慧盟手机商城
            int malls_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
            HttpMethods5.getInstance().getMallsListInfo(
                    new ProgressSubscriber<>(getSelfLiftingSiteNext, _mActivity),
                    "HM_MALL", "", String.valueOf(page), String.valueOf(100), String.valueOf(malls_id), false, userId);
        }
    }

    private void AddressBack(String name, String phone, String addr, boolean isDefaulted) {
        // The header is detached and attached again around the text and visibility updates.
        exListView.removeHeaderView(headView);
        address_name.setText(name);
        address_phone.setText(phone);
        address_details.setText(addr);
        if (isDefaulted)
            address_normal.setVisibility(View.VISIBLE);
        else
            address_normal.setVisibility(View.GONE);
        address_yes.setVisibility(View.VISIBLE);
        address_no.setVisibility(View.GONE);
        exListView.addHeaderView(headView);
        // onClick reads addressBean, so a set address lets submission pass the address check.
        addressBean.setRecipientName(name);
        addressBean.setRecipientPhoneNumber(phone);
        addressBean.setRecipientAddress(addr);
    }

    private void initEvents() {
        // The adapter gets the same list object that onUserHMMoney later changes and hands back
        // through setOrderVMList.
        selva = new OrderExpandableListViewAdapter(orderVMList, _mActivity);
        setHeadFootView(exListView);
        exListView.setAdapter(selva);
        // Every group starts expanded, so all items of every order show without tapping.
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        // Below 1, FLAG_DIM_BEHIND is added along with the window alpha; at exactly 1 it is
        // cleared. showPayPassWord and its dismiss listener pass 0.4 and 1.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    //刷新优惠卷或红包，保证显示中
    private void listRefresh(List<OrderRequest.OrderVMListBean> orderVMList) {
        // Collapsing and then expanding each group index makes its child rows bind again against
        // the updated amounts.
        for (int i = 0; i < orderVMList.size(); i++) {
            exListView.collapseGroup(i);
            exListView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_order_order:
                // Blocks submission only while no address is set and the "no address" row is
                // showing; the toast wording depends on whether the service-time row is visible.
                if (addressBean.getRecipientAddress() == null && address_no.getVisibility() == View.VISIBLE) {
                    ToastUtils.showCenterToast(service_time.getVisibility() == View.VISIBLE ? "请选择上门服务地址" : "请选择收货地址", 200);
                    return;
                }
                // The list is taken back from the adapter so the coin and cash amounts set by
                // onUserHMMoney go out with the request.
                orderVMList = selva.getOrderVMList();
                orderRequest.setOrderVMList(orderVMList);
                // Empty fields are filled in: name and address become the literal "1111", and the
                // phone becomes the "username" preference.
                orderRequest.setRecipientName(StringUtils.isEmpty(addressBean.getRecipientName())
                        ? "1111" : addressBean.getRecipientName());
                String username = SharedPrefsUtil.getValue(_mActivity, "username", "");
                orderRequest.setRecipientPhoneNumber(!StringUtils.isEmpty(addressBean.getRecipientPhoneNumber())
                        ? addressBean.getRecipientPhoneNumber() : username);
                orderRequest.setRecipientAddress(!StringUtils.isEmpty(addressBean.getRecipientAddress())
                        ? addressBean.getRecipientAddress() : "1111");
                orderRequest.setConvey(convey);
                // The chosen service time goes out in the invoiceTitle field, and only when its
                // row is visible and has text.
                if (service_time.getVisibility() == View.VISIBLE && !StringUtils.isEmpty(service_time_text.getText().toString())) {
                    orderRequest.setInvoiceTitle(service_time_text.getText().toString());
                }
                placeOrder(orderRequest);
                break;
        }
    }


    /**
     * 慧盟币抵用
     *
     * @param isChecked
     */
    public void onUserHMMoney(boolean isChecked) {
        // Starts again from the cached balance and zero spent on every call, so turning the switch
        // on again does not subtract twice.
        HMMoney = ACacheUtils.getInstances().getHMCurrency(_mActivity);
        HMPay = 0;
        if (isChecked) {
            int hmPayThis;
            double hmMaxThis;
            // Each order, in list order, gets coins up to floor(totalAmount - postage), capped by
            // maxHmCoin, until the balance runs out. With a balance of 60, order A (total 50.5,
            // postage 5, max 40) gets 40 and pays 10.5; order B (total 30, postage 0, max 100)
            // gets the remaining 20 and pays 10, so totalRMB becomes 20.5.
            for (int i = 0; i < orderVMList.size(); i++) {
                hmPayThis = (int) Math.floor(DecimalUtils.DecimalReduce(Double.valueOf(orderVMList.get(i).getTotalAmount()), Double.valueOf(orderVMList.get(i).getPostage())));
                hmMaxThis = orderVMList.get(i).getMaxHmCoin();
                Log.e("--------M----------", "hmMaxThis:" + hmMaxThis + "       hmPayThis:" + hmPayThis);
                // Takes the cap when maxHmCoin is below the postage-free amount; the cast drops
                // any fraction of maxHmCoin.
                if (DecimalUtils.DecimalReduce(Double.valueOf(hmMaxThis), hmPayThis) < 0)
                    hmPayThis = (int) hmMaxThis;//此订单可使用慧盟币的总额是否小于 能使用的慧盟币数量
                // Once the balance is smaller than this order's share, all of it goes here and
                // later orders get 0 coins and pay their full total.
                if (HMMoney < hmPayThis) {
                    orderVMList.get(i).setCoinAmount(HMMoney);
                    orderVMList.get(i).setMoneyAmount((DecimalUtils.DecimalReduce(Double.valueOf(orderVMList.get(i).getTotalAmount()), HMMoney)));
                    HMPay = HMPay + HMMoney;
                    HMMoney = 0;
                } else {
                    // Cash due is the full totalAmount minus the coins, so the coins are
                    // subtracted from a total that still includes postage.
                    orderVMList.get(i).setCoinAmount(hmPayThis);
                    orderVMList.get(i).setMoneyAmount(DecimalUtils.DecimalReduce(Double.valueOf(orderVMList.get(i).getTotalAmount()), hmPayThis));
                    HMMoney = HMMoney - hmPayThis;
                    HMPay = HMPay + hmPayThis;
                }
            }
        } else {
            // Turning coins off gives back every order's full totalAmount as cash.
            for (int i = 0; i < orderVMList.size(); i++) {
                orderVMList.get(i).setCoinAmount(0);
                orderVMList.get(i).setMoneyAmount(orderVMList.get(i).getTotalAmount());
            }
            HMPay = 0;
        }
        // Cash totals are summed again from the updated beans so the bottom price matches the
        // list.
        selva.setOrderVMList(orderVMList);
        listRefresh(orderVMList);
        subRMB(orderVMList);
        price_total.setText("￥" + totalRMB);
        selva.notifyDataSetChanged();
        // The footer is detached and attached again while its balance and coin texts are updated.
        exListView.removeFooterView(footView);
        hm_money.setText("慧盟币余额：" + HMMoney);
        huimeng_money.setText("- " + HMPay);
        exListView.addFooterView(footView);
    }

    private void RefreshAccount() {
        // Updates only the balance line; the coin amount shown is not recalculated.
        exListView.removeFooterView(footView);
        hm_money.setText("慧盟币余额：" + HMMoney);
        exListView.addFooterView(footView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the four subscribers kept in fields are cancelled; those created inline for
        // password, address and shop requests are not.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (subscriber3 != null && !subscriber3.isUnsubscribed()) {
            subscriber3.unsubscribe();
        }
        if (subscriber4 != null && !subscriber4.isUnsubscribed()) {
            subscriber4.unsubscribe();
        }
    }

}
