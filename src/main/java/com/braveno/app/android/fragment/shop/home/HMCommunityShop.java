/*
 * Shows the user's shopping cart as an expandable list grouped by store, lets them select items
 * and edit them, and turns the selection into an order. The cart is fetched from the server into
 * cartList, which the adapter displays and this fragment changes in place. Checkbox, quantity,
 * delete, item and store actions come back through the adapter's callback interfaces. Each change
 * edits cartList, notifies the adapter and calls calculate, which recomputes the selected count,
 * the price totals, per-group totals and the tiered full-cut discount, then writes them to the
 * bottom bar. Quantity edits and deletions reach the server first and change local state only when
 * the request succeeds.
 */
package com.braveno.app.android.fragment.shop.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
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
 * Receives the adapter's check, quantity, delete and click callbacks. In every selection path,
 * items that are not shelved or whose stock is below their quantity are skipped and keep their
 * current choose flag.
 */
public class HMCommunityShop extends BaseMainFragment implements ShopcartExpandableListViewAdapter.CheckInterface,
        ShopcartExpandableListViewAdapter.ModifyCountInterface,
        ShopcartExpandableListViewAdapter.DeleteProductInterface,
        ShopcartExpandableListViewAdapter.ChildItemInterface{
    /**
     * Read from the arguments in setUpView. It picks StartBrotherEvent8 over StartBrotherEvent2
     * for every navigation, and it makes go_home also post StartBrotherEvent9.
     */
    private Boolean hasBack ;
    /**
     * Holds only the cart-list request so that onDestroy can cancel it; the delete and edit
     * requests are not stored.
     */
    private Subscriber<HttpResult5> subscriber;
    /**
     * Each field is replaced by a new anonymous listener whenever its request is built.
     */
    private SubscriberOnNextListener getCartListNext,deleteCartInfoNext,editQuantityInfoNext;
    private RefreshLayout refreshLayout;
    private ShopcartExpandableListViewAdapter selva;
    private SuperExpandableListView exListView;
    private CheckBox cb_check_all;
    private TextView tv_total_price, tv_go_to_pay,ull_cut_text;
    /**
     * Both totals, and fullCutAll, are reset and rebuilt from scratch on every calculate call.
     */
    private double totalPrice = 0.00;// 购买的商品总价
    /**
     * Counts selected line items, not units, and checkout is blocked while it is zero.
     */
    private int totalCount = 0;// 购买的商品总数量
    /**
     * Sum of the full-cut discounts of all groups; a non-zero value makes the discount label
     * visible and clickable.
     */
    private double fullCutAll;
    /**
     * The same list object is handed to the adapter, so edits here show after
     * notifyDataSetChanged. It stays null until the first successful response.
     */
    private List<NewCartDataBean> cartList;
    /**
     * Rebuilt from scratch on each checkout by setOrderVMList2.
     */
    private List<OrderRequest.OrderVMListBean> orderVMList;
    private LinearLayout bottomView;
    /**
     * Reused between popup openings and cleared before each rebuild.
     */
    private List<DiscountDetailsBean> discountDetailsBeen;

    /**
     * The flag travels in the arguments bundle, so it is still available when the fragment is
     * recreated from its arguments.
     */
    public static HMCommunityShop newInstance(boolean hasBack) {
        HMCommunityShop shop = new HMCommunityShop();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasBack", hasBack);
        shop.setArguments(bundle);
        return shop;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.shop;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        hasBack = getArguments().getBoolean("hasBack");

        // Clicks on these views are routed to onClick below.
        initClickListener(R.id.all_chekbox,R.id.tv_go_to_pay
                ,R.id.go_home,R.id.price_total,R.id.ull_cut_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
        getCartListInfo();
        setRefresh();

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (SampleApplicationLike.getInstances().getShopCartRefreshCommunity()){
           if (refreshLayout !=null){
               refreshLayout.autoRefresh();
           }
            SampleApplicationLike.getInstances().setShopCartRefreshCommunity(false);
        }
    }

    /**
     * 获取购物车
     */
    private void getCartListInfo() {
        // On success the response replaces cartList. A non-empty cart shows the bottom bar and
        // builds a new adapter in initEvents; an empty cart shows the empty view. calculate runs
        // in both cases, so the totals match the new list.
        getCartListNext = new SubscriberOnNextListener<List<NewCartDataBean>>() {
            @Override
            public void onNext(List<NewCartDataBean> newCartDataBeen) {
                cartList = new ArrayList<NewCartDataBean>();
                cartList = newCartDataBeen;
                if (cartList != null && cartList.size() > 0) {
                    bottomView.setVisibility(View.VISIBLE);
                    hasDate();
                    initEvents();
                } else {
                    LoadEmpty("购物车还是空的", "去添加你喜欢的商品吧");
                    bottomView.setVisibility(View.GONE);
                }
                calculate();
            }
            @Override
            public void onCompleted() {
                // Ends the pull-down animation after the given delay in milliseconds, whichever
                // way the request finished.
                refreshLayout.finishRefresh(10);
            }
            @Override
            public void onError() {
                LoadError();
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                // Offers a reconnect whose callback simply issues the same cart request again.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getCartListInfo();
                    }
                },true);
            }

            @Override
            public void onConnectException() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getCartListInfo();
                    }
                },true);
            }
        };
        // The id falls back to -1 when nothing is stored. The stamp falls back to a random value
        // from 0 to 9999 when no time_stamp is saved.
        int id = SharedPrefsUtil.getValue(Utils.getContext(),
                "select_community_purchase_id22", -1);
        String stamp = SharedPrefsUtil.getValue(Utils.getContext(),
                "time_stamp", String.valueOf(new Random().nextInt(10000)));
        // Stored in the field so that onDestroy can unsubscribe it.
        subscriber = new ProgressSubscriber<>(getCartListNext, _mActivity,false);
        // 发送服务请求
        HttpMethods3.getInstance().getCartListInfo(  subscriber, stamp, id);
    }

    /**
     * Deletes one cart item on the server. On success it removes that item from cartList by the
     * positions captured when the call was made. A group left with no items is removed entirely.
     * Otherwise the group's checkbox is cleared if a remaining item is unchecked.
     */
    private void deleteCartGoods(int groupPosition, int childPosition) {
        deleteCartInfoNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult3) {

                cartList.get(groupPosition).getCartItems().remove(childPosition);
                if (cartList.get(groupPosition).getCartItems().size() == 0) {
                    cartList.remove(groupPosition);
                } else {
                    for (NewCartDataBean.CartItemsBean child : cartList.get(groupPosition).getCartItems()) {
                        if (cartList.get(groupPosition).isChoosed() &&
                                !child.isChoosed()) {
                            cartList.get(groupPosition).setChoosed(false);
                            break;
                        }
                    }
                }

                // When the last group is gone the empty view replaces the list and the bottom bar
                // hides. Either way calculate runs, so the totals drop the deleted item.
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

            // Server errors leave the cart untouched and silent. Only timeouts and connection
            // failures show a toast.
            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("删除失败", 200);
            }
        };
        String stamp = SharedPrefsUtil.getValue(Utils.getContext(),
                "time_stamp", String.valueOf(new Random().nextInt(10000)));
        List<Integer> list = new ArrayList<>();
        // The request carries a single item's cart id, read before any local change.
        list.add(cartList.get(groupPosition).getCartItems().get(childPosition).getCartItemId());
        HttpMethods3.getInstance().deleteCartNewInfo(
                new ProgressSubscriber<>(deleteCartInfoNext, _mActivity), stamp, list);
    }

    /**
     * 编辑数量
     */
    private void EditQuantityCartGoods(int groupPosition, int childPosition, View showCountView, int currentCount
            , int skuProductId, int mallId) {
        // Sends the new quantity with the item's sku and mall ids. Only on success is the quantity
        // written into the item, the count view updated and the totals recomputed. For example,
        // quantity 3 plus one sends 4, and the item keeps showing 3 until the server accepts.
        editQuantityInfoNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult3) {
                NewCartDataBean.CartItemsBean childData = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition);
                childData.setQuantity(currentCount);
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
                ToastUtils.showCenterToast("编辑失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("编辑失败", 200);
            }
        };
        String stamp = SharedPrefsUtil.getValue(Utils.getContext(),
                "time_stamp", String.valueOf(new Random().nextInt(10000)));
        List<Integer> list = new ArrayList<>();
        list.add(cartList.get(groupPosition).getCartItems().get(childPosition).getCartItemId());
        HttpMethods3.getInstance().EditQuantityCartNewInfo(
                new ProgressSubscriber<>(editQuantityInfoNext, _mActivity), stamp,
                currentCount, skuProductId, mallId);
    }

    private void initView() {
        // Binds the views once. The full-cut label gets an underline and anti-aliasing on its
        // paint.
        refreshLayout = ($(R.id.refreshLayout));
        exListView = $(R.id.exListView);
        cb_check_all = $(R.id.all_chekbox);
        tv_total_price = $(R.id.price_total);
        tv_go_to_pay = $(R.id.tv_go_to_pay);
        ull_cut_text = $(R.id.ull_cut_text);
        ull_cut_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ull_cut_text.getPaint().setAntiAlias(true);
        bottomView = $(R.id.bottom_view);

    }

    /**
     * A pull-down refetches the cart and, without waiting for the reply, unchecks the select-all
     * box, resets the label text and clears every choose flag in the current list. calculate then
     * writes zeroed totals.
     */
    private void setRefresh() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getCartListInfo();
                cb_check_all.setChecked(false);
                tv_total_price.setText("￥" + totalPrice);
                ull_cut_text.setVisibility(View.INVISIBLE);
                tv_go_to_pay.setText("结算(0)");
                if (cartList !=null&&cartList.size()>0) {
                    for (int i = 0; i < cartList.size(); i++) {
                        cartList.get(i).setChoosed(false);
                        for (int a = 0; a < cartList.get(i).getCartItems().size(); a++) {
                            cartList.get(i).getCartItems().get(a).setChoosed(false);
                        }
                    }
                    calculate();
                }
            }
        });

    }

    /**
     * 初始化购物车列表
     */
    private void initEvents() {
        // Builds a new adapter around cartList on every successful load and registers this
        // fragment for all four callbacks. Every group is expanded, so all items are shown at
        // once.
        selva = new ShopcartExpandableListViewAdapter(cartList, _mActivity);
        selva.setCheckInterface(this);// 设置复选框接口
        selva.setModifyCountInterface(this);// 设置数量增减接口
        selva.setDeleteProductInterface(this);
        selva.setChildItemInterface(this);
        exListView.setAdapter(selva);
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);// 将ExpandableListView以展开的方式显示
        }
        // The select-all box and pay button are wired here as well as in setUpView. Both routes
        // lead to onClick.
        cb_check_all.setOnClickListener(this);
        tv_go_to_pay.setOnClickListener(this);
    }

    /**
     * 复选框选中状态改变接口
     *
     * @param groupPosition 组元素位置
     * @param isChecked     组元素选中与否
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Applies the group's new state to its selectable items only. Afterwards the select-all
        // box follows isAllCheck, and calculate updates the totals.
        List<NewCartDataBean.CartItemsBean> childs = cartList.get(groupPosition).getCartItems();
        for (int i = 0; i < childs.size(); i++) {
            if (!childs.get(i).getShelfed()||childs.get(i).getStocks()<childs.get(i).getQuantity()){
                continue;
            }
            childs.get(i).setChoosed(isChecked);
        }
        if (isAllCheck()) {
            cb_check_all.setChecked(true);
        } else {
            cb_check_all.setChecked(false);
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * 复选框选中状态改变接口
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param isChecked     子元素选中与否
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // Compares only selectable items with the new state. For example, with A checked, B just
        // checked and C unshelved, A and B match, so the group becomes checked. If any selectable
        // item differs, the group is unchecked.
        boolean allChildSameState = true;// 判断改组下面的所有子元素是否是同一种状态
        NewCartDataBean group = cartList.get(groupPosition);
        List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();
        for (int i = 0; i < childs.size(); i++) {
            if (!childs.get(i).getShelfed()||childs.get(i).getStocks()<childs.get(i).getQuantity()){
                continue;
            }
            // 不选全中
            if (childs.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChoosed(isChecked);// 如果所有子元素状态相同,那么对应的组元素也设置成这一种状态
        } else {
            group.setChoosed(false);
        }

        // The select-all box is checked only if every group's flag is now set.
        if (isAllCheck()) {
            cb_check_all.setChecked(true);// 全选
        } else {
            cb_check_all.setChecked(false);// 反选
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * 增加操作
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param showCountView 用于展示变化后数量的View
     * @param isChecked     子元素选中与否
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // No upper limit is checked here; the new count is the item's current quantity plus one,
        // and the server decides whether to accept it.
        NewCartDataBean.CartItemsBean childData = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition);
        int currentCount = 0;
        currentCount = childData.getQuantity();
        currentCount++;
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, currentCount, childData.getSkuProductId(), childData.getMallId());
    }

    /**
     * 删减操作
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param showCountView 用于展示变化后数量的View
     * @param isChecked     子元素选中与否
     */
    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        NewCartDataBean.CartItemsBean childOne = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition);
        int currentCount = 0;
        currentCount = childOne.getQuantity();
        // Quantity cannot go below 1 from this button; removing an item goes through onDelete
        // instead.
        if (currentCount == 1)
            return;
        currentCount--;
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, currentCount, childOne.getSkuProductId(), childOne.getMallId());
    }

    /**
     * 优惠明细
     */
    private void DiscountDetailsInfo() {
        // Lists only the groups that have tiers and a reached tier. calculate sets the reached
        // tier through fullCatPrice, so the popup reflects the selection at the last calculate.
        if (discountDetailsBeen == null) {
            discountDetailsBeen = new ArrayList<>();
        }else {
            discountDetailsBeen.clear();
        }
        for (int i = 0; i < cartList.size(); i++) {
            NewCartDataBean group = cartList.get(i);
            if (group.getFullCat() == null ||
                    group.getFullCat().size() <= 0 || group.getFullCatBean() == null)
                continue;
            DiscountDetailsBean detailsBean = new DiscountDetailsBean();
            detailsBean.setStoreName(group.getStoreName());
            detailsBean.setFullCat(group.getFullCat());
            detailsBean.setFullCatBean(group.getFullCatBean());

            discountDetailsBeen.add(detailsBean);

        }
        DiscountDetailsPop discountDetailsPop = new DiscountDetailsPop(_mActivity, discountDetailsBeen);
        // The popup is centred over the activity's main_LinearLayout. The window dims to 0.4 while
        // it is open, and the dismiss listener restores it.
        discountDetailsPop.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.CENTER, 0, 0);
        backgroundAlpha(0.4f);
        discountDetailsPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    private void backgroundAlpha(float bgAlpha) {
        // An alpha of exactly 1 clears FLAG_DIM_BEHIND; any other value sets it. The new
        // attributes apply only when passed back through setAttributes.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_chekbox:
                doCheckAll();
                break;
            case R.id.go_home:
                // Switches to tab 0 in every case; when hasBack is set it also posts
                // StartBrotherEvent9 first.
                if (hasBack) {
                    EventBus.getDefault().post(new StartBrotherEvent9());
                }
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;
            case R.id.price_total:
            case R.id.ull_cut_text:
                // The total and the label both open the discount details, but only while the label
                // is visible, that is when the last calculate found a non-zero discount.
                if (ull_cut_text.getVisibility() == View.VISIBLE) {
                    DiscountDetailsInfo();
                }
                break;
            case R.id.tv_go_to_pay:
                // Checkout needs a logged-in user and at least one selected item. totalCount comes
                // from the last calculate.
                if (!SampleApplicationLike.getInstances().getLogin()) {
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                    return;
                }
                if (totalCount == 0) {
                    Toast.makeText(_mActivity, "请选择要支付的商品", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                createOrder(cartList);
                break;
        }
    }

    /**
     * 创建订单
     */
    private void createOrder(List<NewCartDataBean> cartList) {
        // Both branches pass the same order list and the value 3 to SubmitOrderFragment; only the
        // event type differs.
        if (hasBack){
            EventBus.getDefault().post(new StartBrotherEvent8(SubmitOrderFragment.newInstance(setOrderVMList2(cartList)
                    , 3)));
        }else {
            EventBus.getDefault().post(new StartBrotherEvent2(SubmitOrderFragment.newInstance(setOrderVMList2(cartList)
                    , 3)));
        }
    }
    /**
     * Maps one cart item to an order item. fullCut is true only for promotion type 2, the same
     * type that fullCatPrice counts toward a tier threshold.
     */
    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(NewCartDataBean.CartItemsBean child) {
        OrderRequest.OrderVMListBean.OrderItemsBean orderItemsBean = new OrderRequest.OrderVMListBean.OrderItemsBean();
        //在售商品id
        orderItemsBean.setItemId(String.valueOf(child.getSkuProductId()));
        orderItemsBean.setMallId(child.getMallId());
        //商品名称
        orderItemsBean.setItemName(child.getProductName());
        //商品属性
        orderItemsBean.setAttributeStr(child.getAttributeStr());
        //商品单价
        orderItemsBean.setPrice(child.getCurrentPrice());
        //是否参与满减
        orderItemsBean.setFullCut(2 == child.getPromotionType()?true:false);
        //商品数量
        orderItemsBean.setQuantity(child.getQuantity());
        //图片路径
        orderItemsBean.setPicture(child.getPicture());
        orderItemsBean.setPricrUrl(child.getListPictureUrl());

        return orderItemsBean;
    }
    private List<OrderRequest.OrderVMListBean> setOrderVMList2(List<NewCartDataBean> cartList) {
        // Creates one order entry for each group with at least one chosen item. It reuses the
        // group totals that calculate stored, which every selection path refreshes. Postage is
        // fixed at 0 with free postage.
        orderVMList = new ArrayList<OrderRequest.OrderVMListBean>();
        for (int i = 0; i < cartList.size(); i++) {
            NewCartDataBean group = cartList.get(i);
            OrderRequest.OrderVMListBean orderVMListBean = new OrderRequest.OrderVMListBean();
            if (getItemHasChoice(group)) {
                //商品金额
                orderVMListBean.setGoodsTotal(group.getTotalPrice());
                //是否包邮
                orderVMListBean.setFreePostage(true);
                //邮费
                orderVMListBean.setPostage(0.0);
                // With a discount, the order amount is the group total plus 0 postage, and the
                // total amount is that minus the discount. For example, 120 with a 20 discount
                // gives 120, then 100, and 100 as the balance to pay. Without a discount, all
                // three amounts equal the group total.
                if (group.getFullCatPrice() != 0) {
                    // 订单金额
                    orderVMListBean.setOrderAmount(
                            DecimalUtils.DecimalAdd(group.getTotalPrice(), orderVMListBean.getPostage()));
                    orderVMListBean.setFullCatBean(group.getFullCatBean());
                    orderVMListBean.setTotalAmount(
                            DecimalUtils.DecimalReduce(orderVMListBean.getOrderAmount(),
                                    group.getFullCatPrice()));
                    // 需支付金额（余额）
                    orderVMListBean.setMoneyAmount(orderVMListBean.getTotalAmount());
                    //最大会购币抵扣金额
                    orderVMListBean.setMaxHmCoin(group.getTotalHmCoinPrice());

                } else {
                    // 订单金额
                    orderVMListBean.setOrderAmount(
                            DecimalUtils.DecimalAdd(group.getTotalPrice(), orderVMListBean.getPostage()));
                    orderVMListBean.setTotalAmount(orderVMListBean.getOrderAmount());
                    // 需支付金额（余额）
                    orderVMListBean.setMoneyAmount(orderVMListBean.getTotalAmount());
                    //最大会购币抵扣金额
                    orderVMListBean.setMaxHmCoin(group.getTotalHmCoinPrice());
                }
                // 订单类型
                orderVMListBean.setOrderTypeStr("MALL");
                // 服务类型
                orderVMListBean.setServiceModuleStr("COMMUNITY_SHOP");
                // 店铺名称
                orderVMListBean.setStoreName(group.getStoreName());
                // 供应商Id
                orderVMListBean.setSupplierId(group.getSupplierId());
                //供应商
                orderVMListBean.setSupplier(group.getSupplierName());

                // Only chosen items become order items; unchosen items in the same group are left
                // out.
                List<OrderRequest.OrderVMListBean.OrderItemsBean> orderItemsBeenList = new ArrayList<>();
                for (int a = 0; a < group.getCartItems().size(); a++) {
                    NewCartDataBean.CartItemsBean childData = group.getCartItems().get(a);
                    if (childData.isChoosed()) {
                        orderItemsBeenList.add(setOrderListDate(childData));
                    }
                }
                orderVMListBean.setOrderItems(orderItemsBeenList);
                orderVMList.add(orderVMListBean);
            }
        }
        return orderVMList;
    }
    /**
     * Stops at the first chosen item; a group with no items returns false.
     */
    private Boolean getItemHasChoice(NewCartDataBean groupData) {
        Boolean hasChoice = false;
        for (int a = 0; a < groupData.getCartItems().size(); a++) {
            NewCartDataBean.CartItemsBean childData = groupData.getCartItems().get(a);
            if (childData.isChoosed()) {
                hasChoice = true;
                break;
            }
        }
        return hasChoice;
    }

    // 全选操作
    private void doCheckAll() {
        // The box has already toggled when this click arrives, so its new state is applied to
        // every selectable item. A group's flag is set only from inside the item loop, so a group
        // with no selectable items keeps its old flag.
        for (int i = 0; i < cartList.size(); i++) {
            NewCartDataBean group = cartList.get(i);
            List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();
            for (int j = 0; j < childs.size(); j++) {
                if (!childs.get(j).getShelfed()||childs.get(j).getStocks()<childs.get(j).getQuantity()){
                    continue;
                }
                childs.get(j).setChoosed(cb_check_all.isChecked());
                cartList.get(i).setChoosed(cb_check_all.isChecked());

            }
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    // 统计操作 包括总价、总数量 购买总数量
    private void calculate() {
        // Groups with no chosen items still get zero totals stored, so checkout never sees stale
        // amounts.
        totalCount = 0;
        totalPrice = 0.00;
        fullCutAll = 0.00;
        for (int i = 0; cartList != null && i < cartList.size(); i++) {
            double fullCatPrice = 0;
            double groupCount = 0;
            double groupHmCoinCount = 0;
            NewCartDataBean group = cartList.get(i);
            List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();
            for (int j = 0; j < childs.size(); j++) {
                NewCartDataBean.CartItemsBean product = childs.get(j);
                if (!product.isChoosed())
                    continue;
                // One line item with quantity 3 at 10 adds 1 to the count and 30 to the price.
                totalCount++;
                totalPrice = DecimalUtils.DecimalAdd(totalPrice,
                        DecimalUtils.DecimalMultiplication(product.getCurrentPrice(), product.getQuantity())
                );
                groupCount = DecimalUtils.DecimalAdd(groupCount,
                        DecimalUtils.DecimalMultiplication(product.getCurrentPrice(), product.getQuantity())
                );
                groupHmCoinCount = DecimalUtils.DecimalAdd(groupHmCoinCount,
                        DecimalUtils.DecimalMultiplication(product.getHmcoinPrice(), product.getQuantity())
                );
            }
            // Only groups that have tiers get a discount; the others store 0.
            if (group.getFullCat() != null && group.getFullCat() .size() > 0) {
                fullCatPrice = fullCatPrice(group);
                fullCutAll = DecimalUtils.DecimalAdd(fullCutAll, fullCatPrice);
            }

            group.setFullCatPrice(fullCatPrice);
            group.setTotalPrice(groupCount);
            group.setTotalHmCoinPrice(groupHmCoinCount);
            group.setFreight(0);
        }

        // The displayed price is the goods total minus all discounts; for example, 150 with 20 off
        // shows ￥130.
        tv_total_price.setText("￥" +
                DecimalUtils.DecimalReduce(totalPrice, fullCutAll));
        if (fullCutAll != 0) {
            ull_cut_text.setVisibility(View.VISIBLE);
            ull_cut_text.setText("(满减" + fullCutAll + ")");
        } else {
            ull_cut_text.setVisibility(View.INVISIBLE);
            ull_cut_text.setText("");

        }

        // The checkout button shows how many line items are selected.
        tv_go_to_pay.setText("结算(" + totalCount + ")");

    }

    /**
     * 满减金额
     */
    private double fullCatPrice(NewCartDataBean group) {
        // Adds up chosen items of promotion type 2. It then walks the tiers in list order, keeping
        // each tier whose threshold the sum reaches, and stops at the first it misses. With tiers
        // 100→10 and 200→30, a sum of 250 gives 30, 150 gives 10 and 80 gives 0. Thresholds and
        // amounts are parsed with Double.parseDouble, so a non-numeric value throws
        // NumberFormatException.
        double fullCatPrice = 0;
        double totalPrice = 0;
        for (int i = 0; i < group.getCartItems().size(); i++) {
            NewCartDataBean.CartItemsBean product = group.getCartItems().get(i);
            if (product.getPromotionType() == 2 && product.isChoosed()) {
                totalPrice = DecimalUtils.DecimalAdd(totalPrice,
                        DecimalUtils.DecimalMultiplication(product.getCurrentPrice(), product.getQuantity()));
            }
        }
        // One new bean per call is overwritten by each reached tier, so it ends up holding the
        // last tier reached.
        ProductDetailResponse.FullCatBean catBean = new ProductDetailResponse.FullCatBean();
        group.setFullCatBean(null);
        for (ProductDetailResponse.FullCatBean fullCatBean : group.getFullCat()) {
            if (Double.parseDouble(fullCatBean.getFull()) <= totalPrice) {
                fullCatPrice = Double.parseDouble(fullCatBean.getCat());
                catBean.setCat(fullCatBean.getCat());
                catBean.setFull(fullCatBean.getFull());
                // The group's tier bean is cleared first and set only when a tier is reached, and
                // setOrderVMList2 and the discount popup read it from the group.
                group.setFullCatBean(catBean);
            } else {
                break;
            }
        }
        return fullCatPrice;
    }

    /**
     * True only if every group's flag is set; an empty list also returns true.
     */
    private boolean isAllCheck() {

        for (NewCartDataBean group : cartList) {
            if (!group.isChoosed())
                return false;
        }
        return true;
    }

    @Override
    public void onDelete(int groupPosition, int childPosition) {
        deleteCartGoods(groupPosition, childPosition);
    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition) {
        // Opens the product detail for the item's product and mall ids; the event type follows
        // hasBack.
        if (hasBack){
            EventBus.getDefault().post(new StartBrotherEvent8(HMProductDetailFragment.newInstance(  cartList.get(groupPosition).getCartItems().get(childPosition).getProductId(),
                    cartList.get(groupPosition).getCartItems().get(childPosition).getMallId())));
        }else {
            EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(  cartList.get(groupPosition).getCartItems().get(childPosition).getProductId(),
                    cartList.get(groupPosition).getCartItems().get(childPosition).getMallId())));
        }
    }

    @Override
    public void onStoreClick(int groupPosition) {
        // Opens the store page for the group's supplier id; the event type follows hasBack.
        if (hasBack){
            EventBus.getDefault().post(new StartBrotherEvent8(ShopInfoFragment.newInstance(cartList.get(groupPosition).getSupplierId())));
        }else {
            EventBus.getDefault().post(new StartBrotherEvent2(ShopInfoFragment.newInstance(cartList.get(groupPosition).getSupplierId())));
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a cart request still in flight so its callbacks no longer reach this fragment's
        // views.
        super.onDestroy();
        if (subscriber!=null&&!subscriber.isUnsubscribed()){
            subscriber.unsubscribe();
        }
    }


}
