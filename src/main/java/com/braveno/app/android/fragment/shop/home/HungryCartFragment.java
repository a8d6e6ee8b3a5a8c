/*
 * Shows a shopping cart grouped by store and lets the user select items, change quantities, delete
 * items and go to checkout. The list request stores the groups in cartList and builds a new
 * adapter for them. The adapter reports checkbox, quantity, delete and click actions back through
 * the four interfaces this fragment implements. Each change to selection or quantity ends in
 * calculate(), which recomputes the bottom bar and writes each group's subtotal, coin total,
 * freight and full-cut amount back onto the group beans. Checkout then reads those stored values,
 * so calculate() must have run after the last change.
 */
package com.braveno.app.android.fragment.shop.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.dialog.DiscountDetailsPop;
import com.braveno.app.android.entityM.DiscountDetailsBean;
import com.braveno.app.android.entityM.NewCartDataBean;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.ProductDetailResponse;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartBrotherEvent8;
import com.braveno.app.android.event.StartBrotherEvent9;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HungryDetailsFragment;
import com.braveno.app.android.fragment.shop.home.huigou.OrderDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.SubmitMergeOrderFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.view.shopCart.HungryShopcartExpandableListViewAdapter;
import com.braveno.app.android.view.shopCart.SuperExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * Edits the choose flags on the NewCartDataBean objects in place; the adapter shares the same list
 * and is redrawn after each change.
 */
public class HungryCartFragment extends BaseMainFragment implements HungryShopcartExpandableListViewAdapter.CheckInterface, HungryShopcartExpandableListViewAdapter.ModifyCountInterface, HungryShopcartExpandableListViewAdapter.DeleteProductInterface, HungryShopcartExpandableListViewAdapter.ChildItemInterface {

    private SuperExpandableListView exListView;
    private CheckBox cb_check_all;
    private TextView tv_total_price, tv_go_to_pay;
    private HungryShopcartExpandableListViewAdapter selva;
    /**
     * Rebuilt from scratch on every checkout by setOrderVMList2.
     */
    private List<OrderRequest.OrderVMListBean> orderVMList;
    /**
     * Sum of price times quantity over chosen items, before any full-cut discount is subtracted.
     */
    private double totalPrice = 0.00;// 购买的商品总价
    /**
     * Sum of the per-group full-cut amounts from fullCatPrice; a nonzero value makes the discount
     * label visible.
     */
    private double fullCutAll;// 满减总价
    /**
     * Counts chosen cart lines, not units: two chosen lines with quantity 3 each give 2.
     */
    private int totalCount = 0;// 购买的商品总数量
    private List<NewCartDataBean> cartList;
    private RefreshLayout refreshLayout;
    private LinearLayout bottomView;
    /**
     * Kept so onDestroy can cancel the cart-list request; delete and quantity requests are not
     * tracked here.
     */
    private Subscriber<HttpResult5> subscriber2;
    private SubscriberOnNextListener deleteCartInfoNext, editQuantityInfoNext, hungryCartListNext;
    /**
     * Read from the arguments in setUpView; it decides which navigation event type the click
     * handlers post.
     */
    private Boolean hasBack ;
    private TextView ull_cut_text;
    /**
     * Reused between openings of the discount popup and cleared before each refill.
     */
    private List<DiscountDetailsBean> discountDetailsBeen;

    /**
     * @param hasBack 是否显示返回按钮
     */
    public static HungryCartFragment newInstance(boolean hasBack) {
        // The flag goes into the arguments Bundle because setUpView reads it from there; a
        // fragment built without these arguments would have no Bundle to read.
        HungryCartFragment fragment = new HungryCartFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasBack",hasBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.hungry_cart_shop;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        setTitle("购物车", true);
        // getArguments() is expected to be the Bundle set by newInstance.
        hasBack = getArguments().getBoolean("hasBack");
        // The registered ids are dispatched in onClick; price_total and ull_cut_text share one
        // case there.
        initClickListener(R.id.all_chekbox, R.id.tv_go_to_pay, R.id.go_home,R.id.price_total,R.id.ull_cut_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Views must be bound before the request, because the callbacks use bottomView,
        // refreshLayout and the price labels.
        initView();
        hungryCartListRequest();
        setRefresh();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // An application-wide flag asks for a reload the next time this fragment becomes visible.
        // It is cleared even when refreshLayout is still null, so a request made before the lazy
        // init does not trigger a later refresh.
        if (SampleApplicationLike.getInstances().getShopCartRefreshHM()) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
            SampleApplicationLike.getInstances().setShopCartRefreshHM(false);
        }
    }

    //填充数据
    private void hungryCartListRequest() {
        // A new listener is created for each request, and the retry callbacks below call this
        // method again, which builds a new listener and subscriber.
        hungryCartListNext = new SubscriberOnNextListener<List<NewCartDataBean>>() {
            @Override
            public void onNext(List<NewCartDataBean> result) {
                // A null result is replaced by an empty list, so cartList is never null after a
                // successful response and calculate() can iterate it.
                cartList = new ArrayList<>();
                if (result != null) {
                    cartList = result;
                }
                if (cartList != null && cartList.size() > 0) {
                    bottomView.setVisibility(View.VISIBLE);
                    hasDate();
                    // Creates a new adapter over the new list on every successful load rather than
                    // updating the old one.
                    initEvents();
                } else {
                    LoadEmpty("购物车还是空的", "去添加你喜欢的商品吧");
                    bottomView.setVisibility(View.GONE);
                }
                // Runs for both the empty and non-empty case, so the total, discount label and
                // checkout count are reset when the cart comes back empty.
                calculate();
            }

            @Override
            public void onCompleted() {
                // Stops the pull-to-refresh spinner after the request finishes successfully.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                LoadError();//加载错误
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                // On a socket timeout or connection failure, the bottom bar is hidden and a
                // reconnect prompt is shown whose callback repeats the whole list request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        hungryCartListRequest();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        hungryCartListRequest();
                    }
                }, true);
            }

        };
        // Uses the stored "time_stamp" value; if none is stored, a random number from 0 to 9999 is
        // sent as a string instead.
        String time_stamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        // ProgressSubscriber wraps the listener; this one instance is stored in subscriber2 so it
        // can be unsubscribed in onDestroy.
        subscriber2 = new ProgressSubscriber(hungryCartListNext, _mActivity);
        HttpMethods5.getInstance().hungryListInfo(subscriber2, time_stamp, null);

    }


    //删除购物车商品
    private void deleteCartGoods(final int groupPosition, final int childPosition) {
        // The local list changes only inside onNext, so a failed delete leaves the cart as it was.
        // The positions are the ones captured when the request was sent.
        deleteCartInfoNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                cartList.get(groupPosition).getCartItems().remove(childPosition);
//                删除组（店铺）
                if (cartList.get(groupPosition).getCartItems().size() == 0) {
                    cartList.remove(groupPosition);
                } else {
                    for (NewCartDataBean.CartItemsBean cartItem : cartList.get(groupPosition).getCartItems()) {
                        if (cartList.get(groupPosition).isChoosed()) {
                            if (!cartItem.isChoosed()) {
                                cartList.get(groupPosition).setChoosed(false);
                                break;
                            }
                        }
                    }
                }
                // When the last group is removed, the empty state replaces the list and the bottom
                // bar is hidden; calculate() still runs so the stored totals drop to zero.
                if (cartList.size() == 0) {
                    LoadEmpty("购物车还是空的", "去添加你喜欢的商品吧");
                    selva.notifyDataSetChanged();
                    bottomView.setVisibility(View.GONE);
                    calculate();
                } else {
                    calculate();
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
        String time_stamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        List<Integer> carItemIds = new ArrayList<>();
        // Groups whose dataType is "NEARBY_SHOP" are deleted by skuProductId through HttpMethods5;
        // all other groups are deleted by cartItemId through HttpMethods3.
        if ("NEARBY_SHOP".equals(cartList.get(groupPosition).getDataType())) {
            carItemIds.add(cartList.get(groupPosition).getCartItems().get(childPosition).getSkuProductId());
            HttpMethods5.getInstance().deleteCartNewInfo(new ProgressSubscriber(deleteCartInfoNext, _mActivity), time_stamp, carItemIds);
        } else {
            carItemIds.add(cartList.get(groupPosition).getCartItems().get(childPosition).getCartItemId());
            HttpMethods3.getInstance().deleteCartNewInfo(new ProgressSubscriber(deleteCartInfoNext, _mActivity), time_stamp, carItemIds);
        }
    }


    //编辑购物车数量
    private void EditQuantityCartGoods(final int groupPosition, final int childPosition, final View showCountView, final int currentCount, int skuProductId, int mallId) {

        // The new count is applied to the item bean and to the count view only after the server
        // accepts it, so the shown quantity never runs ahead of the server.
        editQuantityInfoNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                // now update the shopping car's data
                ((NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition)).setQuantity(currentCount);
                ((TextView) showCountView).setText(currentCount + "");
                selva.notifyDataSetChanged();
                calculate();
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
        String time_stamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        List<Integer> carItemIds = new ArrayList<>();
        // "NEARBY_SHOP" groups send the SKU id and new count as strings to hungryCartAdd on
        // HttpMethods5; other groups send count, SKU id and mallId to EditQuantityCartNewInfo on
        // HttpMethods3.
        if ("NEARBY_SHOP".equals(cartList.get(groupPosition).getDataType())) {
            carItemIds.add(cartList.get(groupPosition).getCartItems().get(childPosition).getSkuProductId());
            HttpMethods5.getInstance().hungryCartAdd(new ProgressSubscriber(editQuantityInfoNext, _mActivity), time_stamp, String.valueOf
                    (skuProductId), String.valueOf(currentCount));
        } else {
            carItemIds.add(cartList.get(groupPosition).getCartItems().get(childPosition).getCartItemId());
            HttpMethods3.getInstance().EditQuantityCartNewInfo(new ProgressSubscriber(editQuantityInfoNext, _mActivity), time_stamp, currentCount, skuProductId, mallId);
        }
    }


    /**
     * EventBus handler for a finished payment. When startMove is 2, more than one order id opens
     * the order list at tab 0 and exactly one opens that order's detail page; any other case does
     * nothing.
     */
    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess event) {
        if (event.startMove == 2 && event.orderId != null && event.orderId.size() > 1) {
            start(HMMyOrderFragment.newInstance(0));
        } else if (event.startMove == 2 && event.orderId != null && event.orderId.size() == 1) {
            start(OrderDetailFragment.newInstance(event.orderId.get(0)));
        }
    }

    private void initView() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        exListView = (SuperExpandableListView) $(R.id.exListView);
        cb_check_all = (CheckBox) $(R.id.all_chekbox);
        tv_total_price = (TextView) $(R.id.price_total);
        ull_cut_text = (TextView) $(R.id.ull_cut_text);
        // Underlines the discount label so it reads as tappable; tapping it opens the full-cut
        // breakdown.
        ull_cut_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ull_cut_text.getPaint().setAntiAlias(true);//抗锯齿
        tv_go_to_pay = (TextView) $(R.id.tv_go_to_pay);
        bottomView = (LinearLayout) $(R.id.bottom_view);
    }

    /**
     * Pull-to-refresh starts a new list request and then clears every selection at once, because
     * the response arrives later and replaces cartList.
     */
    private void setRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                hungryCartListRequest();
                cb_check_all.setChecked(false);
                // Shows the last computed totalPrice until calculate() below, or the response's
                // own calculate(), overwrites the label.
                tv_total_price.setText("￥" + totalPrice);
                ull_cut_text.setVisibility(View.INVISIBLE);
                tv_go_to_pay.setText("结算（0）");
                if (cartList != null && cartList.size() > 0) {
                    for (int i = 0; i < cartList.size(); i++) {
                        cartList.get(i).setChoosed(false);
                        for (int j = 0; j < cartList.get(i).getCartItems().size(); j++) {
                            cartList.get(i).getCartItems().get(j).setChoosed(false);
                        }
                    }
                    calculate();
                }
            }
        });

    }

    private void initEvents() {
        // The adapter gets this fragment for all four callback interfaces; the same cartList
        // object is shared, so flag changes made here show after notifyDataSetChanged.
        selva = new HungryShopcartExpandableListViewAdapter(cartList, _mActivity);
        selva.setCheckInterface(this);//注册店铺选择接口
        selva.setModifyCountInterface(this);//注册加减接口
        selva.setDeleteProductInterface(this);//删除购物车商品
        selva.setChildItemInterface(this);
        exListView.setAdapter(selva);

        // Every store group is expanded so all items are visible without tapping the store
        // headers.
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
        cb_check_all.setOnClickListener(this);
    }


    /**
     * 店铺全选操作，实现单个店铺全部商品全选或全不选
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        NewCartDataBean newCartDataBean = cartList.get(groupPosition);
        List<NewCartDataBean.CartItemsBean> cartItemList = newCartDataBean.getCartItems();
        for (int i = 0; i < cartItemList.size(); i++) {
            if (cartItemList.get(i).getShelfed()) {
                if (cartItemList.get(i).getStocks() < cartItemList.get(i).getQuantity()) {
                } else {
                    cartItemList.get(i).setChoosed(isChecked);
                }
            }
        }
        if (isAllCheck()) {
            cb_check_all.setChecked(true);
        } else {
            cb_check_all.setChecked(false);
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        int count = 0;
        NewCartDataBean newCartDataBean = cartList.get(groupPosition);
        List<NewCartDataBean.CartItemsBean> childList = newCartDataBean.getCartItems();
        for (int i = 0; i < childList.size(); i++) {
            if (childList.get(i).getShelfed()) {
                if (childList.get(i).getStocks() < childList.get(i).getQuantity()) {
                } else {
                    if (childList.get(i).isChoosed() != isChecked)
                        count++;
                }
            }
        }
        if (count == 0) {
            newCartDataBean.setChoosed(isChecked);
        } else {
            newCartDataBean.setChoosed(false);
        }

        if (isAllCheck()) {
            cb_check_all.setChecked(true);
        } else {
            cb_check_all.setChecked(false);
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        NewCartDataBean.CartItemsBean product = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition);
        // Requests quantity + 1; the local quantity changes only after the server confirms it.
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, product.getQuantity() + 1, product.getSkuProductId(), product.getMallId());
    }

    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        NewCartDataBean.CartItemsBean product = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition);
        int currentCount = product.getQuantity();
        // The quantity never drops below 1 through this path; at 1, no request is sent.
        if (currentCount == 1)
            return;
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, currentCount - 1, product.getSkuProductId(), product.getMallId());
    }


    /**
     * 打开满减明细弹出框
     */
    private void DiscountDetailsInfo() {
        // Only stores that have full-cut tiers, a reached tier (fullCatBean) and a nonzero amount
        // from the last calculate() are listed in the popup.
        if (discountDetailsBeen == null) {
            discountDetailsBeen = new ArrayList<>();
        } else {
            discountDetailsBeen.clear();
        }
        for (NewCartDataBean item : cartList) {
            if (item.getFullCat() != null && item.getFullCat().size() > 0) {
                if (item.getFullCatBean() != null && item.getFullCatPrice() != 0) {
                    DiscountDetailsBean discountDetailsBean = new DiscountDetailsBean();
                    discountDetailsBean.setStoreName(item.getStoreName());
                    discountDetailsBean.setFullCat(item.getFullCat());
                    discountDetailsBean.setFullCatBean(item.getFullCatBean());
                    discountDetailsBeen.add(discountDetailsBean);

                }
            }
        }

        DiscountDetailsPop pop = new DiscountDetailsPop(_mActivity, discountDetailsBeen);
        // The popup is centred on the activity's main_LinearLayout. The window is dimmed to 0.4
        // while it is open and restored to full opacity when it closes.
        pop.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.CENTER, 0, 0);
        backgroundAlpha(0.4f);//设置屏幕透明度
        pop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_chekbox:
                doCheckAll();
                break;
            case R.id.go_home://返回首页
                // With a back button, StartBrotherEvent9 is posted first; in both cases the tab
                // event with index 0 follows.
                if(hasBack) {
                    EventBus.getDefault().post(new StartBrotherEvent9());
                }
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;
            case R.id.price_total:
            case R.id.ull_cut_text:
                // Tapping the total or the discount label opens the breakdown only while the label
                // is visible, which calculate() allows only when fullCutAll is nonzero.
                if (ull_cut_text.getVisibility() == View.VISIBLE) {
                    //判断是否有可用的满减，打开页面
                    DiscountDetailsInfo();
                }
                break;
            case R.id.tv_go_to_pay:
                // Logged-out users go to LoginActivity. Logged-in users need at least one chosen
                // line, based on totalCount from the last calculate(), before the order page
                // opens.
                if (SampleApplicationLike.getInstances().getLogin()) {
                    if (totalCount == 0) {
                        Toast.makeText(_mActivity, "请选择要支付的商品", Toast.LENGTH_LONG).show();
                        return;
                    }
                    createOrder(cartList);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // An alpha of exactly 1 removes the dim flag; any other value adds it, so the popup code
        // passes 0.4f to dim and 1f to restore.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    //去结算
    private void createOrder(List<NewCartDataBean> newCartDataBean) {
        // The trailing 2 is passed unchanged to SubmitMergeOrderFragment; both helper calls read
        // the choose flags and the group totals stored by calculate().
        start(SubmitMergeOrderFragment.newInstance(setOrderVMList2(newCartDataBean), distributionMode(newCartDataBean), 2));
    }

    /**
     * Copies one chosen cart item into an order item. The price sent is the current price, and the
     * item id is the SKU id.
     */
    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(NewCartDataBean.CartItemsBean childBean) {
        OrderRequest.OrderVMListBean.OrderItemsBean orderItemsBean = new OrderRequest.OrderVMListBean.OrderItemsBean();
        orderItemsBean.setItemId(String.valueOf(childBean.getSkuProductId()));
        orderItemsBean.setMallId(childBean.getMallId());
        orderItemsBean.setItemName(childBean.getProductName());
        orderItemsBean.setAttributeStr(childBean.getAttributeStr());
        orderItemsBean.setSkus(childBean.getSkus());
        orderItemsBean.setPrice(childBean.getCurrentPrice());
        // Marks the item as full-cut eligible when promotionType is 2, the same test fullCatPrice
        // uses to build the discount subtotal.
        orderItemsBean.setFullCut(2 == childBean.getPromotionType());
        orderItemsBean.setQuantity(childBean.getQuantity());
        orderItemsBean.setPicture(childBean.getPicture());
        orderItemsBean.setPricrUrl(childBean.getListPictureUrl());
        return orderItemsBean;
    }

    /**
     * SELF_ENTION("门店自提"),
     * EXPRESS("快递"),
     * EXPRESS_SELF("快递或自提"),
     */
    private String distributionMode(List<NewCartDataBean> newCartDataBean) {
        // The counters keep adding up across all groups, and convey is reassigned after each
        // group, so the final value reflects every chosen item in the cart. Convey values other
        // than the three cases are not counted.
        String convey = "";
        int self = 0;
        int express = 0;
        int both = 0;
        for (NewCartDataBean newCartRequest : newCartDataBean) {
            for (NewCartDataBean.CartItemsBean cartItemShopBean : newCartRequest.getCartItems()) {
                if (cartItemShopBean.isChoosed()) {
                    switch (cartItemShopBean.getConvey()) {
                        case "SELF_ENTION":
                            self++;
                            break;
                        case "EXPRESS":
                            express++;
                            break;
                        case "EXPRESS_SELF":
                            both++;
                            break;
                    }
                }
            }
            // Any express-only item forces "EXPRESS". Otherwise, any "EXPRESS_SELF" item gives
            // "EXPRESS_SELF", and only self-pickup items give "SELF_ENTION". For example, one
            // "SELF_ENTION" item plus one "EXPRESS_SELF" item gives "EXPRESS_SELF". With nothing
            // chosen, the result stays "".
            if (express > 0) {
                convey = "EXPRESS";
            } else if (self > 0 && both > 0 || express == 0 && self == 0 && both > 0) {
                convey = "EXPRESS_SELF";
            } else if (self > 0 && both == 0) {
                convey = "SELF_ENTION";
            } else if (self == 0 && both > 0) {
                convey = "EXPRESS_SELF";
            }

        }
        return convey;
    }


    /**
     * Builds one order entry per store that has at least one chosen item, using the subtotal,
     * freight and full-cut values that calculate() stored on the group.
     */
    private List<OrderRequest.OrderVMListBean> setOrderVMList2(List<NewCartDataBean> cartInfoRequests) {
        orderVMList = new ArrayList<>();
        for (NewCartDataBean cartInfoRequest : cartInfoRequests) {
            OrderRequest.OrderVMListBean orderVMListBean = new OrderRequest.OrderVMListBean();
            if (getItemHasChoice(cartInfoRequest)) {

                orderVMListBean.setGoodsTotal(cartInfoRequest.getTotalPrice());
                //包邮
                if (!StringUtils.isEmpty(cartInfoRequest.getFreeShippingVolume()) && Double.parseDouble(cartInfoRequest.getFreeShippingVolume()) <= cartInfoRequest.getTotalPrice()) {
                    orderVMListBean.setFreePostage(true);
                    orderVMListBean.setPostage(0);
                } else {
                    orderVMListBean.setFreePostage(cartInfoRequest.getFreight() <= 0);
                    orderVMListBean.setPostage(cartInfoRequest.getFreight());//运费
                }
                // With a full cut, the amount due is subtotal plus postage minus the cut. For
                // example, a subtotal of 120, postage 0 and a cut of 10 give an order amount of
                // 120 and a total amount of 110. Without a cut, both amounts are subtotal plus
                // postage.
                if (cartInfoRequest.getFullCatPrice() != 0) {
                    orderVMListBean.setFullCatBean(cartInfoRequest.getFullCatBean());
                    orderVMListBean.setOrderAmount(DecimalUtils.DecimalAdd(cartInfoRequest.getTotalPrice(), orderVMListBean.getPostage()));//订单总额（加上邮费）
                    orderVMListBean.setTotalAmount(DecimalUtils.DecimalReduce(Double.valueOf(orderVMListBean.getOrderAmount()), Double.valueOf(cartInfoRequest.getFullCatPrice())));//实际订单总额（减去优惠）
                    orderVMListBean.setMoneyAmount(orderVMListBean.getTotalAmount());//实际支付金额
                    orderVMListBean.setMaxHmCoin(cartInfoRequest.getTotalHmCoinPrice());//慧米币数量
                } else {
                    orderVMListBean.setOrderAmount(DecimalUtils.DecimalAdd(cartInfoRequest.getTotalPrice(), orderVMListBean.getPostage()));//订单总额（加上邮费）
                    orderVMListBean.setTotalAmount(orderVMListBean.getOrderAmount());
                    orderVMListBean.setMoneyAmount(orderVMListBean.getTotalAmount());
                    orderVMListBean.setMaxHmCoin(cartInfoRequest.getTotalHmCoinPrice());
                }

                orderVMListBean.setServiceModuleStr("SHOP");
                // "NEARBY_SHOP" groups are sent with order type "SHOP"; other groups send their
                // dataType unchanged. The service module is always "SHOP".
                orderVMListBean.setOrderTypeStr("NEARBY_SHOP".equals(cartInfoRequest.getDataType()) ? "SHOP" : cartInfoRequest.getDataType());
                orderVMListBean.setStoreName(cartInfoRequest.getStoreName());
                orderVMListBean.setSupplierId(cartInfoRequest.getSupplierId());
                orderVMListBean.setSupplier(cartInfoRequest.getSupplierName());
                List<OrderRequest.OrderVMListBean.OrderItemsBean> products = new ArrayList<>();
                // Only chosen items become order items, so unchosen items in the same store stay
                // in the cart.
                for (NewCartDataBean.CartItemsBean cartItemShopBean : cartInfoRequest.getCartItems()) {
                    if (cartItemShopBean.isChoosed()) {
                        products.add(setOrderListDate(cartItemShopBean));
                    }
                }
                orderVMListBean.setOrderItems(products);
                orderVMList.add(orderVMListBean);
            }

        }
        return orderVMList;
    }

    /**
     * 判断一个商铺集合里是否有真实购买的
     */
    private Boolean getItemHasChoice(NewCartDataBean newCartDataBean) {
        // Returns true at the first chosen item; an empty item list gives false.
        Boolean isChoice = false;
        for (NewCartDataBean.CartItemsBean cartItemShopBean : newCartDataBean.getCartItems()) {
            if (cartItemShopBean.isChoosed()) {
                isChoice = true;
                break;
            }
        }
        return isChoice;
    }

    /**
     * 全选和反选
     * <p>
     * 如果list为空或者list的size为零直接跳过
     */
    private void doCheckAll() {
        // Reads the checkbox state after the click has toggled it and applies that state to every
        // eligible item.
        if (cartList == null || cartList.size() == 0)
            return;

        for (int i = 0; i < cartList.size(); i++) {
            List<NewCartDataBean.CartItemsBean> childList = cartList.get(i).getCartItems();
            for (int j = 0; j < childList.size(); j++) {
                if (childList.get(j).getShelfed()) {
                    if (childList.get(j).getStocks() < childList.get(j).getQuantity()) {
                    } else {
                        childList.get(j).setChoosed(cb_check_all.isChecked());
                        // A group flag is set only when the group has at least one eligible item,
                        // so a store whose items are all unshelved or short of stock keeps its
                        // previous flag.
                        cartList.get(i).setChoosed(cb_check_all.isChecked());
                    }
                }

            }
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * Recomputes everything from the choose flags. It needs a non-null cartList, which the list
     * response guarantees.
     */
    private void calculate() {
        totalCount = 0;
        totalPrice = 0.00;
        fullCutAll = 0.00;
        for (int i = 0; i < cartList.size(); i++) {
            double fullCutSmall = 0;
            NewCartDataBean cartInfoRequest = cartList.get(i);
            List<NewCartDataBean.CartItemsBean> childList = cartInfoRequest.getCartItems();
            double totalPriceSmall = 0;
            double totalHmCoinSamll = 0;
            // Per-store freight is the largest freight among the chosen items, not their sum.
            double FreightSmall = 0;

            for (int j = 0; j < childList.size(); j++) {
                NewCartDataBean.CartItemsBean product = childList.get(j);
                if (product.isChoosed()) {
                    totalCount++;
                    // A line's price is current price times quantity, for example 12.5 × 3 = 37.5.
                    // The same product goes into both the cart-wide total and the store subtotal.
                    double Price = DecimalUtils.DecimalMultiplication(Double.valueOf(product.getCurrentPrice()), product.getQuantity());
                    totalPrice = DecimalUtils.DecimalAdd(totalPrice, Price);
                    totalPriceSmall = DecimalUtils.DecimalAdd(totalPriceSmall, DecimalUtils.DecimalMultiplication(Double.valueOf(product.getCurrentPrice()), product.getQuantity()));
                    totalHmCoinSamll = DecimalUtils.DecimalAdd(totalHmCoinSamll, DecimalUtils.DecimalMultiplication(Double.valueOf(product.getHmcoinPrice()), product.getQuantity()));

                    Log.e("--------HH----------", "totalHmCoinSamll:" + totalHmCoinSamll);
                    double postage = product.getPostage();
                    double itemFreight = product.getFreight();

                    // An item whose freight is 0 or less falls back to its postage when that is
                    // positive. For example, items with (freight 0, postage 8) and (freight 5,
                    // postage 0) give a store freight of 8.
                    if (itemFreight <= 0 && postage > 0) {
                        itemFreight = postage;
                    }
                    if (FreightSmall < itemFreight) {
                        FreightSmall = itemFreight;
                    }
                }
            }
            // Stores without tiers get a full-cut amount of 0. That 0 is still written back, so a
            // cut from an earlier selection is cleared.
            if (cartInfoRequest.getFullCat() != null && cartInfoRequest.getFullCat().size() > 0) {
                fullCutSmall = fullCatPrice(cartInfoRequest);
                fullCutAll = DecimalUtils.DecimalAdd(fullCutAll, fullCutSmall);
            }
            // These stored values are what setOrderVMList2, DiscountDetailsInfo and fullCatPrice's
            // callers read later.
            cartInfoRequest.setFullCatPrice(fullCutSmall);
            cartInfoRequest.setTotalPrice(totalPriceSmall);
            cartInfoRequest.setTotalHmCoinPrice(totalHmCoinSamll);//设置实际花费慧米币
            cartInfoRequest.setFreight(FreightSmall);//设置运费

        }
        // The displayed total is the cart-wide sum minus all full cuts; the count on the checkout
        // button is totalCount.
        tv_total_price.setText("￥" + DecimalUtils.DecimalReduce(Double.valueOf(totalPrice), Double.valueOf(fullCutAll)));
        if (fullCutAll != 0) {
            ull_cut_text.setVisibility(View.VISIBLE);
            ull_cut_text.setText("(满减" + fullCutAll + ")");
        } else {
            ull_cut_text.setVisibility(View.INVISIBLE);
            ull_cut_text.setText("");
        }
        tv_go_to_pay.setText("结算（" + totalCount + "）");
    }

    //满减计算
    private double fullCatPrice(NewCartDataBean cartInfoRequest) {
        // Only chosen items with promotionType 2 count toward the threshold, and the returned cut
        // applies to the whole store.
        double fullCutSmall = 0.00;
        double fullCatSmallPrice = 0.00;
        for (NewCartDataBean.CartItemsBean product : cartInfoRequest.getCartItems()) {
            if (product.getPromotionType() == 2 && product.isChoosed()) {
                fullCatSmallPrice = DecimalUtils.DecimalAdd(fullCatSmallPrice, DecimalUtils.DecimalMultiplication(Double.valueOf(product.getCurrentPrice()), product.getQuantity()));
            }
        }
        ProductDetailResponse.FullCatBean fullCatBean = new ProductDetailResponse.FullCatBean();
        // Tiers are read in list order, and the loop stops at the first tier whose threshold
        // exceeds the subtotal. For example, tiers (100, 10), (200, 30), (300, 50) with a subtotal
        // of 250 take 10, then 30, then stop, giving 30. One shared bean is updated and stored on
        // the group for each tier that is reached.
        for (ProductDetailResponse.FullCatBean fullCut : cartInfoRequest.getFullCat()) {
            if (Double.parseDouble(fullCut.getFull()) <= fullCatSmallPrice) {
                fullCutSmall = Double.parseDouble(fullCut.getCat());
                fullCatBean.setCat(fullCut.getCat());
                fullCatBean.setFull(fullCut.getFull());
                cartInfoRequest.setFullCatBean(fullCatBean);
            } else {
                break;
            }

        }
        return fullCutSmall;
    }

    /**
     * 判断购物车全选状态
     */
    private boolean isAllCheck() {
        // Reads only the store-level flags, not the items; an empty cart counts as all chosen.
        for (NewCartDataBean newCartDataBean : cartList) {
            if (!newCartDataBean.isChoosed())
                return false;
        }
        return true;
    }

    @Override
    public void onDelete(int groupPosition, int childPosition) {
        // The local list changes only after the server confirms the delete.
        deleteCartGoods(groupPosition, childPosition);

    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition) {
        // Both branches open the same product page; hasBack only chooses which event type carries
        // it, StartBrotherEvent8 or StartBrotherEvent2.
        if(hasBack){
            EventBus.getDefault().post(new StartBrotherEvent8(HMProductDetailFragment.newInstance(cartList.get(groupPosition).getCartItems().get(childPosition).getProductId(), cartList.get(groupPosition).getCartItems().get(childPosition).getMallId())));
        }else{
            EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(cartList.get(groupPosition).getCartItems().get(childPosition).getProductId(), cartList.get(groupPosition).getCartItems().get(childPosition).getMallId())));
        }
    }

    @Override
    public void onStoreClick(int groupPosition) {
        if(hasBack){
            // Opens the store page with the supplier id as a string; the event type again depends
            // on hasBack.
            EventBus.getDefault().post(new StartBrotherEvent8(HungryDetailsFragment.newInstance(cartList.get(groupPosition).getSupplierId() + "")));
        }else{
            EventBus.getDefault().post(new StartBrotherEvent2(HungryDetailsFragment.newInstance(cartList.get(groupPosition).getSupplierId() + "")));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending cart-list request so its callbacks do not touch views after the
        // fragment is destroyed.
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }

    }


}
