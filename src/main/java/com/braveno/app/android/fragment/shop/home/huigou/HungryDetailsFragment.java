/*
 * Shows one shop's detail screen: a category list on the left, that shop's dishes grouped by
 * category on the right, a sticky category header over the right list, and a cart bar with a total
 * and checkout. After lazy init, the catalog request runs first. Only its success builds the
 * adapters and then requests the cart, whose first entry replaces the shared cart object that the
 * adapter, the spec popup and the cart dialog all read. Add and remove actions from the adapter,
 * the popup and the dialog all go through one cart request. Its success either plays a fly-to-cart
 * animation or refreshes the total bar. Checkout turns the cart into an order list and a delivery
 * mode and opens the order-submit screen.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.braveno.app.android.view.StarBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

//惠购 - 饿了么店铺详情
public class HungryDetailsFragment extends BaseMainFragment implements LeftMenuAdapter.onItemSelectedListener, ShopCartImp, ShopCartDialog.ShopCartDialogImp {

    private RecyclerView leftMenu;
    private RecyclerView rightMenu;
    private TextView totalPriceTextView;
    private TextView totalPriceNumTextView;
    private ImageView shoppingCartView;
    private LinearLayout mainLayout;
    private SkuPopupWindow skuPopupWindow;
    private static final String TAG = "HungryDetailsFragment";
    private RightDishAdapter rightAdapter;
    private LeftMenuAdapter leftAdapter;
    /**
     * Category currently shown in the sticky header. Scrolling compares it by name against the row
     * under the header, and by reference against catalogDTOList to pick the left-menu selection.
     */
    private HungryDetails.CatalogDTOListBean headMenu;
    private TextView headerView;
    private LinearLayout headerLayout;
    /**
     * Set by onLeftItemSelected after a jump. The next scroll event that reaches the snap branch
     * forces the header to the landed section and clears the flag, so the push animation is
     * skipped for that jump.
     */
    private boolean leftClickType = false;
    private LinearLayout bottomLayout;
    private TextView shop_name;

    private TextView sales_volume_text;
    private StarBar food_starBar;
    private TextView starBar_text;
    private TextView shop_introduce;
    private ImageView shop_picture;

    /**
     * The three subscribers are kept so onDestroy can unsubscribe the catalog, cart-list and
     * cart-add requests.
     */
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult5> subscriber2;
    private Subscriber<HttpResult3> subscriber3;
    private SubscriberOnNextListener hungryDetailsNext;
    private SubscriberOnNextListener hungryCartListNext;
    private SubscriberOnNextListener hungryCartAddNext;
    /**
     * Cart model shared with RightDishAdapter, SkuPopupWindow and ShopCartDialog. It starts empty,
     * is swapped for the server cart when the cart list arrives, and calculate() writes its totals
     * back into it.
     */
    private NewCartDataBean newCartDataBean;
    /**
     * Starts as an empty list from initData and is replaced by the server list in the catalog
     * callback. The adapters are built after that replacement, so they hold the server list.
     */
    private ArrayList<HungryDetails.CatalogDTOListBean> catalogDTOList;
    private String shopId;
    private String shopName;
    /**
     * Rebuilt from scratch on every checkout by setOrderVMList.
     */
    private List<OrderRequest.OrderVMListBean> orderVMList;


    /**
     * The id is stored under "shopId", which is the key onLazyInitView reads back.
     */
    public static HungryDetailsFragment newInstance(String shopId) {
        HungryDetailsFragment fragment = new HungryDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        // These three view ids are the ones onClick switches on.
        initClickListener(R.id.back_icon, R.id.shopping_cart_layout, R.id.btn_settlement);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("饿了么店铺", true);
        shopId =getArguments().getString("shopId");
        // Views must be bound before the request starts, because its success callback writes
        // straight into them.
        initView();
        initData();
        // The request is asynchronous; adapters and the cart only exist after it succeeds.
        hungryDetailsRequest();
        hasDate();
    }

    private void initView() {
        mainLayout = (LinearLayout) $(R.id.main_layout);
        leftMenu = (RecyclerView) $(R.id.left_menu);
        rightMenu = (RecyclerView) $(R.id.right_menu);
        headerView = (TextView) $(R.id.right_menu_tv);
        headerLayout = (LinearLayout) $(R.id.right_menu_item);
        bottomLayout = (LinearLayout) $(R.id.shopping_cart_bottom);
        shoppingCartView = (ImageView) $(R.id.shopping_cart);
        totalPriceTextView = (TextView) $(R.id.shopping_cart_total_tv);
        totalPriceNumTextView = (TextView) $(R.id.shopping_cart_total_num);
        shop_name = (TextView) $(R.id.shop_name);
        shop_introduce = (TextView) $(R.id.shop_introduce);
        shop_picture = (ImageView) $(R.id.shop_picture);
        food_starBar = (StarBar) $(R.id.food_starBar);
        starBar_text = (TextView) $(R.id.starBar_text);
        sales_volume_text = (TextView) $(R.id.sales_volume_text);

        // Both lists are vertical LinearLayoutManagers, which is what onLeftItemSelected relies on
        // when it casts the right list's manager.
        leftMenu.setLayoutManager(new LinearLayoutManager(_mActivity));
        rightMenu.setLayoutManager(new LinearLayoutManager(_mActivity));
        rightMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the very bottom no further section can push the header, so showHeadView
                // resets it instead of running the push logic.
                if (!recyclerView.canScrollVertically(1)) {
                    showHeadView();
                    return;
                }

                View stickyInfoView;
                // Scrolling down probes one pixel below the header's bottom edge, to find the row
                // that is about to push it up. Scrolling up probes the top edge at y 0.
                if (dy > 0) {
                    stickyInfoView = rightMenu.findChildViewUnder(headerLayout.getX(), headerLayout.getMeasuredHeight() + 1);
                } else {
                    stickyInfoView = rightMenu.findChildViewUnder(headerLayout.getX(), 0);
                }

                // Only rows with a content description take part. Its text is parsed as an int
                // position, which throws on non-numeric text, and mapped through rightAdapter to
                // that row's category.
                if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                    int pos = Integer.parseInt(stickyInfoView.getContentDescription().toString());
                    HungryDetails.CatalogDTOListBean dataBean = rightAdapter.getMenuOfMenuByPosition(pos);
                    // Acts only when the probed row belongs to a different category than the
                    // header, or right after a left-menu jump.
                    if (leftClickType || !dataBean.getCategoryName().equals(headMenu.getCategoryName())) {
                        // Push-up phase: while the header's translation stays between +1 and minus
                        // four fifths of its height, it follows the incoming row. For example, a
                        // 100 px header with the row's top at 60 px gets a translation of -40.
                        if (dy > 0 && headerLayout.getTranslationY() <= 1 && headerLayout.getTranslationY() >= (-1 * headerLayout.getMeasuredHeight() * 4 / 5) && !leftClickType) {
                            int dealtY = stickyInfoView.getTop() - headerLayout.getMeasuredHeight();
                            headerLayout.setTranslationY(dealtY);
                        } else if (dy < 0 && headerLayout.getTranslationY() <= 0 && !leftClickType) {
                            headerView.setText(dataBean.getCategoryName());
                            int dealtY = stickyInfoView.getBottom() - headerLayout.getMeasuredHeight();
                            headerLayout.setTranslationY(dealtY);
                        } else {
                            // Otherwise the header snaps to 0 and adopts the row's category. The
                            // left selection is then found by object identity, so dataBean must be
                            // the same instance held in catalogDTOList.
                            headerLayout.setTranslationY(0);
                            headMenu = dataBean;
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
                            Log.e(TAG, "onScrolled: " + dataBean.getCategoryName());
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        // Non-null placeholders keep calculate, showTotalPrice and the checkout check from hitting
        // null before any server data arrives.
        newCartDataBean = new NewCartDataBean();
        catalogDTOList = new ArrayList<>();
    }

    /**
     * Both adapters share catalogDTOList, and the right adapter also receives the cart object and
     * this fragment as its cart callback. initHeadView runs last because it asks rightAdapter for
     * position 0.
     */
    private void initAdapter(String shopId, String shopName) {
        leftAdapter = new LeftMenuAdapter(_mActivity, catalogDTOList);
        rightAdapter = new RightDishAdapter(_mActivity, catalogDTOList, newCartDataBean, shopId, shopName);
        rightMenu.setAdapter(rightAdapter);
        leftMenu.setAdapter(leftAdapter);
        leftAdapter.addItemSelectedListener(this);
        rightAdapter.setShopCartImp(this);
        initHeadView();
    }

    private void hungryCartListRequest() {
        hungryCartListNext = new SubscriberOnNextListener<List<NewCartDataBean>>() {
            @Override
            public void onNext(List<NewCartDataBean> dataBeans) {
                // Only the first cart in the response is used. A null or empty response leaves the
                // current cart untouched. The adapter is pointed at the new object before totals
                // are recomputed and shown.
                if (dataBeans != null && dataBeans.size() > 0) {
                    newCartDataBean = dataBeans.get(0);
                    rightAdapter.setShopCart(newCartDataBean);
                    calculate();
                    showTotalPrice();
                }
            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onError() {
                LoadError();

            }

            @Override
            public void onCompleted() {

            }
        };
        // The stamp comes from the "time_stamp" preference. When that is missing, a random number
        // from 0 to 9999 is used instead; all three requests build it the same way.
        String StampNum = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        subscriber2 = new ProgressSubscriber<>(hungryCartListNext, _mActivity);
        HttpMethods5.getInstance().hungryListInfo(subscriber2, StampNum, shopId
        );
    }

    /**
     * Serves both adding and removing, with isAdd choosing the follow-up; the quantity is sent as
     * a string. The response body is not read. On success an add plays the animation, which also
     * refreshes the total bar, and a remove only refreshes the bar.
     */
    private void hungryCartAddRequest(View v, int position, int num, String productId, Boolean isAdd) {
        hungryCartAddNext = new SubscriberOnNextListener<HungryDetails>() {
            @Override
            public void onNext(HungryDetails details) {
                if (isAdd) {
                    addCartAnimation(v, position);
                } else {
                    showTotalPrice();
                }
            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onError() {
                LoadError();

            }

            @Override
            public void onCompleted() {

            }
        };
        String StampNum = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        subscriber3 = new ProgressSubscriber<>(hungryCartAddNext, _mActivity);
        HttpMethods5.getInstance().hungryCartAdd(subscriber3, StampNum, productId, num + ""
        );
    }

    private void hungryDetailsRequest() {
        hungryDetailsNext = new SubscriberOnNextListener<HungryDetails>() {
            @Override
            public void onNext(HungryDetails details) {
                // The response overrides the shopId taken from the arguments, and later cart
                // requests use this one.
                catalogDTOList = details.getCatalogDTOList();
                shopId = details.getShopId();
                shopName = details.getShopName();
                shop_name.setText(shopName);
                shop_introduce.setText(details.getDescription());
                MyImageLoader.getInstance();
                MyImageLoader.displayFilletImage(_mActivity, details.getLogoUrl(), shop_picture);
                food_starBar.setStarMark(details.getScore());
                starBar_text.setText(details.getScore() + "");
                // Sales count is shown after the label "销量".
                sales_volume_text.setText("销量" + details.getSales());
                // With an empty or null catalog only the shop header is filled: no adapters are
                // created and no cart is requested.
                if (catalogDTOList != null && catalogDTOList.size() > 0) {
                    initAdapter(shopId, shopName);
                    hungryCartListRequest();
                }
            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onError() {
                LoadError();

            }

            @Override
            public void onCompleted() {

            }
        };
        String StampNum = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        subscriber = new ProgressSubscriber<>(hungryDetailsNext, _mActivity);
        HttpMethods5.getInstance().hungryDetailsRequest(subscriber, shopId, StampNum);
    }

    private void initHeadView() {
        // The header starts on section 0, with content description "0" to match the numbering of
        // the right list's rows.
        headMenu = rightAdapter.getMenuOfMenuByPosition(0);
        headerLayout.setContentDescription("0");
        headerView.setText(headMenu.getCategoryName());
    }

    private void showAttribute(final Dish2 dishbean) {
        // The popup is built only when the first category has a product list. Its add and remove
        // reuse the cart request, and dismissing it restores full window alpha, recomputes totals
        // and redraws the dish list.
        if (catalogDTOList.get(0) != null && catalogDTOList.get(0).getProductListDTOList() != null) {
            skuPopupWindow = new SkuPopupWindow(_mActivity, new SkuPopupWindow.ClickListener() {
                @Override
                public void add(View v, int position, int num, String productId) {
                    hungryCartAddRequest(v, position, num, productId, true);
                }

                @Override
                public void remove(View v, int position, int num, String productId) {
                    hungryCartAddRequest(v, position, num, productId, false);
                }

                @Override
                public void onDismiss() {
                    HungryDetailsFragment.this.backgroundAlpha(1f);
                    calculate();
                    showTotalPrice();
                    rightAdapter.notifyDataSetChanged();

                }
            }, dishbean, "￥" + dishbean.getDiscountPrice() + "起", newCartDataBean, shopId, shopName);

            // Shown centred over main_layout, then the window behind is dimmed to 0.7.
            skuPopupWindow.showAtLocation((View) _mActivity.findViewById(R.id.main_layout), Gravity.CENTER, 0, 0);
            backgroundAlpha(0.7f);
        }

    }

    /**
     * 设置窗口背景透明度
     *
     * @param alpha
     */
    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = _mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha == 1f) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(params);
    }

    /*
     * 判断提交订单参数类型
     * */
    private String distributionMode(NewCartDataBean newCartDataBean) {
        // Counts each convey value across the cart items, ignoring empty and unrecognised ones.
        int express = 0;
        int selfTake = 0;
        int expressSelf = 0;

        String distributionMode = "";

        for (NewCartDataBean.CartItemsBean cartItems : newCartDataBean.getCartItems()) {
            Log.e("mettre::::", "convey:111::::" + cartItems.getConvey());
            if (StringUtil.areNotEmpty(cartItems.getConvey())) {
                switch (cartItems.getConvey()) {
                    case "EXPRESS"://快递
                        express += 1;
                        break;
                    case "SELF_ENTION"://自提
                        selfTake += 1;
                        break;
                    case "EXPRESS_SELF"://快递+自提
                        expressSelf += 1;
                        break;
                }
            }
        }
        // Any EXPRESS item makes the whole order EXPRESS. Otherwise any EXPRESS_SELF item gives
        // EXPRESS_SELF, because both branches of that condition reduce to expressSelf > 0.
        // Otherwise any SELF_ENTION gives SELF_ENTION, and otherwise the result is an empty
        // string. For example, one SELF_ENTION plus two EXPRESS_SELF gives EXPRESS_SELF.
        if (express > 0) {//需要快递
            distributionMode = "EXPRESS";
        } else if ((selfTake > 0 && expressSelf > 0) || (selfTake == 0 && expressSelf > 0)) {//自提+快递
            distributionMode = "EXPRESS_SELF";
        } else if (selfTake > 0 && expressSelf == 0) {//全都自提
            distributionMode = "SELF_ENTION";
        }

        return distributionMode;
    }

    /*
     * 封装数据
     * */
    private List<OrderRequest.OrderVMListBean> setOrderVMList(NewCartDataBean newCartDataBean) {

        // The whole cart becomes a single order entry of type "SHOP".
        orderVMList = new ArrayList<>();

        OrderRequest.OrderVMListBean orderVMListBean = new OrderRequest.OrderVMListBean();
        orderVMListBean.setGoodsTotal(newCartDataBean.getTotalPrice());
        // Order amount is the cart total plus the postage read from the freshly created bean,
        // added with DecimalUtils. The total and cash amounts then copy it unchanged.
        orderVMListBean.setOrderAmount(DecimalUtils.DecimalAdd(newCartDataBean.getTotalPrice(), orderVMListBean.getPostage()));

        orderVMListBean.setTotalAmount(orderVMListBean.getOrderAmount());
        orderVMListBean.setMoneyAmount(orderVMListBean.getTotalAmount());
        orderVMListBean.setMaxHmCoin(newCartDataBean.getTotalHmCoinPrice());

        orderVMListBean.setOrderTypeStr("SHOP");

        orderVMListBean.setStoreName(newCartDataBean.getStoreName());//店铺名称
        orderVMListBean.setSupplierId(newCartDataBean.getSupplierId());//供应商id
        orderVMListBean.setSupplier(newCartDataBean.getSupplierName());//供应商Name

        List<OrderRequest.OrderVMListBean.OrderItemsBean> orderItems = new ArrayList<>();
        // One order item per cart item, in cart order.
        for (NewCartDataBean.CartItemsBean cartItemsBean : newCartDataBean.getCartItems()) {
            orderItems.add(setOrderListDate(cartItemsBean));
        }

        orderVMListBean.setOrderItems(orderItems);

        orderVMList.add(orderVMListBean);

        return orderVMList;
    }

    /*
     * 封装订单列表数据
     * */
    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(NewCartDataBean.CartItemsBean cartItemsBean) {
        // Item id is the SKU product id as a string. Full-cut is true only when promotionType
        // equals 2; price, quantity and pictures are copied as they are.
        OrderRequest.OrderVMListBean.OrderItemsBean orderItemsBean = new OrderRequest.OrderVMListBean.OrderItemsBean();
        orderItemsBean.setItemId(String.valueOf(cartItemsBean.getSkuProductId()));
        orderItemsBean.setMallId(cartItemsBean.getMallId());
        orderItemsBean.setItemName(cartItemsBean.getProductName());
        orderItemsBean.setAttributeStr(cartItemsBean.getAttributeStr());
        orderItemsBean.setSkus(cartItemsBean.getSkus());

        orderItemsBean.setPrice(cartItemsBean.getCurrentPrice());
        orderItemsBean.setFullCut(2 == cartItemsBean.getPromotionType() ? true : false);
        orderItemsBean.setQuantity(cartItemsBean.getQuantity());
        orderItemsBean.setPicture(cartItemsBean.getPicture());
        orderItemsBean.setPricrUrl(cartItemsBean.getListPictureUrl());
        return orderItemsBean;
    }

    /**
     * Sums quantities, and price times quantity through DecimalUtils. For example, items of 2 ×
     * 12.5 and 1 × 3 give a quantity of 3 and a total of 28.0. A null or empty list writes zeros.
     * The return value is always true.
     */
    private Boolean calculate() {
        List<NewCartDataBean.CartItemsBean> cartItems = newCartDataBean.getCartItems();
        int totalNum = 0;
        double totalPrice = 0;
        if (cartItems != null && cartItems.size() > 0) {
            for (int i = 0; i < cartItems.size(); i++) {
                NewCartDataBean.CartItemsBean mCart =cartItems.get(i);
                totalNum += mCart.getQuantity();
                totalPrice = DecimalUtils.DecimalAdd(totalPrice, DecimalUtils.DecimalMultiplication(Double.valueOf(mCart.getCurrentPrice()), mCart.getQuantity()));
            }
        }
        newCartDataBean.setTotalPrice(totalPrice);
        newCartDataBean.setTotalQuantity(totalNum);
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_icon://返回
                pop();
                break;
            case R.id.shopping_cart_layout://购物车
                showCart(v);
                break;
            case R.id.btn_settlement://去结算
                // Checkout does nothing on an empty cart. Otherwise it opens
                // SubmitMergeOrderFragment with the built order list, the delivery mode and 2.
                if (newCartDataBean.getCartItems() == null || newCartDataBean.getCartItems().size() <= 0) {
                    return;
                } else {
                    start(SubmitMergeOrderFragment.newInstance(setOrderVMList(newCartDataBean), distributionMode(newCartDataBean), 2));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the left-menu listener and unsubscribes any requests still running, so their
        // callbacks no longer reach this fragment's views.
        super.onDestroy();
        if (leftAdapter != null) {
            leftAdapter.removeItemSelectedListener(this);
        }
        if (subscriber != null)
            subscriber.unsubscribe();
        if (subscriber2 != null)
            subscriber2.unsubscribe();
        if (subscriber3 != null)
            subscriber3.unsubscribe();
    }

    private void showHeadView() {
        // Reached when the list cannot scroll further down. It resets the header and shows the
        // category of the position after the row at the top, then syncs the left selection by
        // object identity.
        headerLayout.setTranslationY(0);
        View stickyInfoView = rightMenu.findChildViewUnder(headerView.getX(), 0);
        if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
            int pos = Integer.parseInt(stickyInfoView.getContentDescription().toString());
            headMenu = rightAdapter.getMenuOfMenuByPosition(pos + 1);
            headerView.setText(headMenu.getCategoryName());
            if (catalogDTOList != null && catalogDTOList.size() > 0) {
                for (int i = 0; i < catalogDTOList.size(); i++) {
                    if (catalogDTOList.get(i) == headMenu) {
                        leftAdapter.setSelectedNum(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onLeftItemSelected(int position, HungryDetails.CatalogDTOListBean catalogDTOListBean) {
        // Each earlier category takes its product count plus one header row in the right list. For
        // example, with categories of 3 and 5 products, selecting position 2 gives sum 4 + 6 = 10.
        int sum = 0;
        for (int i = 0; i < position; i++) {
            sum += catalogDTOList.get(i).getProductListDTOList().size() + 1;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) rightMenu.getLayoutManager();
        // Offset 0 puts the section's first row at the top. The flag then makes the next scroll
        // event snap the header instead of animating it.
        layoutManager.scrollToPositionWithOffset(sum, 0);
        leftClickType = true;
    }

    @Override
    public void add(View v, int position, int num, String productId) {
        hungryCartAddRequest(v, position, num, productId, true);
    }

    private void addCartAnimation(View v, int position) {
        //获取添加按钮位置
        int[] startLocation = new int[2];
        //获取购物车按钮位置
        int[] endLocation = new int[2];

        int[] selfLocation = new int[2];
        // Window coordinates are taken for the tapped view, the cart icon and the right list. Both
        // y values are made relative to the list's top.
        v.getLocationInWindow(startLocation);
        shoppingCartView.getLocationInWindow(endLocation);
        rightMenu.getLocationInWindow(selfLocation);
        PointF p0 = new PointF();
        PointF p1 = new PointF();
        PointF p2 = new PointF();

        // p0 is the start and p1 the cart. The control point p2 uses the cart's x and the start's
        // y. For example, start (300, 500), cart (40, 900) and list top 200 give p0 (300, 300), p1
        // (40, 700) and p2 (40, 300).
        p0.x = startLocation[0];
        p0.y = startLocation[1] - selfLocation[1];
        p1.x = endLocation[0];
        p1.y = endLocation[1] - selfLocation[1];

        p2.x = p1.x;
        p2.y = p0.y;

        // A throwaway icon is added to mainLayout for each add and sized to the dish circle
        // dimension.
        final FakeAddImageView fakeAddImageView = new FakeAddImageView(_mActivity);
        mainLayout.addView(fakeAddImageView);
        fakeAddImageView.setImageResource(R.drawable.ic_add_circle_blue_700_36dp);
        fakeAddImageView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.item_dish_circle_size);
        fakeAddImageView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.item_dish_circle_size);
        fakeAddImageView.setVisibility(View.VISIBLE);
        //贝塞尔曲线中间过程的点的坐标
        ObjectAnimator alphaAnimator = ObjectAnimator.ofObject(fakeAddImageView, "mPointF", new PointFTypeEvaluator(p2), p0, p1);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                fakeAddImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Removing the icon at the end keeps repeated adds from piling views into
                // mainLayout.
                fakeAddImageView.setVisibility(View.GONE);
                mainLayout.removeView(fakeAddImageView);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        //横向放大效果
        ObjectAnimator animatorX = new ObjectAnimator();
        animatorX = ObjectAnimator.ofFloat(shoppingCartView, "scaleX", 0.6f, 1f);

        //纵向放大效果
        ObjectAnimator animatorY = new ObjectAnimator();
        animatorY = ObjectAnimator.ofFloat(shoppingCartView, "scaleY", 0.6f, 1f);

        animatorX.setInterpolator(new AccelerateInterpolator());
        animatorY.setInterpolator(new AccelerateInterpolator());


        AnimatorSet set = new AnimatorSet();
        // The cart icon scales from 0.6 to 1 on both axes after the flight. The 500 ms duration
        // set on the AnimatorSet applies to all three animators.
        set.play(animatorX).with(animatorY).after(alphaAnimator);
        set.setDuration(500);
        set.start();
        // Runs as soon as the animation starts, not when it ends.
        showTotalPrice();
    }

    @Override
    public void remove(View v, int position, int num, String productId) {
        hungryCartAddRequest(v, position, num, productId, false);
    }

    @Override
    public void showSpecifications(final Dish2 dishbean, List<Dish2.ProductSkuDTOListBean> skusBean) {
        showAttribute(dishbean);
    }

    private int totalNum(List<NewCartDataBean.CartItemsBean> cartItems) {
        // Counts items by quantity rather than by line, and returns 0 for a null or empty list.
        int totalNum = 0;
        if (cartItems != null && cartItems.size() > 0) {
            for (NewCartDataBean.CartItemsBean mCart :cartItems) {
                totalNum += mCart.getQuantity();
            }
        }
        return totalNum;
    }

    /**
     * 显示总价
     */
    private void showTotalPrice() {
        // The price shown is the stored totalPrice, so calculate() must have run for it to be
        // current, while the count badge is summed live. An empty cart shows "未选商品", hides the
        // count and switches the cart icon.
        if (newCartDataBean.getCartItems() != null && newCartDataBean.getCartItems().size() > 0) {
            totalPriceTextView.setVisibility(View.VISIBLE);
            totalPriceTextView.setText("￥ " + newCartDataBean.getTotalPrice());
            totalPriceNumTextView.setVisibility(View.VISIBLE);
            totalPriceNumTextView.setText(totalNum(newCartDataBean.getCartItems()) + "");
            shoppingCartView.setImageDrawable(getResources().getDrawable(R.drawable.logo_yes));
        } else {
            totalPriceTextView.setVisibility(View.VISIBLE);
            totalPriceTextView.setText("未选商品");
            totalPriceNumTextView.setVisibility(View.GONE);
            shoppingCartView.setImageDrawable(getResources().getDrawable(R.drawable.logo_false));
        }
    }

    private void showCart(View v) {

        // An empty cart opens nothing.
        if (newCartDataBean.getCartItems() == null || newCartDataBean.getCartItems().size() <= 0) {

        } else {
            ShopCartDialog dialog = new ShopCartDialog(_mActivity, newCartDataBean, catalogDTOList, R.style.cartdialog);
            Window window = dialog.getWindow();
            dialog.setShopCartDialogImp(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setShopCartImp(this);
            dialog.show();
            // The window attributes are applied after show(), which gives a full-width dialog at
            // the bottom with 0.5 dim.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Closing the dialog recomputes totals and redraws the dish list, since the
                    // dialog edits the shared cart object.
                    calculate();
                    showTotalPrice();
                    rightAdapter.notifyDataSetChanged();
                }
            });


        }

    }

    @Override
    public void dialogDismiss() {
        // Unlike the dismiss listener, this refreshes the bar and list without calling
        // calculate().
        showTotalPrice();
        rightAdapter.notifyDataSetChanged();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hungry_details;
    }
}
