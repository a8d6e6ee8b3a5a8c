/*
 * Shows the shopping cart as an expandable list of stores, each holding cart items, and keeps the
 * selection, totals, full-reduction discounts and postage in step with what the user picks. A
 * pull-to-refresh or the first lazy init loads the list through HttpMethods3; a non-empty result
 * builds a new adapter, which calls back into this fragment for check, quantity, delete and item
 * or store clicks. Every change of selection or quantity ends in calculate, which writes per-store
 * totals, cut and freight back onto each NewCartDataBean and fills the bottom bar. Checkout reads
 * those stored per-store values to build the order list, so calculate must have run after the last
 * change.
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
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment;
import com.braveno.app.android.fragment.shop.home.huigou.SubmitOrderFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.view.shopCart.ShopcartExpandableListViewAdapter;
import com.braveno.app.android.view.shopCart.SuperExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * @描述:购物车
 */
public class HMMALLShop extends BaseMainFragment implements ShopcartExpandableListViewAdapter.CheckInterface, ShopcartExpandableListViewAdapter.ModifyCountInterface, ShopcartExpandableListViewAdapter.DeleteProductInterface, ShopcartExpandableListViewAdapter.ChildItemInterface {

    /**
     * Stays null until onLazyInitView runs initView, which is why onSupportVisible checks it
     * before triggering a refresh.
     */
    private RefreshLayout refreshLayout;
    //店铺列表
    private SuperExpandableListView exListView;

    //    是否全选控件
    private CheckBox cb_check_all;
    //    总价格
    private double totalPrice = 0.00;
    //    满减加购
    private double fullCutAll;
    //    满减加购
    private TextView ull_cut_text;
    //    总数量
    private int totalCount = 0;
    //    店铺适配器
    private ShopcartExpandableListViewAdapter selva;
    //去结算
    private TextView tv_go_to_pay;
    /**
     * Stores in server order, each with its cart items; positions from the adapter index straight
     * into this list, so it must stay the same list the adapter was built with.
     */
    private List<NewCartDataBean> cartList;
    /**
     * Built fresh on each opening of the discount popup from the per-store values calculate left
     * behind.
     */
    private List<DiscountDetailsBean> discountDetailsBeen;
    /**
     * Holds only the cart-list load subscriber, so onDestroy can cancel a load still in flight.
     */
    private Subscriber<HttpResult5> subscriber;
    private SubscriberOnNextListener getCartListNext;
    private SubscriberOnNextListener editQuantityInfoNext;
    private SubscriberOnNextListener deleteCartInfoNext;
    /**
     * Read from the arguments in setUpView; it selects which navigation event the click handlers
     * post.
     */
    private Boolean hasBack;
    private TextView tv_total_price;
    /**
     * Bottom bar with check-all, total and checkout; hidden whenever the cart is empty or the load
     * fails.
     */
    private LinearLayout bottomView;

    /**
     * Puts the flag into the fragment arguments so it survives recreation; setUpView reads it back
     * under the same "hasBack" key.
     */
    public static HMMALLShop newInstance(boolean hasBack) {

        Bundle args = new Bundle();
        args.putBoolean("hasBack", hasBack);
        HMMALLShop fragment = new HMMALLShop();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // An application-wide flag set elsewhere asks for a reload when the cart becomes visible
        // again; it is cleared right after, so one request triggers one refresh.
        if (SampleApplicationLike.getInstances().getShopCartRefreshHM()) {
            if (refreshLayout != null)
                refreshLayout.autoRefresh();
            SampleApplicationLike.getInstances().setShopCartRefreshHM(false);
        }
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        // getArguments() must be non-null here, which holds when the fragment is made through
        // newInstance.
        hasBack = getArguments().getBoolean("hasBack");
        initClickListener(R.id.all_chekbox, R.id.tv_go_to_pay, R.id.go_home, R.id.price_total, R.id.ull_cut_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
        // The list request runs before setRefresh installs the pull listener, so the first load
        // comes from here, not from a pull.
        getCartListInfo();
        setRefresh();
    }

    private void getCartListInfo() {
        getCartListNext = new SubscriberOnNextListener<List<NewCartDataBean>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onNext(List<NewCartDataBean> beenList) {
                // A null response is treated as an empty cart, so calculate below always gets a
                // non-null list.
                cartList = new ArrayList<>();
                if (beenList != null)
                    cartList = beenList;
                if (cartList != null && cartList.size() > 0) {
                    bottomView.setVisibility(View.VISIBLE);
                    // On success the adapter is rebuilt from the new list each time, and all
                    // groups are expanded again.
                    hasDate();
                    initEvents();
                } else {
                    // The empty state still reaches calculate, which then zeroes the total, hides
                    // the cut label and shows a checkout count of 0.
                    LoadEmpty("购物车还是空的", "去添加你喜欢的商品吧");
                    bottomView.setVisibility(View.GONE);
                }
                calculate();
            }

            @Override
            public void onConnectException() {
                bottomView.setVisibility(View.GONE);
                // Both network failure paths stop the refresh spinner and offer a retry that
                // simply repeats this whole method.
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getCartListInfo();
                    }
                }, true);
            }

            @Override
            public void onSocketTimeout() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getCartListInfo();
                    }
                }, true);
            }

            @Override
            public void onError() {
                LoadError();
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onCompleted() {
                refreshLayout.finishRefresh(10);
            }
        };


        // The mall id defaults to -1 and the timestamp to a random number from 0 to 9999 in text
        // form when nothing is saved in shared preferences.
        int mallsId = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        String time_stamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        // The subscriber is kept in the field so it can be cancelled in onDestroy.
        subscriber = new ProgressSubscriber(getCartListNext, _mActivity, false);
        HttpMethods3.getInstance().getCartListInfo(subscriber, time_stamp, mallsId);
    }

    private void deleteCartGoods(final int groupPosition, final int childPosition) {
        deleteCartInfoNext = new SubscriberOnNextListener<HttpResult3>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onNext(HttpResult3 t) {
                // Runs only after the server confirms the delete; the failure callbacks below are
                // empty, so on failure the local list and view stay as they were.
                cartList.get(groupPosition).getCartItems().remove(childPosition);
                // A store whose last item was removed is dropped as a whole, so later group
                // positions shift down by one.
                if (cartList.get(groupPosition).getCartItems().size() == 0)
                    cartList.remove(groupPosition);
                else {
                    for (NewCartDataBean.CartItemsBean childListBean : cartList.get(groupPosition).getCartItems()) {
                        // If the store was marked chosen but any remaining item is not chosen, the
                        // store flag is cleared so it matches its items again.
                        if (cartList.get(groupPosition).isChoosed() && !childListBean.isChoosed()) {
                            cartList.get(groupPosition).setChoosed(false);
                            break;
                        }
                    }
                }
                // With no stores left the empty screen is shown and the bottom bar hidden;
                // calculate still runs to reset the totals.
                if (cartList.size() == 0) {
                    LoadEmpty("购物车还是空的", "去添加你喜欢的商品吧");
                    selva.notifyDataSetChanged();
                    bottomView.setVisibility(View.GONE);
                    calculate();
                    return;
                }
                calculate();
                selva.notifyDataSetChanged();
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

            @Override
            public void onCompleted() {
            }
        };
        String time_stamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        List<Integer> ids = new ArrayList<>();
        // Sends a one-element id list, so each call deletes exactly one cart item.
        ids.add(cartList.get(groupPosition).getCartItems().get(childPosition).getCartItemId());
        HttpMethods3.getInstance().deleteCartNewInfo(new ProgressSubscriber(deleteCartInfoNext, _mActivity), time_stamp, ids);
    }

    private void EditQuantityCartGoods(final int groupPosition, final int childPosition, final View showCountView, final int currentCount, int skuProductId, int mallId) {
        editQuantityInfoNext = new SubscriberOnNextListener<HttpResult3>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onNext(HttpResult3 t) {
                // The quantity, the count text and the totals change only after the server accepts
                // the new count; the failure callbacks do nothing, so a rejected change leaves the
                // old count shown.
                NewCartDataBean.CartItemsBean ChildData = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition);
                ChildData.setQuantity(currentCount);
                ((TextView) showCountView).setText(currentCount + "");
                selva.notifyDataSetChanged();
                calculate();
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

            @Override
            public void onCompleted() {
            }
        };
        String time_stamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        List<Integer> ids = new ArrayList<>();
        ids.add(cartList.get(groupPosition).getCartItems().get(childPosition).getCartItemId());
        // The server gets the target quantity with the SKU and mall ids, not a delta, so the
        // increase and decrease callers compute the new count themselves.
        HttpMethods3.getInstance().EditQuantityCartNewInfo(new ProgressSubscriber(editQuantityInfoNext, _mActivity), time_stamp, currentCount, skuProductId, mallId);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.shop;
    }

    private void initView() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        exListView = (SuperExpandableListView) $(R.id.exListView);
        cb_check_all = (CheckBox) $(R.id.all_chekbox);
        tv_total_price = (TextView) $(R.id.price_total);
        ull_cut_text = (TextView) $(R.id.ull_cut_text);
        // 下划线
        ull_cut_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Turns on anti-aliasing for the underlined cut label, which acts as a link that opens the
        // discount breakdown.
        ull_cut_text.getPaint().setAntiAlias(true);// 抗锯齿
        tv_go_to_pay = (TextView) $(R.id.tv_go_to_pay);
        bottomView = (LinearLayout) $(R.id.bottom_view);
    }

    private void setRefresh() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The reload is asynchronous; the lines after it clear the bottom bar and the
                // choice flags on the current list at once, before the new list arrives and
                // replaces cartList.
                getCartListInfo();
                cb_check_all.setChecked(false);
                totalCount = 0;
                totalPrice = 0.00;
                fullCutAll = 0;
                tv_total_price.setText("￥" + totalPrice);
                ull_cut_text.setVisibility(View.INVISIBLE);
                tv_go_to_pay.setText("结算（0）");
                if (cartList != null && cartList.size() > 0)
                    for (int j = 0; j < cartList.size(); j++) {
                        cartList.get(j).setChoosed(false);
                        for (int i = 0; i < cartList.get(j).getCartItems().size(); i++) {
                            cartList.get(j).getCartItems().get(i).setChoosed(false);
                        }
                    }
            }
        });
    }

    private void initEvents() {
        // The adapter gets the same list instance, so flag and quantity edits made here show up
        // after notifyDataSetChanged.
        selva = new ShopcartExpandableListViewAdapter(cartList, _mActivity);
        selva.setCheckInterface(this);//关键步骤1,设置复选框接口
        selva.setModifyCountInterface(this);//关键步骤2,设置数量增减接口
        selva.setDeleteProductInterface(this);//关键步骤1,设置删除接口
        selva.setChildItemInterface(this);//关键步骤，设置子商品点击接口
        exListView.setAdapter(selva);
        // Every store is expanded so all items are visible without tapping a group header.
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
        cb_check_all.setOnClickListener(this);
        tv_go_to_pay.setOnClickListener(this);
    }

    /**
     * 店铺选择按钮
     *
     * @param groupPosition
     * @param isChecked
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        List<NewCartDataBean.CartItemsBean> cartItems = cartList.get(groupPosition).getCartItems();
        for (int i = 0; i < cartItems.size(); i++) {
            // Only items that are on the shelf and have stock covering their quantity get toggled;
            // others keep their flag, e.g. an item with quantity 3 and stock 2 stays unchosen.
            if (cartItems.get(i).getShelfed() && cartItems.get(i).getStocks() >= cartItems.get(i).getQuantity())
                cartItems.get(i).setChoosed(isChecked);
        }
        // Check-all follows the store flags, which isAllCheck reads.
        if (isAllCheck())
            cb_check_all.setChecked(true);//全选
        else
            cb_check_all.setChecked(false);//全选
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * 商品选择按钮
     *
     * @param groupPosition
     * @param childPosition
     * @param isChecked
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // Stays true only if every selectable item already matches the new state; items that are
        // off the shelf or short on stock are skipped.
        boolean allChildChecked = true;
        NewCartDataBean newCartDataBean = cartList.get(groupPosition);
        List<NewCartDataBean.CartItemsBean> childList = newCartDataBean.getCartItems();
        for (int i = 0; i < childList.size(); i++) {
            if (childList.get(i).getShelfed() && childList.get(i).getStocks() >= childList.get(i).getQuantity()) {
                NewCartDataBean.CartItemsBean childItem = childList.get(i);
                if (childItem.isChoosed() != isChecked) {
                    allChildChecked = false;
                    break;
                }
            }
        }

        // The store becomes chosen only when all selectable items are chosen; unchecking any item
        // clears it.
        if (allChildChecked) {
            newCartDataBean.setChoosed(isChecked);
        } else {
            newCartDataBean.setChoosed(false);
        }
        if (isAllCheck())
            cb_check_all.setChecked(true);//全选
        else
            cb_check_all.setChecked(false);//全选
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * 商品数量增加
     *
     * @param groupPosition
     * @param childPosition
     * @param showCountView
     * @param isChecked
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        NewCartDataBean.CartItemsBean ChildData = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition);
        // Asks the server for quantity + 1; no upper limit is checked at this point.
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, ChildData.getQuantity() + 1, ChildData.getSkuProductId(), ChildData.getMallId());
    }

    /**
     * 商品数量减少
     *
     * @param groupPosition
     * @param childPosition
     * @param showCountView
     * @param isChecked
     */
    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        NewCartDataBean.CartItemsBean ChildData = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition);
        int currentCount = ChildData.getQuantity();
        // A quantity of 1 is the floor, so a decrease at 1 sends no request.
        if (currentCount == 1)
            return;
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, currentCount - 1, ChildData.getSkuProductId(), ChildData.getMallId());
    }

    /**
     * 满减明细
     */
    private void DiscountDetailsInfo() {
        // The same list is reused across openings. It holds only stores that have tiers, a
        // non-zero current cut and a FullCatBean recorded by an earlier calculate.
        if (discountDetailsBeen == null)
            discountDetailsBeen = new ArrayList<>();
        else
            discountDetailsBeen.clear();
        for (NewCartDataBean newCartDataBean : cartList) {
            if (newCartDataBean.getFullCat() != null) {
                if (newCartDataBean.getFullCat().size() > 0 && newCartDataBean.getFullCatBean() != null && newCartDataBean.getFullCatPrice() != 0) {
                    DiscountDetailsBean discountDetails = new DiscountDetailsBean();
                    discountDetails.setStoreName(newCartDataBean.getStoreName());
                    discountDetails.setFullCat(newCartDataBean.getFullCat());
                    discountDetails.setFullCatBean(newCartDataBean.getFullCatBean());
                    discountDetailsBeen.add(discountDetails);
                }
            }
        }
        // The popup is centred on the activity's main layout, and the window is dimmed to 0.4
        // while it is open.
        DiscountDetailsPop statusPopuWindow = new DiscountDetailsPop(_mActivity, discountDetailsBeen);
        statusPopuWindow.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.CENTER, 0, 0);
        backgroundAlpha(0.4f);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        statusPopuWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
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
            case R.id.go_home:
                // When hasBack is true an extra event is posted before the tab switch; the switch
                // to tab 0 is always posted.
                if (hasBack)   // 非tab主页子界面
                    EventBus.getDefault().post(new StartBrotherEvent9());
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;
            case R.id.price_total:
            case R.id.ull_cut_text:
                // The label is visible only when calculate found a non-zero total cut, so with no
                // discount a tap on the total opens nothing.
                if (ull_cut_text.getVisibility() == View.VISIBLE) {
                    DiscountDetailsInfo();
                }
                break;
            case R.id.tv_go_to_pay:
                // Checks run in order: login first, then that at least one item is chosen, then
                // the order is built.
                if (!SampleApplicationLike.getInstances().getLogin()) {
                    //跳转登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // totalCount counts chosen item lines, not units, so two chosen items with
                // quantity 3 each give a count of 2.
                if (totalCount == 0) {
                    Toast.makeText(_mActivity, "请选择要支付的商品", Toast.LENGTH_LONG).show();
                    return;
                }
                createOrder(cartList);
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // Only exactly 1 clears the dim flag; any other value, such as 0.4, adds it.
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 支付order
     *
     * @param beanList
     */
    private void createOrder(List<NewCartDataBean> beanList) {
        // The submit screen receives the order list built from the current choice flags and
        // totals, with 2 as its second argument.
        EventBus.getDefault().post(new StartBrotherEvent2(SubmitOrderFragment.newInstance(setOrderVMList2(beanList), 2)));
    }

    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(NewCartDataBean.CartItemsBean childListBean) {
        OrderRequest.OrderVMListBean.OrderItemsBean orderItemsBeanList = new OrderRequest.OrderVMListBean.OrderItemsBean();
        orderItemsBeanList.setItemId(String.valueOf(childListBean.getSkuProductId()));
        orderItemsBeanList.setMallId(childListBean.getMallId());
        orderItemsBeanList.setItemName(childListBean.getProductName());
        orderItemsBeanList.setAttributeStr(childListBean.getAttributeStr());
        orderItemsBeanList.setPrice(childListBean.getCurrentPrice());
        // Marks the item as taking part in full reduction by the same promotionType == 2 test that
        // fullCatPrice uses to build the threshold amount.
        orderItemsBeanList.setFullCut(childListBean.getPromotionType() == 2);
        orderItemsBeanList.setQuantity(childListBean.getQuantity());
        orderItemsBeanList.setPicture(childListBean.getPicture());
        orderItemsBeanList.setPricrUrl(childListBean.getListPictureUrl());
        return orderItemsBeanList;
    }

    private List<OrderRequest.OrderVMListBean> orderVMList;

    private List<OrderRequest.OrderVMListBean> setOrderVMList2(List<NewCartDataBean> beanList) {
        // Rebuilt from scratch on each checkout; stores with no chosen item are left out.
        orderVMList = new ArrayList<>();
        for (NewCartDataBean groupListBean : beanList) {
            OrderRequest.OrderVMListBean vmListBean = new OrderRequest.OrderVMListBean();
            if (getItemHasChoice(groupListBean)) {
                vmListBean.setGoodsTotal(groupListBean.getTotalPrice());
                // Postage is charged unless the store's free-shipping threshold is set and
                // reached; with threshold "99", goods 120 give free postage 0, while goods 80 give
                // the store freight, flagged free only if that freight is 0 or less.
                if (StringUtils.isEmpty(groupListBean.getFreeShippingVolume()) || Double.parseDouble(groupListBean.getFreeShippingVolume()) > groupListBean.getTotalPrice()) {
                    vmListBean.setFreePostage(groupListBean.getFreight() <= 0);
                    vmListBean.setPostage(groupListBean.getFreight());
                } else {
                    vmListBean.setFreePostage(true);
                    vmListBean.setPostage(0);
                }
                // A store with a cut gets order amount = goods + postage and total = order amount
                // − cut; e.g. goods 120, postage 0, cut 25 gives total 95. Without a cut the total
                // equals the order amount.
                if (groupListBean.getFullCatPrice() != 0) {
                    vmListBean.setFullCatBean(groupListBean.getFullCatBean());
                    vmListBean.setOrderAmount(DecimalUtils.DecimalAdd(groupListBean.getTotalPrice(), vmListBean.getPostage()));
                    vmListBean.setTotalAmount(DecimalUtils.DecimalReduce(Double.valueOf(vmListBean.getOrderAmount()), Double.valueOf(groupListBean.getFullCatPrice())));
                    vmListBean.setMoneyAmount(vmListBean.getTotalAmount());
                    vmListBean.setMaxHmCoin(groupListBean.getTotalHmCoinPrice());
                } else {
                    vmListBean.setOrderAmount(DecimalUtils.DecimalAdd(groupListBean.getTotalPrice(), vmListBean.getPostage()));
                    vmListBean.setTotalAmount(vmListBean.getOrderAmount());
                    vmListBean.setMoneyAmount(vmListBean.getTotalAmount());
                    vmListBean.setMaxHmCoin(groupListBean.getTotalHmCoinPrice());
                }
                vmListBean.setServiceModuleStr("HM_MALL");
                vmListBean.setOrderTypeStr("MALL");
                vmListBean.setStoreName(groupListBean.getStoreName());
                vmListBean.setSupplierId(groupListBean.getSupplierId());
                vmListBean.setSupplier(groupListBean.getSupplierName());
                List<OrderRequest.OrderVMListBean.OrderItemsBean> orderItemsBeanList = new ArrayList<>();
                //遍历获取子类
                for (NewCartDataBean.CartItemsBean childListBean : groupListBean.getCartItems()) {
                    if (childListBean.isChoosed()) {
                        orderItemsBeanList.add(setOrderListDate(childListBean));
                    }
                }
                vmListBean.setOrderItems(orderItemsBeanList);
                orderVMList.add(vmListBean);
            }
        }
        return orderVMList;
    }

    /**
     * Returns true as soon as one item in the store is chosen, not only when all are.
     */
    private Boolean getItemHasChoice(NewCartDataBean groupListBean) {
        Boolean allChecked = false;
        for (NewCartDataBean.CartItemsBean childListBean : groupListBean.getCartItems()) {
            if (childListBean.isChoosed()) {
                allChecked = true;
                break;
            }
        }
        return allChecked;
    }

    private void doCheckAll() {
        //判断是否有数据
        if (cartList == null || cartList.size() == 0) return;
        for (int i = 0; i < cartList.size(); i++) {
            List<NewCartDataBean.CartItemsBean> cart_childs = cartList.get(i).getCartItems();
            for (int j = 0; j < cart_childs.size(); j++) {
                if (cart_childs.get(j).getShelfed() && cart_childs.get(j).getStocks() >= cart_childs.get(j).getQuantity()) {
                    // Uses the check box state after the click has toggled it.
                    cart_childs.get(j).setChoosed(cb_check_all.isChecked());
                    // A store's flag is set only when it has at least one selectable item, so a
                    // store whose items are all off the shelf or short on stock keeps its old
                    // flag.
                    cartList.get(i).setChoosed(cb_check_all.isChecked());
                }
            }
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    private double fullCatPrice(NewCartDataBean group) {
        // Returns 0 when no tier is reached, and then the store's stored FullCatBean is left as it
        // was.
        double maxPrice = 0;
        double have_full = 0;
        //获取满足其中一个满减价格
        for (NewCartDataBean.CartItemsBean Child : group.getCartItems()) {
            // Only chosen items with promotionType 2 count toward the threshold; other chosen
            // items are paid in full but add nothing here.
            if (Child.getPromotionType() == 2 && Child.isChoosed()) {
                have_full = DecimalUtils.DecimalAdd(have_full, DecimalUtils.DecimalMultiplication(Double.valueOf(Child.getCurrentPrice()), Child.getQuantity()));
            }
        }

        // One bean is reused for every tier reached, so after the loop it holds the last tier met.
        ProductDetailResponse.FullCatBean fullCat = new ProductDetailResponse.FullCatBean();
        //计算满减  满50减10
        for (ProductDetailResponse.FullCatBean fullCatBean : group.getFullCat()) {
            // Stops at the first tier whose threshold is not met; with tiers (50,10) and (100,25),
            // an amount of 120 gives 25 and 80 gives 10. The result is the best tier only when the
            // list is in ascending order.
            if (Double.parseDouble(fullCatBean.getFull()) <= have_full) {
                maxPrice = Double.parseDouble(fullCatBean.getCat());
                fullCat.setCat(fullCatBean.getCat());
                fullCat.setFull(fullCatBean.getFull());
                group.setFullCatBean(fullCat);
            } else
                break;
        }
        return maxPrice;
    }

    /**
     * 统计操作<br>
     * 1.先清空全局计数器<br>
     * 2.遍历所有子元素，只要是被选中状态的，就进行相关的计算操作<br>
     * 3.给底部的textView进行数据填充
     */
    private void calculate() {
        // All three running values are reset first, since this is called after every change and
        // accumulates from zero.
        totalCount = 0;
        totalPrice = 0.00;
        fullCutAll = 0;
        for (int i = 0; i < cartList.size(); i++) {
            NewCartDataBean group = cartList.get(i);
            List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();
            // Per-store sums, written back onto the group after its items are scanned.
            double totalChildPrice = 0;
            double totalHmCoinSamll = 0;
            double freight = 0;
            for (int j = 0; j < childs.size(); j++) {
                NewCartDataBean.CartItemsBean Child = childs.get(j);
                if (Child.isChoosed()) {
                    totalCount++;
                    // Prices are parsed from text and multiplied by quantity, so a price of 12.5
                    // with quantity 2 adds 25.
                    double total = DecimalUtils.DecimalMultiplication(Double.valueOf(Child.getCurrentPrice()), Child.getQuantity());
                    totalPrice = DecimalUtils.DecimalAdd(totalPrice, total);
                    totalChildPrice = DecimalUtils.DecimalAdd(totalChildPrice, DecimalUtils.DecimalMultiplication(Double.valueOf(Child.getCurrentPrice()), Child.getQuantity()));
                    // The coin amount is summed the same way from each chosen item's coin price
                    // and later sets the order's maximum coin use.
                    totalHmCoinSamll = DecimalUtils.DecimalAdd(totalHmCoinSamll, DecimalUtils.DecimalMultiplication(Double.valueOf(Child.getHmcoinPrice()), Child.getQuantity()));
                    Log.e("--------HH----------", "totalHmCoinSamll:" + totalHmCoinSamll);
                    //邮费协议  有价填价 无价则0
                    double local = 0;
                    double out = 0;
                    //产品邮费
                    if (Child.getPostage() > 0)
                        local = Child.getPostage();
                    //运费模版
                    if (Child.getFreight() > 0)
                        out = Child.getFreight();
                    //取最终有价格的模版
                    double itemFreight = 0;
                    // Each item's freight template wins when positive; its own postage is used
                    // only when there is no template. Postage 8 with template 0 gives 8, and
                    // postage 5 with template 12 gives 12.
                    if (out <= 0 && local > 0)
                        itemFreight = local;
                    else
                        itemFreight = out;
                    // A store's freight is the largest item freight, not the sum, so items with 8
                    // and 12 give 12.
                    if (freight < itemFreight)
                        freight = itemFreight;
                }
            }
            double group_have_full = 0;
            // fullCatPrice is skipped for stores with no tier list, which keep a cut of 0.
            if (group.getFullCat() != null && group.getFullCat().size() > 0) {
                group_have_full = fullCatPrice(group);
                fullCutAll = DecimalUtils.DecimalAdd(fullCutAll, group_have_full);
            }
            // Stored on the group for the discount popup and for checkout, which read these values
            // rather than computing them again.
            group.setFullCatPrice(group_have_full);
            group.setTotalPrice(totalChildPrice);
            group.setTotalHmCoinPrice(totalHmCoinSamll);
            group.setFreight(freight);
        }
        // The shown total is the chosen items' price minus all store cuts, e.g. 150 − 25 shows
        // 125; postage is not included here.
        tv_total_price.setText("￥" + DecimalUtils.DecimalReduce(Double.valueOf(totalPrice), Double.valueOf(fullCutAll)));
        // The label's visibility also acts as the flag that lets the total and the label open the
        // discount popup.
        if (fullCutAll != 0) {
            ull_cut_text.setVisibility(View.VISIBLE);
            ull_cut_text.setText("(满减" + fullCutAll + ")");
        } else {
            ull_cut_text.setVisibility(View.INVISIBLE);
            ull_cut_text.setText("");
        }
        // Shows the number of chosen item lines on the checkout button.
        tv_go_to_pay.setText("结算（" + totalCount + "）");
    }

    /**
     * 判断购物车全选状态
     *
     * @return
     */
    private boolean isAllCheck() {
        // True only if every store is chosen; an empty list also gives true.
        for (NewCartDataBean group : cartList) {
            if (!group.isChoosed())
                return false;
        }
        return true;
    }


    /**
     * 删除单个商品信息
     */
    @Override
    public void onDelete(final int groupPosition, final int childPosition) {
        // The item is removed only when the server confirms the delete.
        deleteCartGoods(groupPosition, childPosition);
    }

    /**
     * 商品详情跳转
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void onChildItemClick(int groupPosition, int childPosition) {
        // The same detail fragment is built either way; hasBack decides only which event carries
        // it.
        if (hasBack)   // 非tab主页子界面
            EventBus.getDefault().post(new StartBrotherEvent8(HMProductDetailFragment.newInstance(cartList.get(groupPosition).getCartItems().get(childPosition).getProductId(), cartList.get(groupPosition).getCartItems().get(childPosition).getMallId())));
        else
            EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(cartList.get(groupPosition).getCartItems().get(childPosition).getProductId(), cartList.get(groupPosition).getCartItems().get(childPosition).getMallId())));
    }

    /**
     * 店铺主页
     *
     * @param groupPosition
     */
    @Override
    public void onStoreClick(int groupPosition) {
        // Opens the store's page by supplier id, using the same hasBack choice of event as item
        // clicks.
        if (hasBack)   // 非tab主页子界面
            EventBus.getDefault().post(new StartBrotherEvent8(ShopInfoFragment.newInstance(cartList.get(groupPosition).getSupplierId())));
        else
            EventBus.getDefault().post(new StartBrotherEvent2(ShopInfoFragment.newInstance(cartList.get(groupPosition).getSupplierId())));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list-load subscriber is cancelled here; delete and quantity requests are not
        // tracked in a field.
        if (null != subscriber && !subscriber.isUnsubscribed())
            subscriber.unsubscribe();
    }
}
