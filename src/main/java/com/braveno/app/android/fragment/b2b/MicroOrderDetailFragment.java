/*
 * Shows one micro-mall order's details and turns its state into the screen's sections and action
 * buttons. The order id comes in through the fragment arguments. On lazy init, getOrderDetails
 * fetches the order, and its success callback passes the result to initOrderView. That method
 * picks sections and button labels from sn_state and the delivery mode, and may start follow-up
 * requests for the pay method, shipping info and pick-up address. Those requests fill fields such
 * as key, expressNumStr and delivery_phone, which later clicks read. Taps on the four action views
 * are routed by their current text through onBtnClick, so the labels set in initOrderView double
 * as commands.
 */
package com.braveno.app.android.fragment.b2b;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.Comment2Request;
import com.braveno.app.android.entityM.DeliverInfoBean;
import com.braveno.app.android.entityM.OrderDetailsResponse;
import com.braveno.app.android.entityM.PayInfo;
import com.braveno.app.android.entityM.SelfMentionBean;
import com.braveno.app.android.event.OrderAllRefreshEvent;
import com.braveno.app.android.event.OrderSecondRefreshEvent;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallGoodsDetailsFragment;
import com.braveno.app.android.fragment.shop.home.huigou.MicroSubmissionOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.OrderTrackingFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ApplyUtils;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.view.SquareImageView;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
* 微商城 订单详情
*/
public class MicroOrderDetailFragment extends BaseMainFragment {
    /**
     * Shown for logistics delivery and hidden for self pick-up by setVisibilityView. Its three
     * text views are filled from the order's receive block in initOrderView, whichever mode is
     * active.
     */
    private RelativeLayout address_RelativeLayout;
    private TextView address_name;
    private TextView address_phone;
    private TextView address_details;
    private TextView order_type;
    private TextView order_shop_name;
    private TextView goods_price;
    private TextView order_postage;
    private TextView hm_pay;
    /**
     * The bottom bar's buttons get their labels and visibility per order state in initOrderView.
     * onClick passes the label text to onBtnClick, so tapping a button whose label matches no case
     * there does nothing.
     */
    private TextView order_btn_left;
    private TextView order_btn_right; //确认收货
    private TextView order_btn_three;//去付款

    /**
     * Starts empty, so "查看物流" shows the no-info dialog until DeliverInfo stores a tracking number
     * from a successful response.
     */
    private String expressNumStr = "";
    private String orderId;
    /**
     * Express company key from DeliverInfo. It stays null until that request succeeds, and while
     * null it also blocks opening the tracking screen.
     */
    private String key;
    /**
     * Courier phone handed to OrderTrackingFragment. DeliverInfo writes it only for the "SHSM"
     * key; otherwise it keeps its previous value, which starts empty.
     */
    private String delivery_phone = "";
    /**
     * Store id of the loaded order, copied on each load and passed to the pick-up code screen from
     * "出示提货码".
     */
    private String store_id;
    private int delivery = 0;// 1到店自提  0物流配送
    /**
     * Copied from the order's coin amount on each load of the details.
     */
    private int moneyPriorHmcoin;
    /**
     * Order total taken from sn_money. "去付款" compares it with zero to choose between coin payment
     * and the pay activity, so it must be loaded before that button can be tapped.
     */
    private BigDecimal moneyAmount;
    /**
     * Coins applied to the order. A value of 0 hides the coin row, and a non-zero value appears
     * both in that row and in the coin-only payment prompt.
     */
    private int coinAmount;
    /**
     * The most recently loaded order, replaced on each reload. addView reads its sn_state for
     * every goods row, and "再次购买" passes it to the order submission screen.
     */
    private OrderDetailsResponse.OrderBean orderBean;
    /**
     * Items of the loaded order. They feed the review list, and the bottom "申请售后" button passes
     * them to ApplyUtils.
     */
    private List<OrderDetailsResponse.OrderBean.InfosBean> orderItems;
    private List<Comment2Request.EaluationVMsBean> ealuationVMs;// 评论用的产品信息
    private TextView leaving_message_text;//留言
    private LinearLayout pay_info_LinearLayout;
    private TextView pay_type;
    private LinearLayout send_goods_linearLayout;
    private LinearLayout driver_remind_LinearLayout;
    private LinearLayout hm_coin_LinearLayout;
    private TextView delivery_person_phone;
    private TextView create_order_time;
    private LinearLayout delivery_LinearLayout; //配送
    private LinearLayout express_LinearLayout;// 物流
    private LinearLayout self_mention_LinearLayout;
    private LinearLayout receiving_LinearLayout;
    private TextView order_number;
    private TextView self_mention_address;
    private LinearLayout delivery_goods_LinearLayout;
    private TextView delivery_goods_time;
    private TextView order_pay_time;
    private TextView delivery_time;
    private TextView receiving_time;
    private TextView express_num;
    private TextView express_name;
    private TextView wait_pay_time;
    private TextView wait_pay_money;
    private TextView order_type_btn;
    private LinearLayout order_goods_linearLayout;
    private LinearLayout bottom_LinearLayout;
    private LinearLayout wait_pay_LinearLayout;

    /**
     * Listener holders for the network calls. Each request method builds a fresh listener every
     * time it runs, overwriting the previous one.
     */
    private SubscriberOnNextListener getOrderDetailNext;
    private SubscriberOnNextListener getDeliverNext;
    private SubscriberOnNextListener confirmationNext;
    private SubscriberOnNextListener getPayInfoNext;
    private SubscriberOnNextListener getHMPayNext;//慧盟币支付
    /**
     * Shared by the pick-up address request and the confirm-receipt request, so it holds whichever
     * of the two was started last. onDestroy cancels that one if it is still running.
     */
    private Subscriber<ResultResponse> subscriber2;
    /**
     * Holds the subscriber of the latest coin payment request started by payHMRequest.
     */
    private Subscriber<HttpResult3> subscriber4;

    /**
     * Stores the order id under "orderId", the key setUpView reads back. Without that argument
     * this fragment has no order to load.
     */
    public static MicroOrderDetailFragment newInstance(String orderId) {
        MicroOrderDetailFragment detailFragment = new MicroOrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_micro_order_detail;
    }

    /**
     * Binds every view the detail screen updates and registers the five clickable ids with
     * onClick. order_number is bound to the view with id R.id.order_name, and orderId is read from
     * the arguments here.
     */
    @Override
    protected void setUpView() {
        initLoadView(false);
        orderId = getArguments().getString("orderId");
        address_RelativeLayout = $(R.id.address_RelativeLayout);
        address_name = $(R.id.address_name);
        address_phone = $(R.id.address_phone);
        address_details = $(R.id.address_details);
        order_type = $(R.id.order_type);
        order_shop_name = $(R.id.order_shop_name);
        goods_price = $(R.id.goods_price);
        order_postage = $(R.id.order_postage);
        hm_pay = $(R.id.hm_pay);
        order_btn_left = $(R.id.order_btn_left);
        bottom_LinearLayout = $(R.id.bottom_LinearLayout);
        order_btn_right = $(R.id.order_btn_right);
        order_btn_three = $(R.id.order_btn_three);
        order_goods_linearLayout = $(R.id.order_goods_linearLayout);
        pay_info_LinearLayout = $(R.id.pay_info_LinearLayout);
        pay_type = $(R.id.pay_type);
        send_goods_linearLayout = $(R.id.send_goods_linearLayout);
        driver_remind_LinearLayout = $(R.id.driver_remind_LinearLayout);
        hm_coin_LinearLayout = $(R.id.hm_coin_LinearLayout);
        receiving_LinearLayout = $(R.id.receiving_LinearLayout);
        self_mention_LinearLayout = $(R.id.self_mention_LinearLayout);
        delivery_person_phone = $(R.id.delivery_person_phone);
        create_order_time = $(R.id.create_order_time);
        delivery_LinearLayout = $(R.id.delivery_LinearLayout);
        express_LinearLayout = $(R.id.express_LinearLayout);
        delivery_goods_LinearLayout = $(R.id.delivery_goods_LinearLayout);
        self_mention_address = $(R.id.self_mention_address);
        delivery_goods_time = $(R.id.delivery_goods_time);
        order_pay_time = $(R.id.order_pay_time);
        order_number = $(R.id.order_name);
        delivery_time = $(R.id.delivery_time);
        receiving_time = $(R.id.receiving_time);
        express_name = $(R.id.express_name);
        express_num = $(R.id.express_num);
        leaving_message_text = $(R.id.leaving_message_text);
        wait_pay_LinearLayout = $(R.id.wait_pay_LinearLayout);
        wait_pay_time = $(R.id.wait_pay_time);
        wait_pay_money = $(R.id.wait_pay_money);
        order_type_btn = $(R.id.order_type_btn);
        // cart_btn is the only registered id not kept in a field; onClick handles it without
        // reading its text.
        initClickListener(R.id.order_btn_left, R.id.order_btn_right, R.id.order_btn_three, R.id.order_type_btn,R.id.cart_btn);
    }

    /**
     * Creates the review list before the first load so that getCommentRequest has a list to add
     * to, then starts the details request for the id read in setUpView.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("订单详情", true);
        ealuationVMs = new ArrayList<>();
        getOrderDetails(orderId);
    }

    /**
     * Coming back to this screen after a payment reloads the order once. The application-wide flag
     * is checked, the reload is started, and the flag is cleared so that later visits do not
     * reload again.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (SampleApplicationLike.getInstances().getPaySuccess()) {
            getOrderDetails(orderId);
            SampleApplicationLike.getInstances().setPaySuccess(false);// 支付成功置换一下
        }
    }

    /**
     * Fetches the order and drives the whole screen from onNext. That callback caches the order,
     * items, coin amount and store id, rebuilds the views, and then adds the items to the review
     * list. Connection failures and timeouts show the reconnect UI, whose retry calls this method
     * again with the same id. Other errors are ignored here.
     */
    private void getOrderDetails(String orderId) {
        getOrderDetailNext = new SubscriberOnNextListener<OrderDetailsResponse>() {
            @Override
            public void onNext(OrderDetailsResponse response) {
                orderBean = response.getOrder();
                orderItems = orderBean.getInfos();
                moneyPriorHmcoin = orderBean.getHmb();
                store_id = orderBean.getStore_id();
                initOrderView(orderBean);
                // Runs after initOrderView, when orderItems already holds this response's items.
                getCommentRequest();
            }

            @Override
            public void onCompleted() {
                hasDate();
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getOrderDetails(orderId);
                    }
                }, false);
            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getOrderDetails(orderId);
                    }
                }, false);
            }

            @Override
            public void onError() {
            }
        };
        // A new ProgressSubscriber wraps the listener on every call, so repeated loads each get
        // their own subscription.
        HttpMethods3.getInstance().orderDetails(new ProgressSubscriber<>(getOrderDetailNext, _mActivity), orderId);
    }

    /**
     * Loads shipping details and fills the shipping rows. It is used in state 3 in either delivery
     * mode, and in states 4 to 6 only for logistics delivery. Its reconnect handlers retry
     * getOrderDetails rather than this method, so a retry reloads the whole order, and that reload
     * calls this again if the state still needs it.
     */
    private void DeliverInfo(String orderId) {
        getDeliverNext = new SubscriberOnNextListener<DeliverInfoBean>() {
            @Override
            public void onNext(DeliverInfoBean deliverInfoBean) {
                // Only the "SHSM" branch stores delivery_phone, and both branches store
                // key. Both values feed "查看物流", which needs key and expressNumStr to be non-empty
                // before it opens OrderTrackingFragment.
                if ("SHSM".equals(deliverInfoBean.getInfo().getKey())) {
                    delivery_time.setText(deliverInfoBean.getInfo().getDelivery_time());
                    express_name.setText(deliverInfoBean.getInfo().getName());
                    key = deliverInfoBean.getInfo().getKey();
                    expressNumStr = deliverInfoBean.getInfo().getDelivery_sn();
                    delivery_phone = deliverInfoBean.getInfo().getDelivery_phone();
                    express_num.setText(expressNumStr);
                    // The "SHSM" branch shows the courier block with its phone and hides the
                    // express block. The else branch does the opposite, so this callback never
                    // leaves both visible.
                    delivery_LinearLayout.setVisibility(View.VISIBLE);
                    express_LinearLayout.setVisibility(View.GONE);
                    delivery_person_phone.setText(deliverInfoBean.getInfo().getDelivery_phone());
                } else {
                    delivery_time.setText(deliverInfoBean.getInfo().getDelivery_time());
                    express_name.setText(deliverInfoBean.getInfo().getName());
                    key = deliverInfoBean.getInfo().getKey();
                    expressNumStr = deliverInfoBean.getInfo().getDelivery_sn();
                    express_num.setText(expressNumStr);
                    delivery_LinearLayout.setVisibility(View.GONE);
                    express_LinearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCompleted() {
                hasDate();
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getOrderDetails(orderId);
                    }
                }, false);
            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getOrderDetails(orderId);
                    }
                }, false);
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().DeliverInfo(new ProgressSubscriber<>(getDeliverNext, _mActivity), orderId);
    }

    /**
     * Shows the name of the payment method. It is requested in states 2, 3, 4 and 6. Every failure
     * callback is empty, so on failure pay_type keeps whatever text it had.
     */
    private void getPayInfo(String orderId) {
        getPayInfoNext = new SubscriberOnNextListener<PayInfo>() {
            @Override
            public void onNext(PayInfo payInfo) {
                pay_type.setText(payInfo.getPay().getPay_name());
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onConnectException() {
            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onError() {
            }
        };
        HttpMethods3.getInstance().payInfo(new ProgressSubscriber<>(getPayInfoNext, _mActivity,false), orderId);
    }

    /**
     * Builds one review entry per order item, copying the product id, picture and name. A null or
     * empty item list adds nothing. Entries are appended to the list created in onLazyInitView.
     */
    private void getCommentRequest() {
        if (orderItems != null && orderItems.size() > 0) {
            for (OrderDetailsResponse.OrderBean.InfosBean item : orderItems) {
                Comment2Request.EaluationVMsBean bean = new Comment2Request.EaluationVMsBean();
                bean.setReferenceId(item.getPro_id());
                bean.setProductPicture(item.getPro_pic());
                bean.setProductName(item.getPro_name());
                ealuationVMs.add(bean);
            }
        }
    }

    /**
     * Fetches the pick-up point for self pick-up orders. It joins city, district, address and
     * detail with no separator; for example, parts "A市", "B区", "C路" and "1号" show as "A市B区C路1号".
     * It reuses confirmationNext and subscriber2, the same fields ConfirmationNextOrder uses.
     */
    private void OrderSelfMentionDetails(String orderId) {
        confirmationNext = new SubscriberOnNextListener<SelfMentionBean>() {
            @Override
            public void onNext(SelfMentionBean bean) {
                self_mention_address.setText(bean.getInfo().getCity() + bean.getInfo().getDistrict() + bean.getInfo().getAddress() + bean.getInfo().getDetail());
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onConnectException() {
            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onError() {
            }
        };
        subscriber2 = new ProgressSubscriber<>(confirmationNext, _mActivity);
        HttpMethods3.getInstance().OrderSelfMentionDetails(subscriber2, orderId);
    }

    /**
     * Sends the confirm-receipt request. The response type ObjectUtils.Null carries no data, so
     * reaching onNext alone means success. Closing the success dialog posts OrderAllRefreshEvent
     * so order lists reload, then pops this screen instead of refreshing it.
     */
    private void ConfirmationNextOrder(String orderId) {
        confirmationNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null mNull) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("确认收货成功！")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                EventBus.getDefault().post(new OrderAllRefreshEvent());
                                pop();
                            }
                        })
                        .show();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onConnectException() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
            }
        };
        subscriber2 = new ProgressSubscriber<>(confirmationNext, _mActivity);
        HttpMethods3.getInstance().confirmReceipt(subscriber2, orderId);
    }

    /**
     * Cancels the latest request held in subscriber2 if it has not finished, so its callback does
     * not write to the views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber2 != null && !subscriber2.isUnsubscribed())
            subscriber2.unsubscribe();
    }

    /**
     * Clears the goods container before adding one row per item. Because of this, the two calls
     * initOrderView makes per load, and any later reload, leave exactly one row per item rather
     * than duplicates.
     */
    private void DynamicLayoutView(List<OrderDetailsResponse.OrderBean.InfosBean> list) {
        order_goods_linearLayout.removeAllViews();
        for (OrderDetailsResponse.OrderBean.InfosBean item : list) {
            order_goods_linearLayout.addView(addView(item));
        }
    }

    private void goToGoodsDetailsFragment(String proid) {
        start(MicroShoppingMallGoodsDetailsFragment.newInstance(proid));
    }
    /**
     * Builds one goods row. The layout is inflated without a parent, so its root loses the layout
     * params from XML, and full-width, wrap-height params are set explicitly before the row is
     * returned.
     */
    private View addView(final OrderDetailsResponse.OrderBean.InfosBean orderItem) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.order_good_item2, null);
        SquareImageView product_picture = view.findViewById(R.id.product_picture);
        TextView tv_product_desc = view.findViewById(R.id.tv_product_desc);
        TextView product_price = view.findViewById(R.id.product_price);
        TextView product_quantity = view.findViewById(R.id.product_quantity);
        TextView goods_attributeStr = view.findViewById(R.id.goods_attributeStr);
        TextView customer_goods_type = view.findViewById(R.id.customer_goods_type);// 售后状态
        TextView apply_btn = view.findViewById(R.id.apply_btn);
        // 进入详情界面
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToGoodsDetailsFragment(orderItem.getPro_id());
            }
        });
        // 状态为已支付以上才能售后申请
        if ((2 == orderBean.getSn_state() || 3 == orderBean.getSn_state() || 4 == orderBean.getSn_state()
                || 5 == orderBean.getSn_state())) {
            // In states 2 to 5, the row's own after-sales button is shown only when the item has
            // no after-sales code or the code "0". For example, state 4 with code "2", or state 1
            // with any code, leaves the button as inflated.
            if (TextUtils.isEmpty(orderItem.getRsn_state()) || "0".equals(orderItem.getRsn_state())) {
                apply_btn.setVisibility(View.VISIBLE);
            }
        }
        // Loads the product picture, with default300 as the placeholder image.
        MyImageLoader.getInstance().displayImage(_mActivity, orderItem.getPro_pic(), product_picture, R.drawable.default300);
        tv_product_desc.setText(orderItem.getPro_name());
        // The row button applies for this single item through ApplyUtils.onlyOneList. The bottom
        // "申请售后" button instead passes all items through ApplyUtils.applyList.
        apply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(MicroApplyCustomerServiceFragment.newInstance(ApplyUtils.onlyOneList(orderItem), orderId));
            }
        });
        // Maps the item's after-sales code to a badge. "0" hides it and "1" to "3" show text. Any
        // other non-empty code sets empty text and leaves the badge's visibility as inflated.
        if (!TextUtils.isEmpty(orderItem.getRsn_state())) {
            String afterSales = "";
            switch (orderItem.getRsn_state()) {
                case "0": //营销
                    customer_goods_type.setVisibility(View.GONE);
                    afterSales = "";
                    break;
                case "1"://售后中
                    customer_goods_type.setVisibility(View.VISIBLE);
                    afterSales = "售后处理中";
                    break;
                case "2"://售后成功
                    customer_goods_type.setVisibility(View.VISIBLE);
                    afterSales = "退款成功";
                    break;
                case "3"://售后驳回
                    customer_goods_type.setVisibility(View.VISIBLE);
                    afterSales = "售后驳回";
                    break;
            }
            customer_goods_type.setText(afterSales);
        } else {
            customer_goods_type.setVisibility(View.GONE);
        }
        goods_attributeStr.setText(orderItem.getPro_spu_value());
        // Uses the activity price when the item has a non-empty act_id, otherwise the normal
        // price. Either value is formatted by DecimalUtils.monthMoney before the yen sign is
        // prefixed.
        product_price.setText("￥" + (StringUtil.areNotEmpty(orderItem.getAct_id()) ? DecimalUtils.monthMoney(orderItem.getAct_price()) : DecimalUtils.monthMoney(orderItem.getPro_price())));
        product_quantity.setText("x" + orderItem.getPro_num());
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Pays the listed orders with coins, using pay type "HMCOIN_PAY" and category "ORDER". Closing
     * the success dialog sets the application's coin flag, reloads this order so the new state is
     * shown, and posts both order-list refresh events. Connection failures and timeouts show a
     * toast; other errors are silent.
     */
    private void payHMRequest(String payType, ArrayList<String> orders) {
        getHMPayNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 mNull) {
                EventBus.getDefault().post(new StartEventLogin(true));// 更新用户数据
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("支付成功！")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                SampleApplicationLike.getInstances().setHMCurrency(true);
                                getOrderDetails(orderId);
                                EventBus.getDefault().post(new OrderAllRefreshEvent());// 刷新订单列表
                                EventBus.getDefault().post(new OrderSecondRefreshEvent());
                            }
                        })
                        .show();

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onError() {
            }

        };
        // Kept in subscriber4, separate from subscriber2, so that a coin payment does not replace
        // the pick-up or receipt subscription.
        subscriber4 = new ProgressSubscriber<>(getHMPayNext, _mActivity);
        HttpMethods3.getInstance().setHMPay(subscriber4, payType, orders, "ORDER");
    }

    /**
     * Lays out the screen for one loaded order. delivery is set first because setVisibilityView
     * and every state branch read it. The sn_state switch sets the status text, the top button
     * label, the bottom buttons and the visible sections, and may start the pay-info, shipping and
     * pick-up requests. A shared tail then fills texts and amounts, and an item still in
     * after-sales overrides the status and hides the actions. States outside 0 to 6 get only the
     * shared tail.
     */
    private void initOrderView(OrderDetailsResponse.OrderBean orderBean) {
        delivery = orderBean.getDelivery();
        // Runs before the switch, so the pick-up address request for delivery 1 starts whatever
        // the order state is.
        setVisibilityView();
        DynamicLayoutView(orderBean.getInfos());
        String info = "";
        String state = "";
        Drawable img;
        switch (orderBean.getSn_state()) {
            // Cancelled order. Only the left button stays, labelled "再次购买", and pay info is
            // hidden. For self pick-up the pick-up time row is hidden as well.
            case 0://作废
                info = "已取消";
                state = "再次购买";
                pay_info_LinearLayout.setVisibility(View.GONE);
                bottom_LinearLayout.setVisibility(View.VISIBLE);
                order_btn_left.setVisibility(View.VISIBLE);
                order_btn_right.setVisibility(View.GONE);
                order_btn_three.setVisibility(View.GONE);
                order_btn_left.setText("再次购买");
                order_btn_left.setTextColor(getResources().getColor(R.color.white));
                order_btn_left.setBackground(getResources().getDrawable(R.drawable.bg_dark_red_radio2));
                img = getResources().getDrawable(R.drawable.icon_wait_pay);
                order_type.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                if (0 != delivery) {//delivery=1 自提
                    delivery_goods_LinearLayout.setVisibility(View.GONE);
                }
                break;
            // Awaiting payment. The banner shows the creation time and sn_money, and the top
            // status button is hidden. Only order_btn_three is visible, labelled "去付款", which
            // onBtnClick routes to payment. order_btn_left is given a label but stays hidden.
            case 1: //待付款
                info = "待付款";
                state = "去支付";
                wait_pay_LinearLayout.setVisibility(View.VISIBLE);
                order_type_btn.setVisibility(View.GONE);
                wait_pay_time.setText(TimeUtils.getTimeFromInt(orderBean.getCreate_time()));
                wait_pay_money.setText("需付款：￥" + DecimalUtils.monthMoney(orderBean.getSn_money().toString()));
                pay_info_LinearLayout.setVisibility(View.GONE);
                img = getResources().getDrawable(R.drawable.icon_wait_pay);
                order_type.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                order_btn_left.setVisibility(View.GONE);
                order_btn_right.setVisibility(View.GONE);
                order_btn_three.setVisibility(View.VISIBLE);
                order_btn_three.setTextColor(getResources().getColor(R.color.white));
                order_btn_three.setBackground(getResources().getDrawable(R.drawable.bg_dark_red_radio2));
                order_btn_left.setText("取消订单");
                order_btn_three.setText("去付款");
                if (0 != delivery) {//delivery=1 自提
                    delivery_goods_LinearLayout.setVisibility(View.GONE);
                }
                break;

            // Awaiting shipment or pick-up. Logistics orders get no visible bottom button and the
            // top label "等待发货". Self pick-up orders show "出示提货码" on both the right button and the
            // top button, and either one opens the pick-up code screen.
            case 2://待发货
                info = 0 == delivery ? "等待发货" : "等待提货";
                state = 0 == delivery ? "等待发货" : "出示提货码";
                getPayInfo(orderId);//支付方式
                pay_info_LinearLayout.setVisibility(View.VISIBLE);
                if (0 == delivery) {
                    img = getResources().getDrawable(R.drawable.icon_kacar);
                    order_type.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    order_btn_left.setVisibility(View.GONE);
                    order_btn_right.setVisibility(View.GONE);
                    order_btn_three.setVisibility(View.GONE);
                    order_btn_left.setText("申请售后");
                    order_btn_right.setText("查看物流");
                    order_btn_right.setTextColor(getResources().getColor(R.color.white));
                    order_btn_right.setBackground(getResources().getDrawable(R.drawable.bg_dark_red_radio2));
                } else {//0 物流  1 自提
                    img = getResources().getDrawable(R.drawable.wait_pick);
                    Drawable img2 = getResources().getDrawable(R.mipmap.erweima);
                    order_type.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    order_type_btn.setCompoundDrawablesWithIntrinsicBounds(img2, null, null, null);
                    order_btn_left.setVisibility(View.GONE);
                    order_btn_right.setVisibility(View.VISIBLE);
                    order_btn_three.setVisibility(View.GONE);
                    order_btn_left.setText("申请售后");
                    order_btn_right.setText("出示提货码");
                    order_btn_right.setTextColor(getResources().getColor(R.color.white));
                    order_btn_right.setBackground(getResources().getDrawable(R.drawable.bg_dark_red_radio2));
                    delivery_goods_LinearLayout.setVisibility(View.GONE);
                }
                // The shipping, receipt and pick-up time rows are hidden in both delivery modes.
                receiving_LinearLayout.setVisibility(View.GONE);
                send_goods_linearLayout.setVisibility(View.GONE);
                delivery_goods_LinearLayout.setVisibility(View.GONE);
                break;
            // Shipped. The left button "查看物流" and the right button "确认收货" are shown, and
            // DeliverInfo fills in the key and tracking number the left button needs. The top
            // label set after the switch is also "确认收货". order_btn_three gets a label but stays
            // hidden.
            case 3://已发货
                state = "确认收货";
                getPayInfo(orderId);//支付方式
                pay_info_LinearLayout.setVisibility(View.VISIBLE);
                DeliverInfo(orderId);
                send_goods_linearLayout.setVisibility(View.VISIBLE);//是否显示发货信息
                receiving_LinearLayout.setVisibility(View.GONE);
                info = 0 == delivery ? "等待收货" : "等待提货";
                order_btn_left.setVisibility(View.VISIBLE);
                order_btn_right.setVisibility(View.VISIBLE);
                order_btn_three.setVisibility(View.GONE);
                order_btn_left.setText("查看物流");
                order_btn_right.setText("确认收货");
                order_btn_three.setText("申请售后");
                order_btn_right.setTextColor(getResources().getColor(R.color.white));
                order_btn_right.setBackground(getResources().getDrawable(R.drawable.bg_dark_red_radio2));
                img = getResources().getDrawable(R.drawable.dengdaishouhuo);
                order_type.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                break;

            // Completed. Logistics orders show the shipping and receipt rows and load shipping
            // info. Pick-up orders instead show the pick-up time taken from receive_time. Only the
            // right button, labelled "再次购买", is shown.
            case 4://已完成
                getPayInfo(orderId);// 支付方式
                pay_info_LinearLayout.setVisibility(View.VISIBLE);
                if (0 == delivery) {
                    send_goods_linearLayout.setVisibility(View.VISIBLE);//是否显示发货信息
                    receiving_LinearLayout.setVisibility(View.VISIBLE);//是否显示收货信息
                    DeliverInfo(orderId);
                } else {
                    receiving_LinearLayout.setVisibility(View.GONE);
                    delivery_goods_LinearLayout.setVisibility(View.VISIBLE);// 提货时间
                    send_goods_linearLayout.setVisibility(View.GONE);
                    delivery_goods_time.setText(orderBean.getReceive_time());
                }
                order_btn_right.setVisibility(View.VISIBLE);
                order_btn_three.setVisibility(View.GONE);
                order_btn_left.setVisibility(View.GONE);

                info = "交易成功";
                state = "再次购买";
                order_btn_left.setText("申请售后");
                order_btn_right.setText("再次购买");
                order_btn_right.setTextColor(getResources().getColor(R.color.white));
                order_btn_right.setBackground(getResources().getDrawable(R.drawable.bg_dark_red_radio2));
                img = getResources().getDrawable(R.drawable.yiwancheng);
                order_type.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                break;

            // Reviewed. Sections are chosen as in state 4, but the whole bottom bar is hidden and
            // no pay info is requested in this branch.
            case 5: //已评论
                if (0 == delivery) {
                    send_goods_linearLayout.setVisibility(View.VISIBLE);//是否显示发货信息
                    receiving_LinearLayout.setVisibility(View.VISIBLE);//是否显示收货信息
                    DeliverInfo(orderId);
                } else {
                    receiving_LinearLayout.setVisibility(View.GONE);
                    delivery_goods_LinearLayout.setVisibility(View.VISIBLE);// 提货时间
                    send_goods_linearLayout.setVisibility(View.GONE);
                    delivery_goods_time.setText(orderBean.getReceive_time());
                }
                info = "交易完成";
                state = "再次购买";
                bottom_LinearLayout.setVisibility(View.GONE);
                img = getResources().getDrawable(R.drawable.yiwancheng);
                order_type.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                break;

            // Closed. Logistics orders show "再次购买" on the left and "查看物流" on the right and load
            // shipping info. Pick-up orders show only "再次购买", plus the pick-up time.
            case 6://已关闭
                info = "订单完成";
                state = "联系商家";
                getPayInfo(orderId);//支付方式
                pay_info_LinearLayout.setVisibility(View.VISIBLE);
                bottom_LinearLayout.setVisibility(View.VISIBLE);
                if (0 == delivery) {
                    send_goods_linearLayout.setVisibility(View.VISIBLE);//是否显示发货信息
                    receiving_LinearLayout.setVisibility(View.VISIBLE);//是否显示收货信息
                    order_btn_left.setText("再次购买");
                    order_btn_right.setText("查看物流");
                    order_btn_left.setVisibility(View.VISIBLE);
                    order_btn_right.setVisibility(View.VISIBLE);
                    DeliverInfo(orderId);
                } else {
                    order_btn_left.setText("再次购买");
                    order_btn_left.setVisibility(View.VISIBLE);
                    order_btn_right.setVisibility(View.GONE);
                    delivery_goods_LinearLayout.setVisibility(View.VISIBLE);
                    send_goods_linearLayout.setVisibility(View.GONE);
                    delivery_goods_time.setText(orderBean.getReceive_time());
                }
                order_btn_right.setTextColor(getResources().getColor(R.color.white));
                order_btn_right.setBackground(getResources().getDrawable(R.drawable.bg_dark_red_radio2));
                order_btn_right.setTextColor(getResources().getColor(R.color.white));
                order_btn_right.setBackground(getResources().getDrawable(R.drawable.bg_dark_red_radio2));
                img = getResources().getDrawable(R.drawable.yiwancheng);
                order_type.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                break;
        }

        // The shared tail runs for every state and fills these texts whether or not their sections
        // are visible.
        moneyAmount = orderBean.getSn_money();
        receiving_time.setText(orderBean.getReceive_time());
        order_pay_time.setText(orderBean.getPay_time());
        leaving_message_text.setText(TextUtils.isEmpty(orderBean.getMsg())?"暂无留言":orderBean.getMsg());
        order_number.setText(orderBean.getSn());
        create_order_time.setText(orderBean.getCreate_time());
        // This label is also the command onBtnClick dispatches on when the top button is tapped.
        order_type_btn.setText(state);// 最上面的那个按钮
        DynamicLayoutView(orderBean.getInfos());// 商品添加布局
        moneyAmount = orderBean.getSn_money();// 总计
        coinAmount = orderBean.getHmb();//  表示用户已使用的H币 用户减H币
        // The receive block is read in both delivery modes, even when the address block is hidden
        // for self pick-up.
        address_phone.setText(orderBean.getReceive().getPhone());// 配送
        address_name.setText(orderBean.getReceive().getName());
        address_details.setText(orderBean.getReceive().getAddress() + orderBean.getReceive().getDetail());

        //判断是否有售后
        Boolean isApply = true;
        // One item with code "1" is enough. For example, items with codes "0", "1" and "2" stop
        // the loop at the second item and hide the actions. Codes "2" and "3" do not count.
        for (OrderDetailsResponse.OrderBean.InfosBean infosBean : orderBean.getInfos()) {
            if ("1".equals(infosBean.getRsn_state())) {// 售后状态0营销，1售后中，2售后成功，3售后驳回
                isApply = false;
                break;
            }
        }
        //存在售后中的商品时隐藏底部按钮
        if (!isApply) {
            bottom_LinearLayout.setVisibility(View.GONE);
            // INVISIBLE keeps the button's space in the layout, where GONE would collapse it.
            order_type_btn.setVisibility(View.INVISIBLE);
            info = "正在售后";
        }
        order_type.setText(info);
        order_shop_name.setText(orderBean.getStore_name());
        // Goods subtotal is the total minus freight. For example, sn_money 58.00 and sn_freight
        // 8.00 pass "50.00" to monthMoney.
        goods_price.setText("￥" + DecimalUtils.monthMoney(orderBean.getSn_money().subtract(orderBean.getSn_freight()).toString()));
        order_postage.setText("￥" + DecimalUtils.monthMoney(orderBean.getSn_freight().toString()));
        // 减某个慧盟币
        if (coinAmount==0){
            hm_coin_LinearLayout.setVisibility(View.GONE);
        }else{
            // For example, 120 coins shows "减去 120".
            hm_pay.setText("减去 "+coinAmount);
            hm_coin_LinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the pick-up block and the delivery address block. For delivery 1 it also
     * requests the pick-up address. Any other value, including the default 0, takes the logistics
     * layout.
     */
    private void setVisibilityView() {
        if (1 == delivery) {//自提
            OrderSelfMentionDetails(orderId);// 自提
            self_mention_LinearLayout.setVisibility(View.VISIBLE);
            address_RelativeLayout.setVisibility(View.GONE);
            driver_remind_LinearLayout.setVisibility(View.VISIBLE);
        } else {
            self_mention_LinearLayout.setVisibility(View.GONE);
            address_RelativeLayout.setVisibility(View.VISIBLE);
            driver_remind_LinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the visible label of the tapped view, not on the order state. Each case string
     * must match exactly the text initOrderView sets, and a label with no case does nothing.
     */
    private void onBtnClick(String str) {
        switch (str) {
            case "再次购买":
                // Passes the whole loaded order to the submission screen so that it can be bought
                // again.
                start(MicroSubmissionOrderFragment.newInstance(orderBean,10));
                break;
            case "出示提货码":// 提货出示二维码
                start(MicroDeliveryGoodsFragment.newInstance(orderId, store_id));
                break;
            // A confirmation dialog comes first. The receipt request is sent only when 确定 is
            // tapped; 取消 just closes the dialog.
            case "确认收货":
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认收货").setContentText("确定要确认收货吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                ConfirmationNextOrder(orderId);
                            }
                        }).show();
                break;
            case "查看物流":
                // Both the company key and the tracking number must be non-empty. Before
                // DeliverInfo succeeds, key is still null and the error dialog is shown instead.
                if (StringUtil.areNotEmpty(key, expressNumStr)) {
                    start(OrderTrackingFragment.newInstance(key, expressNumStr, delivery_phone));
                } else
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText("物流信息暂无").setConfirmText("关闭").show();
                break;
            case "申请售后":
                // ApplyUtils decides from all items whether anything can be applied for; if not, a
                // toast explains there is nothing eligible.
                if (ApplyUtils.canApply(orderItems)) {
                    start(MicroApplyCustomerServiceFragment.newInstance(ApplyUtils.applyList(orderItems), orderId));
                } else {
                    ToastUtils.showShortToast("没有可售后的商品");
                }
                break;
            case "去付款":
                // The current order is wrapped in a list because both payment paths take a list of
                // order ids.
                final ArrayList<String> order = new ArrayList<>();
                order.add(orderId);
                // compareTo ignores scale, so any zero total, such as 0.00, takes the
                // coin-only path.
                if (moneyAmount.compareTo(BigDecimal.ZERO) == 0) {
                    // When no money is left to pay, the user must confirm deducting coinAmount
                    // coins before payHMRequest runs.
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("提示")
                            .setContentText("确定支付将扣除" + coinAmount + "个慧盟币")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(null)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    payHMRequest("HMCOIN_PAY",order);
                                }
                            })
                            .show();
                } else {
                    // A non-zero total goes to the pay activity, passing the amount as a double
                    // and the order list. On return, onSupportVisible reloads the order if the
                    // application's pay-success flag is set.
                    WXPayEntryActivity.startActivity(_mActivity, moneyAmount.doubleValue(), 1, order, 5, TimeUtils.getTimeFromOut(orderBean.getCreate_time()));
                }
                break;
            case "提醒发货":
                // Only shows a dialog; this case sends no request.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("已向买家提醒发货，卖家会尽快发货")
                        .setConfirmText("关闭")
                        .show();
                break;
        }
    }


    /**
     * The four action views are all TextViews and are handled the same way, by their current text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_btn_left:
            case R.id.order_btn_right:
                TextView textView = (TextView) v;
                onBtnClick(textView.getText().toString());
                break;
            case R.id.order_btn_three:
                TextView textView2 = (TextView) v;
                onBtnClick(textView2.getText().toString());
                break;
            case R.id.order_type_btn:
                TextView textView3 = (TextView) v;
                onBtnClick(textView3.getText().toString());
                break;
            case R.id.cart_btn:// 回首页
                // Pops back to the main tab fragment, keeping it in the stack, then posts an event
                // asking it to select tab 0.
                popTo(MainTabFragment.class, false);
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;

        }
    }

}
