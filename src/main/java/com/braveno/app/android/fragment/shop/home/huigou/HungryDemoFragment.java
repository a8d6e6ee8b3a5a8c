/*
 * Shows one shop's menu as two linked lists, with categories on the left and dishes on the right
 * under a sticky category header, plus a cart bar with total price and item count. Lazy init
 * requests the shop details. On success it builds both adapters over the returned catalog and then
 * requests the cart, whose first entry becomes newCartDataBean, the cart state shared by the right
 * adapter, the spec popup, the cart dialog and the price bar. Cart changes go through
 * hungryCartAddRequest; calculate() stores fresh totals in the cart bean and showTotalPrice() only
 * displays them, so the bar is current only when calculate has run first. Settlement turns the
 * cart into a single order and opens the submit screen.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.dialog.SkuPopupWindow;
import com.braveno.app.android.entityM.Dish2;
import com.braveno.app.android.entityM.HungryDetails;
import com.braveno.app.android.entityM.NewCartDataBean;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.fragment.adapter.LeftMenuAdapter;
import com.braveno.app.android.fragment.adapter.RightDishAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.imp.ShopCartImp;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.view.FakeAddImageView;
import com.braveno.app.android.view.PointFTypeEvaluator;
import com.braveno.app.android.view.ShopCartDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

/**
 * Registered as the left adapter's selection listener, as the ShopCartImp of both the right
 * adapter and the cart dialog, and as the dialog's dismiss callback.
 */
public class HungryDemoFragment extends BaseMainFragment implements LeftMenuAdapter.onItemSelectedListener,
        ShopCartImp, ShopCartDialog.ShopCartDialogImp {

    private static final String TAG = "HungryVipShopFragment";

    private RecyclerView leftMenu;
    private RecyclerView rightMenu;
    private LinearLayout headerLayout;
    private TextView headerView;
    private LinearLayout bottomLayout;
    private RelativeLayout mainLayout;
    private ImageView shopping_cart;
    private TextView shopping_cart_total_tv;
    private TextView shopping_cart_total_num;

    private TextView shop_introduce;
    private ImageView shop_picture;

    private LeftMenuAdapter leftAdapter;
    private RightDishAdapter rightAdapter;
    /**
     * Category currently shown in the sticky header. It is matched by reference, not by equals,
     * against catalogDTOList entries to find which left row to highlight.
     */
    private HungryDetails.CatalogDTOListBean headMenu;
    /**
     * Replaced wholesale by the cart list response, which hands the new reference to the right
     * adapter. The popup and dialog get whatever reference is current when they are created.
     */
    private NewCartDataBean newCartDataBean;
    /**
     * Starts empty and is replaced by the details response. The adapters are built only after
     * that, so they hold the response's list.
     */
    private ArrayList<HungryDetails.CatalogDTOListBean> catalogDTOList;

    private SkuPopupWindow skuPopupWindow; //规格
    /**
     * Set after a left-menu jump so the next scroll event snaps the header straight to the new
     * category instead of sliding it. The snap branch clears it.
     */
    private boolean leftClickType = false;

    private SubscriberOnNextListener hungryCartAddNext;
    private SubscriberOnNextListener hungryCartListNext;
    private SubscriberOnNextListener hungryDetailsNext;
    /**
     * The three request subscribers are kept so onDestroy can unsubscribe any that are still
     * pending.
     */
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult5> subscriber2;
    private Subscriber<HttpResult3> subscriber3;

    private TextView malls_name;// 右上角 选择的小区

    private String shopId;
    private String shopName;
    private List<OrderRequest.OrderVMListBean> orderVMList; //提交订单的数据

    public static HungryDemoFragment newInstance() {

        Bundle args = new Bundle();

        HungryDemoFragment fragment = new HungryDemoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_ele;
    }

    @Override
    protected void setUpView() {
        toolbarTitle = $(R.id.toolbar_title);

        initClickListener(R.id.shopping_cart_layout, R.id.btn_settlement);

    }

    /**
     * Views and empty data are prepared before the details request because its callback writes to
     * those views and replaces the catalog.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        shopId = getArguments().getString("shopId");
        shopId = "11";
        initView();
        initData();
        hungryDetailsRequest();

        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choiceHouse();
            }
        });
    }

    private void initView() {
        mainLayout = $(R.id.main_layout);
        leftMenu = $(R.id.left_menu);
        rightMenu = $(R.id.right_menu);
        headerView = $(R.id.right_menu_tv);
        headerLayout = $(R.id.right_menu_item);

        bottomLayout = $(R.id.shopping_cart_bottom);
        shopping_cart = $(R.id.shopping_cart);
        shopping_cart_total_tv = $(R.id.shopping_cart_total_tv);
        shopping_cart_total_num = $(R.id.shopping_cart_total_num);

        shop_introduce = $(R.id.shop_introduce);
        shop_picture = $(R.id.shop_picture);
        malls_name = $(R.id.malls_name);

        leftMenu.setLayoutManager(new LinearLayoutManager(_mActivity));
        rightMenu.setLayoutManager(new LinearLayoutManager(_mActivity));

        // Keeps the sticky header in step with the dish list. Each row's contentDescription holds
        // its adapter position as a string, and rows without one are ignored.
        rightMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Once the list cannot scroll further down, the last section's header is settled
                // by showHeadView instead of being slid.
                if (!recyclerView.canScrollVertically(1)) {
                    showHeadView();
                } else {
                    View topChildView;
                    // When scrolling down, the probe point sits one pixel below the header, where
                    // the next section row pushes it. When scrolling up, it sits at the top edge.
                    if (dy > 0) {
                        topChildView = rightMenu.findChildViewUnder(headerLayout.getX(),
                                headerLayout.getMeasuredHeight() + 1);
                    } else {
                        topChildView = rightMenu.findChildViewUnder(headerLayout.getX(), 0);
                    }
                    if (null == topChildView) {
                        return;
                    }
                    if (topChildView.getContentDescription() == null) {
                        return;
                    }
                    final int topChildPosition = Integer.parseInt(topChildView.getContentDescription().toString());
                    HungryDetails.CatalogDTOListBean orgMeun = rightAdapter.getMenuOfMenuByPosition(topChildPosition);
                    // Nothing changes while the probed row is in the header's own category, unless
                    // a left click is pending.
                    if (leftClickType || !orgMeun.getCategoryName().equals(headMenu.getCategoryName())) {
                        // Slides the header up with the incoming section. For example, with a
                        // header height of 100 the window is translation from -80 to 1 (100*4/5 in
                        // integer math); if the row's top is at 60, the translation becomes 60-100
                        // = -40.
                        if (dy > 0 && headerLayout.getTranslationY() <= 1
                                && headerLayout.getTranslationY() >= -1 * headerLayout.getMeasuredHeight() * 4 / 5
                                && !leftClickType) {
                            int offset = topChildView.getTop() - headerLayout.getMeasuredHeight();
                            headerLayout.setTranslationY(offset);
                        } else if (dy < 0 && headerLayout.getTranslationY() <= 0 && !leftClickType) {
                            headerView.setText(orgMeun.getCategoryName());
                            int offset = topChildView.getBottom() - headerLayout.getMeasuredHeight();
                            headerLayout.setTranslationY(offset);
                        } else {
                            headerLayout.setTranslationY(0);
                            headMenu = orgMeun;
                            headerView.setText(headMenu.getCategoryName());
                            if (catalogDTOList != null && catalogDTOList.size() > 0) {
                                for (int i = 0; i < catalogDTOList.size(); i++) {
                                    if (catalogDTOList.get(i) == headMenu) {
                                        leftAdapter.setSelectedNum(i);
                                        break;
                                    }
                                }
                            }
                            if (leftClickType) {
                                leftClickType = false;
                            }
                            Log.e(TAG, "onScrolled: " + orgMeun.getCategoryName());
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        newCartDataBean = new NewCartDataBean();
        catalogDTOList = new ArrayList<>();
    }

    /**
     * Both adapters share the same catalog list. initHeadView reads from rightAdapter, so it must
     * run after the adapter exists.
     */
    private void initAdapter(String shopId, String shopName) {
        leftAdapter = new LeftMenuAdapter(_mActivity, catalogDTOList);
        rightAdapter = new RightDishAdapter(_mActivity, catalogDTOList, newCartDataBean,
                shopId, shopName);
        rightMenu.setAdapter(rightAdapter);
        leftMenu.setAdapter(leftAdapter);

        leftAdapter.addItemSelectedListener(this);
        rightAdapter.setShopCartImp(this);

        initHeadView();
    }

    /**
     * 请求购物车列表
     */
    private void hungryCartListRequest() {
        // Only the first cart in the response is used. A null or empty response leaves the current
        // cart and bar untouched.
        hungryCartListNext = new SubscriberOnNextListener<List<NewCartDataBean>>() {
            @Override
            public void onNext(List<NewCartDataBean> array) {

                if (array != null && array.size() > 0) {
                    newCartDataBean = array.get(0);
                    rightAdapter.setShopCart(newCartDataBean);

                    // Totals are recomputed before display because showTotalPrice only reads
                    // stored values.
                    calculate();
                    showTotalPrice();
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
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }
        };

        // The timestamp comes from shared preferences. If none is stored, a random value from 0 to
        // 9999 is used, drawn anew on each call; the other two requests do the same.
        String timestamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp",
                String.valueOf(new Random().nextInt(10000)));
        subscriber2 = new ProgressSubscriber<>(hungryCartListNext, _mActivity);
        HttpMethods5.getInstance().hungryListInfo(subscriber2, timestamp, shopId);
    }

    /**
     * 添加（删除） 购物车
     */
    private void hungryCartAddRequest(final View view, final int position, int quantity, String skuId, final Boolean isAdd) {
        // Sends the new quantity for one SKU, as a decimal string. isAdd is a boxed Boolean that
        // is unboxed when the response arrives.
        hungryCartAddNext = new SubscriberOnNextListener<HungryDetails>() {
            @Override
            public void onNext(HungryDetails details) {
                // isAdd true means an add, whose animation also refreshes the price bar. false
                // means a removal. Neither path calls calculate(), so the bar shows the totals
                // calculate() last stored.
                if (isAdd) {
                    addCartAnimation(view, position);
                } else {
                    showTotalPrice();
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
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }
        };

        String timestamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp",
                String.valueOf(new Random().nextInt(10000)));
        subscriber3 = new ProgressSubscriber<>(hungryCartAddNext, _mActivity);
        HttpMethods5.getInstance().hungryCartAdd(subscriber3, timestamp, skuId, quantity + "");
    }

    /**
     * 商家详情
     */
    private void hungryDetailsRequest() {
        // Overwrites the catalog, shop id and shop name from the response. The adapters and the
        // cart request run only for a non-empty catalog, so the cart is never loaded without the
        // details.
        hungryDetailsNext = new SubscriberOnNextListener<HungryDetails>() {
            @Override
            public void onNext(HungryDetails details) {

                catalogDTOList = details.getCatalogDTOList();
                shopId = details.getShopId();
                shopName = details.getShopName();

                shop_introduce.setText(details.getDescription());
                MyImageLoader.getInstance().displayFilletImage(_mActivity, details.getLogoUrl(), shop_picture);

                if (catalogDTOList != null && catalogDTOList.size() > 0) {
                    initAdapter(shopId, shopName);
                    hungryCartListRequest();//获取购物车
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
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }
        };

        String timestamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp",
                String.valueOf(new Random().nextInt(10000)));
        subscriber = new ProgressSubscriber<>(hungryDetailsNext, _mActivity);
        HttpMethods5.getInstance().hungryDetailsRequest(subscriber, shopId, timestamp);
    }

    private void initHeadView() {
        // The header starts at the first section, and its contentDescription mirrors the position
        // tag the rows carry.
        headMenu = rightAdapter.getMenuOfMenuByPosition(0); // 右侧第一个  左侧第一个
        headerLayout.setContentDescription("0");
        headerView.setText(headMenu.getCategoryName());
    }

    /**
     * The guards check only the first catalog entry. The popup routes add and remove to the same
     * cart request as the list, and the window is dimmed while it is open.
     */
    private void showAttribute(Dish2 dishBean) {
        if (catalogDTOList.get(0) == null)
            return;
        if (catalogDTOList.get(0).getProductListDTOList() == null)
            return;
        skuPopupWindow = new SkuPopupWindow(_mActivity, new SkuPopupWindow.ClickListener() {
            @Override
            public void add(View view, int position, int quantity, String skuId) {
                hungryCartAddRequest(view, position, quantity, skuId, true);
            }

            @Override
            public void remove(View view, int position, int quantity, String skuId) {
                hungryCartAddRequest(view, position, quantity, skuId, false);
            }

            // On close, undoes the dim, recalculates the totals and rebinds the list so row
            // quantities reflect the popup's changes.
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                calculate();
                showTotalPrice();
                rightAdapter.notifyDataSetChanged();
            }
        }, dishBean, "￥" + dishBean.getDiscountPrice() + "起", newCartDataBean, shopId, shopName);

        skuPopupWindow.showAtLocation((View) _mActivity.findViewById(R.id.main_layout), Gravity.CENTER, 0, 0);
        backgroundAlpha(0.7f);
    }

    /**
     * 添加黑色半透明背景
     */
    private void backgroundAlpha(float bgAlpha) {
        // A value of 1 clears FLAG_DIM_BEHIND and any other value sets it; the alpha itself is
        // applied to the activity window.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 配送方式
     */
    private String distributionMode(NewCartDataBean cartCache) {
        int expressCount = 0;   // 快递
        int selfCount = 0;      // 取货点
        int ExpressSelfCount = 0;
        for (NewCartDataBean.CartItemsBean cartsBean : cartCache.getCartItems()) {
            Log.e("mettre::::", "convey:111::::" + cartsBean.getConvey());
            if (StringUtil.areNotEmpty(cartsBean.getConvey())) {
                switch (cartsBean.getConvey()) {
                    case "SELF_ENTION":
                        selfCount++;
                        break;
                    case "EXPRESS":
                        expressCount++;
                        break;
                    case "EXPRESS_SELF":
                        ExpressSelfCount++;
                        break;
                }
            }
        }
        String convey = "";
        if (expressCount > 0) {
            convey = "EXPRESS";
        } else if (selfCount > 0 && ExpressSelfCount > 0) {
            convey = "EXPRESS_SELF";
        } else if (selfCount > 0 && ExpressSelfCount == 0) {
            convey = "SELF_ENTION";
        } else if (selfCount == 0 && ExpressSelfCount > 0) {
            convey = "EXPRESS_SELF";
        }

        return convey;
    }

    /**
     * 需要提交的数据
     */
    private List<OrderRequest.OrderVMListBean> setOrderVMList(NewCartDataBean cartCache) {

        orderVMList = new ArrayList<>();
        OrderRequest.OrderVMListBean orderVMListBean = new OrderRequest.OrderVMListBean();

        //订单金额
        orderVMListBean.setGoodsTotal(cartCache.getTotalPrice());
        orderVMListBean.setOrderAmount(DecimalUtils.DecimalAdd(cartCache.getTotalPrice(), orderVMListBean.getPostage()));
        orderVMListBean.setTotalAmount(orderVMListBean.getOrderAmount());
        orderVMListBean.setMoneyAmount(orderVMListBean.getTotalAmount());
        orderVMListBean.setMaxHmCoin(cartCache.getTotalHmCoinPrice());

        //类型
        orderVMListBean.setOrderTypeStr("SHOP");

        // 商家信息
        orderVMListBean.setStoreName(cartCache.getStoreName());
        orderVMListBean.setSupplierId(cartCache.getSupplierId());
        orderVMListBean.setSupplier(cartCache.getSupplierName());

        // 购物车数据
        List<OrderRequest.OrderVMListBean.OrderItemsBean> orderItemsList = new ArrayList<>();
        // One order item per cart item, in cart order.
        for (NewCartDataBean.CartItemsBean cartsBean : cartCache.getCartItems()) {
            orderItemsList.add(setOrderListDate(cartsBean));
        }

        orderVMListBean.setOrderItems(orderItemsList);
        orderVMList.add(orderVMListBean);

        return orderVMList;
    }

    /**
     * 根据购物车项生成订单项
     */
    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(NewCartDataBean.CartItemsBean cartsBean) {

        OrderRequest.OrderVMListBean.OrderItemsBean carouselEntity = new OrderRequest.OrderVMListBean.OrderItemsBean();
        carouselEntity.setItemId(String.valueOf(cartsBean.getSkuProductId()));
        carouselEntity.setMallId(cartsBean.getMallId());
        carouselEntity.setItemName(cartsBean.getProductName());
        carouselEntity.setAttributeStr(cartsBean.getAttributeStr());
        carouselEntity.setSkus(cartsBean.getSkus());
        carouselEntity.setPrice(cartsBean.getCurrentPrice());
        carouselEntity.setFullCut(2 == cartsBean.getPromotionType());
        carouselEntity.setQuantity(cartsBean.getQuantity());
        carouselEntity.setPicture(cartsBean.getPicture());
        carouselEntity.setPricrUrl(cartsBean.getListPictureUrl());

        return carouselEntity;
    }

    /**
     * Recomputes the cart totals from its items and writes them back into newCartDataBean. Each
     * price is parsed with Double.valueOf and multiplied by the quantity through DecimalUtils. For
     * example, 2 at 3.5 plus 1 at 4 gives a quantity of 3 and a price of 11.0. A null or empty
     * list stores zeros. The result is always true.
     */
    private Boolean calculate() {
        List<NewCartDataBean.CartItemsBean> list = newCartDataBean.getCartItems();
        int totalQuan = 0;
        double totalPrice = 0;
        if (list == null || list.size() <= 0) {
            totalQuan = 0;
            totalPrice = 0;
        } else {
            for (int i = 0; i < list.size(); i++) {
                NewCartDataBean.CartItemsBean item = list.get(i);
                totalQuan += item.getQuantity();
                double num = DecimalUtils.DecimalMultiplication(Double.valueOf(item.getCurrentPrice()), item.getQuantity());
                totalPrice = DecimalUtils.DecimalAdd(totalPrice, num);
            }
        }

        newCartDataBean.setTotalPrice(totalPrice);
        newCartDataBean.setTotalQuantity(totalQuan);

        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Settlement is ignored for an empty cart; otherwise it computes the delivery mode and
        // order list and pushes the submit fragment.
        switch (view.getId()) {
            case R.id.back_icon:
                pop();
                break;

            case R.id.shopping_cart_layout:
                showCart(view);
                break;

            case R.id.btn_settlement:
                if (newCartDataBean.getCartItems() == null || newCartDataBean.getCartItems().size() <= 0)
                    return;
                // 跳
                String mode = distributionMode(newCartDataBean);//配送方式
                start(SubmitMergeOrderFragment.newInstance(setOrderVMList(newCartDataBean), mode, 2));
                break;
        }
    }

    /**
     * Detaches the left listener and unsubscribes pending requests so a late response is not
     * delivered to this destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leftAdapter != null)
            leftAdapter.removeItemSelectedListener(this);
        if (subscriber != null)
            subscriber.unsubscribe();
        if (subscriber2 != null)
            subscriber2.unsubscribe();
        if (subscriber3 != null)
            subscriber3.unsubscribe();
    }

    /**
     * Used at the end of the list. It resets the header slide and labels it with the category at
     * the position just after the top visible row, then highlights that category on the left.
     */
    private void showHeadView() {
        headerLayout.setTranslationY(0);
        View topChildView;
        topChildView = rightMenu.findChildViewUnder(headerView.getX(), 0);
        if (null == topChildView) {
            return;
        }
        if (topChildView.getContentDescription() == null) {
            return;
        }
        final int topChildPosition = Integer.parseInt(topChildView.getContentDescription().toString());     //顶部第1个显示view下标
        headMenu = rightAdapter.getMenuOfMenuByPosition(topChildPosition + 1);
        headerView.setText(headMenu.getCategoryName());
        if (catalogDTOList == null || catalogDTOList.size() <= 0)
            return;
        for (int i = 0; i < catalogDTOList.size(); i++) {
            if (catalogDTOList.get(i) == headMenu) {
                leftAdapter.setSelectedNum(i);
                break;
            }
        }
    }

    /**
     * Converts a category index into an adapter position by counting each earlier category's
     * dishes plus one header row. For example, categories with 3 and 5 dishes put index 2 at
     * (3+1)+(5+1) = 10. It then scrolls that row to the top and sets leftClickType so the scroll
     * listener snaps the header.
     */
    @Override
    public void onLeftItemSelected(int position, HungryDetails.CatalogDTOListBean catalogDTOListBean) {
        int sectionPosition = 0;
        for (int i = 0; i < position; i++) {
            sectionPosition = sectionPosition + catalogDTOList.get(i).getProductListDTOList().size() + 1;   //所有sction的个数（伪列表项）
        }
        LinearLayoutManager mLayoutManager =
                (LinearLayoutManager) rightMenu.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(sectionPosition, 0);
        leftClickType = true;
    }

    @Override
    public void add(View view, int position, int quantity, String skuId) {
        hungryCartAddRequest(view, position, quantity, skuId, true);
    }

    /**
     * 加入购物车， 重点
     */
    private void addCartAnimation(View view, int position) {
        //1、 开始的位置  + 结束的位置
        final int[] startLocation = new int[2];
        final int[] endLocation = new int[2];
        final int[] childParentLoc = new int[2];

        //开始 view 坐标
        view.getLocationInWindow(startLocation);

        //结束的坐标：购物车
        shopping_cart.getLocationInWindow(endLocation);

        rightMenu.getLocationInWindow(childParentLoc);

        //显示的坐标
        final PointF mCurrentP0 = new PointF();   // 开始
        final PointF mCurrentP1 = new PointF();   // 控制点
        final PointF mCurrentP2 = new PointF();   // 结束点

        // x values stay in window coordinates while y values are taken relative to the right
        // list's top. The control point shares the end's x and the start's y, so a start of
        // (500,300) and an end of (80,900) bend the path around (80,300).
        mCurrentP0.x = startLocation[0];
        mCurrentP0.y = startLocation[1] - childParentLoc[1];
        mCurrentP2.x = endLocation[0];
        mCurrentP2.y = endLocation[1] - childParentLoc[1];
        mCurrentP1.x = mCurrentP2.x;
        mCurrentP1.y = mCurrentP0.y;

        //2、用动画动态实现 View 抛物线的效果
        final FakeAddImageView addImageView = new FakeAddImageView(_mActivity);
        // The fake icon is added to mainLayout for the duration of the flight and removed when the
        // flight ends.
        mainLayout.addView(addImageView);

        //设置起始 View
        addImageView.setImageResource(R.drawable.ic_add_circle_blue_700_36dp);
        addImageView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.item_dish_circle_size);
        addImageView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.item_dish_circle_size);
        addImageView.setVisibility(View.VISIBLE);

        // Animates the icon's mPointF property along the curve that PointFTypeEvaluator computes
        // between the start and end points.
        final ObjectAnimator translateAnimator = ObjectAnimator.ofObject(addImageView, "mPointF",
                new PointFTypeEvaluator(mCurrentP1), mCurrentP0, mCurrentP2);
        translateAnimator.setInterpolator(new AccelerateInterpolator());
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                addImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                addImageView.setVisibility(View.GONE);
                mainLayout.removeView(addImageView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        //设置购物车的缩放动画
        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX = ObjectAnimator.ofFloat(shopping_cart, "scaleX", 0.6f, 1f);

        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY = ObjectAnimator.ofFloat(shopping_cart, "scaleY", 0.6f, 1f);

        scaleX.setInterpolator(new AccelerateInterpolator());
        scaleY.setInterpolator(new AccelerateInterpolator());

        final AnimatorSet set = new AnimatorSet();
        // The cart scale runs only after the flight finishes. setDuration on the set gives each
        // child 500 ms, so the whole effect takes about one second.
        set.play(scaleX).with(scaleY).after(translateAnimator);
        set.setDuration(500);
        set.start();

        //刷新总价
        showTotalPrice();

    }

    @Override
    public void remove(View v, int position, int quantity, String skuId) {
        hungryCartAddRequest(v, position, quantity, skuId, false);
    }

    /**
     * Opens the spec popup for the dish.
     */
    @Override
    public void showSpecifications(Dish2 commodity, List<Dish2.ProductSkuDTOListBean> sameName) {
        showAttribute(commodity);
    }

    /**
     * Sums the quantities directly from the items, so the count shown can differ from the stored
     * total until calculate runs. Returns 0 for a null or empty list.
     */
    private int totalNum(List<NewCartDataBean.CartItemsBean> array) {
        int total = 0;
        if (array == null || array.size() <= 0)
            return total;
        for (NewCartDataBean.CartItemsBean carts : array) {
            total += carts.getQuantity();
        }
        return total;
    }

    /**
     * Displays the stored totalPrice without recomputing it. An empty cart shows the no-selection
     * text and hides the count.
     */
    private void showTotalPrice() {

        if (newCartDataBean.getCartItems() != null && newCartDataBean.getCartItems().size() > 0) {
            shopping_cart_total_tv.setVisibility(View.VISIBLE);
            shopping_cart_total_tv.setText("￥ " + newCartDataBean.getTotalPrice());

            shopping_cart_total_num.setVisibility(View.VISIBLE);
            shopping_cart_total_num.setText(totalNum(newCartDataBean.getCartItems()) + "");
            shopping_cart.setImageDrawable(getResources().getDrawable(R.drawable.logo_yes));
        } else {
            shopping_cart_total_tv.setVisibility(View.VISIBLE);
            shopping_cart_total_tv.setText("未选商品");

            shopping_cart_total_num.setVisibility(View.GONE);
            shopping_cart.setImageDrawable(getResources().getDrawable(R.drawable.logo_false));
        }
    }

    /**
     * Does nothing for an empty cart. Otherwise it shows the cart as a full-width bottom sheet
     * that the back key or an outside tap can close.
     */
    private void showCart(View view) {
        if (newCartDataBean.getCartItems() == null || newCartDataBean.getCartItems().size() <= 0)
            return;

        final ShopCartDialog dialog = new ShopCartDialog(_mActivity, newCartDataBean, catalogDTOList, R.style.cartdialog);

        Window window = dialog.getWindow();
        dialog.setShopCartDialogImp(this);
        dialog.setCancelable(true);   //通过返回键取消
        dialog.setCanceledOnTouchOutside(true); //点击外部取消

        dialog.setShopCartImp(this);
        dialog.show();

        // The window size, gravity and dim are applied after show().
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;

        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);

        // Closing the dialog recalculates totals and rebinds the list so quantities changed in the
        // dialog show in the rows.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                calculate();
                showTotalPrice();
                rightAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void dialogDismiss() {

        showTotalPrice();
        rightAdapter.notifyDataSetChanged();
    }

    private void choiceHouse() {

    }
}
