/*
 * Shows one order fetched by its id: it rebuilds the item rows, the delivery or pickup block, the
 * price lines and a bottom bar whose buttons depend on the order status. Each response is copied
 * into fields (items, cash and coin amounts, supplier, module, type), and the click handlers later
 * read those fields. So a tap before the first response sees default values. Each button's current
 * label picks its action: pay, evaluate, after-sale, logistics, delivery reminder or confirm
 * receipt. setUpView must bind the views before onLazyInitView starts the first fetch.
 * Pull-to-refresh, a successful coin payment and a pay-success flag seen on return all fetch the
 * details again.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.Comment2Request;
import com.braveno.app.android.entityM.OrderDetailResponse;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.event.OrderAllRefreshEvent;
import com.braveno.app.android.event.OrderSecondRefreshEvent;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.customerService.EvaluateGoodsFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleLeftFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.view.SquareImageView;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class OrderDetailFragment extends BaseMainFragment {
    private RefreshLayout refreshLayout;
    private RelativeLayout address_RelativeLayout;
    private LinearLayout self_lifting_site_LinearLayout;
    /**
     * These text views are refilled by initOrderView on every response. The three order_btn views
     * also carry the label that onBtnClick turns into an action.
     */
    private TextView own_community,own_community_address,remarks_text,address_name, address_phone, address_details, order_number,
            order_total_pay, cash_price, goods_price, hm_pay, order_create_time, order_shop_name, order_postage, order_type,
            order_content,discountAmount,order_btn_left,order_btn_right,order_btn_three;
    /**
     * Each request builds a new listener and stores it here, replacing the one from the previous
     * call of the same kind.
     */
    private SubscriberOnNextListener getOrderDetailNext,confirmationNext,getHMPayNext;
    /**
     * subscriber2 holds the confirm-receipt request, which onDestroy cancels. subscriber4 holds
     * the coin-payment request.
     */
    private Subscriber<HttpResult3> subscriber2,subscriber4;
    /**
     * Items from the latest response. getCommentRequest reads them to build evaluation entries,
     * and the after-sale page receives them as they are.
     */
    private List<OrderListResponse.ListBean.OrderItemsBean> orderItems;
    private LinearLayout order_goods_linearLayout,bottom_LinearLayout,storm_LinearLayout;
    /**
     * The cash part of the payment. When it is exactly zero, the pay action takes the coin-only
     * path instead of opening the payment activity.
     */
    private double moneyAmount;
    private int supplierId,coinAmount;
    /**
     * moneyPriorHmcoin is passed unchanged to the after-sale page. orderType2 sets the SHOP flag
     * for evaluation. serviceModule picks the logistics and store-navigation behaviour, and it is
     * not updated for recharge orders.
     */
    private String moneyPriorHmcoin,orderType2,serviceModule;
    /**
     * Boxed Boolean, so it stays null until the first response and is passed to the after-sale
     * page as it is.
     */
    private Boolean choice;

    private String orderId;

    /**
     * The id goes into the fragment arguments so that setUpView can read it back later. A fragment
     * built without this factory has no arguments.
     */
    public static OrderDetailFragment newInstance(String orderId){
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);

        // The id is read here, before any request, and every later fetch, payment and confirmation
        // uses this same value.
        orderId = getArguments().getString("orderId");
        refreshLayout= ($(R.id.refreshLayout));
        address_RelativeLayout=$(R.id.address_RelativeLayout);
        self_lifting_site_LinearLayout=$(R.id.self_lifting_site_LinearLayout);
        own_community=$(R.id.own_community);
        own_community_address=$(R.id.own_community_address);
        remarks_text=$(R.id.remarks_text);
        address_name = $(R.id.address_name);
        address_phone = $(R.id.address_phone);
        address_details = $(R.id.address_details);
        order_type = $(R.id.order_type);
        order_content = $(R.id.order_content);
        storm_LinearLayout = (LinearLayout) $(R.id.storm_LinearLayout);

        order_total_pay = $(R.id.order_total_pay);
        order_shop_name = $(R.id.order_shop_name);
        goods_price = $(R.id.goods_price);
        cash_price = $(R.id.cash_price);
        discountAmount=$(R.id.discountAmount);
        order_postage = ($(R.id.order_postage));
        hm_pay = ($(R.id.hm_pay));

        order_number = $(R.id.order_number);
        order_create_time = $(R.id.order_create_time);

        order_btn_left = ($(R.id.order_btn_left));
        bottom_LinearLayout = (LinearLayout) $(R.id.bottom_LinearLayout);
        order_btn_right = (TextView) $(R.id.order_btn_right);
        order_btn_three = (TextView) $(R.id.order_btn_three);
        order_goods_linearLayout = (LinearLayout) $(R.id.order_goods_linearLayout);

        // Routes taps on these five ids to onClick below. copy_number is not kept in a field and
        // is only referenced here and in onClick.
        initClickListener(R.id.order_btn_left,R.id.order_btn_right,R.id.order_btn_three,R.id.storm_LinearLayout,R.id.copy_number);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("订单详情",true);
        // The list is created before the first fetch because getCommentRequest clears it inside
        // every successful response, so it must already exist when the first response arrives.
        ealuationVMs = new ArrayList<>();

        // First load of the details. The refresh listener set next just repeats this same call.
        getOrderDetails(orderId);

        setRefresh();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The pay-success flag is read and then reset to false, so one payment causes only one
        // automatic refresh. autoRefresh runs the refresh listener, which calls getOrderDetails
        // again. The null check covers the case where this fragment becomes visible before its
        // views are bound.
        boolean isPay = SampleApplicationLike.getInstances().getPaySuccess();
        if (isPay){
            if (refreshLayout != null){
                refreshLayout.autoRefresh();
            }
            SampleApplicationLike.getInstances().setPaySuccess(false);
        }
    }

    /**
     * 下拉刷新
     */
    private void setRefresh(){
        // Every pull re-fetches by the same orderId. onCompleted, onError and the connection
        // callbacks end the spinner.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getOrderDetails(orderId);
            }
        });
    }

    private void getOrderDetails(String orderId) {
        // On success the fields are stored first, then the views are rebuilt. The evaluation list
        // is rebuilt last, from the orderItems just stored.
        getOrderDetailNext = new SubscriberOnNextListener<OrderDetailResponse>() {
            @Override
            public void onNext(OrderDetailResponse orderDetailResponse) {
                orderItems = orderDetailResponse.getOrderItems();
                moneyPriorHmcoin = orderDetailResponse.getMoneyPriorHmcoin();
                choice = orderDetailResponse.getChoice();
                initOrderView(orderDetailResponse);

                getCommentRequest();
            }

            @Override
            public void onCompleted() {
                hasDate();

                // Ends the refresh animation after a 10 ms delay. The other outcomes below do the
                // same, so the spinner never stays on after a request ends.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                // The reconnect callback repeats the same fetch for the same order. The final
                // false is passed through unchanged to connectionFailed.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getOrderDetails(orderId);
                    }
                },false);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getOrderDetails(orderId);
                    }
                },false);
            }
        };
        // ProgressSubscriber wraps the listener above, so the onNext, onError and connection
        // callbacks arrive through it.
        HttpMethods5.getInstance().getOrderDetailInfo(new ProgressSubscriber(getOrderDetailNext, _mActivity), orderId);
    }
    private List<Comment2Request.EaluationVMsBean> ealuationVMs;
    /**
     * Builds one evaluation entry per item, using the item id as the reference id with type
     * PRODUCT, plus its picture and name. Clearing the list first keeps refreshes from stacking
     * entries: an order with 2 items refreshed twice still holds 2 entries. With null or empty
     * items the list stays empty, so the evaluate action does nothing.
     */
    private void getCommentRequest(){
        ealuationVMs.clear();
        if (orderItems != null && orderItems.size() > 0){
            for (OrderListResponse.ListBean.OrderItemsBean orderItemsBean : orderItems){
                Comment2Request.EaluationVMsBean ealuationVMsBean = new Comment2Request.EaluationVMsBean();
                ealuationVMsBean.setReferenceId(orderItemsBean.getItemId());
                ealuationVMsBean.setReferenceType("PRODUCT");
                ealuationVMsBean.setProductPicture(orderItemsBean.getPicture());
                ealuationVMsBean.setProductName(orderItemsBean.getProductName());
                ealuationVMs.add(ealuationVMsBean);
            }
        }
    }

    /**
     * 确认收货
     * @param orderNumber
     */
    private void ConfirmationNextOrder(String orderNumber) {
        // On success a dialog is shown. Closing it posts OrderAllRefreshEvent so list screens
        // reload, then pops this page. onError and onCompleted do nothing here, and timeouts or a
        // missing network only show a toast.
        confirmationNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult3) {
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
            public void onError() {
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
        // Kept in a field so that onDestroy can cancel the request if it is still running.
        subscriber2 = new ProgressSubscriber(confirmationNext, _mActivity);
        HttpMethods3.getInstance().confirmationReceipt(subscriber2, orderNumber);
    }

    /**
     * 动态生成订单详情内容
     * @param orderItems
     */
    private void DynamicLayoutView(List<OrderListResponse.ListBean.OrderItemsBean> orderItems,String orderType) {
        // Clearing the container first keeps each refresh from appending a second copy of the
        // rows.
        order_goods_linearLayout.removeAllViews();
        for (OrderListResponse.ListBean.OrderItemsBean orderItem: orderItems) {
            View view = addView(orderItem ,orderType);
            order_goods_linearLayout.addView(view);
        }
    }
    /**
     * Inflating with a null parent drops the root layout params from the XML, which is why
     * MATCH_PARENT width and WRAP_CONTENT height are set on the view before it is returned.
     */
    private View addView(OrderListResponse.ListBean.OrderItemsBean orderItem ,String orderType) {
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.order_good_item, null);
        SquareImageView product_picture = (SquareImageView) view.findViewById(R.id.product_picture);
        TextView tv_product_desc = (TextView) view.findViewById(R.id.tv_product_desc);
        TextView product_price = (TextView) view.findViewById(R.id.product_price);
        TextView product_quantity = (TextView) view.findViewById(R.id.product_quantity);
        TextView goods_attributeStr = (TextView) view.findViewById(R.id.goods_attributeStr);
        TextView product_mark_price = (TextView)view.findViewById(R.id.product_mark_price);
        // Strikes through the marked price. This method never sets any text on that view.
        product_mark_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        // Recharge orders get a fixed label and icon and no click handler. Other orders load the
        // item picture, falling back to a default image, and become clickable.
        if ("RECHARGE_COIN".equals(orderType)){
            tv_product_desc.setText("慧盟币充值");
            product_picture.setImageResource(R.drawable.move_icon);
        }else {
            MyImageLoader.getInstance().displayImage(_mActivity, orderItem.getPicture(), product_picture, R.drawable.default300);
            tv_product_desc.setText(orderItem.getProductName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the product page only when the item id is not empty and the order type
                    // is not SHOP. Integer.parseInt throws NumberFormatException if the id is not
                    // a plain integer.
                    if (!StringUtils.isEmpty(orderItem.getItemId())){
                        if (!"SHOP".equals(orderType)){
                            start(HMProductDetailFragment.newInstance(Integer.parseInt(orderItem.getItemId()),true));
                        }
                    }
                }
            });
        }

        // The price gets a currency sign prefix, and the quantity gets an X prefix, so a quantity
        // of 3 shows as X3.
        goods_attributeStr.setText(orderItem.getAttributeStr());
        product_price.setText("￥" + orderItem.getActualPrice());
        product_quantity.setText("X" + orderItem.getQuantity());
        view.setLayoutParams(layoutParams);

        return view;
    }
    /**
     * 慧盟币支付请求
     * @param payType
     * @param orderId
     */
    private void payHMRequest(String payType, ArrayList<String> orderId){
        // On success it posts StartEventLogin(true) and shows a dialog. Closing the dialog sets
        // the application coin flag and calls autoRefresh, which re-fetches these details through
        // the refresh listener. It then posts both order refresh events.
        getHMPayNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult3) {
                EventBus.getDefault().post(new StartEventLogin(true));
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("支付成功！")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                SampleApplicationLike.getInstances().setHMCurrency(true);
                                refreshLayout.autoRefresh();

                                EventBus.getDefault().post(new OrderAllRefreshEvent());
                                EventBus.getDefault().post(new OrderSecondRefreshEvent());
                            }
                        }).show();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试",200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络",200);
            }

        };
        subscriber4 = new ProgressSubscriber(getHMPayNext, _mActivity);
        // Sends the pay type and the order id list with the fixed scope ORDER.
        HttpMethods3.getInstance().setHMPay(subscriber4, payType, orderId,"ORDER");
    }
    /**
     * 初始化订单的状态值
     * @param orderDetailResponse
     */
    private void initOrderView(OrderDetailResponse orderDetailResponse){
        // The item rows are rebuilt first, before the status switch, so they are already current
        // when the rest of the view is updated.
        DynamicLayoutView(orderDetailResponse.getOrderItems(),orderDetailResponse.getOrderType());
        String orderStatusName = "";
        String orderStatus = orderDetailResponse.getOrderStatus();
        // A switch on a String throws NullPointerException when the status is null. An unlisted
        // status leaves orderStatusName empty. The bottom bar is shown first and each case sets
        // visibility only on the views it names, so the buttons it does not name keep whatever
        // state an earlier refresh gave them.
        bottom_LinearLayout.setVisibility(View.VISIBLE);
        switch (orderStatus) {
            case "WAIT_PAY":
                orderStatusName = "等待付款";
                order_btn_left.setVisibility(View.GONE);
                order_btn_right.setVisibility(View.GONE);
                order_btn_three.setVisibility(View.VISIBLE);
                order_btn_left.setText("取消订单");
                order_btn_three.setText("付款");
                break;
            case "WAIT_SEND":
                orderStatusName = "等待发货";
                order_btn_left.setVisibility(View.GONE);
                // Only the right button stays visible, restyled as the reminder button. No other
                // case resets this colour or background, so the style stays in place on later
                // refreshes.
                order_btn_right.setVisibility(View.VISIBLE);
                order_btn_three.setVisibility(View.GONE);
                order_btn_left.setText("取消订单");
                order_btn_right.setText("提醒发货");
                //判断按钮的颜色
                order_btn_right.setTextColor(getResources().getColor(R.color.monsoon));
                order_btn_right.setBackground(getResources().getDrawable(R.drawable.bg_orange_line));
                break;
            // Handled exactly like WAIT_SEND: same status text, same single reminder button and
            // same styling.
            case "WAIT_CONFIRM":
                orderStatusName = "等待发货";
                order_btn_left.setVisibility(View.GONE);
                order_btn_right.setVisibility(View.VISIBLE);
                order_btn_three.setVisibility(View.GONE);
                order_btn_left.setText("取消订单");
                order_btn_right.setText("提醒发货");
                //判断按钮的颜色
                order_btn_right.setTextColor(getResources().getColor(R.color.monsoon));
                order_btn_right.setBackground(getResources().getDrawable(R.drawable.bg_orange_line));
                break;
            case "SENDED":
                orderStatusName = "卖家已发货";
                // All three buttons are shown. Their labels lead to logistics, after-sale and
                // confirm receipt in onBtnClick.
                order_btn_left.setVisibility(View.VISIBLE);
                order_btn_right.setVisibility(View.VISIBLE);
                order_btn_three.setVisibility(View.VISIBLE);
                order_btn_right.setText("申请售后");
                order_btn_left.setText("查看物流");
                order_btn_three.setText("确认收货");
                break;
            case "REFUNDING":
                orderStatusName = "申请售后";
                bottom_LinearLayout.setVisibility(View.GONE);
                break;
            case "REFUNDING_SUCCESS":
                orderStatusName = "退款成功";
                bottom_LinearLayout.setVisibility(View.GONE);
                order_btn_left.setVisibility(View.GONE);
                order_btn_right.setVisibility(View.GONE);
                order_btn_three.setVisibility(View.GONE);
                break;
            case "CANCLE":
                orderStatusName = "交易取消";
                bottom_LinearLayout.setVisibility(View.GONE);
                order_btn_left.setVisibility(View.GONE);
                order_btn_right.setVisibility(View.GONE);
                order_btn_three.setVisibility(View.GONE);
                break;
            case "SUCCESS":
                orderStatusName = "交易成功";
                // Evaluate and after-sale are shown. The left button gets a white label on a dark
                // red background, which also stays in place on later refreshes.
                order_btn_left.setVisibility(View.VISIBLE);
                order_btn_right.setVisibility(View.VISIBLE);
                order_btn_three.setVisibility(View.GONE);
                order_btn_left.setText("评价");
                order_btn_right.setText("申请售后");
                //判断按钮的颜色
                order_btn_left.setTextColor(getResources().getColor(R.color.white));
                order_btn_left.setBackground(getResources().getDrawable(R.drawable.bg_dark_red));
                break;
            case "CLOSE":
                orderStatusName = "交易关闭";
                bottom_LinearLayout.setVisibility(View.GONE);
                order_btn_left.setVisibility(View.GONE);
                order_btn_right.setVisibility(View.GONE);
                order_btn_three.setVisibility(View.GONE);
                break;
            case "REMARKED":
                orderStatusName = "已评价";
                bottom_LinearLayout.setVisibility(View.GONE);
                order_btn_left.setVisibility(View.GONE);
                order_btn_right.setVisibility(View.GONE);
                order_btn_three.setVisibility(View.GONE);
                break;
            case "REMARK_CLOSE":
                orderStatusName = "交易完成";
                bottom_LinearLayout.setVisibility(View.GONE);
                order_btn_left.setVisibility(View.GONE);
                order_btn_right.setVisibility(View.GONE);
                order_btn_three.setVisibility(View.GONE);
                break;
        }
        // Recharge orders hide both the address and the pickup blocks, and they skip the
        // serviceModule assignment, so it keeps its earlier value.
        if ("RECHARGE_COIN".equals(orderDetailResponse.getOrderType())){
            address_RelativeLayout.setVisibility(View.GONE);
            self_lifting_site_LinearLayout.setVisibility(View.GONE);
        }else {
            serviceModule = orderDetailResponse.getServiceModule();
            // A null module throws NullPointerException here. A module not listed below leaves
            // both blocks as they were.
            switch (orderDetailResponse.getServiceModule()){
                case "SHOP"://社区店铺
                    address_RelativeLayout.setVisibility(View.VISIBLE);
                    self_lifting_site_LinearLayout.setVisibility(View.GONE);
                    break;
                case "HM_MALL"://慧盟商城
                    address_RelativeLayout.setVisibility(View.VISIBLE);
                    self_lifting_site_LinearLayout.setVisibility(View.GONE);
                    break;
                case "COMMUNITY_SHOP"://社区商店
                    address_RelativeLayout.setVisibility(View.GONE);
                    self_lifting_site_LinearLayout.setVisibility(View.VISIBLE);
                    // Community-shop orders reuse the recipient name and address fields to show
                    // the pickup point.
                    own_community.setText("自提点：" + orderDetailResponse.getRecipientName());
                    own_community_address.setText("自提点地址："+orderDetailResponse.getRecipientAddress());
                    break;
                case "SERVICE"://服务 上午时间
                    address_RelativeLayout.setVisibility(View.VISIBLE);
                    self_lifting_site_LinearLayout.setVisibility(View.GONE);
                    // For service orders the visit time goes into order_content after
                    // TimeUtils.stringReplaceT formats it.
                    order_content.setText("上午服务时间：" + TimeUtils.stringReplaceT(orderDetailResponse.getVisitTime()));
                    break;
            }
        }

        // Stored for the store link, the evaluation flag and the pay action, which run later on a
        // tap.
        supplierId = orderDetailResponse.getSupplierId();
        orderType2 = orderDetailResponse.getOrderType();


        moneyAmount = orderDetailResponse.getMoneyAmount();
        coinAmount = orderDetailResponse.getCoinAmount();
        // The convey value picks the text of the address block. For pickup, the name line shows
        // the pickup phone and the details line shows the pickup point with its address in
        // parentheses. Both branches hide address_phone.
        if ("SELF_ENTION".equals(orderDetailResponse.getConvey())){//自提点
            address_name.setText("提货人电话："+orderDetailResponse.getRecipientPhoneNumber());
            address_phone.setVisibility(View.GONE);
            address_details.setText("自提点："+orderDetailResponse.getRecipientName()+"("+orderDetailResponse.getRecipientAddress()+")");
        } else {
            address_name.setText("收货人信息：" + orderDetailResponse.getRecipientName() + "  " + orderDetailResponse.getRecipientPhoneNumber());
            address_phone.setVisibility(View.GONE);
            address_details.setText("收货地址：" + orderDetailResponse.getRecipientAddress());
        }
        order_type.setText(orderStatusName);
        order_shop_name.setText(orderDetailResponse.getStoreName());
        // Amounts are concatenated as they come. Discount and coins get a "- " prefix, so a
        // coinAmount of 50 shows as "- 50". The empty string turns the freight value into text.
        order_total_pay.setText("￥" + orderDetailResponse.getPayAmount());
        cash_price.setText("￥" + orderDetailResponse.getMoneyAmount());
        goods_price.setText("￥" + orderDetailResponse.getTotalPrice());
        discountAmount.setText("- "+orderDetailResponse.getDiscountAmount());
        order_postage.setText(""+orderDetailResponse.getFreight());
        hm_pay.setText("- " + coinAmount);
        order_number.setText("订单编号：" + orderDetailResponse.getOrderNumber());

        // Every T in the timestamp is replaced with a space, so an ISO-style value reads with a
        // space between date and time. Otherwise the raw value is appended unchanged.
        if (!StringUtils.isEmpty(orderDetailResponse.getCreatedDate())){
            String createdDate = orderDetailResponse.getCreatedDate().replace("T", " ");
            order_create_time.setText("创建时间：" + createdDate);
        }else {
            order_create_time.setText("创建时间：" + orderDetailResponse.getCreatedDate());
        }
    }

    /**
     * 各个按钮的点击事件
     * @param orderStatusName
     */
    private void onBtnClick(String orderStatusName){
        // Maps the tapped button's label to an action code. A label with no case here, such as the
        // cancel text, leaves -1, so nothing happens.
        int orderLink = -1;
        switch (orderStatusName) {
            case "付款":orderLink=1;break;
            case "评价":orderLink=0;break;
            case "申请售后":orderLink=4;break;
            case "确认收货":orderLink=5;break;
            case "提醒发货":orderLink=2;break;
            case "查看物流":orderLink=3;break;
        }
        switch (orderLink) {
            case 0://评价页面

                // The evaluation page opens only when getCommentRequest built at least one entry.
                // supplierId is passed as a string, along with whether the order type is SHOP.
                if (ealuationVMs != null && ealuationVMs.size() > 0){
                    start(EvaluateGoodsFragment.newInstance(ealuationVMs,orderId, String.valueOf(supplierId),"SHOP".equals(orderType2)));
                }

                break;
            case 1://微信支付
                // The pay request takes a list, so the single order id is wrapped in one.
                ArrayList<String> id=new ArrayList<>();
                id.add(orderId);
                // An exact zero cash amount means the order is paid entirely in coins. After a
                // confirm dialog that shows the coin count, payHMRequest sends HMCOIN_PAY.
                if (moneyAmount == 0){//全部慧盟币支付
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("提示")
                            .setContentText("确定支付将扣除"+coinAmount+"个慧盟币")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(null)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    payHMRequest("HMCOIN_PAY",id);
                                }
                            })
                            .show();
                } else {
                    // Any cash amount opens the payment activity with that amount and the id list.
                    // If the pay-success flag is set on return, onSupportVisible refreshes this
                    // page.
                    WXPayEntryActivity.startActivity(_mActivity,moneyAmount,1,id,5);
                }
                break;
            case 2://提醒发货
                // The reminder only shows a confirmation dialog. No request is sent.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("已向买家提醒发货，卖家会尽快发货")
                        .setConfirmText("关闭").show();
                break;
            case 3://查看物流
                // Logistics open only for HM_MALL orders. Any other module, including a null one,
                // shows a toast instead.
                if ("HM_MALL".equals(serviceModule)){
                    start(OrderTrackingFragment.newInstance(orderId));
                }else {
                    ToastUtils.showCenterToast("慧购商城订单才能查看物流",200);
                }
                break;
            case 4://申请售后
                // The after-sale page receives the items, choice and moneyPriorHmcoin from the
                // latest response, so it reflects the last refresh.
                start(HMApplyAfterSaleLeftFragment.newInstance(orderItems,orderId,choice,moneyPriorHmcoin));
                break;
            case 5://确认收货
                // Asks for confirmation first, then ConfirmationNextOrder receives orderId as its
                // argument.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认收货")
                        .setContentText("确定要确认收货吗？")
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
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The left, right and third buttons all dispatch on their current label, so the meaning of
        // a tap follows whatever initOrderView last wrote on the button.
        switch (view.getId()){
            case R.id.order_btn_right://申请售后/提醒发货:
            case R.id.order_btn_left://评价/取消订单:按钮的判断函数
                onBtnClick(((TextView)view).getText().toString());
                break;
            case R.id.order_btn_three://扩展按钮确认收货/付款:
                onBtnClick(((TextView)view).getText().toString());
                break;
            case R.id.storm_LinearLayout://跳转至店铺
                // SHOP orders post an event carrying the detail fragment so that another fragment
                // starts it. Other orders start the shop info page directly. Before the first
                // response supplierId is still 0.
                if ("SHOP".equals(serviceModule)){
                    EventBus.getDefault().post(new StartBrotherEvent3(HungryDetailsFragment.newInstance(""+supplierId)));
                }else {
                    start(ShopInfoFragment.newInstance(supplierId));
                }
                break;
            case R.id.copy_number://复制
                ClipboardManager cmb = (ClipboardManager) _mActivity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the whole visible text, including its label prefix, not just the bare
                // order number.
                cmb.setText(order_number.getText());
                //订单编号复制到粘贴板
                ToastUtils.showCenterToast("复制成功",200);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the confirm-receipt request if it is still pending, so its success dialog is not
        // shown for a destroyed fragment.
        if (subscriber2 != null && !subscriber2.isUnsubscribed()){
            subscriber2.unsubscribe();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        // The layout that every view lookup in setUpView resolves against.
        return R.layout.fragment_order_detail;
    }
}
