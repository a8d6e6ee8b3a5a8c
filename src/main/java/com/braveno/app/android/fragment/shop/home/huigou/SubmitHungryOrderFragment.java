/*
 * Shows the order groups passed in as arguments, totals their amounts, lets the user choose a
 * recipient address, and submits the order to the server before handing the result to
 * WXPayEntryActivity. newInstance stores the list and a type in the arguments. onLazyInitView
 * reads them, computes the totals, builds the expandable list with its header and footer in
 * initEvents, and then requests the default address. An address arrives either from that lookup or
 * from AddressListFragment (request code 2000), and AddressBack copies it into addressBean and the
 * header views. The submit click checks addressBean, turns the adapter's list into an
 * OrderHungryRequest and passes it to placeOrder.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AddressBean;
import com.braveno.app.android.entityM.HMAddressListResponse;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.entityM.OrderHungryRequest;
import com.braveno.app.android.entityM.OrderInfoResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.fragment.adapter.OrderExpandableHungryAdapter;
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
 * 提交订单 惠购
 */

public class SubmitHungryOrderFragment extends BaseMainFragment {
    private List<OrderRequest.OrderVMListBean> orderVMList;//订单列表
    private OrderHungryRequest orderRequest;//提交订单信息
    /**
     * Read from the arguments. 2 and 3 pick which cart-refresh flag is raised after a successful
     * order, and 1 changes the last argument passed to the payment screen for a single order.
     */
    private int type;
    /**
     * Sum of every group's getMoneyAmount(). It is shown in price_total and passed as the amount
     * to WXPayEntryActivity.
     */
    private double totalRMB;
    /**
     * Sum of every group's getTotalAmount(). It is written once into the footer's order_total.
     */
    private double totalOrderPrice;
    private double totalDriver;//运费
    private double fullCatPrice; //满减金额
    private double totalGoodsPrice;//商品总价
    private LinearLayout address_yes,address_no;
    private TextView own_community_address;
    private TextView remarks_text;

    private TextView own_community;
    private TextView discount_total;
    private TextView address_name;
    private TextView goods_total;
    private TextView address_phone;
    private TextView address_normal;
    private TextView address_details;

    private View line1;
    private TextView order_total;
    private TextView price_total;
    private TextView price_driver;
    private ExpandableListView exListView;
    private OrderExpandableHungryAdapter selva;


    private View headView;
    private View footView;
    /**
     * Set to 1 in onLazyInitView. It selects where getDefaultAddresses takes its city filter from
     * and is passed to AddressListFragment.
     */
    private int shopMode;
    /**
     * Used as the city filter when shopMode is 1 or 4, so with the value set in onLazyInitView the
     * address request is sent with "ALL".
     */
    private String area = "ALL";//地域编号
    /**
     * Holds the recipient used when submitting. A null recipient address means nothing has been
     * chosen yet, which onClick checks before submitting.
     */
    private AddressBean addressBean;// 实体地址
    private LinearLayout self_lifting_site_LinearLayout;

    /**
     * Key prefix that is joined with the session token to read the cached UserInfo.
     */
    private static final String CACHINGDATA = "nickName";
    private UserInfo userInfo;
    private String userId;

    /**
     * The list is cast to Serializable for the Bundle, so a list implementation that is not
     * Serializable fails here with a ClassCastException. onLazyInitView reads it back under the
     * same keys.
     */
    public static SubmitHungryOrderFragment newInstance(List<OrderRequest.OrderVMListBean> data,int type) {
        SubmitHungryOrderFragment fragment = new SubmitHungryOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderVMList", (Serializable) data);
        args.putInt("type",type);
        fragment.setArguments(args);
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

        addressBean = new AddressBean();

        // getArguments() must hold the values written by newInstance. A fragment created any other
        // way has null arguments and fails here.
        type = getArguments().getInt("type");

        orderVMList = (List<OrderRequest.OrderVMListBean>) getArguments().getSerializable("orderVMList");

        orderRequest = new OrderHungryRequest();

        setTitle("填写订单", true);

        exListView = $(R.id.exListView);
        price_total = $(R.id.price_total);

        // Example: two groups with money amounts 10.5 and 20 give totalRMB 30.5, so price_total
        // shows "￥30.5".
        subRMB(orderVMList);
        subOrderPrice(orderVMList);
        subOrderGoodsPrice();
        price_total.setText("￥" + totalRMB);

        // Must run before the visibility calls below, because self_lifting_site_LinearLayout,
        // address_yes and address_no are only assigned inside setHeadFootView.
        initEvents();

        // Starts with the self-pickup panel hidden and the "add address" prompt shown. The prompt
        // stays until AddressBack fills in an address.
        shopMode = 1;
        self_lifting_site_LinearLayout.setVisibility(View.GONE);
        address_yes.setVisibility(View.GONE);
        address_no.setVisibility(View.VISIBLE);

        //获取默认地址列表
        getDefaultAddresses();

    }

    //返回值处理
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        //地址列表选择定位
        if (resultCode == RESULT_OK && data != null && requestCode == 2000) {
            String recipientName = data.getString("name");
            String recipientPhoneNumber = data.getString("phone");
            String recipientAddress = data.getString("address");
            boolean defaulted = data.getBoolean("defaulted");
            AddressBack(recipientName, recipientPhoneNumber, recipientAddress,defaulted);
        }
    }

    //白条金额合计
    private void subRMB(List<OrderRequest.OrderVMListBean> data){
        // Resets before summing, so a repeated call does not double the total. An empty list
        // leaves 0.
        totalRMB = 0;
        for (OrderRequest.OrderVMListBean value : data) {
            // DecimalUtils.DecimalAdd is used instead of plain double addition.
            totalRMB = DecimalUtils.DecimalAdd(totalRMB, value.getMoneyAmount());
        }
    }

    //合计优惠后商品金额
    private void subOrderPrice(List<OrderRequest.OrderVMListBean> data){
        // Same pattern as subRMB, but it sums the discounted getTotalAmount() of each group.
        totalOrderPrice = 0;
        for (OrderRequest.OrderVMListBean value : data) {
            totalOrderPrice = DecimalUtils.DecimalAdd(totalOrderPrice, value.getTotalAmount());
        }
    }

    //合计商品金额
    private void subOrderGoodsPrice(){
        // Adds onto the field's current value, which starts at 0 for a new fragment instance. The
        // result is written to goods_total as "￥" plus the number.
        for (OrderRequest.OrderVMListBean value : orderVMList) {
            totalGoodsPrice = DecimalUtils.DecimalAdd(totalGoodsPrice, value.getTotalAmount());
        }
    }

    /**
     * 提交订单
     */
    private Subscriber<OrderInfoResponse> subscriber4;

    /**
     * Builds the result listener, wraps it in a ProgressSubscriber and keeps it in subscriber4 so
     * onDestroy can cancel a pending request.
     */
    private void placeOrder(OrderHungryRequest orderRequest) {

        placeOrderNext = new SubscriberOnNextListener<OrderInfoResponse>() {
            @Override
            public void onNext(OrderInfoResponse response) {
                // Success needs result true and a non-empty data list. Anything else, including
                // true with an empty list, shows getErrCode() as a toast.
                if (response.isResult() && response.getData() != null && response.getData().size() != 0){

                    // Raises a cart-refresh flag on the application object for type 2 or type 3.
                    // Type 1 raises none.
                    if (2 == type) {
                        SampleApplicationLike.getInstances().setShopCartRefreshHM(true);

                    } else if (3 == type) {
                        SampleApplicationLike.getInstances().setShopCartRefreshCommunity(true);

                    }

                    //判断下单成功结果
                    if (response.getData().size() == 1){ //单笔下单
                        // Example: type 1 with one created order passes mode 1, while type 3 with
                        // one order passes 2. With several orders the mode is always 2. In every
                        // success path the fragment pops after starting the payment screen.
                        if (type == 1)
                            WXPayEntryActivity.startActivity(_mActivity,totalRMB,1,response.getData(),1);
                        else
                            WXPayEntryActivity.startActivity(_mActivity,totalRMB,1,response.getData(),2);
                        pop();
                    }else { // 多笔下单
                        WXPayEntryActivity.startActivity(_mActivity,totalRMB,1,response.getData(),2);
                        pop();
                    }

                }else {
                    ToastUtils.showShortToast(response.getErrCode());
                }

            }

            @Override
            public void onError() {
                // Transport failures only show a toast. The form stays as filled, so the user can
                // press submit again.
                ToastUtils.showShortToast("服务器错误");
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试",200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络",200);
            }

            @Override
            public void onCompleted() {

            }
        };
        subscriber4 = new ProgressSubscriber<>(placeOrderNext, _mActivity);
        // The request is sent through HttpMethods3, while the address and mall lookups go through
        // HttpMethods5.
        HttpMethods3.getInstance().getHungryPlaceOrderInfo(subscriber4, orderRequest);
    }

    /**
     * 装载头布局和脚布局
     */
    private SubscriberOnNextListener placeOrderNext,getAddAddressListNext,getSelfLiftingSiteNext;
    /**
     * Inflates the header and footer with no parent and caches their child views in fields that
     * AddressBack, SelfLiftingSite and onClick use later.
     */
    private void setHeadFootView(ExpandableListView exListView) {
        headView = LayoutInflater.from(_mActivity).inflate(R.layout.place_order_headview_hungry, null);
        footView = LayoutInflater.from(_mActivity).inflate(R.layout.place_order_footview_foot, null);

        address_yes = headView.findViewById(R.id.address_yes);
        address_no = headView.findViewById(R.id.address_no);

        line1 = headView.findViewById(R.id.line1);
        self_lifting_site_LinearLayout = headView.findViewById(R.id.self_lifting_site_LinearLayout);
        own_community = headView.findViewById(R.id.own_community);
        own_community_address = headView.findViewById(R.id.own_community_address);
        address_name = headView.findViewById(R.id.address_name);
        address_phone = headView.findViewById(R.id.address_phone);
        address_normal = headView.findViewById(R.id.address_normal);
        remarks_text = headView.findViewById(R.id.remarks_text);
        address_details = headView.findViewById(R.id.address_details);
        order_total = footView.findViewById(R.id.order_total);
        discount_total = footView.findViewById(R.id.discount_total);
        price_driver = footView.findViewById(R.id.price_driver);
        goods_total = footView.findViewById(R.id.goods_total);

        // The footer texts are set once here from the values computed before initEvents, so later
        // changes to the totals do not update them.
        discount_total.setText("- "+fullCatPrice);
        order_total.setText(totalOrderPrice+"");
        price_driver.setText(totalDriver+"");
        goods_total.setText("￥"+totalGoodsPrice);

        //添加头脚布局
        exListView.addHeaderView(headView);
        exListView.addFooterView(footView);

        //点击某个地址
        address_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForResult(AddressListFragment.newInstance(true,shopMode,area),2000);
            }
        });
        //添加收货地址
        address_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForResult(AddressListFragment.newInstance(true,shopMode,area),2000);
            }
        });
    }

    /**
     * 获取默认地址
     */
    private void getDefaultAddresses() {
        // Uses the first address that is both defaulted and optional. return stops the scan at
        // that entry. If no entry matches, or the request fails, the header stays in the "add
        // address" state.
        getAddAddressListNext = new SubscriberOnNextListener<List<HMAddressListResponse.ListBean>>() {
            @Override
            public void onNext(List<HMAddressListResponse.ListBean> hmAddressListResponses) {
                boolean isOptional;
                boolean isDefaulted;
                for (HMAddressListResponse.ListBean listBean : hmAddressListResponses) {
                    isDefaulted = listBean.isDefaulted();
                    isOptional = listBean.getOptional();
                    if (isDefaulted && isOptional){
                        String recipientName = listBean.getRecipientName();
                        String recipientPhoneNumber = listBean.getRecipientPhoneNumber();
                        // Joins province, city, county and street address with no separators. This
                        // local area shadows the field of the same name.
                        String area = listBean.getProvince() + listBean.getCity() + listBean.getCounty();
                        area += listBean.getAddress();
                        boolean defaulted = listBean.isDefaulted();
                        AddressBack(recipientName, recipientPhoneNumber, area, defaulted);
                        return;
                    }
                }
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

            @Override
            public void onCompleted() {

            }
        };
        // shopMode 1 or 4 filters by the area field, 2 and 3 by the stored community city, and any
        // other mode sends an empty string.
        String selectMallsCity = "";
        if (shopMode == 1 || shopMode == 4){
            selectMallsCity = area;
        }else if (shopMode == 2){
            selectMallsCity = SharedPrefsUtil.getValue(_mActivity,
                    "select_Community_malls_city22","");
        }else if (shopMode == 3){
            selectMallsCity = SharedPrefsUtil.getValue(_mActivity,
                    "select_Community_malls_city22","");
        }
        Log.e("Mettre:", "shopMode" + shopMode+"---selectMallsCity:" + selectMallsCity);
        HttpMethods5.getInstance().getSatisfyAddressListInfo(
                new ProgressSubscriber(getAddAddressListNext, _mActivity), selectMallsCity);


    }

    /**
     * 获取自提点
     */
    private void SelfLiftingSite(final int shopMode) {
        getSelfLiftingSiteNext = new SubscriberOnNextListener<MallsListResponse>() {
            @Override
            public void onNext(MallsListResponse mallsResponse) {
                // A null or empty list returns without touching any view or addressBean.
                if (mallsResponse.getList() == null || mallsResponse.getList().size() <= 0) {
                    return;
                }
                switch (shopMode){
                    // Mode 2 fills the self-pickup header from the first mall. It also fills
                    // addressBean with the mall name as recipient, the stored username as phone
                    // and the station name as address, so onClick's null check passes.
                    case 2:
                        own_community.setText("自提点：" + mallsResponse.getList().get(0).getMallName());
                        remarks_text.setText("自提时间：" + mallsResponse.getList().get(0).getDescription());
                        own_community_address.setText(mallsResponse.getList().get(0).getStationName());

                        String username = SharedPrefsUtil.getValue(_mActivity, "username", "");
                        addressBean.setRecipientName(mallsResponse.getList().get(0).getMallName());
                        addressBean.setRecipientPhoneNumber(username);
                        addressBean.setRecipientAddress(mallsResponse.getList().get(0).getStationName());
                        // The proportion is parsed into a float field, so a double value from the server
                        // has lost precision before it is stored here.
                        SharedPrefsUtil.putValue(_mActivity, "community_proportion22",
                                mallsResponse.getList().get(0).getHmcoinProportion());
                        break;
                    case 3:
                        // Mode 3 only opens PaymentPasswordFragment with request code 1000.
                        startForResult(PaymentPasswordFragment.newInstance(2), 1000);
                        break;
                    // Mode 5 only stores the proportion. Modes without a case do nothing with the
                    // result.
                    case 5:
                        SharedPrefsUtil.putValue(_mActivity, "community_proportion22",
                                mallsResponse.getList().get(0).getHmcoinProportion());
                        break;
                }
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

            @Override
            public void onCompleted() {

            }
        };
        // The cached UserInfo is keyed by CACHINGDATA plus the current token. If nothing is
        // cached, userId keeps its previous value, null on a new fragment.
        userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        if (userInfo != null)
            userId = userInfo.getId();

        // Modes 2 and 5 query "COMMUNITY_SHOP" with the stored community id, and all other modes
        // query "HM_MALL" with the stored mall id. A missing id is sent as "-1". The page size is
        // 100.
        if (shopMode == 2 || shopMode == 5){
            int current_select_community_purchase_id = SharedPrefsUtil.getValue(Utils.getContext(),
                    "select_community_purchase_id22",-1);
            HttpMethods5.getInstance().getMallsListInfo(
                    new ProgressSubscriber(getSelfLiftingSiteNext, _mActivity),"COMMUNITY_SHOP","",
                    String.valueOf(page), String.valueOf(100),
                    String.valueOf(current_select_community_purchase_id),false,userId);
        }else {
            int current_select_mall_id = SharedPrefsUtil.getValue(Utils.getContext(),
                    "select_malls_id22",-1);
            HttpMethods5.getInstance().getMallsListInfo(
                    new ProgressSubscriber(getSelfLiftingSiteNext, _mActivity),"HM_MALL","",
                    String.valueOf(page), String.valueOf(100),
                    String.valueOf(current_select_mall_id),false,userId);
        }
    }

    /**
     * 地址回调填充
     */
    private void AddressBack(String recipientName,String recipientPhoneNumber,String area,boolean defaulted){
        // The header is removed and re-added around the updates, as its own note says.
        exListView.removeHeaderView(headView);//先移除后添加

        address_name.setText(recipientName);
        address_phone.setText(recipientPhoneNumber);
        address_details.setText(area);

        // The "default" tag is shown only for an address flagged as default.
        if (defaulted)
        address_normal.setVisibility(View.VISIBLE);
        else
            address_normal.setVisibility(View.GONE);

        // Switches the header to the filled state. This hides address_no, which onClick uses
        // together with addressBean to decide whether an address is still missing.
        address_yes.setVisibility(View.VISIBLE);
        address_no.setVisibility(View.GONE);

        exListView.addHeaderView(headView);

        // These values are what onClick copies into the order request.
        addressBean.setRecipientName(recipientName);
        addressBean.setRecipientPhoneNumber(recipientPhoneNumber);
        addressBean.setRecipientAddress(area);
    }

    //初始化控件
    private void initEvents() {
        // The adapter takes orderVMList, and onClick later reads the list back from it, so edits
        // made through the adapter reach the request.
        selva = new OrderExpandableHungryAdapter(orderVMList,_mActivity);
        setHeadFootView(exListView);//装载头脚布局
        exListView.setAdapter(selva);
        //将列表默认展开
        int groupCount = selva.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            exListView.expandGroup(i);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_order_order:
                // Submission is blocked only when the address is null and the matching panel is
                // visible. Example: after AddressBack runs, the address is set and address_no is
                // gone, so both checks pass.
                if (addressBean.getRecipientAddress() == null && address_no.getVisibility() == View.VISIBLE){
                    ToastUtils.showCenterToast("请选择收货地址",200);
                    break;
                }
                if (addressBean.getRecipientAddress() == null && self_lifting_site_LinearLayout.getVisibility() == View.VISIBLE){
                    ToastUtils.showCenterToast("请选择自提点",200);
                    break;
                }
                orderVMList = selva.getOrderVMList();
                List<OrderHungryRequest.NewShopOrderVMListBean> newShopOrderVMList = new ArrayList<>();
                // Each shop group becomes one NewShopOrderVMListBean with the supplier id as a
                // String and order type "SHOP". Each item carries only its itemId and quantity.
                for (OrderRequest.OrderVMListBean shop : orderVMList) {
                    OrderHungryRequest.NewShopOrderVMListBean shopOrderBeans = new OrderHungryRequest.NewShopOrderVMListBean();
                    shopOrderBeans.setTotalAmount(shop.getTotalAmount()); // 优惠后金额
                    shopOrderBeans.setMoneyAmount(shop.getMoneyAmount()); // 全额
                    shopOrderBeans.setStoreName(shop.getStoreName()); // 卖家名
                    shopOrderBeans.setSupplierId(String.valueOf(shop.getSupplierId())); // 供应商ID
                    shopOrderBeans.setOrderType("SHOP"); // 类型(SHOP 商品 SERVICE服务)
                    List<OrderHungryRequest.NewShopOrderVMListBean.NewShopOrderItemVMListBean> newShopOrderItemVMList  = new ArrayList<>();
                    for (OrderRequest.OrderVMListBean.OrderItemsBean order : shop.getOrderItems()) {
                        OrderHungryRequest.NewShopOrderVMListBean.NewShopOrderItemVMListBean newShopOrder = new OrderHungryRequest.NewShopOrderVMListBean.NewShopOrderItemVMListBean();
                        newShopOrder.setItemId(order.getItemId()); // 商品id
                        newShopOrder.setQuantity(order.getQuantity()); // 商品数量
                        newShopOrderItemVMList.add(newShopOrder);
                    }
                    shopOrderBeans.setNewShopOrderItemVMList(newShopOrderItemVMList);

                    shopOrderBeans.setTotalAmount(shop.getTotalAmount());
                    shopOrderBeans.setTotalAmount(shop.getTotalAmount());
                    newShopOrderVMList.add(shopOrderBeans);
                }

                // Recipient fields come from addressBean, whether they were filled by AddressBack
                // or by the mode 2 self-pickup branch.
                orderRequest.setNewShopOrderVMList(newShopOrderVMList);
                orderRequest.setRecipientName(addressBean.getRecipientName());
                orderRequest.setRecipientPhoneNumber(addressBean.getRecipientPhoneNumber());
                orderRequest.setRecipientAddress(addressBean.getRecipientAddress());
                orderRequest.setServiceModule("SHOP");
                orderRequest.setStemFrom("APP");
                placeOrder(orderRequest);//提交订单
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the order request is tracked. Cancelling it stops its onNext, which starts an
        // activity and pops, from running after the fragment is destroyed.
        if (subscriber4 !=null && !subscriber4.isUnsubscribed()) {
            subscriber4.unsubscribe();
        }
    }


}
