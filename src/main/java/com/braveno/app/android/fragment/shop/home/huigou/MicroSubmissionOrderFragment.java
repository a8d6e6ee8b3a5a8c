/*
 * Builds the order confirmation screen for the cart lines named by cardIds, then submits the order
 * and opens payment. onLazyInitView fetches the cart. Its answer sets up the adapter and header in
 * initEvents, totals the prices, and starts the pickup-point, address or express-delivery, and
 * store-name requests, whose callbacks share orderVMList, the canYouJi and canZiTi counters and
 * the header views. Picking an address goes through AddressBack into getFreightInfos, which
 * decides which goods are mailed, sets the hint and submit button, and asks for freight that
 * subOrderDriver adds to totalPrice. The submit click packs orderVMList, receive, stores and
 * pickup choices into orderRequest; after createOrder succeeds, cart lines are deleted when type
 * is 2 and WXPayEntryActivity is started with the combined amount.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.BusinessBean;
import com.braveno.app.android.entity.CreateOrderRequest;
import com.braveno.app.android.entityM.AddressFirstRespnse;
import com.braveno.app.android.entityM.AddressListResponse;
import com.braveno.app.android.entityM.ExpressBean;
import com.braveno.app.android.entityM.FreightBean;
import com.braveno.app.android.entityM.GoodsRequestBean;
import com.braveno.app.android.entityM.MicroOrderListResponse;
import com.braveno.app.android.entityM.MicroResponse;
import com.braveno.app.android.entityM.MicroShopResponse;
import com.braveno.app.android.entityM.OrderDetailsResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.RequestFreight;
import com.braveno.app.android.entityM.StoreAddress;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.b2b.MicroAddressListFragment;
import com.braveno.app.android.fragment.b2b.MicroOrderExpandableListViewAdapter;
import com.braveno.app.android.fragment.b2b.MicroRangeListFragment;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.ListUtils;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Also serves as the adapter's CheckInterface, so toggling an item in the list reruns the freight
 * calculation through checkChild.
 */
public class MicroSubmissionOrderFragment extends BaseMainFragment implements MicroOrderExpandableListViewAdapter.CheckInterface {

    private ExpandableListView exListView;
    private LinearLayout address_no;
    private LinearLayout address_yes;
    private LinearLayout choice_ziti;
    private TextView address_name;
    private TextView address_phone;
    private TextView address_details;
    private TextView price_total;
    private TextView submit_order_order;
    private MicroOrderExpandableListViewAdapter selva ;
    private TextView address_city;
    private LinearLayout express_text;
    /**
     * Cart line ids passed unchanged to cartList; of the three factories, only the first one puts
     * them in the arguments.
     */
    private String cardIds;

    /**
     * These arguments are read back in onLazyInitView. cardIds selects the cart lines, and type
     * decides in placeOrder whether the cart lines are deleted (2) and which last argument
     * WXPayEntryActivity gets. receive may be null, in which case the cart answer fetches the
     * default address.
     */
    public static MicroSubmissionOrderFragment newInstance(String cardIds, int type, AddressListResponse.DataBean receive) {
        MicroSubmissionOrderFragment fragment = new MicroSubmissionOrderFragment();
        Bundle args = new Bundle();
        args.putString("cardIds", cardIds);
        args.putInt("type", type);
        args.putSerializable("receive", receive);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * 此页面是从订单详情里面过来的
     *
     * @param orderBean
     */
    public static MicroSubmissionOrderFragment newInstance(OrderDetailsResponse.OrderBean orderBean, int type) {
        MicroSubmissionOrderFragment fragment = new MicroSubmissionOrderFragment();
        Bundle args = new Bundle();
        List<OrderRequest.OrderVMListBean> orderVMListBeen = orderVMListBeans(orderBean);
        args.putSerializable("orderVMList", (Serializable) orderVMListBeen);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works like the OrderDetailsResponse overload but takes its items from getPro(); like that
     * overload it stores only "orderVMList" and "type", not cardIds or receive.
     */
    public static MicroSubmissionOrderFragment newInstance(MicroOrderListResponse.OrderBean bean, int type) {
        MicroSubmissionOrderFragment fragment = new MicroSubmissionOrderFragment();
        Bundle args = new Bundle();
        List<OrderRequest.OrderVMListBean> orderVMListBeen = orderVMListBeans(bean);
        args.putSerializable("orderVMList", (Serializable) orderVMListBeen);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts each info of the order into an order item, keeping their order, and wraps them all
     * in a single store entry through setOrderVMList. An order with no infos gives one store entry
     * with an empty item list.
     */
    public static List<OrderRequest.OrderVMListBean> orderVMListBeans(OrderDetailsResponse.OrderBean orderBean) {
        List<OrderRequest.OrderVMListBean.OrderItemsBean> itemsBeen = new ArrayList<>();
        for (OrderDetailsResponse.OrderBean.InfosBean infos : orderBean.getInfos()) {
            itemsBeen.add(setOrderListDate(infos));
        }
        return setOrderVMList(orderBean, itemsBeen);
    }

    public static List<OrderRequest.OrderVMListBean> orderVMListBeans(MicroOrderListResponse.OrderBean orderBean) {
        List<OrderRequest.OrderVMListBean.OrderItemsBean> itemsBeen = new ArrayList<>();
        for (OrderDetailsResponse.OrderBean.InfosBean infos : orderBean.getPro()) {
            itemsBeen.add(setOrderListDate(infos));
        }
        return setOrderVMList(orderBean, itemsBeen);
    }

    /**
     * Copies one info field by field: the spu becomes the item id and the product id becomes the
     * goods id. act_price is parsed with Double.valueOf, while price is passed on as returned.
     */
    private static OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(OrderDetailsResponse.OrderBean.InfosBean infos) {
        OrderRequest.OrderVMListBean.OrderItemsBean orderItemsBeen = new OrderRequest.OrderVMListBean.OrderItemsBean();
        orderItemsBeen.setItemId(infos.getPro_spu());
        orderItemsBeen.setGoodsId(infos.getPro_id());
        orderItemsBeen.setItemName(infos.getPro_name());
        orderItemsBeen.setAct_id(infos.getAct_id());
        orderItemsBeen.setAct_price(Double.valueOf(infos.getAct_price()));
        orderItemsBeen.setPrice(infos.getPro_price());
        orderItemsBeen.setAttributeStrs(infos.getPro_spu_value());
        orderItemsBeen.setQuantity(infos.getPro_num());
        orderItemsBeen.setPricrUrl(infos.getPro_pic());
        return orderItemsBeen;
    }

    /**
     * Derives the goods total by taking the freight back out of the order money; for example
     * sn_money 58.00 with sn_freight 8.00 gives 50.0. That one value is used for goods total,
     * order amount, total amount and money amount. The list returned has exactly one entry, with
     * the store id and name set both on the entry and on its StoresBean.
     */
    public static List<OrderRequest.OrderVMListBean> setOrderVMList(OrderDetailsResponse.OrderBean orderBean, List<OrderRequest.OrderVMListBean.OrderItemsBean> itemsBeen) {
        List<OrderRequest.OrderVMListBean> orderVMListBeen = new ArrayList<>();
        OrderRequest.OrderVMListBean orderBeen = new OrderRequest.OrderVMListBean();
        orderBeen.setGoodsTotal(orderBean.getSn_money().subtract(orderBean.getSn_freight()).doubleValue());
        orderBeen.setOrderAmount(orderBean.getSn_money().subtract(orderBean.getSn_freight()).doubleValue());
        orderBeen.setTotalAmount(orderBeen.getOrderAmount());
        orderBeen.setMoneyAmount(orderBeen.getTotalAmount());
        orderBeen.setStoreName(orderBean.getStore_name());
        orderBeen.setStoreId(orderBean.getStore_id());
        orderBeen.setOrderItems(itemsBeen);
        CreateOrderRequest.StoresBean storesBean = new CreateOrderRequest.StoresBean();
        storesBean.setStore_id(orderBean.getStore_id());
        storesBean.setStore_name(orderBean.getStore_name());
        orderBeen.setStoresBean(storesBean);
        orderVMListBeen.add(orderBeen);
        return orderVMListBeen;
    }

    /**
     * Does the same as the overload above, but parses sn_money and sn_freight with Double.valueOf
     * and subtracts them with DecimalUtils.DecimalReduce instead of BigDecimal.
     */
    public static List<OrderRequest.OrderVMListBean> setOrderVMList(MicroOrderListResponse.OrderBean orderBean, List<OrderRequest.OrderVMListBean.OrderItemsBean> itemsBeen) {
        List<OrderRequest.OrderVMListBean> orderVMListBeen = new ArrayList<>();
        OrderRequest.OrderVMListBean orderBeen = new OrderRequest.OrderVMListBean();
        orderBeen.setGoodsTotal(DecimalUtils.DecimalReduce(Double.valueOf(orderBean.getSn_money()),Double.valueOf(orderBean.getSn_freight())));
        orderBeen.setOrderAmount(DecimalUtils.DecimalReduce(Double.valueOf(orderBean.getSn_money()),Double.valueOf(orderBean.getSn_freight())));
        orderBeen.setTotalAmount(orderBeen.getOrderAmount());
        orderBeen.setMoneyAmount(orderBeen.getTotalAmount());
        orderBeen.setStoreName(orderBean.getStore_name());
        orderBeen.setStoreId(orderBean.getStore_id());
        orderBeen.setOrderItems(itemsBeen);
        CreateOrderRequest.StoresBean storesBean = new CreateOrderRequest.StoresBean();
        storesBean.setStore_id(orderBean.getStore_id());
        storesBean.setStore_name(orderBean.getStore_name());
        orderBeen.setStoresBean(storesBean);
        orderVMListBeen.add(orderBeen);
        return orderVMListBeen;
    }
    // 总价
    private double totalPrice = 0.00D;
    // 总运费
    private double totalDriver = 0.00D;
    // 提交订单需要传递的参数
    private CreateOrderRequest orderRequest = new CreateOrderRequest();
    /**
     * Filled by getStoreInfo with one entry per cart group whose store it finds, and sent as the
     * stores of orderRequest. It stays empty if that request fails or finds no stores.
     */
    private List<CreateOrderRequest.StoresBean> stores = new ArrayList<>();
    // 判断是否可以邮寄以及自提
    private int canYouJi = 0;
    /**
     * Both counters are reset and recounted by getFreightInfos; canZiTi is also recounted by
     * findStoreInfo. Each of the two reads both counters to choose the hint and to enable or
     * disable submitting.
     */
    private int canZiTi = 0;
    private SubscriberOnNextListener getFindStoreInfoNext;

    /**
     * Both lists receive every goods id of the cart in the cart callback, one entry per item.
     * goodBeans is sent to getSupportExpressDelivery and goods to FindStoreInfo.
     */
    private List<GoodsRequestBean> goodBeans = new ArrayList<>();
    private List<String> goods = new ArrayList<>();
    // 邮寄对应标示
    private Map<String, Boolean> expressDeliveryData;
    /**
     * Fixed coordinates that nothing in this class changes; they are sent with FindStoreInfo and
     * passed to MicroRangeListFragment.
     */
    private String longitude = "120.615781";
    private String latitude = "31.248718";

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_micro_submit_order;
    }

    @Override
    protected void setUpView() {
        // 失败回调里的 LoadLoading/connectionFailed 要用到加载视图
        initLoadView(false);
        // Routes taps on the submit button and the cart button to onClick.
        initClickListener(R.id.submit_order_order,R.id.cart_btn);
    }

    /**
     * Holds the last store found by getStoreInfo; it is only read inside that callback.
     */
    private BusinessBean.StoreBean storeBean;

    /**
     * The current delivery or pickup address. It comes from the arguments, from
     * getDefaultAddresses, or from an address or range list result, and it must be set before
     * getSupportExpressDelivery, the pickup list, checkChild or submitting can work.
     */
    private AddressListResponse.DataBean receive ;

    private int type ;

    /**
     * Starts empty and is replaced by the cart answer. The adapter holds this same list, so later
     * edits such as store names or pickup choices appear after notifyDataSetChanged.
     */
    private List<MicroShopResponse.CartBean> orderVMList = new ArrayList<>();
    private MicroShopResponse microShopResponse;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

            receive = new AddressListResponse.DataBean();
            type = getArguments().getInt("type");
            cardIds = getArguments().getString("cardIds");
            // May be null when no address was passed; the cart callback then asks for the default
            // address instead.
            receive = (AddressListResponse.DataBean) getArguments().getSerializable("receive");
            setTitle("填写订单",true);

            exListView = (ExpandableListView) $(R.id.exListView);
            price_total = (TextView) $(R.id.price_total);
            submit_order_order = (TextView) $(R.id.submit_order_order);
            // Shows the price line before any request answers, while both totals are still zero.
            price_total.setText("￥" + DecimalUtils.DecimalAdd(totalPrice, totalDriver) + "(含运费" + totalDriver +"元)");

            // Everything else on the page starts from the answer to this request.
            hungryCartListRequest();

    }
    /**
     * Sums price times count per store group over the items whose getCanBuy is true, stores each
     * group's subtotal on the group and the grand total in totalPrice. The activity price is used
     * when act_id is not empty: an item with price 10, act price 8, count 3 and an act_id adds 24.
     * totalDriver is not reset here, so the line shows whatever freight it holds.
     */
    private void calculate() {
        totalPrice = 0.00D;
        for (int i = 0; i < orderVMList.size(); i++) { //遍历一级父item
            MicroShopResponse.CartBean cartBean = orderVMList.get(i);
            double subtotal = 0.00;
            List<MicroShopResponse.CartBean.ProBean> cartItemBean = cartBean.getPro();
            for (int j = 0; j < cartItemBean.size(); j++) { //遍历二级item
                MicroShopResponse.CartBean.ProBean cartItem = cartItemBean.get(j);
                if(cartItem.getCanBuy()) {
                    double itemTotalPrice = DecimalUtils.DecimalMultiplication(Double.valueOf(TextUtils.isEmpty(cartItem.getAct_id()) ? cartItem.getPrice() : cartItem.getAct_price()),cartItem.getCount());
                    totalPrice = DecimalUtils.DecimalAdd(totalPrice, itemTotalPrice);
                    subtotal = DecimalUtils.DecimalAdd(subtotal, itemTotalPrice);
                }
            }
            cartBean.setTotalPrice(subtotal);

        }
        Log.e("张三   ----1-----","totalPrice:"+totalPrice + "");
        price_total.setText("￥" + DecimalUtils.DecimalAdd(totalPrice, totalDriver) + "(含运费" + totalDriver +"元)");
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 2000 returns from the address list and 3000 from the pickup range list, and
        // both replace receive.
        if (resultCode == RESULT_OK && data != null) {
            if (2000 == requestCode) {
                receive = (AddressListResponse.DataBean) data.getSerializable("address");
                AddressBack(receive);
                // getSupportExpressDelivery reads receive's city and province, so it is only
                // called with an address; its answer runs AddressBack again using the new mail
                // map.
                if (receive != null) {
                    getSupportExpressDelivery();
                }

            } else if (3000 == requestCode) {
                // The range result replaces receive without a new express-delivery lookup, so
                // AddressBack computes freight with the current mail map.
                receive = (AddressListResponse.DataBean) data.getSerializable("range");
                AddressBack(receive);
            }
        }
    }

    /**
     * 计算运费
     * @param dataBeens
     */
    private void subOrderDriver(List<FreightBean.DataBean> dataBeens) {
        // Freight is rebuilt from zero on each call. Null or an empty list leaves it at zero and
        // only refreshes the price text. Otherwise the getMonery values are summed with
        // BigDecimal: 8 and 5 give 13.0, shown as "(含运费13.0元)" after goods total plus freight.
        totalDriver = 0.00D;
        if(ListUtils.isEmpty(dataBeens)) {
            price_total.setText("￥" + DecimalUtils.DecimalAdd(totalPrice, totalDriver) + "(含运费" + totalDriver +"元)");
            return;
        }
        for(FreightBean.DataBean databean : dataBeens){
            totalDriver = new BigDecimal(totalDriver).add(databean.getMonery()).doubleValue();
        }
        selva.notifyDataSetChanged();
        price_total.setText("￥" + DecimalUtils.DecimalAdd(totalPrice, totalDriver) + "(含运费" + totalDriver +"元)");
        Log.e("张三   ----2-----","totalPrice:"+totalPrice + "");
    }

    private View headView;
    private TextView contentText;
    /**
     * Inflates the address and hint header and keeps its views in fields that AddressBack,
     * findStoreInfo and getFreightInfos write to; initEvents calls it before setAdapter. Both
     * address rows open the address list with request code 2000, and the pickup row opens the
     * range list with 3000.
     */
    private void setHeadFootView(ExpandableListView exListView) {
        headView = LayoutInflater.from(_mActivity).inflate(R.layout.micro_merge_header, null);
        contentText = (TextView) headView.findViewById(R.id.content);
        express_text = (LinearLayout) headView.findViewById(R.id.express_text);
        address_yes = (LinearLayout) headView.findViewById(R.id.address_yes);
        address_no = (LinearLayout) headView.findViewById(R.id.address_no);
        choice_ziti = (LinearLayout) headView.findViewById(R.id.choice_ziti);
        address_name = (TextView) headView.findViewById(R.id.address_name);
        address_phone = (TextView) headView.findViewById(R.id.address_phone);
        address_details = (TextView) headView.findViewById(R.id.address_details);
        address_city = (TextView) headView.findViewById(R.id.address_city);
        exListView.addHeaderView(headView);
        address_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startForResult(MicroAddressListFragment.newInstance(true), 2000);
            }
        });
        address_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startForResult(MicroAddressListFragment.newInstance(true), 2000);
            }
        });
        choice_ziti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pickup points are looked up for receive's region, so an address is asked
                // for first. The fixed longitude and latitude are also the ones used by
                // FindStoreInfo.
                if (receive == null) {
                    ToastUtils.showCenterToast("请选择收货地址", 200);
                    return;
                }
                startForResult(MicroRangeListFragment.newInstance(receive.getProvince(),receive.getCity(), receive.getDistrict(), longitude, latitude), 3000);
            }
        });
    }

    private SubscriberOnNextListener hungryCartListNext;
    private SubscriberOnNextListener placeOrderNext;
    private SubscriberOnNextListener deleteCartInfoNext;
    private SubscriberOnNextListener getFreightOnNext;
    private SubscriberOnNextListener getStoreInfoNext;
    private Subscriber<ResultResponse> subscriber2;

    /**
     * Loads the cart lines for cardIds, and only a non-empty cart goes further. initEvents runs
     * before the other requests because their callbacks use selva and the header views it creates.
     */
    private void hungryCartListRequest() {
        hungryCartListNext = new SubscriberOnNextListener<MicroShopResponse>() {
            @Override
            public void onNext(MicroShopResponse microShopResponse1) {
                microShopResponse = microShopResponse1;
                orderVMList = microShopResponse.getCart();

                if(!ListUtils.isEmpty(orderVMList)) {

                    // Joins the store ids with commas and drops the trailing one; stores 12 and 15
                    // give "12,15", which getStoreInfo splits again.
                    String store_ids = "";
                    for(MicroShopResponse.CartBean cartBean : orderVMList){
                        store_ids = store_ids+cartBean.getStore_id() + ",";
                    }
                    if(!TextUtils.isEmpty(store_ids)) {
                        store_ids = store_ids.substring(0,store_ids.length()-1);
                    }

                    // Every item goes into both goods lists, so a goods that appears in two lines
                    // is listed twice.
                    for (MicroShopResponse.CartBean cartBean : orderVMList) {

                        for (MicroShopResponse.CartBean.ProBean orderVMListBean : cartBean.getPro()) {
                            GoodsRequestBean goodsRequestBean = new GoodsRequestBean();
                            goodsRequestBean.setGoods_id(orderVMListBean.getG_id());
                            goods.add(orderVMListBean.getG_id());
                            goodBeans.add(goodsRequestBean);
                        }
                    }

                    initEvents();
                    calculate();
                    findStoreInfo();
                    // Without an address from the arguments, the default address is fetched first.
                    // Either way getSupportExpressDelivery follows, which leads to AddressBack and
                    // the freight request.
                    if(receive == null) {
                        getDefaultAddresses();
                    }else{
                        getSupportExpressDelivery();
                    }
                    getStoreInfo(store_ids);
                }


            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                // The reconnect callbacks here are empty, so a retry starts no new cart request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {

                    }
                },true);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {

                    }
                },true);
            }
        };

        subscriber2 = new ProgressSubscriber<>(hungryCartListNext, _mActivity);
        HttpMethods3.getInstance().cartList(subscriber2,cardIds );
    }

    private SubscriberOnNextListener getAddAddressListNext;
    private SubscriberOnNextListener SupportExpressDelivery;
    private Subscriber<ResultResponse> subscriber8;

    /**
     * Fetches the default address; on success it becomes receive and the express-delivery lookup
     * runs. On any failure or empty answer receive stays null, address_no stays visible, and
     * submitting shows the address toast.
     */
    private void getDefaultAddresses() {
        getAddAddressListNext = new SubscriberOnNextListener<AddressFirstRespnse>() {
            @Override
            public void onNext(AddressFirstRespnse addressResponse) {
                if(addressResponse == null || addressResponse.getInfo() == null){
                    return;
                }
                receive = addressResponse.getInfo();

                if(receive != null) {
                    getSupportExpressDelivery();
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

            }

            @Override
            public void onConnectException() {

            }
        };
        HttpMethods3.getInstance().addressFirst(new ProgressSubscriber<>(getAddAddressListNext, _mActivity));
    }

    /**
     * Requires receive to be non-null, since its city and province are read when the request is
     * sent. The answer maps goods ids to whether they can be mailed to that region. It is stored
     * before AddressBack runs, so getFreightInfos counts with it, and is then handed to the
     * adapter.
     */
    private void getSupportExpressDelivery() {
        SupportExpressDelivery = new SubscriberOnNextListener<ExpressBean>() {
            @Override
            public void onNext(ExpressBean expressBean) {
                expressDeliveryData = expressBean.getData();
                AddressBack(receive);
                selva.setExpressDeliveryData(expressDeliveryData);
            }

            @Override
            public void onError() {
            }
            @Override
            public void onCompleted() {
            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        subscriber8 = new ProgressSubscriber<>(SupportExpressDelivery, _mActivity);
        HttpMethods3.getInstance().getSupportExpressDelivery(subscriber8, goodBeans, receive.getCity(),receive.getProvince());
    }

    private Subscriber<ResultResponse> subscriber5;
    /**
     * Sends the mailed goods for freight. Only a non-empty answer reaches subOrderDriver, so an
     * empty answer leaves the previous freight in place, and failures only show a toast.
     */
    private void getFreight(RequestFreight requestFreight) {
        getFreightOnNext = new SubscriberOnNextListener<FreightBean>() {
            @Override
            public void onNext(FreightBean freightBean) {

                if(freightBean != null && !ListUtils.isEmpty(freightBean.getData())) {
                    subOrderDriver(freightBean.getData());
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
        subscriber5 = new ProgressSubscriber<>(getFreightOnNext, _mActivity);
        HttpMethods3.getInstance().requestFreight(subscriber5, requestFreight);
    }

    private Subscriber<ResultResponse> subscriber4;

    /**
     * Sends the order. On success with type 2, the cart lines in body's ids are deleted first and
     * payment opens from deleteCartGoods; otherwise the cart refresh flag is set and payment opens
     * here. WXPayEntryActivity gets goods total plus freight and the order numbers, and its last
     * argument is 1 only for a single order number with type 1, else 2. pop then closes this page.
     */
    private void placeOrder(CreateOrderRequest body) {

        placeOrderNext = new SubscriberOnNextListener<MicroResponse>() {
            @Override
            public void onNext(MicroResponse microResponse) {

                if (type == 2) {
                    deleteCartGoods(body.getIds(), microResponse.getSns());
                } else {

                    SampleApplicationLike.getInstances().setShopCartRefreshHM(true);
                    if (microResponse.getSns().size() == 1) {
                        if (type == 1) {
                            WXPayEntryActivity.startActivity(_mActivity, DecimalUtils.DecimalAdd(totalPrice, totalDriver), 1, microResponse.getSns(), 1);
                        } else {
                            WXPayEntryActivity.startActivity(_mActivity, DecimalUtils.DecimalAdd(totalPrice, totalDriver), 1, microResponse.getSns(), 2);
                        }
                        pop();
                    } else {
                        WXPayEntryActivity.startActivity(_mActivity, DecimalUtils.DecimalAdd(totalPrice, totalDriver), 1, microResponse.getSns(), 2);
                        pop();
                    }
                }
            }

            @Override
            public void onError() {
                ToastUtils.showShortToast("服务器错误");
            }
            @Override
            public void onCompleted() {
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
        subscriber4 = new ProgressSubscriber<>(placeOrderNext, _mActivity);
        HttpMethods3.getInstance().createOrder(subscriber4, body);
    }

    private Subscriber<ResultResponse> subscriber10;

    /**
     * Deletes the ordered cart lines, then opens payment with the same rules as placeOrder. The
     * order numbers come from the createOrder answer captured in sns, and the parameter o is never
     * read, which is why the failure callbacks can pass null.
     */
    private void deleteCartGoods(String cartIds, ArrayList<String> sns) {
        deleteCartInfoNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null o) {

                SampleApplicationLike.getInstances().setShopCartRefreshHM(true);
                  if (sns.size() == 1) {
                        if (type == 1) {
                            WXPayEntryActivity.startActivity(_mActivity, DecimalUtils.DecimalAdd(totalPrice, totalDriver), 1, sns, 1);
                        } else {
                            WXPayEntryActivity.startActivity(_mActivity, DecimalUtils.DecimalAdd(totalPrice, totalDriver), 1, sns, 2);
                        }
                        pop();
                    } else {
                        WXPayEntryActivity.startActivity(_mActivity, DecimalUtils.DecimalAdd(totalPrice, totalDriver), 1, sns, 2);
                        pop();
                    }

            }

            // The order exists whether or not its cart lines were deleted, so payment still opens.
            @Override
            public void onError() {
                onNext(null);
            }
            @Override
            public void onCompleted() {
            }

            @Override
            public void onSocketTimeout() {
                onNext(null);
            }

            @Override
            public void onConnectException() {
                onNext(null);
            }
        };
        subscriber10 = new ProgressSubscriber<>(deleteCartInfoNext, _mActivity);
        HttpMethods3.getInstance().deleteCartInfo(subscriber10, cartIds);
    }

    /**
     * Looks up store names for the comma-joined ids; the answer's store map is keyed by id. For
     * each id found, every cart group with that store id gets the name and one StoresBean is added
     * to stores. Ids missing from the map are skipped, and names appear only after
     * notifyDataSetChanged.
     */
    private void getStoreInfo(String store_id) {

        getStoreInfoNext = new SubscriberOnNextListener<BusinessBean>() {
            @Override
            public void onNext(BusinessBean businessBean) {


                if(!businessBean.getStore().isEmpty()) {
                    String[] strings = store_id.split(",");
                    for(String str :strings) {
                        storeBean = businessBean.getStore().get(str);
                        if (storeBean != null) {
                            for (MicroShopResponse.CartBean cartBean : orderVMList) {
                                if (storeBean.getId().equals(cartBean.getStore_id())) {
                                    cartBean.setStoreName(storeBean.getName());
                                    CreateOrderRequest.StoresBean storesBean = new CreateOrderRequest.StoresBean();
                                    storesBean.setStore_id(storeBean.getId());
                                    storesBean.setStore_name(storeBean.getName());
                                    stores.add(storesBean);
                                }
                            }
                        }
                    }
                    selva.notifyDataSetChanged();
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

            }

            @Override
            public void onConnectException() {

            }
        };
        subscriber7 = new ProgressSubscriber<>(getStoreInfoNext, _mActivity);

        HttpMethods3.getInstance().getStoreInfo(subscriber7, store_id);
    }

    private Subscriber<ResultResponse> subscriber7;

    private Subscriber<ResultResponse> subscriber9;
    /**
     * Asks which goods have a pickup point near the fixed coordinates. A match sets self on the
     * item, which getFreightInfos counts and onClick sends as the pickup choice. canYouJi here is
     * whatever the last getFreightInfos left, or zero if it has not run yet, so before that the
     * hint can only be pickup-only or none.
     */
    private void findStoreInfo() {
        getFindStoreInfoNext = new SubscriberOnNextListener<StoreAddress>() {
            @Override
            public void onNext(StoreAddress addressResponse) {

                if(addressResponse != null && addressResponse.getData() !=null && !ListUtils.isEmpty(addressResponse.getData())){
                    // counted over every goods, as getFreightInfos counts them: the hint after the
                    // last goods is the one for the whole order, whichever answer comes first
                    canZiTi = 0;
                    for (MicroShopResponse.CartBean cartBean : orderVMList) {

                        for(MicroShopResponse.CartBean.ProBean orderVMListBean : cartBean.getPro()) {
                            for(StoreAddress.DataBean dataBean : addressResponse.getData()) {
                                // An item matched by several entries that each have a self counts
                                // once per entry and keeps the last self.
                                if(dataBean.getGoodId().equals(orderVMListBean.getG_id())) {
                                    if(dataBean.getSelf()!= null) {
                                        orderVMListBean.setSelf(dataBean.getSelf());
                                        canZiTi ++;
                                    }
                                }
                            }
                            if(canYouJi>0 && canZiTi>0) {
                                contentText.setText("提示：您选中的商品同时存在邮寄和自提点配送，系统 将自动推荐邮寄，可选择自提点收货！");
                            }
                            if(canYouJi>0 &&canZiTi == 0){
                                contentText.setText("提示：您选中的商品仅支持邮寄！");
                            }else if(canYouJi == 0 && canZiTi >0) {
                                contentText.setText("提示：您选中的商品仅支持自提！");
                            }
                            Log.e("张三   ----1-----","canYouJi:"+ canYouJi + "      canZiTi:" +canZiTi);
                            // With neither way of delivery the submit button is disabled until a
                            // later count finds one.
                            if(canYouJi == 0 && canZiTi== 0) {
                                submit_order_order.setEnabled(false);
                                submit_order_order.setClickable(false);
                                contentText.setText("提示：您选中的商品区域暂不支持邮寄或自提，请选择其他收货地址后进行下单！");
                            }else{
                                submit_order_order.setEnabled(true);
                                submit_order_order.setClickable(true);
                            }
                        }
                    }
                    selva.notifyDataSetChanged();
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
        subscriber9 = new ProgressSubscriber<>(getFindStoreInfoNext, _mActivity);
        HttpMethods3.getInstance().FindStoreInfo(subscriber9, goods, longitude, latitude);
    }

    /**
     * Shows an address in the header and recomputes delivery for it; a null address is ignored.
     * The header is removed and added again around the text updates. Hiding address_no here is
     * what lets onClick accept the order, and getFreightInfos then recounts and requests freight
     * for the address's city and province.
     */
    private void AddressBack(AddressListResponse.DataBean dataBean) {
        if(dataBean == null) {
            return;
        }
        exListView.removeHeaderView(headView);
        address_name.setText(dataBean.getName());
        hidePhone(dataBean.getPhone());
        address_city.setText(dataBean.getProvince_info() + dataBean.getCity_info()+ dataBean.getDistrict_info());
        address_details.setText(dataBean.getAddress() + dataBean.getDetail());
        address_yes.setVisibility(View.VISIBLE);
        address_no.setVisibility(View.GONE);
        exListView.addHeaderView(headView);
        getFreightInfos(dataBean.getCity(),dataBean.getProvince());
    }
    /**
     * Masks the characters at index 3 to 6, so 13812345678 becomes 138****5678. A number of six
     * characters or fewer, or an empty one, leaves address_phone with its previous text.
     */
    private void hidePhone(String phone){
        if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < phone.length(); i++) {
                char c = phone.charAt(i);
                if (i >= 3 && i <= 6) {
                    c = '*';
                }
                builder.append(c);
            }
            address_phone.setText(builder.toString());
        }
    }

    /**
     * Binds the adapter to orderVMList with this fragment as its check listener and adds the
     * header before setAdapter. It then opens every store group and returns true from group
     * clicks, so the groups cannot be collapsed.
     */
    private void initEvents(){
        selva = new MicroOrderExpandableListViewAdapter(orderVMList, _mActivity);
        selva.setCheckInterface(this);
        setHeadFootView(exListView);
        exListView.setAdapter(selva);
        for(int i=0; i<selva.getGroupCount(); i++){
            exListView.expandGroup(i);
        }
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }
    /**
     * Recounts delivery options over every item and builds the freight request from the mailed
     * ones. A mailable item is put in the request only when it is not chosen for pickup; an item
     * with a pickup point counts toward pickup. Example: A is mailable, B is mailable but chosen
     * for pickup with a point, C is pickup only. That gives canYouJi 2, canZiTi 2, and only A is
     * sent.
     */
    private void getFreightInfos(String city, String province) {
        RequestFreight requestFreight = new RequestFreight();
        List<RequestFreight.GoodsBean> goodsBeen = new ArrayList<>();
        canYouJi = 0;
        canZiTi = 0;
        for(MicroShopResponse.CartBean cartBean : orderVMList){
            for(MicroShopResponse.CartBean.ProBean goods:cartBean.getPro()){

                // A missing map, or a goods absent from it, counts as not mailable.
                if(expressDeliveryData != null && expressDeliveryData.get(goods.getG_id())!=null && expressDeliveryData.get(goods.getG_id())){
                    canYouJi++;
                    if(!goods.isChooseZiti()) {
                        RequestFreight.GoodsBean goodsBean = new RequestFreight.GoodsBean();
                        goodsBean.setGoods_id(goods.getG_id());
                        goodsBean.setNum(goods.getCount());
                        goodsBeen.add(goodsBean);
                    }
                }
                if(goods.getSelf() != null){
                    canZiTi++;
                }

            }
        }
        Log.e("张三   ----2-----","canYouJi:"+ canYouJi + "      canZiTi:" +canZiTi);
        // Uses the same hint and button rules as findStoreInfo, with the same counts over every
        // item.
        if(canYouJi>0 && canZiTi>0) {
            contentText.setText("提示：您选中的商品同时存在邮寄和自提点配送，系统 将自动推荐邮寄，可选择自提点收货！");
        }
        if(canYouJi>0 &&canZiTi == 0){
            contentText.setText("提示：您选中的商品仅支持邮寄！");
        }else if(canYouJi == 0 && canZiTi >0) {
            contentText.setText("提示：您选中的商品仅支持自提！");
        }
        if(canYouJi == 0 && canZiTi== 0) {
            submit_order_order.setEnabled(false);
            submit_order_order.setClickable(false);
            contentText.setText("提示：您选中的商品区域暂不支持邮寄或自提，请选择其他收货地址后进行下单！");
        }else{
            submit_order_order.setEnabled(true);
            submit_order_order.setClickable(true);
        }
        // With nothing to mail, freight drops to zero without a request.
        if(ListUtils.isEmpty(goodsBeen)) {
            subOrderDriver(null);
            return;
        }
        requestFreight.setGoods(goodsBeen);
        requestFreight.setCity(city);
        requestFreight.setProvince(province);
        getFreight(requestFreight);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit_order_order:

                // The address must both exist and be shown. address_no stays visible until
                // AddressBack succeeds, so a receive that has not yet been displayed is refused.
                if(address_no == null || address_no.getVisibility() == View.VISIBLE || receive == null) {
                    ToastUtils.showCenterToast("请选择收货地址", 200);
                    return;
                }

                List<CreateOrderRequest.InfosBean> infosBeen = new ArrayList<>();
                List<CreateOrderRequest.MsgsBean> msgsBeen = new ArrayList<>();
                List<StoreAddress.DataBean.SelfBean> selfBeen = new ArrayList<>();

                // Cart line ids are joined with a trailing comma, for example "101,102,", and
                // placeOrder passes this string unchanged to deleteCartInfo when type is 2.
                String ids = "";
                // Builds one message per store group, using an empty string when there is no
                // remark, one info per item, and one pickup entry for each item that has one.
                for (MicroShopResponse.CartBean cartBean : orderVMList) {
                    CreateOrderRequest.MsgsBean msgsBean = new CreateOrderRequest.MsgsBean();
                    msgsBean.setMsg(TextUtils.isEmpty(cartBean.getRemark())? "":cartBean.getRemark());
                    msgsBean.setStore_id(cartBean.getStore_id());
                    msgsBeen.add(msgsBean);

                    for (MicroShopResponse.CartBean.ProBean orderVMListBean : cartBean.getPro()) {
                        ids +=orderVMListBean.getId()+",";
                        CreateOrderRequest.InfosBean infosBean = new CreateOrderRequest.InfosBean();
                        infosBean.setSpu_id(orderVMListBean.getSpu_id());
                        infosBean.setG_id(orderVMListBean.getG_id());
                        infosBean.setNum(orderVMListBean.getCount());
                        infosBean.setAct_id(orderVMListBean.getAct_id());
                        infosBeen.add(infosBean);
                        if(orderVMListBean.getSelf() != null) {
                            selfBeen.add(orderVMListBean.getSelf());
                        }
                    }
                }

                // orderRequest is a single field reused on every tap; each setter replaces the
                // previous list, and stores is the list getStoreInfo filled.
                orderRequest.setReceive(receive);
                orderRequest.setIds(ids);
                orderRequest.setInfos(infosBeen);
                orderRequest.setMsgs(msgsBeen);
                orderRequest.setStores(stores);
                orderRequest.setRoom(selfBeen);
                placeOrder(orderRequest);

                break;
            case R.id.cart_btn:
                // Returns to MainTabFragment without popping it and posts a StartsetTabEvent with
                // 0.
                popTo(MainTabFragment.class, false);
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending requests are unsubscribed when the fragment is destroyed.
        if(subscriber4 != null && !subscriber4.isUnsubscribed()){
            subscriber4.unsubscribe();
        }
        if(subscriber5 != null && !subscriber5.isUnsubscribed()){
            subscriber5.unsubscribe();
        }
        if(subscriber7 != null && !subscriber7.isUnsubscribed()){
            subscriber7.unsubscribe();
        }
        if(subscriber8 != null && !subscriber8.isUnsubscribed()){
            subscriber8.unsubscribe();
        }
        if(subscriber9 != null && !subscriber9.isUnsubscribed()){
            subscriber9.unsubscribe();
        }
        if(subscriber10 != null && !subscriber10.isUnsubscribed()){
            subscriber10.unsubscribe();
        }
        if(subscriber2 != null && !subscriber2.isUnsubscribed()){
            subscriber2.unsubscribe();
        }
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // Toggling an item recomputes which goods are mailed and the freight for them, which
        // needs an address.
        if (receive == null) {
            return;
        }
        getFreightInfos(receive.getCity(), receive.getProvince());
    }

    @Override
    public void canBuy() {

    }


}
