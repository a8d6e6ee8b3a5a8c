/*
 * Shows the signed-in user's cart as an expandable list, with stores as groups and their products
 * as children, and lets the user select, change quantities, delete and check out. Loading is a
 * chain: hungryCartListRequest fetches the cart, getStoreInfo copies store names onto it and calls
 * initEvents, which builds the adapter and asks getGoodsActivity to stamp activity ids onto
 * products. Selection flags live on the CartBean and ProBean objects inside cartList, which this
 * fragment and the adapter share, and calculate rebuilds the totals from those flags after every
 * change. The text of right_btn is the mode switch between checkout and delete mode.
 */
package com.braveno.app.android.fragment.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entity.BusinessBean;
import com.braveno.app.android.entityM.GoodsActivityResponse;
import com.braveno.app.android.entityM.MicroShopResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.event.StartBrotherEvent13;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartBrotherEvent8;
import com.braveno.app.android.event.StartBrotherEvent9;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.b2b.MicroMyOrderFragment;
import com.braveno.app.android.fragment.b2b.MicroOrderDetailFragment;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HungryDetailsFragment;
import com.braveno.app.android.fragment.shop.home.huigou.MicroSubmissionOrderFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.ListUtils;
import com.braveno.app.android.view.shopCart.MicroShopCartExpandableListViewAdapter;
import com.braveno.app.android.view.shopCart.SuperExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * Receives the adapter's checkbox, quantity, delete and item or store click callbacks through the
 * four interfaces, and changes cartList in place before asking the adapter to redraw.
 */
public class MicroShopCartFragment extends BaseMainFragment implements MicroShopCartExpandableListViewAdapter.CheckInterface, MicroShopCartExpandableListViewAdapter.ModifyCountInterface, MicroShopCartExpandableListViewAdapter.DeleteProductInterface, MicroShopCartExpandableListViewAdapter.ChildItemInterface {

    private SuperExpandableListView exListView;
    private CheckBox cb_check_all;
    private TextView tv_total_price;
    private TextView tv_go_to_pay;
    private TextView right_btn;
    private LinearLayout bottomView;
    private LinearLayout price_linearLayout;
    private MicroShopCartExpandableListViewAdapter selva;
    /**
     * Groups are stores and children are products. The same list object is given to the adapter in
     * initEvents, so in-place edits appear after notifyDataSetChanged; a cart load swaps in a new
     * list.
     */
    private List<MicroShopResponse.CartBean> cartList;
    /**
     * Rebuilt from zero by calculate; it is the sum of quantity times unit price over the chosen
     * products only.
     */
    private double totalPrice = 0.00; // 商品总价
    /**
     * Sum of the quantities of the chosen products. Checkout refuses to go on while it is zero.
     */
    private int totalCount = 0;     // 商品总数量

    private RefreshLayout refreshLayout;
    private TextView good_num;

    private Subscriber<ResultResponse> subscriber2;
    private SubscriberOnNextListener hungryCartListNext;
    private Subscriber<ResultResponse> subscriber5;
    private SubscriberOnNextListener getGoodsActivityNext;
    private SubscriberOnNextListener deleteCartInfoNext;
    /**
     * Comma-separated ids of the chosen products, built on checkout and passed to the order
     * submission page.
     */
    private String cardIds;
    private SubscriberOnNextListener editQuantityInfoNext;

    private GoodsActivityResponse goodsActivityResponse;
    /**
     * Filled by setOrderVMList2 with one order per store that has a chosen product.
     */
    private List<OrderRequest.OrderVMListBean> orderVMList;
    private SubscriberOnNextListener getStoreInfoNext;
    private Subscriber<ResultResponse> subscriber7;
    /**
     * Chooses which EventBus event is posted when leaving for the home tab or for a store page.
     */
    private Boolean hasBack = true;
    /**
     * Read from the arguments. With 1, new pages are opened with start() on this fragment's own
     * stack; with any other value they are wrapped in a StartBrotherEvent13 and posted.
     */
    private int type = 0;

    /**
     * setUpView reads "type" back from the arguments, so the fragment should be created through
     * this factory, which makes sure the arguments bundle exists.
     */
    public static MicroShopCartFragment newInstance(int type) {
        MicroShopCartFragment fragment = new MicroShopCartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.hungry_cart_shop;
    }

    @Override
    protected void setUpView() {
        // Only right_btn and the price area are found here; the list, totals and bottom bar are
        // found later in initView. The registered ids are all handled in onClick.
        initLoadView(false);
        setTitle("购物车", false);
        type = getArguments().getInt("type");
        right_btn = $(R.id.right_btn);
        price_linearLayout = $(R.id.price_linearLayout);
        initClickListener(R.id.all_chekbox, R.id.tv_go_to_pay, R.id.go_home, R.id.cart_btn, R.id.right_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // initView has to run first, because the request callbacks and calculate use
        // refreshLayout, bottomView and the total text views.
        initView();
        hungryCartListRequest();
        setRefresh();
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The application-wide flag lets other pages ask for a reload. It is cleared after use so
        // later visits do not reload again; autoRefresh triggers the listener from setRefresh,
        // which sends the request again.
        if (SampleApplicationLike.getInstances().getShopCartRefreshHM()) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();//自动刷新
            }
            SampleApplicationLike.getInstances().setShopCartRefreshHM(false);
        }
    }

    /**
     * Loads the cart. On success it replaces cartList and goes on to the store lookup; on failure
     * it hides the bottom bar and offers a reconnect that repeats this same request.
     */
    private void hungryCartListRequest() {
        hungryCartListNext = new SubscriberOnNextListener<MicroShopResponse>() {
            @Override
            public void onNext(MicroShopResponse microShopResponse) {
                // Starts from an empty list so a missing cart gives the empty page and zero totals
                // instead of a null list.
                cartList = new ArrayList<>();
                if (microShopResponse.getCart() != null) {
                    cartList = microShopResponse.getCart();
                }
                if (null != cartList && cartList.size() > 0) {
                    bottomView.setVisibility(View.VISIBLE);
                    hasDate();
                    // Adds one store id and a comma per store, so stores 3 and 7 produce "3,7,".
                    String pid = "";
                    for (MicroShopResponse.CartBean shopCart : cartList) {
                        pid += shopCart.getStore_id() + ",";
                    }
                    if (!TextUtils.isEmpty(pid)) {
                        pid.substring(0, pid.length() - 1);
                    }
                    getStoreInfo(pid);
                } else {
                    LoadEmpty("购物车还是空的", "去添加你喜欢的商品吧");
                    bottomView.setVisibility(View.GONE);
                }
                // Runs in both branches so the totals match the list just loaded. The adapter has
                // not been rebuilt yet at this point; that happens when the store lookup returns.
                calculate();
            }

            @Override
            public void onCompleted() {
                // Ends the pull-to-refresh animation after a 10 ms delay once the request
                // completes.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                // A failed load shows the error page and also stops the refresh animation.
                LoadError();
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                // The reconnect action reloads the whole cart from scratch.
                connectionFailed(new onReconnectInface(){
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
                connectionFailed(new onReconnectInface(){
                    @Override
                    public void onReconnect() {
                        hungryCartListRequest();
                    }
                }, true);
            }
        };
        subscriber2 = new ProgressSubscriber<>(hungryCartListNext , _mActivity);
        HttpMethods3.getInstance().cartList(subscriber2, null);
    }

    /**
     * The response maps spu ids to activity info. Each product whose spu id has an entry gets that
     * activity id as act_id; products with no entry keep the act_id they already had. calculate
     * then prices products that have an act_id at act_price.
     */
    private void getGoodsActivity(String pid) {
        getGoodsActivityNext = new SubscriberOnNextListener<GoodsActivityResponse>() {
            @Override
            public void onNext(GoodsActivityResponse goodsActivityResponse) {
                MicroShopCartFragment.this.goodsActivityResponse = goodsActivityResponse;
                for (MicroShopResponse.CartBean item : cartList) {
                    for (MicroShopResponse.CartBean.ProBean itemP : item.getPro()) {
                        if (!MicroShopCartFragment.this.goodsActivityResponse.getInfo().isEmpty()) {
                            GoodsActivityResponse.InfoBean2 value = MicroShopCartFragment.this.goodsActivityResponse.getInfo().get(itemP.getSpu_id());
                            if (value != null) {
                                itemP.setAct_id(value.getId());
                            }
                        }
                    }
                }
                // Only redraws the list; calculate is not called here, so the activity prices
                // reach the totals the next time the selection changes.
                selva.notifyDataSetChanged();
            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface(){
                    @Override
                    public void onReconnect() {

                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface(){
                    @Override
                    public void onReconnect() {

                    }
                }, false);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        // Kept in a field so onDestroy can cancel it.
        subscriber5 = new ProgressSubscriber<>(getGoodsActivityNext , _mActivity);
        HttpMethods3.getInstance().productDetailsActivity(subscriber5, pid);
    }

    /**
     * Runs in one of two modes. With positions -1 and -1 it is a bulk delete from delete mode:
     * after the server succeeds it switches back to checkout mode and reloads the whole cart. With
     * real positions it removes that one product from cartList locally, without a reload.
     */
    private void deleteCartGoods(final int groupPosition, final int childPosition, String pid) {
        deleteCartInfoNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null o) {
                if (groupPosition == -1 && childPosition == -1) {
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("")
                                    .setContentText("删除成功")
                                    .setConfirmText("关闭")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                    right_btn.setText("管理");
                    tv_go_to_pay.setText("结算");
                    price_linearLayout.setVisibility(View.VISIBLE);
                    refreshLayout.autoRefresh();
                } else {
                    // Uses the positions captured when the delete was requested, so cartList must
                    // not change shape before the response arrives.
                    cartList.get(groupPosition).getPro().remove(childPosition);
                    // 如果商铺没有商品就删除此店铺
                    if (cartList.get(groupPosition).getPro().size() == 0) {
                        cartList.remove(groupPosition);
                    } else {
                        // Keeps the rule that a checked store has every remaining product checked.
                        // If any remaining product is unchecked, the store's flag is cleared.
                        if (cartList.get(groupPosition).isChoosed()) {
                            for (MicroShopResponse.CartBean.ProBean childList : cartList.get(groupPosition).getPro()) {
                                if (!childList.isChoosed()) {
                                    cartList.get(groupPosition).setChoosed(false);
                                    break;
                                }
                            }
                        }
                    }
                    if (cartList.size() == 0) {// 如果购物车已为空
                        LoadEmpty("购物车还是空的", "去添加你喜欢的商品吧");
                        selva.notifyDataSetChanged();
                        bottomView.setVisibility(View.GONE);
                        calculate();
                    }else{
                        // Totals are recomputed because the removed product may have been part of
                        // the selection.
                        calculate();
                        selva.notifyDataSetChanged();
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
        HttpMethods3.getInstance().deleteCartInfo(new ProgressSubscriber(deleteCartInfoNext , _mActivity), pid);
    }

    /**
     * Changes the quantity on the server first. The product, its count label and the totals change
     * only in onNext, so a failed call leaves the old count showing, because the error handlers do
     * nothing.
     */
    private void EditQuantityCartGoods(final int groupPosition, final int childPosition, final View showCountView, final int currentCount, String pid) {
        editQuantityInfoNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null o) {
                // Looks the product up again through the adapter with the positions from the
                // moment of the click.
                MicroShopResponse.CartBean.ProBean product = (MicroShopResponse.CartBean.ProBean) selva.getChild(groupPosition, childPosition);
                product.setCount(currentCount);
                ((TextView) showCountView).setText(currentCount + "");
                selva.notifyDataSetChanged();
                calculate();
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
        HttpMethods3.getInstance().editCartInfoNum(new ProgressSubscriber(editQuantityInfoNext , _mActivity), pid, currentCount);
    }

    /**
     * The response maps store ids to StoreBean, and each cart group takes the matching store's
     * name. initEvents runs only when that map is not empty, so with an empty map the list and the
     * activity lookup are not rebuilt for this load.
     */
    private void getStoreInfo(String storeId) {
        getStoreInfoNext = new SubscriberOnNextListener<BusinessBean>() {
            @Override
            public void onNext(BusinessBean businessBean) {
                if (!businessBean.getStore().isEmpty()) {
                    for (MicroShopResponse.CartBean item : cartList) {
                        BusinessBean.StoreBean value = businessBean.getStore().get(item.getStore_id());
                        if (value != null) {
                            item.setStoreName(value.getName());
                        }
                    }
                    initEvents();
                }
            }

            @Override
            public void onSocketTimeout() {
                // A timeout here retries the whole cart load, not only the store lookup.
                bottomView.setVisibility(View.GONE);
                connectionFailed(new onReconnectInface(){
                    @Override
                    public void onReconnect() {
                        hungryCartListRequest();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                bottomView.setVisibility(View.GONE);
                connectionFailed(new onReconnectInface(){
                    @Override
                    public void onReconnect() {
                        hungryCartListRequest();
                    }
                }, true);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                LoadError();
                bottomView.setVisibility(View.GONE);
            }
        };
        // Kept so onDestroy can cancel it.
        subscriber7 = new ProgressSubscriber<>(getStoreInfoNext , _mActivity);
        HttpMethods3.getInstance().getStoreInfo(subscriber7, storeId);
    }

    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess event) {
        // The order list page opens only when a payment success event carries startMove 2 and
        // more than one order id; a single order id opens that order's detail page.
        if (event.startMove == 2 && event.orderId != null && event.orderId.size() > 1) {
            //订单列表
            start(MicroMyOrderFragment.newInstance(0));
        } else if (event.startMove == 2 && event.orderId != null && event.orderId.size() == 1) {
            start(MicroOrderDetailFragment.newInstance(event.orderId.get(0)));
        }
    }

    /**
     * 初始化UI组件
     */
    private void initView() {
        // These views are used by the request callbacks and by calculate, so this must run before
        // either of them.
        refreshLayout = $(R.id.refreshLayout);
        exListView = $(R.id.exListView);
        cb_check_all = $(R.id.all_chekbox);
        tv_total_price = $(R.id.price_total);
        tv_go_to_pay = $(R.id.tv_go_to_pay);
        good_num = $(R.id.good_num);
        bottomView = $(R.id.bottom_view);
    }

    /**
     * Clears every store and product flag when the mode changes, so a selection made in one mode
     * does not carry over into checkout or delete.
     */
    private void deleteChoose() {
        if (ListUtils.isEmpty(cartList)) {
            return;
        }
        for (MicroShopResponse.CartBean cartBean : cartList) {
            cartBean.setChoosed(false);
            for (MicroShopResponse.CartBean.ProBean proBean : cartBean.getPro()) {
                proBean.setChoosed(false);
            }
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * 刷新
     */
    private void setRefresh() {
        // On pull-to-refresh it sends the request again and clears the selection on the list that
        // is still shown. The new list arrives later with its own flags.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                hungryCartListRequest();
                cb_check_all.setChecked(false);
                // Shows the totalPrice from before the flags are cleared. When the cart has items,
                // calculate then overwrites it with the new total, which is zero.
                tv_total_price.setText("￥" + DecimalUtils.monthMoney(totalPrice));
                if (null != cartList && cartList.size() > 0) {
                    for (int j = 0; j < cartList.size(); j++) {
                        cartList.get(j).setChoosed(false);
                        for (int i = 0; i < cartList.get(j).getPro().size(); i++) {
                            cartList.get(j).getPro().get(i).setChoosed(false);
                        }
                    }
                    calculate();
                }
            }
        });
    }

    /**
     * 初始化展开列表
     */
    private void initEvents() {
        // A new adapter is made on every successful load so that it wraps the cartList object just
        // fetched.
        selva = new MicroShopCartExpandableListViewAdapter(cartList, _mActivity);
        selva.setCheckInterface(this);  // 关键步骤1,设置监听
        selva.setModifyCountInterface(this); // 关键步骤1,设置监听
        selva.setDeleteProductInterface(this); // 关键步骤1,设置监听
        selva.setChildItemInterface(this);
        exListView.setAdapter(selva);
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);// 关键步骤2,初始化时,将ExpandableListView以展开的方式呈现
        }
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;// 关键步骤3,将ExpandableListView的组点击事件屏蔽掉
            }
        });
        // The click on the select-all box goes to onClick, which calls doCheckAll.
        cb_check_all.setOnClickListener(this); // 全选
        // The activity lookup is started only after the adapter exists, because its callback calls
        // selva.notifyDataSetChanged.
        findActivityGoods(cartList);
    }

    /**
     * Sets every product of the store to isChecked. isAllCheck reads the store flags, not the
     * product flags, to decide the select-all box.
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        List<MicroShopResponse.CartBean.ProBean> childList = cartList.get(groupPosition).getPro();
        for (int i = 0; i < childList.size(); i++) {
            childList.get(i).setChoosed(isChecked);
        }
        if (isAllCheck())
            cb_check_all.setChecked(true);
        else
            cb_check_all.setChecked(false);
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * The store becomes checked only when every product's flag equals isChecked. Example: in a
     * store with three chosen products, a check event leaves the store checked; unchecking one
     * gives a mismatch, so the store is unchecked.
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        boolean allChildSameState = true; // 判断改组下面的所有子元素是否是同一种状态
        MicroShopResponse.CartBean shopGoodBean = cartList.get(groupPosition);
        List<MicroShopResponse.CartBean.ProBean> childList = shopGoodBean.getPro();
        for (int i = 0; i < childList.size(); i++) {
            if (childList.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            shopGoodBean.setChoosed(isChecked);// 如果全部子元素状态相同,那么对应的组元素也设置成这一种的同一状态
        } else {
            shopGoodBean.setChoosed(false);// 否则一律视为未选中
        }
        // Select-all follows the store flags after this store's flag has been updated.
        if (isAllCheck())
            cb_check_all.setChecked(true);// 全选
        else
            cb_check_all.setChecked(false);// 反选
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * Sends count + 1 to the server, for example 2 becomes 3. The shown count changes only once
     * the server accepts it, and there is no upper limit here.
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        MicroShopResponse.CartBean.ProBean product = (MicroShopResponse.CartBean.ProBean) selva.getChild(groupPosition, childPosition);
        int currentCount = product.getCount();
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, ++currentCount, product.getId());
    }

    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        MicroShopResponse.CartBean.ProBean product = (MicroShopResponse.CartBean.ProBean) selva.getChild(groupPosition, childPosition);
        int currentCount = product.getCount();
        if (currentCount == 1)
            return;
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, --currentCount, product.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_chekbox:
                doCheckAll();
                break;
            // Posts StartBrotherEvent9 when hasBack is set, and in every case switches to tab 0.
            case R.id.go_home:
                if (hasBack) {
                    EventBus.getDefault().post(new StartBrotherEvent9());
                }
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;
            case R.id.cart_btn:
                EventBus.getDefault().post(new StartBrotherEvent13(null, true));
                break;
            // Switches between checkout mode (button reads "管理", price visible, action "结算") and
            // delete mode (button "完成", price hidden, action "删除"). With an empty cart nothing
            // happens.
            case R.id.right_btn:
                if (ListUtils.isEmpty(cartList)) {
                    return;
                }
                cb_check_all.setChecked(false);
                // The button's text is the only record of the mode; the tv_go_to_pay branch below
                // checks it the same way.
                if ("管理".equals(right_btn.getText().toString())) {
                    right_btn.setText("完成");
                    price_linearLayout.setVisibility(View.INVISIBLE);
                    tv_go_to_pay.setText("删除");
                } else {
                    right_btn.setText("管理");
                    price_linearLayout.setVisibility(View.VISIBLE);
                    tv_go_to_pay.setText("结算");
                }
                // The selection is cleared on every mode change, together with the select-all box
                // just above.
                deleteChoose();
                break;
            case R.id.tv_go_to_pay:
                // Login is checked before either checkout or delete.
                if (!SampleApplicationLike.getInstances().getLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if ("管理".equals(right_btn.getText().toString())) {
                    // Needs at least one chosen unit; totalCount is up to date because calculate
                    // runs after every selection change.
                    if (totalCount == 0) {
                        Toast.makeText(_mActivity, "请选择要支付的商品", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Every chosen product across all stores is added, so chosen products 11 and
                    // 15 give "11,15,".
                    cardIds = "";
                    for (MicroShopResponse.CartBean shopGoodBean : cartList) {
                        List<MicroShopResponse.CartBean.ProBean> childList = shopGoodBean.getPro();
                        for (MicroShopResponse.CartBean.ProBean product : childList) {
                            if (product.isChoosed()) {
                                cardIds += product.getId() + ",";
                            }
                        }
                    }
                    if (type == 1) {
                        start(MicroSubmissionOrderFragment.newInstance(cardIds, 2, null));
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent13(MicroSubmissionOrderFragment.newInstance(cardIds, 2, null)));
                    }
                } else {
                    // In delete mode the same button deletes the chosen products.
                    deleteCart(cartList);
                }
                break;
        }
    }

    /**
     * Gathers the ids of the chosen products, then deletes them as a bulk request with positions
     * -1 and -1, so deleteCartGoods reloads the whole cart instead of removing rows locally. With
     * nothing chosen it shows a toast and sends nothing.
     */
    private void deleteCart(List<MicroShopResponse.CartBean> cartList) {
        if (ListUtils.isEmpty(cartList)) {
            return;
        } else {
            String pid = "";
            for (MicroShopResponse.CartBean shopGoodBean : cartList) {
                List<MicroShopResponse.CartBean.ProBean> childList = shopGoodBean.getPro();
                for (MicroShopResponse.CartBean.ProBean product : childList) {
                    if (product.isChoosed()) {
                        pid += product.getId() + ",";
                    }
                }
            }
            if (TextUtils.isEmpty(pid)) {
                Toast.makeText(_mActivity, "请选择需要删除的商品", Toast.LENGTH_LONG).show();
            } else {
                deleteCartGoods(-1, -1, pid);
            }
        }
    }

    /**
     * Gathers the g_id of every product, chosen or not, for the activity lookup. The response is
     * matched back to products by spu id in getGoodsActivity.
     */
    private void findActivityGoods(List<MicroShopResponse.CartBean> cartList) {
        if (ListUtils.isEmpty(cartList)) {
            return;
        } else {
            String pid = "";
            for (MicroShopResponse.CartBean shopGoodBean : cartList) {
                List<MicroShopResponse.CartBean.ProBean> childList = shopGoodBean.getPro();
                for (MicroShopResponse.CartBean.ProBean product : childList) {
                    pid += product.getG_id() + ",";
                }
            }
            // An empty cart has already returned above, so pid has at least one entry here.
            pid.substring(0, pid.length() - 1);
            getGoodsActivity(pid);
        }
    }

    /**
     * Copies one cart product into an order item, including the act_id set by getGoodsActivity, so
     * the order keeps the activity.
     */
    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(MicroShopResponse.CartBean.ProBean item) {
        OrderRequest.OrderVMListBean.OrderItemsBean items = new OrderRequest.OrderVMListBean.OrderItemsBean();
        items.setGoodsId(item.getG_id());
        items.setItemId(item.getSpu_id());
        items.setAct_id(item.getAct_id());
        items.setItemName(item.getName());//名称
        items.setAttributeStrs(item.getSpu_value());
        items.setPrice(item.getPrice());//规格price
        items.setQuantity(item.getCount());//数量
        items.setPricrUrl(item.getPic());
        return items;
    }

    /**
     * Builds one order per store that has at least one chosen product and adds only the chosen
     * products. Amounts come from the store total set by calculate, so calculate must have run
     * after the last selection change. The order amount is that total plus whatever postage the
     * new bean holds.
     */
    private List<OrderRequest.OrderVMListBean> setOrderVMList2(List<MicroShopResponse.CartBean> cartList) {
        orderVMList = new ArrayList<>();
        for (MicroShopResponse.CartBean shopGoodBean : cartList) {
            OrderRequest.OrderVMListBean order = new OrderRequest.OrderVMListBean();
            if (getItemHasChoice(shopGoodBean)) {
                order.setGoodsTotal(shopGoodBean.getTotalPrice());//商品总价
                order.setOrderAmount(DecimalUtils.DecimalAdd(shopGoodBean.getTotalPrice(), order.getPostage()));
                order.setTotalAmount(order.getOrderAmount());
                order.setMoneyAmount(order.getTotalAmount());
                order.setStoreId(shopGoodBean.getStore_id());
                List<OrderRequest.OrderVMListBean.OrderItemsBean> itemList = new ArrayList<>();
                String ids = "";
                for (MicroShopResponse.CartBean.ProBean item : shopGoodBean.getPro()) {
                    if (item.isChoosed()) {
                        itemList.add(setOrderListDate(item));
                        ids += item.getId() + ",";
                    }
                }
                if (!TextUtils.isEmpty(ids)) {
                    ids.substring(0, ids.length() - 1);
                }
                order.setIds(ids);
                order.setOrderItems(itemList);
                orderVMList.add(order);
            }
        }
        return orderVMList;
    }

    /**
     * True as soon as one product is chosen; a store with no products gives false.
     */
    private Boolean getItemHasChoice(MicroShopResponse.CartBean shopGoodBean) {
        Boolean hasChoice = false;
        for (MicroShopResponse.CartBean.ProBean item : shopGoodBean.getPro()) {
            if (item.isChoosed()) {
                hasChoice = true;
                break;
            }
        }
        return hasChoice;
    }

    /**
     * 全选和反选
     */
    private void doCheckAll() {
        if (null == cartList || cartList.size() == 0) {
            return;
        }
        for (int i = 0; i < cartList.size(); i++) {
            List<MicroShopResponse.CartBean.ProBean> childList = cartList.get(i).getPro();
            for (int j = 0; j < childList.size(); j++) {
                childList.get(j).setChoosed(cb_check_all.isChecked());
                cartList.get(i).setChoosed(cb_check_all.isChecked());
            }
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * 统计操作 1.先清空全局计数器<br>
     * 2.遍历所有子元素，只要是被选中状态的，就进行相关的计算操作<br>
     * 3.给底部的textView进行数据填充
     */
    private void calculate() {
        totalCount = 0;
        totalPrice = 0.00;
        for (int i = 0; i < cartList.size(); i++) {
            MicroShopResponse.CartBean shopGoodBean = cartList.get(i);
            double totalPice = 0;
            List<MicroShopResponse.CartBean.ProBean> childList = shopGoodBean.getPro();
            for (int j = 0; j < childList.size(); j++) {
                MicroShopResponse.CartBean.ProBean product = childList.get(j);
                if (product.isChoosed()) {
                    totalCount += product.getCount();
                    double currentPice = DecimalUtils.DecimalMultiplication(TextUtils.isEmpty(product.getAct_id()) ? product.getPrice() : product.getAct_price(), product.getCount());

                    totalPrice = DecimalUtils.DecimalAdd(totalPrice, currentPice);
                    totalPice = DecimalUtils.DecimalAdd(totalPice, currentPice);
                }
            }
            shopGoodBean.setTotalPrice(totalPice);//每一个商家总价
        }
        tv_total_price.setText("￥" + DecimalUtils.monthMoney(totalPrice));
        good_num.setText("" + totalCount);
    }

    /**
     * Gives true for an empty cartList, because there is no store to fail the check.
     */
    private boolean isAllCheck() {
        for (MicroShopResponse.CartBean group : cartList) {
            if (!group.isChoosed())
                return false;
        }
        return true;
    }

    /**
     * Sends the real positions, so the success callback removes this row locally instead of
     * reloading.
     */
    @Override
    public void onDelete(int groupPosition, int childPosition) {
        MicroShopResponse.CartBean.ProBean item = cartList.get(groupPosition).getPro().get(childPosition);
        deleteCartGoods(groupPosition, childPosition, item.getId());
    }

    /**
     * 商品点击
     */
    @Override
    public void onChildItemClick(int groupPosition, int childPosition) {
        // The product's g_id is the id the goods detail page opens with.
        String goodsId = cartList.get(groupPosition).getPro().get(childPosition).getG_id();
        goToGoodsDetailsFragment(goodsId);
    }

    /**
     * Needs a login, then opens the detail page on the stack that type selects.
     */
    private void goToGoodsDetailsFragment(String tag) {
        if (!loginCheck()){
            return;
        }
        if (type == 1) {
            start(MicroShoppingMallGoodsDetailsFragment.newInstance(tag));
        } else {
            EventBus.getDefault().post(new StartBrotherEvent13(MicroShoppingMallGoodsDetailsFragment.newInstance(tag)));
        }
    }

    /**
     * When the user is not logged in, it opens LoginActivity and returns false so the caller
     * stops.
     */
    public Boolean loginCheck() {
        if (!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(_mActivity, LoginActivity.class));
            return false;
        } else {
            return true;
        }
    }

    /**
     * hasBack chooses between StartBrotherEvent8 and StartBrotherEvent2 to open the store page for
     * the group's store id.
     */
    @Override
    public void onStoreClick(int groupPosition) {
        if (hasBack) {
            EventBus.getDefault().post(new StartBrotherEvent8(HungryDetailsFragment.newInstance(cartList.get(groupPosition).getStore_id())));
        } else {
            EventBus.getDefault().post(new StartBrotherEvent2(HungryDetailsFragment.newInstance(cartList.get(groupPosition).getStore_id())));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels cart, store info and activity loads that are still pending, so their callbacks
        // don't reach the views after the fragment is destroyed.
        if (null != subscriber2 && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (null != subscriber5 && !subscriber5.isUnsubscribed()) {
            subscriber5.unsubscribe();
        }
        if (null != subscriber7 && !subscriber7.isUnsubscribed()) {
            subscriber7.unsubscribe();
        }
    }
}
