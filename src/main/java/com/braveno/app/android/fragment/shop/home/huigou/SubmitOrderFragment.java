/*
 * Builds the order confirmation page from the cart groups passed to newInstance and places the
 * order. onLazyInitView sums the money fields and wraps an ExpandableListView in a header (address
 * or pick-up point) and a footer (totals). It then fills the header from the selected community
 * shop for type 3, or else from the first default deliverable address; AddressListFragment can
 * replace that address through onFragmentResult. addressBean holds the chosen recipient on both
 * paths. On submit it is copied, together with the adapter's groups, into orderRequest. A
 * successful placeOrder flags the matching cart for refresh, opens WXPayEntryActivity with the
 * total and the returned order ids, and pops.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AddressBean;
import com.braveno.app.android.entityM.HMAddressListResponse;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.entityM.OrderInfoResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.fragment.adapter.OrderExpandableListViewAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 购物车结算（慧购商城购物车 type 2，社区购购物车 type 3）：确认商品和金额，
 * 商城订单选收货地址（快递），社区购订单在所选社区店自提；提交后进入支付页。
 * 下单成功后置对应购物车的刷新标记；支付页回传 2，由购物车页打开订单列表。
 */
public class SubmitOrderFragment extends BaseMainFragment {

    /**
     * Prefix of the cache key for the signed-in UserInfo; the session token is appended to it.
     */
    private static final String CACHINGDATA = "nickName";

    /**
     * Cart groups from the arguments. On submit they are replaced by the adapter's list, so the
     * adapter's copy is what gets sent.
     */
    private List<OrderRequest.OrderVMListBean> orderVMList;
    private OrderRequest orderRequest;
    /**
     * Recipient chosen so far. An empty address blocks submission.
     */
    private AddressBean addressBean;
    /**
     * 2 means the mall cart and 3 the community cart. It picks pick-up or express delivery and
     * decides which cart is flagged after ordering.
     */
    private int type;
    /**
     * Sum of moneyAmount over all groups. It is shown as the total and passed to the payment page.
     */
    private double totalRMB;
    private double totalOrderPrice;
    private double totalDriver;
    private double fullCatPrice;
    private double totalGoodsPrice;
    /**
     * Delivery area sent both to the default-address request and to the address picker.
     */
    private String area = "ALL";

    private ExpandableListView exListView;
    private OrderExpandableListViewAdapter selva;
    private View headView, footView;
    private LinearLayout address_yes, address_no, self_lifting_site_LinearLayout;
    private TextView address_name, address_phone, address_normal, address_details;
    private TextView own_community, own_community_address, remarks_text;
    private TextView price_total, order_total, discount_total, price_driver, goods_total;

    private SubscriberOnNextListener placeOrderNext, getAddressListNext, getSelfLiftingSiteNext;
    /**
     * Only the place-order request is kept, and only it is cancelled in onDestroy.
     */
    private Subscriber<OrderInfoResponse> subscriber;

    /**
     * The list is stored as Serializable, so data must be a serializable List such as ArrayList,
     * or the cast throws.
     */
    public static SubmitOrderFragment newInstance(List<OrderRequest.OrderVMListBean> data, int type) {
        SubmitOrderFragment fragment = new SubmitOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderVMList", (Serializable) data);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_submit_order;
    }

    @Override
    protected void setUpView() {
        setTitle("填写订单", true);
        initClickListener(R.id.submit_order_order);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // A missing type reads as 0 and takes the express branch below.
        type = getArguments().getInt("type");
        orderVMList = (List<OrderRequest.OrderVMListBean>) getArguments().getSerializable("orderVMList");
        orderRequest = new OrderRequest();
        addressBean = new AddressBean();
        exListView = $(R.id.exListView);
        price_total = $(R.id.price_total);
        sumTotals();
        price_total.setText("￥" + totalRMB);
        // 合计要在装头脚之前算好，脚布局只在装载时填一次
        initEvents();
        // The header views exist only after initEvents has inflated them, so this branch must come
        // after it.
        if (type == 3) {
            // 社区购：在当前选中的社区店自提
            address_yes.setVisibility(View.GONE);
            address_no.setVisibility(View.GONE);
            self_lifting_site_LinearLayout.setVisibility(View.VISIBLE);
            selfLiftingSite();
        } else {
            self_lifting_site_LinearLayout.setVisibility(View.GONE);
            address_yes.setVisibility(View.GONE);
            address_no.setVisibility(View.VISIBLE);
            getDefaultAddresses();
        }
    }

    /**
     * Every total is reset first so a repeat call does not add onto old sums. Each field
     * accumulates through DecimalUtils.DecimalAdd.
     */
    private void sumTotals() {
        totalRMB = 0;
        totalOrderPrice = 0;
        totalDriver = 0;
        fullCatPrice = 0;
        totalGoodsPrice = 0;
        for (OrderRequest.OrderVMListBean bean : orderVMList) {
            totalRMB = DecimalUtils.DecimalAdd(totalRMB, bean.getMoneyAmount());
            totalOrderPrice = DecimalUtils.DecimalAdd(totalOrderPrice, bean.getOrderAmount());
            totalDriver = DecimalUtils.DecimalAdd(totalDriver, bean.getPostage());
            totalGoodsPrice = DecimalUtils.DecimalAdd(totalGoodsPrice, bean.getGoodsTotal());
            // The full-discount amount arrives as a string and is parsed; groups without a
            // FullCatBean add nothing.
            if (bean.getFullCatBean() != null) {
                fullCatPrice = DecimalUtils.DecimalAdd(fullCatPrice, Double.parseDouble(bean.getFullCatBean().getCat()));
            }
        }
    }

    /**
     * Attaches the header and footer before setting the adapter, then expands every group so all
     * items show without tapping.
     */
    private void initEvents() {
        selva = new OrderExpandableListViewAdapter(orderVMList, _mActivity);
        setHeadFootView();
        exListView.setAdapter(selva);
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
    }

    private void setHeadFootView() {
        headView = LayoutInflater.from(_mActivity).inflate(R.layout.place_order_headview_hungry, null);
        footView = LayoutInflater.from(_mActivity).inflate(R.layout.place_order_footview_foot, null);
        address_yes = headView.findViewById(R.id.address_yes);
        address_no = headView.findViewById(R.id.address_no);
        self_lifting_site_LinearLayout = headView.findViewById(R.id.self_lifting_site_LinearLayout);
        own_community = headView.findViewById(R.id.own_community);
        own_community_address = headView.findViewById(R.id.own_community_address);
        remarks_text = headView.findViewById(R.id.remarks_text);
        address_name = headView.findViewById(R.id.address_name);
        address_phone = headView.findViewById(R.id.address_phone);
        address_normal = headView.findViewById(R.id.address_normal);
        address_details = headView.findViewById(R.id.address_details);
        order_total = footView.findViewById(R.id.order_total);
        discount_total = footView.findViewById(R.id.discount_total);
        price_driver = footView.findViewById(R.id.price_driver);
        goods_total = footView.findViewById(R.id.goods_total);

        // Footer texts are set once, from the sums already computed. For example, fullCatPrice
        // 10.0 shows "- 10.0".
        discount_total.setText("- " + fullCatPrice);
        order_total.setText("" + totalOrderPrice);
        price_driver.setText("" + totalDriver);
        goods_total.setText("￥" + totalGoodsPrice);
        exListView.addHeaderView(headView);
        exListView.addFooterView(footView);

        // Both header states open the same picker, and request code 2000 routes its answer to
        // onFragmentResult.
        View.OnClickListener choiceAddress = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForResult(AddressListFragment.newInstance(true, 1, area), 2000);
            }
        };
        address_yes.setOnClickListener(choiceAddress);
        address_no.setOnClickListener(choiceAddress);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries data is applied; backing out of the picker keeps the
        // current address.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            AddressBack(data.getString("name"), data.getString("phone"), data.getString("address"), data.getBoolean("defaulted"));
        }
    }

    /** 填入选中的地址：第一个既是默认又在配送范围内的地址 */
    private void getDefaultAddresses() {
        // Takes the first address flagged default whose optional value is TRUE; a null optional
        // counts as false. If none matches, the header stays on address_no and submission is
        // blocked until the user picks one.
        getAddressListNext = new SubscriberOnNextListener<List<HMAddressListResponse.ListBean>>() {
            @Override
            public void onNext(List<HMAddressListResponse.ListBean> list) {
                if (list == null) {
                    return;
                }
                for (HMAddressListResponse.ListBean bean : list) {
                    if (bean.isDefaulted() && Boolean.TRUE.equals(bean.getOptional())) {
                        AddressBack(bean.getRecipientName(), bean.getRecipientPhoneNumber(),
                                bean.getProvince() + bean.getCity() + bean.getCounty() + bean.getAddress(), true);
                        return;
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
            }

            @Override
            public void onConnectException() {
            }
        };
        HttpMethods5.getInstance().getSatisfyAddressListInfo(
                new ProgressSubscriber(getAddressListNext, _mActivity), area);
    }

    /** 社区购的自提点：当前选中社区店的第一家 */
    private void selfLiftingSite() {
        getSelfLiftingSiteNext = new SubscriberOnNextListener<MallsListResponse>() {
            @Override
            public void onNext(MallsListResponse mallsResponse) {
                // An empty or missing shop list leaves the pick-up fields blank, so submitting
                // keeps failing with 请选择自提点.
                if (mallsResponse.getList() == null || mallsResponse.getList().size() <= 0) {
                    return;
                }
                MallsListResponse.ListBean mall = mallsResponse.getList().get(0);
                own_community.setText("自提点：" + mall.getMallName());
                remarks_text.setText("自提时间：" + mall.getDescription());
                own_community_address.setText(mall.getStationName());
                addressBean.setRecipientName(mall.getMallName());
                // The pick-up contact phone is the stored username, not a value from the shop.
                addressBean.setRecipientPhoneNumber(SharedPrefsUtil.getValue(_mActivity, "username", ""));
                addressBean.setRecipientAddress(mall.getStationName());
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
        // userId stays null when no UserInfo is cached for the current token.
        String userId = null;
        UserInfo userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        if (userInfo != null) {
            userId = userInfo.getId();
        }
        // -1 is used when no community has been selected.
        int communityId = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        HttpMethods5.getInstance().getMallsListInfo(
                new ProgressSubscriber(getSelfLiftingSiteNext, _mActivity), "COMMUNITY_SHOP", "",
                "1", "100", String.valueOf(communityId), false, userId);
    }

    /**
     * Updates the header text and addressBean together, so what is shown is what gets submitted.
     * The header is removed and added back around the updates, and address_normal is shown only
     * for default addresses.
     */
    private void AddressBack(String name, String phone, String address, boolean defaulted) {
        exListView.removeHeaderView(headView);
        address_name.setText(name);
        address_phone.setText(phone);
        address_details.setText(address);
        address_normal.setVisibility(defaulted ? View.VISIBLE : View.GONE);
        address_yes.setVisibility(View.VISIBLE);
        address_no.setVisibility(View.GONE);
        exListView.addHeaderView(headView);
        addressBean.setRecipientName(name);
        addressBean.setRecipientPhoneNumber(phone);
        addressBean.setRecipientAddress(address);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.submit_order_order) {
            return;
        }
        // Covers both paths: no address chosen for express, or no pick-up shop loaded for type 3.
        if (StringUtils.isEmpty(addressBean.getRecipientAddress())) {
            ToastUtils.showCenterToast(type == 3 ? "请选择自提点" : "请选择收货地址", 200);
            return;
        }
        orderVMList = selva.getOrderVMList();
        orderRequest.setOrderVMList(orderVMList);
        orderRequest.setRecipientName(addressBean.getRecipientName());
        orderRequest.setRecipientPhoneNumber(addressBean.getRecipientPhoneNumber());
        orderRequest.setRecipientAddress(addressBean.getRecipientAddress());
        // type 3 orders are sent as SELF_ENTION pick-up, and every other type as EXPRESS.
        orderRequest.setConvey(type == 3 ? "SELF_ENTION" : "EXPRESS");
        placeOrder(orderRequest);
    }

    private void placeOrder(OrderRequest request) {
        placeOrderNext = new SubscriberOnNextListener<OrderInfoResponse>() {
            @Override
            public void onNext(OrderInfoResponse response) {
                // Success needs the result flag and at least one order id; otherwise the server's
                // error code is toasted.
                if (response.isResult() && response.getData() != null && response.getData().size() != 0) {
                    if (type == 2) {
                        SampleApplicationLike.getInstances().setShopCartRefreshHM(true);
                    } else if (type == 3) {
                        SampleApplicationLike.getInstances().setShopCartRefreshCommunity(true);
                    }
                    // The last argument, 2, is the payBack value the payment pages hand back,
                    // which lets the cart page open the order list.
                    WXPayEntryActivity.startActivity(_mActivity, totalRMB, 1, new ArrayList<>(response.getData()), 2);
                    pop();
                } else {
                    ToastUtils.showShortToast(response.getErrCode());
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                ToastUtils.showShortToast("服务器错误");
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
        subscriber = new ProgressSubscriber<>(placeOrderNext, _mActivity);
        HttpMethods3.getInstance().getPlaceOrderInfo(subscriber, request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending place-order response so its callbacks do not start payment from a
        // destroyed page.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
