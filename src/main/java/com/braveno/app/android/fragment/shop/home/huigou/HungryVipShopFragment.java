/*
 * Shows one shop's catalogue as two linked lists and keeps a shopping cart for it: category names
 * on the left, and on the right the products grouped under category rows, with a header pinned on
 * top that follows the category being scrolled. onLazyInitView reads shopId and requests the shop
 * details. When they arrive, shopId, shopName and catalogDTOList are replaced with the server's
 * values, the adapters are built over that list, and only then is the cart for that shop
 * requested. The cart reply replaces newCartDataBean, which the right adapter, the SKU popup and
 * the cart dialog all share. Adds and removes from the adapter, the popup and the dialog all go
 * through hungryCartAddRequest; settlement turns the cart into an order and opens the
 * order-submission screen.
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
import android.widget.FrameLayout;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

public class HungryVipShopFragment extends BaseMainFragment implements LeftMenuAdapter.onItemSelectedListener, ShopCartImp, ShopCartDialog.ShopCartDialogImp {
    private static final String TAG = "HungryVipShopFragment";
    private FrameLayout mainLayout;
    private LinearLayout bottomLayout, headerLayout;
    private RecyclerView leftMenu, rightMenu;
    private TextView headerView, totalPriceTextView, totalPriceNumTextView, shop_introduce, malls_name;
    private LeftMenuAdapter leftAdapter;
    private RightDishAdapter rightAdapter;
    private HungryDetails.CatalogDTOListBean headMenu;
    private ImageView shoppingCartView, shop_picture;
    private List<OrderRequest.OrderVMListBean> orderVMList;
    private SkuPopupWindow skuPopupWindow;
    private String shopId;
    private String shopName;
    private NewCartDataBean newCartDataBean;
    private ArrayList<HungryDetails.CatalogDTOListBean> catalogDTOList;
    private SubscriberOnNextListener hungryCartListNext;
    private SubscriberOnNextListener hungryCartAddNext;
    /**
     * The three subscriber fields keep the latest subscriber for each request kind: details
     * (subscriber), cart list (subscriber2) and cart add or remove (subscriber3). Each new request
     * overwrites the previous one.
     */
    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener hungryDetailsNext;
    private Subscriber<HttpResult3> subscriber3;
    private Subscriber<HttpResult5> subscriber2;
    //    用来标记当前右侧菜单是左侧点击的还是手动滑动的
    private boolean leftClickType = false;

    /**
     * The Bundle starts empty, so the screen opens shop 11 unless the caller adds a "shopId".
     */
    public static HungryVipShopFragment newInstance() {
        HungryVipShopFragment fragment = new HungryVipShopFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        // Registers only the cart area and the settlement button as click targets; onClick
        // dispatches them by view id.
        initLoadView(true);
        toolbarTitle = (TextView) $(R.id.toolbar_title);
        initClickListener(R.id.shopping_cart_layout, R.id.btn_settlement);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Falls back to "11" when the arguments have no "shopId". The value is later overwritten
        // by the shopId in the details reply, so later requests use the server's id.
        shopId = getArguments().getString("shopId", "11");
        // Order matters here. Views must be bound and newCartDataBean created before the details
        // request, because its reply writes into shop_introduce and shop_picture, and settlement
        // reads newCartDataBean even before any cart reply has come in.
        initView();
        initData();
        hungryDetailsRequest();
        hasDate();
        toolbarTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                choiceHouse();
            }
        });
    }

    private void initView() {
        mainLayout = (FrameLayout) $(R.id.main_layout);
        leftMenu = (RecyclerView) $(R.id.left_menu);
        rightMenu = (RecyclerView) $(R.id.right_menu);
        headerView = (TextView) $(R.id.right_menu_tv);
        headerLayout = (LinearLayout) $(R.id.right_menu_item);
        bottomLayout = (LinearLayout) $(R.id.shopping_cart_bottom);
        shoppingCartView = (ImageView) $(R.id.shopping_cart);
        totalPriceTextView = (TextView) $(R.id.shopping_cart_total_tv);
        totalPriceNumTextView = (TextView) $(R.id.shopping_cart_total_num);
        shop_introduce = (TextView) $(R.id.shop_introduce);
        shop_picture = (ImageView) $(R.id.shop_picture);
        malls_name = (TextView) $(R.id.malls_name);


        leftMenu.setLayoutManager(new LinearLayoutManager(_mActivity));
        rightMenu.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Drives the pinned header from the right list's scrolling. Each list row carries its
        // adapter position as a content description, and the code parses that back into an int to
        // find the row's category.
        rightMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Once the list cannot scroll further down, the last categories may be too short
                // ever to reach the top, so the header is settled by showHeadView instead of by
                // the row lookup below.
                if (!recyclerView.canScrollVertically(1)){
                    showHeadView();
                    return;
                }
                View view;
                // Scrolling down, the probe point sits one pixel below the header's bottom edge,
                // catching the row that is about to push the header. Scrolling up, it sits at the
                // very top of the list.
                if (dy > 0) {
                    view = rightMenu.findChildViewUnder(headerLayout.getX(), headerLayout.getMeasuredHeight() + 1);
                } else {
                    view = rightMenu.findChildViewUnder(headerLayout.getX(), 0);
                }
                if (view != null && view.getContentDescription() != null) {
                    int position = Integer.parseInt(view.getContentDescription().toString());
                    HungryDetails.CatalogDTOListBean menuOfMenu = rightAdapter.getMenuOfMenuByPosition(position);
                    // Returns early while the row under the probe belongs to the category already
                    // shown. After a left-menu click it does not return, so the jump always
                    // resyncs the header.
                    if (!leftClickType && menuOfMenu.getCategoryName().equals(headMenu.getCategoryName())) {
                        return;
                    }
                    // Pushes the header up as the next category's row reaches it, as long as the
                    // header is between 0 and four fifths of its height above its rest position.
                    // Example: header height 100 and row top 60 give translationY = -40.
                    if (dy > 0 && headerLayout.getTranslationY() <= 1 && headerLayout.getTranslationY() >= (-1 * headerLayout.getMeasuredHeight() * 4 / 5) && !leftClickType) {
                        int dealtY = view.getTop() - headerLayout.getMeasuredHeight();
                        headerLayout.setTranslationY(dealtY);
                    } else if (dy < 0 && headerLayout.getTranslationY() <= 0 && !leftClickType) {
                        headerView.setText(menuOfMenu.getCategoryName());
                        int dealtY = view.getBottom() - headerLayout.getMeasuredHeight();
                        headerLayout.setTranslationY(dealtY);
                    } else {
                        headerLayout.setTranslationY(0);
                        headMenu = menuOfMenu;
                        headerView.setText(headMenu.getCategoryName());
                        if (catalogDTOList != null && catalogDTOList.size() > 0) {
                            for (int i = 0; i < catalogDTOList.size(); i++) {
                                // Matches by reference, not by name, so the left item is
                                // highlighted only when the adapter returns the same object held
                                // in catalogDTOList.
                                if (catalogDTOList.get(i) == headMenu) {
                                    leftAdapter.setSelectedNum(i);
                                    break;
                                }
                            }
                        }
                        // Clears the left-click mark after the first scroll event that follows the
                        // jump, so later manual scrolling goes back to the push and slide
                        // branches.
                        if (leftClickType) {
                            leftClickType = false;
                        }
                        Log.e(TAG, "onScrolled: " + menuOfMenu.getCategoryName());
                    }
                }
            }
        });
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_icon:// 不找了 回退

                pop();
                break;
            case R.id.btn_settlement:// 结算
                // Settles only a non-empty cart. The order list and the delivery mode are both
                // built from the same newCartDataBean, and 2 is passed through to the order
                // screen.
                if (newCartDataBean.getCartItems() != null && newCartDataBean.getCartItems().size() > 0) {
                    start(SubmitMergeOrderFragment.newInstance(setOrderVMList(newCartDataBean), distributionMode(newCartDataBean), 2));
                }
                break;
            case R.id.shopping_cart_layout:// 购物车弹窗
                showCart(v);
                break;

        }
    }

    private void initData() {
        // Empty placeholders so that the cart and catalogue fields are never null before the
        // network replies arrive. Both are replaced once those replies come in.
        newCartDataBean = new NewCartDataBean();
        catalogDTOList = new ArrayList<>();
    }

    /**
     * Runs only after the details reply has filled catalogDTOList. Both adapters share that list,
     * and the right adapter also shares newCartDataBean, which hungryCartListRequest later swaps
     * out through setShopCart.
     */
    private void initAdapter(String shopId, String shopName) {
        leftAdapter = new LeftMenuAdapter(_mActivity, catalogDTOList);

        rightAdapter = new RightDishAdapter(_mActivity, catalogDTOList,
                newCartDataBean, shopId, shopName);
        rightMenu.setAdapter(rightAdapter);
        leftMenu.setAdapter(leftAdapter);
        leftAdapter.addItemSelectedListener(this);
        rightAdapter.setShopCartImp(this);
        initHeadView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // leftAdapter stays null if the details reply never came or held no categories, so the
        // guard avoids unregistering from a missing adapter.
        if (leftAdapter != null) {
            leftAdapter.removeItemSelectedListener(this);
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hungry_vip;
    }

    /**
     * 获取购物车列表
     */
    private void hungryCartListRequest() {
        // Only the first cart in the reply is used, and an empty or null reply leaves the current
        // cart and totals unchanged. Totals are recomputed locally by calculate before the bottom
        // bar is redrawn.
        hungryCartListNext = new SubscriberOnNextListener<List<NewCartDataBean>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onNext(List<NewCartDataBean> listBeans) {
                if (listBeans != null && listBeans.size() > 0) {
                    newCartDataBean = listBeans.get(0);
                    rightAdapter.setShopCart(newCartDataBean);
                    calculate();
                    showTotalPrice();

                }
            }

            @Override
            public void onError() {
                LoadError();
            }
        };
        // Sends the stored "time_stamp" preference. When none is stored, a random number from 0 to
        // 9999 is sent instead, drawn anew on each request.
        String timeStamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        subscriber2 = new ProgressSubscriber<>(hungryCartListNext, _mActivity);
        HttpMethods5.getInstance().hungryListInfo(subscriber2, timeStamp, shopId);
    }

    /**
     * 添加商品 到购车
     */
    private void hungryCartAddRequest(final View v, final int type, final int pos, String gId, final Boolean isAdd) {
        hungryCartAddNext = new SubscriberOnNextListener<HungryDetails>() {

            public void onCompleted() {
            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onNext(HungryDetails listBeans) {
                if (isAdd) {
                    addCartAnimation(v, type);
                } else {
                    showTotalPrice();
                }
            }

            @Override
            public void onError() {
                LoadError();
            }
        };
        String timeStamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        subscriber3 = new ProgressSubscriber<>(hungryCartAddNext, _mActivity);
        HttpMethods5.getInstance().hungryCartAdd(subscriber3, timeStamp, gId, pos + "");
    }

    /**
     * 获取店铺所有商品
     */
    private void hungryDetailsRequest() {
        // On success the server's shopId and shopName replace the local ones before initAdapter
        // uses them. The cart request is made only when at least one category came back, so a shop
        // with an empty catalogue shows no lists and no cart.
        hungryDetailsNext = new SubscriberOnNextListener<HungryDetails>() {
            public void onCompleted() {
            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onNext(HungryDetails details) {
                catalogDTOList = details.getCatalogDTOList();
                shopId = details.getShopId();//赋值为返回的shopId并刷新其他接口
                shopName = details.getShopName();//赋值为返回的shopName
                shop_introduce.setText(details.getDescription());
                MyImageLoader.getInstance().displayFilletImage(_mActivity, details.getLogoUrl(), shop_picture);
                if (catalogDTOList != null && catalogDTOList.size() > 0){
                    initAdapter(shopId, shopName);
                    //通过shopID请求购物车信息
                    hungryCartListRequest();
                }


            }

            @Override
            public void onError() {
                LoadError();
            }
        };
        String timeStamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        subscriber = new ProgressSubscriber<>(hungryDetailsNext, _mActivity);
        HttpMethods5.getInstance().hungryDetailsRequest(subscriber, shopId, timeStamp);
    }

    private void initHeadView() {
        // The header starts with the category of adapter position 0, and "0" is stored as its
        // content description to match the rows' position tags.
        headMenu = rightAdapter.getMenuOfMenuByPosition(0);
        headerLayout.setContentDescription("0");
        headerView.setText(headMenu.getCategoryName());
    }

    /**
     * Called when the list is at its bottom. It resets the header and takes the category of the
     * row one past the topmost visible row, then highlights that category on the left by the same
     * reference match used in onScrolled.
     */
    private void showHeadView() {
        headerLayout.setTranslationY(0);
        //当前第一个可见的Item
        View firstView = rightMenu.findChildViewUnder(headerView.getX(), 0);
        if (firstView != null && firstView.getContentDescription() != null) {
            int position = Integer.parseInt(firstView.getContentDescription().toString());
            HungryDetails.CatalogDTOListBean menuOfMenu = rightAdapter.getMenuOfMenuByPosition(position + 1);
            headMenu = menuOfMenu;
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
    public void onLeftItemSelected(int position, HungryDetails.CatalogDTOListBean menuBean) {
        // Converts a category index into a row index of the right list by counting each earlier
        // category's products plus its own category row. Example: categories of 3 and 5 products
        // and a click on index 2 give (3+1)+(5+1) = 10.
        int pos = 0;
        for (int i = 0; i < position; i++) {
            pos += catalogDTOList.get(i).getProductListDTOList().size() + 1;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rightMenu.getLayoutManager();
        // Offset 0 puts the category row flush with the top. Setting leftClickType afterwards
        // makes the scroll callback that follows take the snap branch and select this category.
        linearLayoutManager.scrollToPositionWithOffset(pos, 0);
        leftClickType = true;


    }

    @Override
    public void add(View v, int type, int pos, String gId) {
        hungryCartAddRequest(v, type, pos, gId, true);
    }

    /**
     * Flies a small add icon from the tapped view to the cart icon, then pulses the cart. Both y
     * values are made relative to the right list's top, while both x values stay in window
     * coordinates; type is not used.
     */
    private void addCartAnimation(View v, int type) {
        int[] start_location = new int[2];
        int[] end_location = new int[2];
        int[] parent_location = new int[2];
        v.getLocationInWindow(start_location);
        shoppingCartView.getLocationInWindow(end_location);
        rightMenu.getLocationInWindow(parent_location);
        PointF startP = new PointF();
        PointF endP = new PointF();
        PointF controlP = new PointF();//坐标
        startP.x = start_location[0];
        startP.y = start_location[1] - parent_location[1];
        endP.x = end_location[0];
        endP.y = end_location[1] - parent_location[1];
        // The control point takes the end's x and the start's y, so the path bends through the
        // corner between the two points.
        controlP.x = endP.x;
        controlP.y = startP.y;

        final FakeAddImageView fakeAddImageView = new FakeAddImageView(_mActivity);
        // The icon is added to mainLayout for the flight and removed when the flight ends, so
        // every add creates one view and discards it.
        mainLayout.addView(fakeAddImageView);
        fakeAddImageView.setImageResource(R.drawable.ic_add_circle_blue_700_36dp);
        fakeAddImageView.getLayoutParams().width = getResources().
                getDimensionPixelSize(R.dimen.item_dish_circle_size);
        fakeAddImageView.getLayoutParams().height = getResources().
                getDimensionPixelSize(R.dimen.item_dish_circle_size);
        fakeAddImageView.setVisibility(View.VISIBLE);
        // ObjectAnimator sets the property "mPointF" through a matching setter on
        // FakeAddImageView, with PointFTypeEvaluator computing each point between startP and endP
        // from controlP.
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(fakeAddImageView, "mPointF", new
                PointFTypeEvaluator(controlP), startP, endP);//贝塞尔曲线动画
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                fakeAddImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                fakeAddImageView.setVisibility(View.GONE);
                mainLayout.removeView(fakeAddImageView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        ObjectAnimator cartFlyX = new ObjectAnimator();
        ObjectAnimator flyCartImageViewX = ObjectAnimator.ofFloat(shoppingCartView, "scaleX", (float) 0.6, 1);
        ObjectAnimator cartFlyY = new ObjectAnimator();
        ObjectAnimator flyCartImageViewY = ObjectAnimator.ofFloat(shoppingCartView, "scaleY", (float) 0.6, 1);
        flyCartImageViewX.setInterpolator(new AccelerateInterpolator());
        flyCartImageViewY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // The cart icon scales from 0.6 back to 1 only after the flight ends. setDuration on the
        // set gives each animation 500 ms, so the whole effect lasts about one second.
        animatorSet.play(flyCartImageViewX).with(flyCartImageViewY).after(objectAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();
        // Runs right away, not when the animation ends, so the bar changes while the icon is still
        // flying.
        showTotalPrice();
    }

    public void remove(View v, int type, int pos, String gId) {
        hungryCartAddRequest(v, type, pos, gId, false);
    }

    @Override
    public void showSpecifications(Dish2 dishBean, List<Dish2.ProductSkuDTOListBean> skuDTOListBeans) {
        showAttribute(dishBean);
    }

    /**
     * 选择属性组装
     */
    private void showAttribute(Dish2 dishbean) {

        if (catalogDTOList.get(0) != null && catalogDTOList.get(0).getProductListDTOList() != null) {
            skuPopupWindow = new SkuPopupWindow(_mActivity, new SkuPopupWindow.ClickListener() {
                @Override
                public void add(View view, int type, int pos, String gId) {
                    hungryCartAddRequest(view, type, pos, gId, true);
                }

                @Override
                public void remove(View view, int type, int pos, String gId) {
                    hungryCartAddRequest(view, type, pos, gId, false);

                }

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                    calculate();
                    showTotalPrice();
                    rightAdapter.notifyDataSetChanged();
                }
            }, dishbean, "￥" + dishbean.getDiscountPrice() + "起", newCartDataBean, shopId, shopName);
            skuPopupWindow.showAtLocation((View) _mActivity.findViewById(R.id.main_layout), Gravity.CENTER, 0, 0);
            backgroundAlpha(0.7f);
        }
    }

    /**
     * 当popupwindow出现的时候改变屏幕背景
     *
     * @param bgAlpha 0.0~1.0
     */
    private void backgroundAlpha(float bgAlpha) {
        // The alpha changes the whole activity window. Dimming is switched on for any value other
        // than exactly 1f and off for 1f.
        WindowManager.LayoutParams lp = this._mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1f) {
            this._mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            this._mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        this._mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Picks one delivery mode for the whole cart. Any EXPRESS item wins; otherwise any
     * EXPRESS_SELF item gives EXPRESS_SELF; otherwise any SELF_ENTION item gives SELF_ENTION.
     * Unknown or empty values are skipped, and a cart with none of the three gives "". Example:
     * two SELF_ENTION and one EXPRESS_SELF give EXPRESS_SELF.
     */
    private String distributionMode(NewCartDataBean newCartDataBeans) {     //配送方式
        String mode = "";
        int express = 0;
        int self = 0;
        int express_self = 0;
        for (NewCartDataBean.CartItemsBean cartItemsBean : newCartDataBeans.getCartItems()) {
            Log.e("mettre::::", "convey:111::::" + cartItemsBean.getConvey());
            if (StringUtil.areNotEmpty(cartItemsBean.getConvey())) {
                String Convey = cartItemsBean.getConvey();
                switch (Convey) {
                    case "SELF_ENTION"://自取
                        self++;
                        break;
                    case "EXPRESS"://快递
                        express++;
                        break;
                    case "EXPRESS_SELF"://快递+自取
                        express_self++;
                        break;
                }
            }
        }
        if (express > 0) {
            mode = "EXPRESS";
        } else if ((self > 0 && express_self > 0) || (self == 0 && express_self > 0)) {
            mode = "EXPRESS_SELF";
        } else if (self > 0 && express_self == 0) {
            mode = "SELF_ENTION";
        }
        return mode;
    }


    /**
     * Packs the whole cart into a single order entry, replacing orderVMList on each call. The
     * order amount is the cart total plus the postage the new bean starts with, since nothing here
     * sets it. Total and money amounts copy the order amount, and each cart item becomes one order
     * item in cart order.
     */
    private List<OrderRequest.OrderVMListBean> setOrderVMList(NewCartDataBean newCartDataBeans) {
        orderVMList = new ArrayList<>();
        OrderRequest.OrderVMListBean orderVMListBean = new OrderRequest.OrderVMListBean();
        orderVMListBean.setGoodsTotal(newCartDataBeans.getTotalPrice());
        orderVMListBean.setOrderAmount(DecimalUtils.DecimalAdd(newCartDataBeans.getTotalPrice(), orderVMListBean.getPostage()));
        orderVMListBean.setTotalAmount(orderVMListBean.getOrderAmount());
        orderVMListBean.setMoneyAmount(orderVMListBean.getTotalAmount());
        orderVMListBean.setMaxHmCoin(newCartDataBeans.getTotalHmCoinPrice());
        orderVMListBean.setOrderTypeStr("SHOP");
        orderVMListBean.setStoreName(newCartDataBeans.getStoreName());
        orderVMListBean.setSupplierId(newCartDataBeans.getSupplierId());
        orderVMListBean.setSupplier(newCartDataBeans.getSupplierName());

        List<OrderRequest.OrderVMListBean.OrderItemsBean> orderItemsBeans = new ArrayList<>();

        for (NewCartDataBean.CartItemsBean cartItemsBeans : newCartDataBeans.getCartItems()) {
            orderItemsBeans.add(setOrderListDate(cartItemsBeans));
        }
        orderVMListBean.setOrderItems(orderItemsBeans);
        orderVMList.add(orderVMListBean);
        return orderVMList;
    }

    /**
     * orderItems 数据
     */
    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(NewCartDataBean.CartItemsBean cartItemsBeans) {

        // Copies one cart item into an order line. The SKU product id becomes the item id as a
        // string, and the full-cut flag is set only when the promotion type is 2.
        OrderRequest.OrderVMListBean.OrderItemsBean orderItemsBean = new OrderRequest.OrderVMListBean.OrderItemsBean();
        orderItemsBean.setItemId(String.valueOf(cartItemsBeans.getSkuProductId()));
        orderItemsBean.setMallId(cartItemsBeans.getMallId());
        orderItemsBean.setItemName(cartItemsBeans.getProductName());
        orderItemsBean.setAttributeStr(cartItemsBeans.getAttributeStr());
        orderItemsBean.setSkus(cartItemsBeans.getSkus());
        orderItemsBean.setPrice(cartItemsBeans.getCurrentPrice());
        orderItemsBean.setFullCut(2 == cartItemsBeans.getPromotionType());
        orderItemsBean.setQuantity(cartItemsBeans.getQuantity());
        orderItemsBean.setPicture(cartItemsBeans.getPicture());
        orderItemsBean.setPricrUrl(cartItemsBeans.getListPictureUrl());
        return orderItemsBean;
    }

    /**
     * 计算购物车总价和总数量
     */
    private Boolean calculate() {
        double totalPrice = 0;
        int totalNum = 0;
        List<NewCartDataBean.CartItemsBean> cartItemsBeans = newCartDataBean.getCartItems();
        if (cartItemsBeans != null && cartItemsBeans.size() > 0) {
            NewCartDataBean.CartItemsBean cartItemsBean;
            for (int i = 0; i < cartItemsBeans.size(); i++) {
                cartItemsBean = cartItemsBeans.get(i);
                totalNum += cartItemsBean.getQuantity();
                totalPrice = DecimalUtils.DecimalAdd(totalPrice, DecimalUtils.DecimalMultiplication(Double.valueOf(cartItemsBean.getCurrentPrice()), cartItemsBean.getQuantity()));
            }
        }
        newCartDataBean.setTotalPrice(totalPrice);
        newCartDataBean.setTotalQuantity(totalNum);
        return true;
    }


    private void choiceHouse() {
    }

    /**
     * ShopCartDialog callback. It redraws the bar from the stored total without recomputing it,
     * and refreshes the right list so its quantities match the dialog.
     */
    public void dialogDismiss() {
        showTotalPrice();
        rightAdapter.notifyDataSetChanged();
    }

    private void showCart(View v) {
        // The dialog opens only when the cart has items. The window is set to full width, content
        // height, bottom gravity and half dim after show().
        if (newCartDataBean.getCartItems() != null && newCartDataBean.getCartItems().size() > 0) {
            final ShopCartDialog dialog = new ShopCartDialog(_mActivity, newCartDataBean, catalogDTOList, R.style.cartdialog);
            Window window = dialog.getWindow();
            dialog.setShopCartDialogImp(this);
            dialog.setCancelable(true);// 可以用“返回键”取消
            dialog.setCanceledOnTouchOutside(true);// 点击外部可取消
            dialog.setShopCartImp(this);
            dialog.show();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    // After the dialog closes, totals are recomputed before the bar is redrawn,
                    // because showTotalPrice shows the stored total price as it is.
                    calculate();
                    showTotalPrice();
                    rightAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Sums quantities directly from the items, so the count badge does not depend on the stored
     * total quantity.
     */
    private int totalNum(List<NewCartDataBean.CartItemsBean> shopCartDatas) {
        int totalNum = 0;
        if (shopCartDatas != null && shopCartDatas.size() > 0) {
            for (NewCartDataBean.CartItemsBean cartItemsBean : shopCartDatas) {
                totalNum = totalNum + cartItemsBean.getQuantity();
            }
        }
        return totalNum;
    }

    private void showTotalPrice() {

        // With items, the bar shows the stored total price, the item count and the filled cart
        // icon. With a null or empty cart it shows the "未选商品" label, hides the count and shows the
        // empty icon.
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

}
