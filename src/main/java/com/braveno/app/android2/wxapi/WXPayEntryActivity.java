/*
 * Runs a checkout screen that charges a list of order ids through one of several payment channels
 * and then opens PaySuccessActivity. onCreate reads the amount, type, order ids and house or
 * reference data from the launching intent, starts a countdown and shows the channel rows; for
 * type 2 the visible rows come from a server-supplied mode list. The confirm button picks a
 * request method from the type, the checked radio and whether a house bean was passed. Each
 * request stores its listener in payOnNext and hands the server reply to the WeChat SDK, the
 * Alipay PayTask, BankABCCaller or PayImp. Results return by separate routes: onResp for WeChat,
 * mHandler message 119 for Alipay and the InnerTask2 query, onResume for the BankABCCaller return,
 * and onActivityResult for request code 65280.
 */
package com.braveno.app.android2.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.example.caller.BankABCCaller;
import com.google.gson.Gson;
import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.alapi.PayResult;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.constant.ConstantUtil;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AliPayResponse;
import com.braveno.app.android.entityM.PayABCResponse;
import com.braveno.app.android.entityM.PayABC_Response;
import com.braveno.app.android.entityM.PayModeBean;
import com.braveno.app.android.entityM.PayResponse;
import com.braveno.app.android.entityM.YShengPayBean;
import com.braveno.app.android.fragment.shop.home.huigou.PaySuccessActivity;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.WxPayUtils;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.MyRadioGroup;
import com.braveno.app.android2.R;

import core.PayImp;
import core.RequestEntity;
import core.query.QueryParam;
import core.query.YSEPayServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    /**
     * Last errCode received from the WeChat SDK in onResp; it starts at 1, so it does not read as
     * 0 before a response arrives.
     */
    private int code = 1;
    /**
     * Amount to pay, taken from the payMoney extra (0 when absent) and shown on the confirm button
     * and the amount label; MsgReceiver overwrites it with the money extra of a success broadcast.
     */
    private Double totalFee;
    /**
     * Selects the flow: 1 uses the B2B requests and business type ORDER, while any other value,
     * including the default -1, sends PROPERTY_BILL; 2 additionally hides the WeChat and Alipay
     * rows until payModeListRequest lists them.
     */
    private int type;
    /**
     * Passed through unchanged to PaySuccessActivity; -1 when the launcher omitted it.
     */
    private int payBack;
    private ArrayList<String> orderIds;
    /**
     * Listener of the most recent payment request; each request method replaces it before calling
     * HttpMethods3, so only the latest one is held.
     */
    private SubscriberOnNextListener payOnNext;
    private SubscriberOnNextListener payModeListOnNext;
    private TextView mTime;
    private MyRadioGroup radioGroup;
    private LinearLayout aliPayLinearLayout;
    private TextView mVerifyPayButton;
    private LinearLayout mWXPayLinLayout;
    private LinearLayout abc_LinearLayout;
    private RadioButton radio_abc_weChat;
    private RadioButton radio_abc;
    private LinearLayout abc_weChat_LinearLayout;
    private LinearLayout YingSheng_alipay_LinearLayout;

    /**
     * Counts down outTime; when it finishes the confirm button is disabled and the time label
     * reads 已失效. Cancelled in onDestroy.
     */
    public CountDownTimer timer;
    /**
     * Default of 30 minutes: 1000 × 60 × 30 = 1,800,000 ms; onCreate replaces it with the outTime
     * extra or the same default.
     */
    private Long outTime = 1000 * 60 * 30L;

    /**
     * A non-null house bean selects the LeRuan request variants, which also send the houseid and
     * clientid read from it in onCreate.
     */
    private HouseBeanl houseBean;
    private String houseid;
    private String clientid;
    private MsgReceiver msgReceiver;
    private TextView pay_money;
    private LinearLayout background_line;
    /**
     * Sent with referenceid by payModeListRequest; set to HUIM or LER by the matching
     * startActivity overloads and null from the others.
     */
    private String rzoneType;
    private String referenceid;
    /**
     * Channel given to PayImp in pay(); onActivityResult only toasts when it equals wx and
     * otherwise queries the trade result.
     */
    private String currChannel = "ali_web";


    /**
     * Launches without outTime, so the countdown uses the 30 minute default, and without house or
     * reference data, so rzoneType stays null and the non-LeRuan requests are used.
     */
    public static void startActivity(final SupportActivity activity, double payMoney, int type,
                                     ArrayList<String> orderId, int payBack) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("payMoney", payMoney);
        intent.putStringArrayListExtra("orderIds", orderId);
        intent.putExtra("payBack", payBack);
        activity.startActivity(intent);
    }

    /**
     * outTime is a boxed Long, so putExtra stores it as a Serializable; getLongExtra in onCreate
     * still reads it, and a null value makes onCreate fall back to the 30 minute default.
     */
    public static void startActivity(final SupportActivity activity, double payMoney, int type,
                                     ArrayList<String> orderId, int payBack,Long outTime) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("payMoney", payMoney);
        intent.putExtra("outTime", outTime);
        intent.putStringArrayListExtra("orderIds", orderId);
        intent.putExtra("payBack", payBack);
        activity.startActivity(intent);
    }

    /**
     * 汇购的
     */
    public static void startActivity(final SupportActivity activity, double payMoney, int type,
                                     ArrayList<String> orderId, int payBack, String referenceid) {
        // Tags the launch with rzoneType HUIM and a referenceid, the pair payModeListRequest sends
        // when type is 2; with no house bean the non-LeRuan requests are used.
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("payMoney", payMoney);
        intent.putStringArrayListExtra("orderIds", orderId);
        intent.putExtra("payBack", payBack);
        intent.putExtra("referenceid", referenceid);
        intent.putExtra("rzoneType", "HUIM");
        activity.startActivity(intent);

    }

    /**
     * 汇购以外的
     */
    public static void startActivity(final SupportActivity activity, double payMoney, int type,
                                     ArrayList<String> orderId, int payBack, HouseBeanl houseBean) {
        // Tags the launch with rzoneType LER; onCreate replaces referenceid with the bean's rzone
        // id, and the bean's house and inhabitant ids go into every LeRuan request.
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("payMoney", payMoney);
        intent.putStringArrayListExtra("orderIds", orderId);
        intent.putExtra("payBack", payBack);
        intent.putExtra("houseBean", houseBean);
        intent.putExtra("rzoneType", "LER");
        activity.startActivity(intent);
    }

    /**
     * Leaves orderIds null and payBack at -1, so a payment request started from this launch passes
     * null orderIds to HttpMethods3.
     */
    public static void startActivity(final SupportActivity activity, double payMoney, int type) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("payMoney", payMoney);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTitle looks the toolbar views up itself and skips any that are not found.
        setTitle("支付", true);
        totalFee = getIntent().getDoubleExtra("payMoney", 0);
        type = getIntent().getIntExtra("type", -1);
        payBack = getIntent().getIntExtra("payBack", -1);
        orderIds = getIntent().getStringArrayListExtra("orderIds");
        houseBean = (HouseBeanl) getIntent().getSerializableExtra("houseBean");
        referenceid = getIntent().getStringExtra("referenceid");
        rzoneType = getIntent().getStringExtra("rzoneType");
        // The int default 1000 * 60 * 30 is 1,800,000 ms, the same 30 minutes as the field
        // initializer.
        outTime=getIntent().getLongExtra("outTime",1000 * 60 * 30);
        // Ticks every 1000 ms; each tick formats the remaining time with getTimeFromInt, e.g.
        // 1,799,000 ms shows 29:59.
        timer = new CountDownTimer(outTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTime.setText(getTimeFromInt(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mTime.setEnabled(true);
                mTime.setText("已失效");
                mVerifyPayButton.setEnabled(false);
                LLog.d("onFinish");
            }
        };
        // start() only posts to the main looper, so the first onTick runs after initView below has
        // assigned mTime.
        timer.start();
        // Must come before initView: for type 2 initView calls payModeListRequest, which sends
        // referenceid, and a house bean replaces that id with its rzone id.
        if (houseBean != null) {
            houseid = houseBean.getHouseID();
            clientid = houseBean.getInhabitantID();
            referenceid = houseBean.getRzoneId();
        }
        initView();
        initListener();
        // Listens for the two pay-status broadcasts; the receiver is unregistered in onDestroy.
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ycode.bang.anbang.action.pay_status_success");
        intentFilter.addAction("com.ycode.bang.anbang.action.pay_status_fail");
        registerReceiver(msgReceiver, intentFilter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onNewIntent calls setIntent, so a relaunch carrying from_bankabc_param is seen here
        // rather than the original launch intent.
        String datas = getIntent().getStringExtra("from_bankabc_param");
        Log.e("param:", datas + "");
        if (!StringUtils.isEmpty(datas)) {
            // Only a value containing the substring 0000 opens PaySuccessActivity and closes the
            // screen; any other value, or none, leaves the screen as it is.
            if (datas.indexOf("0000") != -1) {
                PaySuccessActivity.startActivity(WXPayEntryActivity.this, payBack, orderIds);
                finish();
            }
        }
    }

    private void initListener() {
        // The confirm button and every channel row route to onClick, which tells them apart by
        // view id.
        mVerifyPayButton.setOnClickListener(this);
        mWXPayLinLayout.setOnClickListener(this);
        aliPayLinearLayout.setOnClickListener(this);
        abc_LinearLayout.setOnClickListener(this);
        abc_weChat_LinearLayout.setOnClickListener(this);
        YingSheng_alipay_LinearLayout.setOnClickListener(this);
    }

    public Toolbar toolbar;
    private TextView toolbarTitle;
    public ImageView backIcon;

    public void setTitle(String title, Boolean hasBack) {
        this.toolbar = (Toolbar) $(R.id.toolbar);
        this.toolbarTitle = (TextView) $(R.id.toolbar_title);
        this.backIcon = (ImageView) $(R.id.back_icon);

        // Either view can be missing from the layout; a missing title view skips the text and a
        // missing toolbar skips the back arrow.
        if (this.toolbarTitle != null)
            this.toolbarTitle.setText(title);

        if (this.toolbar != null && hasBack)
            initToolbarNav();
    }

    protected void initToolbarNav() {
        // Makes the back icon visible and lets it close the screen without any payment result.
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.pay_result;
    }

    @Override
    protected void setUpView() {

    }

    private void initView() {
        mVerifyPayButton = (TextView) findViewById(R.id.btn_verify_pay);
        aliPayLinearLayout = (LinearLayout) findViewById(R.id.alipay_LinearLayout);
        mWXPayLinLayout = (LinearLayout) findViewById(R.id.lin_weixinpay);
        abc_LinearLayout = (LinearLayout) findViewById(R.id.abc_LinearLayout);
        abc_weChat_LinearLayout = (LinearLayout) findViewById(R.id.abc_weChat_LinearLayout);
        YingSheng_alipay_LinearLayout = (LinearLayout) findViewById(R.id.YingSheng_alipay_LinearLayout);
        radio_abc_weChat = (RadioButton) findViewById(R.id.radio_abc_weChat);
        radio_abc = (RadioButton) findViewById(R.id.radio_abc);
        mTime = (TextView) findViewById(R.id.time_tv);
        radioGroup = (MyRadioGroup) findViewById(R.id.radio_group);
        pay_money = (TextView) findViewById(R.id.pay_money);
        background_line = (LinearLayout) findViewById(R.id.background_line);
        // Locale.CHINA gives a dot and two decimals, e.g. 12.5 shows 确认支付 ￥ 12.50, while pay_money
        // uses Double's toString and shows 12.5元.
        mVerifyPayButton.setText(String.format(Locale.CHINA, "确认支付 ￥ %.2f ", totalFee));
        pay_money.setText(totalFee + "元");
        // Type 2 hides the WeChat and Alipay rows and the divider, then asks the server which
        // channels to show.
        if (2 == type) {
            background_line.setVisibility(View.GONE);
            mWXPayLinLayout.setVisibility(View.GONE);
            aliPayLinearLayout.setVisibility(View.GONE);
            payModeListRequest();
        } else {
            mWXPayLinLayout.setVisibility(View.VISIBLE);
            aliPayLinearLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, onResume would keep reading the extras of the first launch intent.
        setIntent(intent);
        // The WeChat API parses the intent and calls onReq or onResp on this activity.
        SampleApplicationLike.getInstances().getMsgApi().handleIntent(intent, this);
    }

    /**
     * Requests WeChat prepay data for a house-bound bill, sending clientid and houseid, and opens
     * WeChat with the prepay id, nonce and partner key from the reply.
     */
    private void payLeRuanWeChatRequest(String payType, String platform) {
        payOnNext = new SubscriberOnNextListener<PayResponse>() {
            @Override
            public void onNext(PayResponse payResponse) {
                WxPayUtils.pay(WXPayEntryActivity.this, payResponse.getPrepay_id(),
                        payResponse.getNonce_str(), payResponse.getParter_key());
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        // type 1 sends ORDER and any other type PROPERTY_BILL, the same rule every request below
        // uses.
        HttpMethods3.getInstance().setLeRuanWeChatPay(new ProgressSubscriber(payOnNext, this), payType,
                orderIds, type == 1 ? "ORDER" : "PROPERTY_BILL", clientid, houseid, platform);
    }

    /**
     * Same as the house-bound WeChat request but the reply carries sign, sub app id and partner
     * id, passed to the seven-argument WxPayUtils.pay with an empty fourth argument; onClick
     * passes channel ABC_WX_APP.
     */
    private void payLeRuanABCWeChatRequest(String payType, String channel) {
        payOnNext = new SubscriberOnNextListener<PayABCResponse>() {

            @Override
            public void onNext(PayABCResponse payResponse) {
                WxPayUtils.pay(WXPayEntryActivity.this, payResponse.getPrepayid(),
                        payResponse.getNoncestr(), "", payResponse.getSign(), payResponse.getSub_appid(),
                        payResponse.getPartnerid());
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().setLeRuanABCWeChatPay(new ProgressSubscriber(payOnNext, this), payType,
                orderIds, type == 1 ? "ORDER" : "PROPERTY_BILL", clientid, houseid, channel);
    }


    /**
     * Fetches an order for a house-bound bill and passes it to BankABCPay, which starts the
     * BankABCCaller app.
     */
    private void ABCH5LeRuanRequest(String payType) {
        payOnNext = new SubscriberOnNextListener<PayABC_Response>() {

            @Override
            public void onNext(PayABC_Response payResponse) {
                BankABCPay(payResponse);
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().setABCH5LeRuanPay(new ProgressSubscriber(payOnNext, this), payType,
                orderIds, type == 1 ? "ORDER" : "PROPERTY_BILL", clientid, houseid);
    }

    /**
     * Same as ABCH5LeRuanRequest without house data; the two branches choose ORDER or
     * PROPERTY_BILL just like the ternary elsewhere.
     */
    private void ABCH5PayRequest(String payType) {
        payOnNext = new SubscriberOnNextListener<PayABC_Response>() {

            @Override
            public void onNext(PayABC_Response payResponse) {
                BankABCPay(payResponse);
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        if (type == 1) {
            HttpMethods3.getInstance().setABCH5Pay(new ProgressSubscriber(payOnNext, this), payType,
                    orderIds, "ORDER");
        } else {
            HttpMethods3.getInstance().setABCH5Pay(new ProgressSubscriber(payOnNext, this), payType,
                    orderIds, "PROPERTY_BILL");
        }
    }

    /**
     * Gets an order string for a house-bound bill and hands it to payV2, which runs the Alipay
     * PayTask on a worker thread.
     */
    private void payLeRuanAliPayRequest(String payType) {
        payOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String payInfo) {
                payV2(payInfo);
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };

        HttpMethods3.getInstance().setLeRuanAliPayPay(new ProgressSubscriber(payOnNext, this), payType,
                orderIds, type == 1 ? "ORDER" : "PROPERTY_BILL", clientid, houseid);
    }

    /**
     * The reply is a YShengPayBean, handed to pay() which starts PayImp with currChannel; house
     * data is sent as in the other LeRuan requests.
     */
    private void payLeRuanAliPayRequest2(String payType) {
        payOnNext = new SubscriberOnNextListener<YShengPayBean>() {
            @Override
            public void onNext(YShengPayBean payInfo) {
                pay(payInfo);
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };

        HttpMethods3.getInstance().setLeRuanAliPayPay2(new ProgressSubscriber(payOnNext, this), payType,
                orderIds, type == 1 ? "ORDER" : "PROPERTY_BILL", clientid, houseid);
    }


    /**
     * Channel request without house data; the reply feeds the seven-argument WxPayUtils.pay
     * exactly as in payLeRuanABCWeChatRequest.
     */
    private void payABCWeChatRequest(String payType, String channel) {
        payOnNext = new SubscriberOnNextListener<PayABCResponse>() {

            @Override
            public void onNext(PayABCResponse payResponse) {
                WxPayUtils.pay(WXPayEntryActivity.this, payResponse.getPrepayid(),
                        payResponse.getNoncestr(), "", payResponse.getSign(), payResponse.getSub_appid(),
                        payResponse.getPartnerid());
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().setABCWeChatPay(new ProgressSubscriber(payOnNext, this), payType, orderIds,
                type == 1 ? "ORDER" : "PROPERTY_BILL", channel);
    }

    /**
     * WeChat request without house data; platform is APP from onClick.
     */
    private void payWeChatRequest(String payType, String platform) {
        payOnNext = new SubscriberOnNextListener<PayResponse>() {
            @Override
            public void onNext(PayResponse payResponse) {
                WxPayUtils.pay(WXPayEntryActivity.this, payResponse.getPrepay_id(), payResponse.getNonce_str(),
                        payResponse.getParter_key());
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().setWeChatPay(new ProgressSubscriber(payOnNext, this), payType, orderIds,
                type == 1 ? "ORDER" : "PROPERTY_BILL", platform);
    }

    /**
     * Alipay request without house data; the order string from the reply goes to payV2.
     */
    private void payAliPayRequest(String payType) {
        payOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String payInfo) {
                payV2(payInfo);
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().setAliPay(new ProgressSubscriber(payOnNext, this), payType, orderIds,
                type == 1 ? "ORDER" : "PROPERTY_BILL");
    }


    /**
     * Asks the server which channels referenceid and rzoneType allow and shows only those rows.
     * Each entry's payType is matched on its own, so a list holding both WX_PAY and ABC shows both
     * rows.
     */
    private void payModeListRequest() {
        payModeListOnNext = new SubscriberOnNextListener<List<PayModeBean>>() {
            @Override
            public void onNext(List<PayModeBean> payModeBeans) {
                if (payModeBeans != null && payModeBeans.size() > 0) {
                    background_line.setVisibility(View.VISIBLE);
                    for (PayModeBean p : payModeBeans) {
                        if ("WX_PAY".equals(p.getPayType())) {
                            mWXPayLinLayout.setVisibility(View.VISIBLE);
                        }
                        if ("ALI_PAY".equals(p.getPayType())) {
                            aliPayLinearLayout.setVisibility(View.VISIBLE);
                        }
                        if ("ABC".equals(p.getPayType())) {
                            // For ABC each listed mode shows its row and checks its radio; a null
                            // or empty mode list shows neither row.
                            if (p.getPayMode() != null && p.getPayMode().size() > 0) {
                                for (String mode : p.getPayMode()) {
                                    if ("WX_PAY".equals(mode)) {
                                        abc_weChat_LinearLayout.setVisibility(View.VISIBLE);
                                        radio_abc_weChat.setChecked(true);
                                    } else if ("WEB".equals(mode)) {
                                        abc_LinearLayout.setVisibility(View.VISIBLE);
                                        radio_abc.setChecked(true);
                                    }
                                }
                            }
                        }
                        if ("YS_ONLING_ALI_PAY".equals(p.getPayType())) {
                            YingSheng_alipay_LinearLayout.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // Null or empty list: the divider is hidden and a dialog whose confirm closes
                    // the screen is shown, since no channel row has been made visible.
                    background_line.setVisibility(View.GONE);
                    new SweetAlertDialog(WXPayEntryActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("尊敬的业主，线上缴费正在升级，如需缴费请前往物业处缴纳")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().payModeListRequest(new ProgressSubscriber(payModeListOnNext, this), referenceid,
                rzoneType);
    }

    /**
     * Used when type is 1 with radio_ali checked; the arouse string of the reply is the order info
     * passed to payV2.
     */
    private void B2bAliPayRequest() {
        payOnNext = new SubscriberOnNextListener<AliPayResponse>() {
            @Override
            public void onNext(AliPayResponse aliPayResponse) {
                payV2(aliPayResponse.getArouse());
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().B2BaliPay(new ProgressSubscriber(payOnNext, this), orderIds);
    }

    /**
     * Used when type is 1 with radio_wx checked; the reply string is passed on to payV2.
     */
    private void B2bWeChatRequest() {
        payOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String wxPayInfo) {
                payV2(wxPayInfo);
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().wechatPay(new ProgressSubscriber(payOnNext, this), orderIds);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only logged.
        LLog.d("onPayFinish, errCode = " + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        code = baseResp.errCode;
        switch (code) {
            // 0 opens PaySuccessActivity and -1 shows payFail; any other code shows nothing.
            case 0:
                PaySuccessActivity.startActivity(WXPayEntryActivity.this, payBack, orderIds);
                break;
            case -1:
                payFail("支付失败", "付款失败，请查询后再尝试");
                break;
        }
        // Runs for every code, so the screen closes after any WeChat response.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify_pay:
                // Type 1 handles only radio_wx and radio_ali; any other checked id, or none, sends
                // nothing.
                if (1 == type) {
                    switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.radio_wx:
                            B2bWeChatRequest();
                            // 微信支付
                            break;
                        case R.id.radio_ali:
                            B2bAliPayRequest();
                            // 支付宝
                            break;
                    }
                } else {
                    // For other types a non-null houseBean picks the LeRuan variant of each
                    // channel.
                    switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.radio_wx:
                            if (houseBean != null) {
                                payLeRuanWeChatRequest("WX_PAY", "APP");
                            } else {
                                payWeChatRequest("WX_PAY", "APP");
                            }
                            break;
                        case R.id.radio_ali:
                            if (houseBean != null) {
                                payLeRuanAliPayRequest("ALI_PAY");
                            } else {
                                payAliPayRequest("ALI_PAY");
                            }
                            break;
                        case R.id.radio_abc_weChat:
                            if (houseBean != null) {
                                payLeRuanABCWeChatRequest("ABC", "ABC_WX_APP");
                            } else {
                                payABCWeChatRequest("ABC", "ABC_WX_APP");
                            }
                            break;
                        case R.id.radio_abc:
                            if (houseBean != null) {
                                ABCH5LeRuanRequest("ABC");
                            } else {
                                ABCH5PayRequest("ABC");
                            }
                            break;
                        case R.id.radio_YingSheng_alipay:
                            if (houseBean != null) {
                                payLeRuanAliPayRequest2("YS_ONLING_ALI_PAY");
                            } else {
                                payAliPayRequest2("YS_ONLING_ALI_PAY");
                            }
                            break;
                    }
                }
                break;
            case R.id.lin_weixinpay:
                // Tapping a row only checks its radio through setCheckWithoutNotif; no payment
                // starts until the confirm button is pressed.
                radioGroup.setCheckWithoutNotif(R.id.radio_wx);
                break;
            case R.id.alipay_LinearLayout:
                radioGroup.setCheckWithoutNotif(R.id.radio_ali);
                break;
            case R.id.abc_weChat_LinearLayout:
                radioGroup.setCheckWithoutNotif(R.id.radio_abc_weChat);
                break;
            case R.id.abc_LinearLayout:
                radioGroup.setCheckWithoutNotif(R.id.radio_abc);
                break;
            case R.id.YingSheng_alipay_LinearLayout:
                radioGroup.setCheckWithoutNotif(R.id.radio_YingSheng_alipay);
                break;
        }
    }

    private void BankABCPay(PayABC_Response payResponse) {
        // If BankABCCaller reports the app missing or unsupported, a long toast is shown and no
        // payment starts.
        if (BankABCCaller.isBankABCAvaiable(WXPayEntryActivity.this)) {
            Log.e("农行账单号：", "" + payResponse.getOrderId());
            // Passes this app's package and this activity's class name as the return target, along
            // with the order id from the reply.
            BankABCCaller.startBankABC(WXPayEntryActivity.this, "com.braveno.app.android2",
                    "com.braveno.app.android2.wxapi.WXPayEntryActivity",
                    "pay", payResponse.getOrderId());
        } else {
            Toast.makeText(WXPayEntryActivity.this, "没安装农行掌银，或已安装农行掌银版本不支持",
                    Toast.LENGTH_LONG).show();
        }
    }


    private void sendPayReq(PayReq payReq) {
        // Sends the prepared request through the shared WeChat API; its result returns via
        // onNewIntent and onResp.
        SampleApplicationLike.getInstances().getMsgApi().sendReq(payReq);
    }


    /**
     * Formats remaining milliseconds as m:ss, dropping any part under a second: 125,500 ms is 125
     * s, 2 min 5 s, shown as 2:05; zero or negative gives 0:00. Minutes are not capped, so 90
     * minutes shows 90:00.
     */
    private String getTimeFromInt(long ms) {
        if (ms <= 0) {
            return "0:00";
        }
        long s = ms / 1000;
        long minute = s / 60;
        long second = s % 60;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(minute).append(":");
        if (second < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(second);
        return stringBuilder.toString();
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise keep updating the views after close.
        timer.cancel();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(msgReceiver);
        // Drops pending 119 messages so a late payment result cannot open PaySuccessActivity after
        // the screen has closed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions registered in onCreate are handled; anything else falls
            // through.
            switch (action) {
                case "com.ycode.bang.anbang.action.pay_status_success":
                    // The money extra replaces totalFee, with ConstantUtil.WRONG_TOTAL_FEE when
                    // missing, before the prepared request is sent to WeChat.
                    totalFee = intent.getDoubleExtra("money", ConstantUtil.WRONG_TOTAL_FEE);
                    paySuccess();
                    break;
                case "com.ycode.bang.anbang.action.pay_status_fail":
                    // The return_msg text is appended to the toast shown by payError.
                    String data = intent.getStringExtra("return_msg");
                    payError(data);
                    break;
            }
        }
    }

    private void paySuccess() {
        // Sends the PayReq held on SampleApplicationLike, not one built in this activity.
        sendPayReq(SampleApplicationLike.payReq);
    }

    private void payError(String tips) {
        // tips is appended after 创建失败; a null tips shows as the text null.
        ToastUtils.showCenterToast("创建失败" + tips, 200);
    }

    private void payFail(String title, String tips) {
        // Error dialog with a close button and no listener, so closing only dismisses it.
        new SweetAlertDialog(WXPayEntryActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(tips)
                .setConfirmText("关闭")
                .show();
    }

    /**
     * Created with the no-arg constructor during construction on the main thread, so handleMessage
     * runs there and may touch the UI.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            PayResult payResult;
            switch (msg.what) {
                // 119 is the what-code shared by payV2 and InnerTask2, so both reach the same
                // success check.
                case 119:
                    payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // 9000 表示支付成功
                    String resultStatus = payResult.getResultStatus();
                    // Any status other than 9000 is ignored without a message to the user.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PaySuccessActivity.startActivity(WXPayEntryActivity.this, payBack, orderIds);
                        finish();
                    }
                    break;
            }
        }
    };


    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 blocks until the Alipay flow ends, which is why it runs on the new
                // thread started below.
                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LLog.d(result.toString());
                // The result map is posted to mHandler so the success check and activity start
                // happen on the main thread.
                Message msg = new Message();
                msg.what = 119;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void pay(YShengPayBean yShengPayBean) {
        // Builds the request from the bean's pay info, trade number and out trade number, with
        // currChannel as the channel.
        PayImp.pay(WXPayEntryActivity.this, new RequestEntity.Builder()
                .setChannel(currChannel)
                .setPayInfo(yShengPayBean.getPay_info())
                .setTradeNo(yShengPayBean.getTrade_no())
                .setOutTradeNo(yShengPayBean.getOut_trade_no())
                .build());
    }

    /**
     * YingSheng request without house data; onClick only reaches it when type is not 1, so the
     * fixed PROPERTY_BILL matches what the other requests would send.
     */
    private void payAliPayRequest2(String payType) {
        payOnNext = new SubscriberOnNextListener<YShengPayBean>() {
            @Override
            public void onNext(YShengPayBean payInfo) {
                pay(payInfo);
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().setAliPayYingSheng(new ProgressSubscriber(payOnNext, this), payType,
                orderIds, "PROPERTY_BILL");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 收银台返回的请求码
        if (requestCode == 65280) {
            // 判断处理结果是否 ok
            if (RESULT_OK == resultCode) {
                // 变量 extras 获得了扩展数据,客户端可根据实际需要获取所需字段
                Bundle extras = data.getExtras();
                // Without extras nothing is shown or queried.
                if (extras == null) {
                    return;
                }
                short constResultSuccess = extras.getShort("code");
                // 失败原因的描述
                String message = extras.getString("message");
                // The query carries both order ids from the extras plus the partner fields set
                // below.
                QueryParam qp = new QueryParam();
                qp.out_trade_no = extras.getString("outOrderId");
                qp.trade_no = extras.getString("orderId");
                qp.partner_id = "YOUR_PARTNER_ID";//平台分配的商户号
                qp.password_partner_pacs12 = "YOUR_PARTNER_PASSWORD";//商户在平台上设置的商户秘钥

                // When currChannel is wx only the returned code and message are toasted; any other
                // channel, such as the ali_web default, confirms the trade through InnerTask2.
                if (!TextUtils.isEmpty(currChannel) && "wx".equals(currChannel)){
                    Toast.makeText(WXPayEntryActivity.this, "code:" + constResultSuccess + "--" + "message:" + message, Toast.LENGTH_SHORT).show();
                }else {
                    //查询该订单的支付结果
                    new InnerTask2().execute(qp);
                }

            }
        }

    }

    /**
     * 执行商户自己的异步任务
     * 完成对交易结果的二次确认
     */
    private class InnerTask2 extends AsyncTask<QueryParam, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(QueryParam... params) {
            // Runs off the main thread: the QueryParam is serialized with Gson and passed to
            // fetchCheckResult, whose string reply goes to onPostExecute.
            YSEPayServiceProvider provider = new YSEPayServiceProvider();
            // 查询交易结果
            return provider.fetchCheckResult(new Gson().toJson(params[0]));
        }

        @Override
        protected void onPostExecute(String s) {
            String resultCode = "";
            String resultMsg = "";
            super.onPostExecute(s);
            Log.i("klwresult", s);
            // A reply that is not JSON leaves resultCode empty and sets a fallback message, which
            // the last branch toasts.
            try {
                JSONObject obj = new JSONObject(s);
                resultCode = obj.optString("resultCode");
                resultMsg = obj.optString("resultMsg");
            } catch (JSONException e) {
                e.printStackTrace();
                resultMsg = "支付结果查询失败，请稍后查询订单状态";
            }

            // 00 reuses the Alipay success path by posting a map with resultStatus 9000 under what
            // 119, so mHandler opens PaySuccessActivity.
            if ("00".equals(resultCode)) {
                Map<String, String> result = new HashMap<>();
                result.put("resultStatus", "9000");
                Message msg = new Message();
                msg.what = 119;
                msg.obj = result;
                mHandler.sendMessage(msg);
            } else if ("01".equals(resultCode)) {
                Toast.makeText(WXPayEntryActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(WXPayEntryActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
