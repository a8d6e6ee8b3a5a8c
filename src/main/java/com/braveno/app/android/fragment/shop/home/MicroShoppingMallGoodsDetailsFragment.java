/*
 * Shows one product's detail page: a picture carousel whose height follows each image's shape, the
 * name, price and promotion countdown, delivery and pickup hints, and a description built from
 * text and image blocks. It also offers buttons to follow the product, add it to the cart, buy it
 * or call the store. onLazyInitView binds the views and starts four requests; the details reply
 * starts the store lookup, the spec reply starts the promotion lookup, and the default-address
 * reply starts both the pickup-store and delivery checks. Later callbacks therefore read fields
 * that earlier ones set, such as goodsSkuInfo, receive, store_id and productDetail. canZiTi and
 * canYouJi are shared by the pickup and delivery callbacks, which can arrive in either order, so
 * each rewrites the hint from both flags. Each request's Subscriber is kept in a field so
 * onDestroy can cancel it.
 */
package com.braveno.app.android.fragment.shop.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.wuhenzhizao.bean.Sku;
import com.wuhenzhizao.bean.SkuAttribute;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.MicroShopBuyPopupWindow;
import com.braveno.app.android.entity.BusinessBean;
import com.braveno.app.android.entity.CreateOrderRequest;
import com.braveno.app.android.entity.GoodsSkuInfo;
import com.braveno.app.android.entityM.AddressFirstRespnse;
import com.braveno.app.android.entityM.AddressListResponse;
import com.braveno.app.android.entityM.CartRequest;
import com.braveno.app.android.entityM.ExpressBean;
import com.braveno.app.android.entityM.GoodsActivityResponse;
import com.braveno.app.android.entityM.GoodsRequestBean;
import com.braveno.app.android.entityM.MicroGoodsDetailsResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.StoreAddress;
import com.braveno.app.android.entityM.followResponse;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.b2b.MicroAddressListFragment;
import com.braveno.app.android.fragment.b2b.MicroMyOrderFragment;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.fragment.shop.home.huigou.MicroSubmissionOrderFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.DisplayUtils;
import com.braveno.app.android.utils.ListUtils;
import com.braveno.app.android.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

/**
 * Implements the EasyPermissions callbacks so the call-store button can ask for CALL_PHONE at
 * runtime and react to a grant or a denial.
 */
public class MicroShoppingMallGoodsDetailsFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Read from the arguments in onLazyInitView, then overwritten with the id in the details
     * reply, so requests made after details arrive use the server's id.
     */
    private String productId;
    private TextView productNameText, productPrice, productDistribution, pick_text, address_person, remarksText,
            addCart, buyNow,  product_specification, followBtn, shelf_btn,promotionPriceText,price_hm2;
    private LinearLayout promotion_LinearLayout,imageLinearLayout;
    private CountdownView count_down_text;
    private List<OrderRequest.OrderVMListBean> orderVMList;
    /**
     * Each listener is rebuilt every time its request method runs and is handed to a new
     * ProgressSubscriber; the field only holds the latest one.
     */
    private SubscriberOnNextListener getGoodsSkuNext,getAddCartNext,getFollowCartNext,getDetailsNext, getGoodsActivityNext, queryCollectionNext, getStoreInfoNext, getAddAddressListNext,
            getFindStoreInfoNext, SupportExpressDelivery;
    private GoodsSkuInfo goodsSkuInfo;
    private MicroGoodsDetailsResponse productDetail;
    private GoodsActivityResponse goodsActivityResponse;
    /**
     * Both start false. FindStoreInfo sets canZiTi from whether a pickup store was found, and the
     * delivery callback sets canYouJi; each callback reads the other flag to choose the hint text.
     */
    private Boolean canZiTi = false, canYouJi = false;
    private MicroShopBuyPopupWindow buyPopupWindow;
    /**
     * Overwritten on every getPromotionActivityId call; it holds the activity id of the last SKU
     * asked about, or an empty string when that SKU has none.
     */
    private String act_id = "";
    private BusinessBean.StoreBean storeBean;
    private String storePhone = "";
    private List<String> detailPictureList;
    private AddressListResponse.DataBean receive;
    private CreateOrderRequest.StoresBean storesBean = new CreateOrderRequest.StoresBean();
    private int screenWidth;
    /**
     * One field per request so onDestroy can cancel any that is still running; repeating a request
     * replaces its field, so only the latest of each kind is cancelled.
     */
    private Subscriber<ResultResponse> subscriber, subscriber2, subscriber3, subscriber4, subscriber5, subscriber6, subscriber7, subscriber8,subscriber9, subscriber10;
    private String productName, storeName, store_id, pictureUrl;
    /**
     * Holds, for each page, the pixel height its picture needs at full screen width; an entry
     * stays 0 until that page's bitmap loads, and the scroll listener then uses the default height
     * instead.
     */
    private int[] imgheights;
    private ViewPager mViewpager;
    /**
     * Request code for the app-settings screen; onActivityResult matches it when the user comes
     * back from settings.
     */
    private final int RC_SETTINGS_SCREEN = 0x85;
    private final int RC_CALL_PHONE_PERM = 0x86;
    private String[] perms = {Manifest.permission.CALL_PHONE};
    /**
     * goodsTotal is price times quantity from the last buy-now; maxPrice is the numeric list price
     * taken from the details reply.
     */
    private double goodsTotal, maxPrice;
    /**
     * Activity price of the first SKU found in a promotion; while isPromotion is true, the buy
     * popup gets this value instead of the shown list price.
     */
    private String promotionPrice;
    private Boolean isPromotion = false;
    private LinearLayout mPointRealContainerLl; //点容器
    /**
     * A selector drawable, so each indicator dot's look follows the enabled state that
     * switchToPoint sets.
     */
    private int mPointDrawableResId = R.drawable.selector_bgabanner_point;
    private boolean isFollow = false;

    /**
     * Stores the id in the arguments so it survives fragment recreation; onLazyInitView reads it
     * back under the same key.
     */
    public static MicroShoppingMallGoodsDetailsFragment newInstance(String id) {
        MicroShoppingMallGoodsDetailsFragment instance = new MicroShoppingMallGoodsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("productId", id);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_micro_goods_detail;
    }

    @Override
    protected void setUpView() {
        setTitle("商品详情", true);
        initLoadView(false);
        initClickListener( R.id.buy_now, R.id.address_person, R.id.add_cart, R.id.customer_text, R.id.buy_now, R.id.follow_btn,
                R.id.product_specification, R.id.cart_btn, R.id.back_icon, R.id.delete_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        EventBus.getDefault().register(this);
        screenWidth = DisplayUtils.getScreenWidth(_mActivity);
        // The id here only starts the first requests; getGoodsDetails replaces it with the id from
        // the server reply.
        productId = getArguments().getString("productId");
        mViewpager = $(R.id.viewpager);
        productNameText = $(R.id.product_name);
        productPrice = $(R.id.price_hm);
        productDistribution = $(R.id.product_distribution);
        address_person = $(R.id.address_person);
        remarksText = $(R.id.remarks_text);
        pick_text = $(R.id.pick_text);
        buyNow = $((R.id.buy_now));
        addCart = $(R.id.add_cart);
        product_specification = $(R.id.product_specification);
        followBtn = $(R.id.follow_btn);
        shelf_btn = $(R.id.shelf_btn);
        promotionPriceText = $(R.id.promotionPrice_text);
        price_hm2 = $(R.id.price_hm2);
        promotion_LinearLayout = $(R.id.promotion_LinearLayout);
        imageLinearLayout = $(R.id.image_LinearLayout);
        price_hm2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //添加删除线
        count_down_text = $(R.id.count_down_text);
        mPointRealContainerLl = $(R.id.mPointRealContainerLl);
        // The default-address request must set receive before the delivery and pickup checks run,
        // because both read its city and coordinates.
        getDefaultAddresses();
        getDetailsInfo();
        getQueryCollection();
        getGoodsSku();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 2000:
                    //收货地址返回结果
                    receive = (AddressListResponse.DataBean) data.getSerializable("address");
                    // A result without an address leaves the previous address and both flags
                    // unchanged.
                    if (receive != null) {
                        address_person.setText(receive.getAddress() + receive.getDetail());
                        FindStoreInfo();
                        getSupportExpressDelivery();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets up the carousel starting at defaultheight, which getGoodsDetails measures from the
     * first picture (0 when there are no pictures), then builds the indicator dots.
     */
    private void initViewPager(final int defaultheight) {
        //轮播图效果显示
        mViewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Resizing here keeps imgheights the same length as the picture list whenever the
                // pager asks for the count; a new array drops heights already measured, and those
                // pages fall back to the default height.
                if (imgheights == null || imgheights.length != detailPictureList.size()) {
                    imgheights = null;
                    imgheights = new int[detailPictureList.size()];
                }
                return detailPictureList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final ImageView imageView = new ImageView(_mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Each page loads its own bitmap and records the height that bitmap needs at
                // screen width. Example: an 800x1200 image on a 1080-pixel-wide screen gives f =
                // 1.5 and a stored height of 1620.
                Glide.with(_mActivity).load(detailPictureList.get(position)).asBitmap().placeholder(R.drawable.default300).into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (resource != null) {
                            float f = (float) resource.getHeight() / (float) resource.getWidth();
                            // Written only after the bitmap arrives, so scrolling before then
                            // still finds 0 at this position.
                            imgheights[position] = (int) (f * screenWidth);
                            imageView.setImageBitmap(resource);
                        } else {
                            Toast.makeText(_mActivity, "图片为空", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The ImageView itself is the page key: isViewFromObject compares it by identity
                // and destroyItem removes it.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // Starts at the first picture's height so the first page is shown without cropping before
        // any scroll.
        ViewGroup.LayoutParams lp = mViewpager.getLayoutParams();
        lp.height = defaultheight;
        mViewpager.setLayoutParams(lp);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // After the last page there is nothing to blend toward, so the height stays where
                // it is.
                if (position == imgheights.length - 1) {
                    //最后一页，不需要移动
                    return;
                }

                //有可能加载图片过慢，某些宽高为0
                int positionH = imgheights[position] == 0 ? defaultheight : imgheights[position];
                int positionOffsetH = imgheights[position + 1] == 0 ? defaultheight : imgheights[position + 1];

                // Blends linearly from this page's height to the next page's height as the swipe
                // goes on. With heights 1620 and 1080 and an offset of 0.25, newHeight = 1620 x
                // 0.75 + 1080 x 0.25 = 1485.
                int newHeight = (int) (positionH * (1 - positionOffset) + positionOffsetH * positionOffset);

                ViewGroup.LayoutParams lp = mViewpager.getLayoutParams();
                lp.height = newHeight;
                mViewpager.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Builds one dot per picture and highlights the first.
        addPoints();
    }

    /**
     * 添加指示点
     */
    private void addPoints() {
        // 清空点容器
        mPointRealContainerLl.removeAllViews();
        // All dots share one LayoutParams, so each gets the same 10-pixel margins on every side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);

        // A null or empty list gives no dots; switchToPoint(0) then finds no child and does
        // nothing.
        int size = ListUtils.isEmpty(detailPictureList) ? 0 : detailPictureList.size();
        for (int i = 0; i < size; i++) {
            ImageView point = new ImageView(getContext());
            point.setLayoutParams(layoutParams);
            point.setImageResource(mPointDrawableResId);
            mPointRealContainerLl.addView(point);
        }
        switchToPoint(0);
    }

    /**
     * 切换到这个点
     *
     * @param newPosition
     */
    private void switchToPoint(int newPosition) {
        // Disables every dot first so that only the chosen one ends up enabled; a position out of
        // range leaves all of them disabled.
        for (int i = 0; i < mPointRealContainerLl.getChildCount(); i++) {
            mPointRealContainerLl.getChildAt(i).setEnabled(false);
        }
        View point = mPointRealContainerLl.getChildAt(newPosition);
        if (point != null) {
            point.setEnabled(true);
        }
    }

    /**
     * 跳转至订单中心列表界面
     */
    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess event) {
        if (event.startMove == 1) {
            if (event.orderId != null && event.orderId.size() == 1) {
                start(MicroMyOrderFragment.newInstance(0));
            }
        }
    }

    /**
     * 商品详细信息
     */
    private void getDetailsInfo() {
        getDetailsNext = new SubscriberOnNextListener<MicroGoodsDetailsResponse>() {
            @Override
            public void onNext(MicroGoodsDetailsResponse response) {
                // Must be stored before getGoodsDetails runs, because that method reads the
                // picture list from productDetail.
                productDetail = response;
                getGoodsDetails(response.getInfos());
                store_id = productDetail.getInfos().getStore_id();
                getStoreInfo(store_id);
            }

            @Override
            public void onCompleted() {
                hasDate();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                // On a timeout or a failed connection, the reconnect callback repeats the whole
                // details request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getDetailsInfo();
                    }
                },false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getDetailsInfo();
                    }
                },false);
            }
        };
        subscriber = new ProgressSubscriber<>(getDetailsNext, _mActivity);
        HttpMethods3.getInstance().getGoodsDetails(subscriber, productId);
    }

    /**
     * 商品是否支持配送
     */
    private void getSupportExpressDelivery() {
        SupportExpressDelivery = new SubscriberOnNextListener<ExpressBean>() {
            @Override
            public void onNext(ExpressBean response) {
                if (response != null && response.getData() != null) {
                    // The reply maps a product id to a Boolean; a missing or false entry means no
                    // delivery. The hint also depends on canZiTi, which FindStoreInfo may not have
                    // set yet, so whichever of the two replies arrives last writes the final text.
                    if (response.getData().get(productId) != null && response.getData().get(productId)) {
                        canYouJi = true;
                        if (canZiTi) {
                            pick_text.setText("该商品支持邮寄跟到店自提");
                        } else {
                            pick_text.setText("该商品仅支持邮寄，请确认后购买。");
                        }
                    } else {
                        canYouJi = false;
                        if (canZiTi) {
                            pick_text.setText("该商品仅支持自提，请确认后购买。");
                        } else {
                            pick_text.setText("你所在城市暂不支持配送，请重新【选择地址】");
                        }
                    }
                } else {
                    canYouJi = false;
                    if (canZiTi) {
                        pick_text.setText("该商品仅支持自提，请确认后购买。");
                    } else {
                        pick_text.setText("你所在城市暂不支持配送，请重新【选择地址】");
                    }
                }
            }

            @Override
            public void onCompleted() {
                hasDate();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getSupportExpressDelivery();
                    }
                },false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getSupportExpressDelivery();
                    }
                },false);
            }
        };
        subscriber8 = new ProgressSubscriber<>(SupportExpressDelivery, _mActivity);
        // The request takes a list of goods even though only this one product is checked.
        List<GoodsRequestBean> ids = new ArrayList<>();
        GoodsRequestBean goodsRequestBean = new GoodsRequestBean();
        goodsRequestBean.setGoods_id(productId);
        ids.add(goodsRequestBean);
        HttpMethods3.getInstance().getSupportExpressDelivery(subscriber8, ids, receive.getCity(), receive.getProvince());
    }

    /**
     * 获取默认的收货地址
     */
    private void getDefaultAddresses() {
        getAddAddressListNext = new SubscriberOnNextListener<AddressFirstRespnse>() {
            @Override
            public void onNext(AddressFirstRespnse response) {
                if (response != null && response.getInfo() != null) {
                    receive = response.getInfo();
                    // Shown as the area part followed by the detail part, with no separator
                    // between them.
                    address_person.setText(receive.getAddress() + receive.getDetail());
                    if (receive != null) {
                        FindStoreInfo();
                        getSupportExpressDelivery();
                    }
                } else {
                    address_person.setText("请先选择收货地址");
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
        subscriber10 = new ProgressSubscriber<>(getAddAddressListNext, _mActivity);
        HttpMethods3.getInstance().addressFirst(subscriber10);
    }

    /**
     * 查询商品下商品规格
     */
    private void getGoodsSku() {
        getGoodsSkuNext = new SubscriberOnNextListener<GoodsSkuInfo>() {
            @Override
            public void onNext(GoodsSkuInfo info) {
                goodsSkuInfo = info;
                // Shows the first SKU's values as the default selection: a single column shows a0,
                // and two or more columns show a0 and a1. An empty column list leaves the label as
                // it is.
                if (!ListUtils.isEmpty(info.getColumn())){
                    if (info.getColumn().size() == 1){
                        product_specification.setText("已选  " + info.getApp().get(0).getA0());
                    }else {
                        product_specification.setText("已选  " + info.getApp().get(0).getA0() +" "+ info.getApp().get(0).getA1());
                    }
                }
                getGoodsActivity();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {

                    }
                },false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {

                    }
                },false);
            }
        };
        subscriber2 = new ProgressSubscriber<>(getGoodsSkuNext, _mActivity);
        HttpMethods3.getInstance().getGoodsSku(subscriber2, productId);
    }

    /**
     * Turns the spec reply into the Sku list the buy popup uses: one Sku per entry in getApp, with
     * attributes keyed by column name, and stock and price taken from getInfo at the same index.
     * Both lists are read in the same SKU order. An empty getInfo returns an empty list.
     */
    private List<Sku> Sort(GoodsSkuInfo info) {
        List<Sku> skuList = new ArrayList<>();
        if (info.getInfo() == null || info.getInfo().size() == 0) {
            return skuList;
        }
        for (int i = 0; i < info.getApp().size(); i++) {
            Sku sku = new Sku();
            List<SkuAttribute> list = new ArrayList<>();
            for (int j = 0; j < info.getColumn().size(); j++) {
                SkuAttribute skuAttribute = new SkuAttribute();
                skuAttribute.setKey(info.getColumn().get(j));
                // Only the first two columns receive values; any further column gets its key with
                // no value.
                if (j == 0) {
                    skuAttribute.setValue(info.getApp().get(i).getA0());
                }else if (j == 1){
                    skuAttribute.setValue(info.getApp().get(i).getA1());
                }
                list.add(skuAttribute);
            }
            sku.setAttributes(list);
            sku.setSkuProductId(info.getApp().get(i).getSpu_id());
            // getInfo is read at index i, the same position as getApp.
            sku.setStock(info.getInfo().get(i).getGs_num());
            sku.setDiscountPrice(info.getInfo().get(i).getGs_price());
            skuList.add(sku);
        }
        return skuList;
    }

    /**
     * 获取商品活动（促销）
     */
    private void getGoodsActivity() {
        getGoodsActivityNext = new SubscriberOnNextListener<GoodsActivityResponse>() {
            @Override
            public void onNext(GoodsActivityResponse response) {
                goodsActivityResponse = response;
                promotionActivity(goodsActivityResponse);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {

                    }
                },false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {

                    }
                },false);
            }
        };
        subscriber5 = new ProgressSubscriber<>(getGoodsActivityNext, _mActivity);
        HttpMethods3.getInstance().productDetailsActivity(subscriber5, productId);
    }

    /**
     * 查询是否已经收藏该商品
     */
    private void getQueryCollection() {
        queryCollectionNext = new SubscriberOnNextListener<followResponse>() {
            @Override
            public void onNext(followResponse response) {
                if (response.getInfo() != null && !TextUtils.isEmpty(response.getInfo().toString())) {
                    isFollow = true;
                } else {
                    isFollow = false;
                }
                Drawable drawable = getResources().getDrawable(isFollow ? R.drawable.guanzhu : R.drawable.guanzhu_false);
                followBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null); // 图片居上
                followBtn.setText(isFollow ? "已关注" : "关注");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {

                    }
                },false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {

                    }
                },false);
            }
        };
        subscriber6 = new ProgressSubscriber<>(queryCollectionNext, _mActivity);
        HttpMethods3.getInstance().queryCollection(subscriber6, productId);
    }

    /**
     * Looks up one SKU's activity id in the promotion map and also stores it in act_id. Returns an
     * empty string when there is no promotion reply, when the map is empty, or when the SKU has no
     * entry. Both cart requests and order lines use it.
     */
    private String getPromotionActivityId(String skuProductId) {
        act_id = "";
        Map<String, GoodsActivityResponse.InfoBean2> spu_act = goodsActivityResponse == null ? null : goodsActivityResponse.getInfo();
        if (spu_act == null || spu_act.isEmpty()) {
            return act_id;
        }
        GoodsActivityResponse.InfoBean2 infoBean = spu_act.get(skuProductId);
        if (infoBean != null) {
            act_id = infoBean.getId();
        }
        return act_id;
    }

    /**
     * Goes through the SKUs in spec order and takes the end time and price from the first one that
     * has an activity entry. The whole page then shows that single price and countdown.
     */
    private void promotionActivity(GoodsActivityResponse response) {
        String end_time = "";
        String price = "";
        if (response.getInfo() != null) {
            Map<String, GoodsActivityResponse.InfoBean2> spu_act = new HashMap<>();
            spu_act = response.getInfo();
            // Reads goodsSkuInfo, which getGoodsSku sets before it starts the promotion request.
            for (GoodsSkuInfo.InfoBean bean : goodsSkuInfo.getInfo()) {
                String skuId = bean.getSpu_id();
                if (spu_act.isEmpty()) {
                    continue;
                }
                GoodsActivityResponse.InfoBean2 infoBean = spu_act.get(skuId);
                if (infoBean != null) {
                    end_time = infoBean.getEnd_time();
                    price = infoBean.getAct_price();
                    break;
                }
            }
            // An activity entry without an end time counts as no promotion.
            if (!TextUtils.isEmpty(end_time)) {
                isPromotion = true;
                getCountDown(end_time);
                promotion_LinearLayout.setVisibility(View.VISIBLE);
                productPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //添加删除线
                productPrice.setVisibility(View.GONE);
                promotionPrice = price;
                // The popup later receives promotionPrice unformatted, while this text shows the
                // formatted value.
                promotionPriceText.setText("￥"+DecimalUtils.monthMoney(promotionPrice));
            } else {
                isPromotion = false;
                promotion_LinearLayout.setVisibility(View.GONE);
            }
        } else {
            isPromotion = false;
            promotion_LinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the page from the details reply: the picture list and carousel, the purchase buttons,
     * the name, remarks, list price and description blocks.
     */
    private void getGoodsDetails(MicroGoodsDetailsResponse.InfosBean data) {
        // From here on, the cart, follow, delivery and pickup requests all use the id from the
        // reply.
        productId = String.valueOf(data.getId());
        detailPictureList = new ArrayList<>();
        if (productDetail != null && !ListUtils.isEmpty(productDetail.getPicture())) {
            for (MicroGoodsDetailsResponse.PictureBean bean : productDetail.getPicture()) {
                detailPictureList.add(bean.getPic());
            }
        }
        if (!ListUtils.isEmpty(detailPictureList)) {
            // The first picture is loaded only to measure it: its height at screen width becomes
            // the carousel's starting height. With no pictures, the carousel starts at height 0.
            Glide.with(this).load(detailPictureList.get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    float f = (float) resource.getHeight() / (float) resource.getWidth();
                    int newH = (int) (f * screenWidth);
                    initViewPager(newH);
                }
            });
        } else {
            initViewPager(0);
        }

        productName = data.getName();
        pictureUrl = data.getPic();
        // Shows add-to-cart and hides the shelf button; onClick reads this visibility to choose
        // popup type 3 or 2.
        addCart.setVisibility(View.VISIBLE);
        shelf_btn.setVisibility(View.GONE);
        // Both purchase buttons are made fully enabled, clickable and opaque once details have
        // loaded.
        buyNow.setEnabled(true);
        buyNow.setClickable(true);
        addCart.setEnabled(true);
        addCart.setClickable(true);
        buyNow.setAlpha(1);
        addCart.setAlpha(1);
        remarksText.setText("备注："+data.getRemarks());
        productNameText.setText(data.getName());
        // Keeps the numeric list price, while the popup gets the formatted text from productPrice
        // when no promotion applies.
        maxPrice = data.getPrice();
        productPrice.setText("￥"+DecimalUtils.monthMoney(maxPrice));
        addDetailsView(data.getDescApp());
    }

    //活动剩余时间
    private void getCountDown(String end_time) {
        Long endTime = TimeUtils.stringToLongTime(end_time, true);
        Long NOW = TimeUtils.getWebsiteDatetime();
        // The remaining time handed to CountdownView.start; zero or less means the activity has
        // ended.
        Long time = endTime - NOW;
        if (time <= 0) {
            count_down_text.setVisibility(View.GONE);
            return;
        }
        count_down_text.setVisibility(View.VISIBLE);
        count_down_text.start(time);
        count_down_text.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {

                // When the countdown ends, the page leaves promotion mode and shows the normal
                // price again.
                isPromotion = false;
                promotion_LinearLayout.setVisibility(View.GONE);
                // Clears only the strike-through bit and keeps the other paint flags, then shows
                // the list price again.
                productPrice.setPaintFlags(productPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                productPrice.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Dims the window while the buy popup is open: 0.7 turns the dimming on, and exactly 1, which
     * onDismiss passes, turns it off.
     */
    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 加载商品详情图片
     */
    private void addDetailsView(List<MicroGoodsDetailsResponse.InfosBean.DescAppBean> list) {
        for (MicroGoodsDetailsResponse.InfosBean.DescAppBean bean : list) {
            if (bean.getInfo_type() == 2) { //info_type 2图片，其余为文字
                //图片
                final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(_mActivity);
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                imageView.setMinScale(0.8f);
                imageView.setZoomEnabled(false);
                imageView.setMaxScale(3.0f);

                // downloadOnly gives the subsampling view a local file, which it decodes in tiles
                // instead of as one large bitmap.
                Glide.with(this).load(bean.getInfo_value()).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageLinearLayout.addView(imageView, layoutParams);
            } else {
                //文本
                TextView textView = new TextView(_mActivity);
                textView.setText(bean.getInfo_value());
                textView.setPadding(8, 8, 8, 8);
                // The dimension resource is already in pixels, hence COMPLEX_UNIT_PX.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, _mActivity.getResources().getDimension(R.dimen.normal));
                textView.setTextColor(_mActivity.getResources().getColor(R.color.oil3));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageLinearLayout.addView(textView, layoutParams);
            }
        }
    }

    /**
     * Adds one SKU to the cart together with its promotion activity id. For buy-now, isBefBuy is
     * true, the flag sent is 1 and the new cart id opens order submission with the current
     * address; otherwise a confirmation toast is shown.
     */
    private void getAddCartInfo(String skuProductId, int quantity, Boolean isBefBuy) {
        getAddCartNext = new SubscriberOnNextListener<CartRequest>() {
            @Override
            public void onNext(CartRequest response) {
                if (isBefBuy) {
                    // The cart id is sent as a comma-terminated list; an id of 42 gives "42,".
                    String cartIds = response.getId() + ",";
                    start(MicroSubmissionOrderFragment.newInstance( cartIds, 2 , receive));
                } else {
                    ToastUtils.imageToastShow(_mActivity);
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

        subscriber3 = new ProgressSubscriber<>(getAddCartNext, _mActivity);
        // The last argument sends "1" for buy-now and "0" for a plain add to cart.
        HttpMethods3.getInstance().addCartGoodsInfo(subscriber3, productId, quantity, skuProductId, store_id, getPromotionActivityId(skuProductId),isBefBuy==true?"1":"0");
    }

    /**
     * Sends follow (1) or unfollow (2). Only after the server answers does it store the new state
     * and redraw the button, so a failed call leaves the old state.
     */
    private void getFollowCartInfo(String goodsId, boolean isFollow) {
        getFollowCartNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null response) {
                // The outer-class reference is needed because the parameter isFollow shadows the
                // field.
                MicroShoppingMallGoodsDetailsFragment.this.isFollow = isFollow;
                if (MicroShoppingMallGoodsDetailsFragment.this.isFollow) {
                    ToastUtils.imageToastShow2(_mActivity);
                }
                Drawable drawable = getResources().getDrawable(MicroShoppingMallGoodsDetailsFragment.this.isFollow ? R.drawable.guanzhu : R.drawable.guanzhu_false);
                followBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null); // 图片居上
                followBtn.setText(MicroShoppingMallGoodsDetailsFragment.this.isFollow ? "已关注" : "关注");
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
        subscriber4 = new ProgressSubscriber<>(getFollowCartNext, _mActivity);
        HttpMethods3.getInstance().editCollection(subscriber4, isFollow ? 1 : 2, goodsId);
    }

    /**
     * 店铺信息
     */
    private void getStoreInfo(String userId) {
        getStoreInfoNext = new SubscriberOnNextListener<BusinessBean>() {
            @Override
            public void onNext(BusinessBean response) {
                if (!response.getStore().isEmpty()) {
                    storeBean = response.getStore().get(userId);
                    if (storeBean != null) {
                        storePhone = storeBean.getPhone();
                        storeName = storeBean.getName();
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
        subscriber7 = new ProgressSubscriber<>(getStoreInfoNext, _mActivity);
        HttpMethods3.getInstance().getStoreInfo(subscriber7, userId);
    }

    /**
     * 获取自提地址
     */
    private void FindStoreInfo() {
        getFindStoreInfoNext = new SubscriberOnNextListener<StoreAddress>() {
            @Override
            public void onNext(StoreAddress response) {
                // Each check guards the next read, so a null, empty or self-less result all take
                // the not-found branch.
                if (response != null && response.getData() != null && !ListUtils.isEmpty(response.getData()) && response.getData().get(0).getSelf() != null) {
                    StoreAddress.DataBean.SelfBean self = response.getData().get(0).getSelf();
                    productDistribution.setText("门店地址：  " + self.getProvince_info() + self.getCity_info() + self.getDistrict_info()+ self.getAddress()  + self.getDetail());
                    canZiTi = true;
                    if (canYouJi) {
                        pick_text.setText("该商品支持邮寄跟到店自提");
                    } else {
                        pick_text.setText("该商品仅支持自提，请确认后购买！");
                    }
                } else {
                    pick_text.setVisibility(View.VISIBLE);
                    productDistribution.setText("门店地址：  暂时查询不到门店地址信息");
                    canZiTi = false;
                    if (canYouJi) {
                        pick_text.setText("该商品不支持自提，请确认后购买！");
                    } else {
                        pick_text.setText("你所在城市暂不支持配送，请重新【选择地址】");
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
        subscriber9 = new ProgressSubscriber<>(getFindStoreInfoNext, _mActivity);
        List<String> list = new ArrayList<>();
        list.add(productId);
        HttpMethods3.getInstance().FindStoreInfo(subscriber9, list, receive.getLongitude(), receive.getLatitude());
    }

    /**
     * Runs after the call permission is granted and places the call.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        callPhone();
    }

    /**
     * Coming back from the settings screen that onPermissionsDenied opens shows a reminder to
     * enable calling, whether or not it was enabled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SETTINGS_SCREEN) {
            Toast.makeText(_mActivity, "请到设置中开启通话权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings screen is offered only when the user has chosen never to be asked again; an
        // ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //调用此方法 --- 记得回调 onPermissionsDenied 和 onPermissionsGranted
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Dials storePhone directly with ACTION_CALL when CALL_PHONE is held; otherwise it asks for
     * the permission, and the annotation runs this method again after the grant. storePhone stays
     * empty until the store reply arrives.
     */
    @AfterPermissionGranted(RC_CALL_PHONE_PERM)
    private void callPhone() {
        // 检查是否拥有了权限
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            Intent intentPhone = new Intent(Intent.ACTION_CALL);
            intentPhone.setData(Uri.parse("tel:" + storePhone));
            startActivity(intentPhone);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "通话需要相关权限", RC_CALL_PHONE_PERM, perms);
        }
    }

    @Override
    public void onClick(View v) {
        // Popup types passed to showAttribute: 1 from add-to-cart, 2 from buy-now, and 3 from the
        // spec row when add-to-cart is visible.
        switch (v.getId()) {
            case R.id.add_cart:
                showAttribute(1);
                break;
            case R.id.address_person:
                // Opens the address picker in selection mode; onFragmentResult handles request
                // code 2000.
                startForResult(MicroAddressListFragment.newInstance(true), 2000);
                break;
            case R.id.back_icon:
                pop();
                break;
            case R.id.buy_now:
                // Buy-now requires login before the popup opens; the add-to-cart branch does not
                // check login here.
                if (SampleApplicationLike.getInstances().getLogin()) {
                    showAttribute(2);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.cart_btn:
                start(MicroShopCartFragment.newInstance(1));
                break;
            case R.id.customer_text:
                callPhone();
                break;
            case R.id.delete_btn:
                // Goes back to the main tab fragment and posts an event that selects tab 0.
                popTo(MainTabFragment.class, false);
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;
            case R.id.follow_btn:
                // loginCheck opens the login screen itself when needed, so a false result does
                // nothing else here.
                if (loginCheck()) {
                    if (!isFollow) {
                        getFollowCartInfo(productId, true);
                    } else {
                        getFollowCartInfo(productId, false);
                    }
                }
                break;
            case R.id.product_specification:
                // Uses the visibility that getGoodsDetails set to tell whether the cart action is
                // available.
                if (addCart.getVisibility() == View.VISIBLE) {
                    showAttribute(3);
                } else {
                    showAttribute(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when logged in; otherwise it starts the login screen and returns false.
     */
    public Boolean loginCheck() {
        Boolean login = false;
        if (!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            login = true;
        }
        return login;
    }

    /**
     * Does nothing until details have loaded. The popup gets the SKU list from Sort, the price
     * (the shown list price, or promotionPrice during a promotion), the promotion flag, the name
     * and the picture. goodsSkuInfo must already be set because Sort reads it.
     */
    private void showAttribute(int type) {
        if (productDetail == null || productDetail.getInfos() == null)
            return;
        buyPopupWindow = new MicroShopBuyPopupWindow(type, _mActivity, new MicroShopBuyPopupWindow.ClickListener() {
                @Override
                public void onBuy(String id, List<String> strings, int num, double price) {
                    if (SampleApplicationLike.getInstances().getLogin()) {
                        // Stores price times quantity for setOrderVMList.
                        goodsTotal = DecimalUtils.DecimalMultiplication(price,num);
                        List<OrderRequest.OrderVMListBean.OrderItemsBean> list = new ArrayList<>();
                        list.add(setOrderListDate(id, strings, price, num));
                        // Buy-now also goes through the cart: the SKU is added with isBefBuy true,
                        // and the returned cart id opens order submission.
                        getAddCartInfo(id,num,true);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }

                @Override
                public void onAddCart(String id, int num) {
                    getAddCartInfo(id,num,false);
                }

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            }, Sort(goodsSkuInfo), isPromotion == false ?  productPrice.getText().toString() : promotionPrice, isPromotion, productName, pictureUrl);
            // Anchored at the bottom of the activity's main layout; the window is then dimmed
            // until onDismiss restores it.
            buyPopupWindow.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            backgroundAlpha(0.7f);
    }

    /**
     * Builds one order line for the chosen SKU. Price and activity price both get the price the
     * popup reported, and the activity id comes from the promotion map.
     */
    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(String id, List<String> strings, double price, int num) {
        OrderRequest.OrderVMListBean.OrderItemsBean listBean = new OrderRequest.OrderVMListBean.OrderItemsBean();
        listBean.setItemId(id);
        listBean.setGoodsId(productId);
        listBean.setItemName(productName);
        listBean.setAct_id(getPromotionActivityId(id));
        listBean.setPrice(price);
        listBean.setAct_price(price);
        listBean.setAttributeStr(strings);
        listBean.setQuantity(num);
        listBean.setPricrUrl(pictureUrl);
        return listBean;
    }

    /**
     * Wraps the items into a single-store order whose amounts chain from goodsTotal: the order
     * amount adds the bean's postage, and the total and money amounts copy the order amount.
     */
    private List<OrderRequest.OrderVMListBean> setOrderVMList(List<OrderRequest.OrderVMListBean.OrderItemsBean> list) {
        orderVMList = new ArrayList<>();
        OrderRequest.OrderVMListBean vmListBean = new OrderRequest.OrderVMListBean();
        vmListBean.setGoodsTotal(goodsTotal);
        vmListBean.setOrderAmount(DecimalUtils.DecimalAdd(goodsTotal,vmListBean.getPostage()));
        vmListBean.setTotalAmount(vmListBean.getOrderAmount());
        vmListBean.setMoneyAmount(vmListBean.getTotalAmount());
        vmListBean.setStoreName(storeName);
        vmListBean.setStoreId(store_id);
        vmListBean.setOrderItems(list);
        orderVMList.add(vmListBean);
        return orderVMList;
    }

    /**
     * Unregisters from EventBus and cancels every request still running, so their callbacks no
     * longer run after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (subscriber3 != null && !subscriber3.isUnsubscribed()) {
            subscriber3.unsubscribe();
        }
        if (subscriber4 != null && !subscriber4.isUnsubscribed()) {
            subscriber4.unsubscribe();
        }
        if (subscriber5 != null && !subscriber5.isUnsubscribed()) {
            subscriber5.unsubscribe();
        }
        if (subscriber6 != null && !subscriber6.isUnsubscribed()) {
            subscriber6.unsubscribe();
        }
        if (subscriber7 != null && !subscriber7.isUnsubscribed()) {
            subscriber7.unsubscribe();
        }
        if (subscriber8 != null && !subscriber8.isUnsubscribed()) {
            subscriber8.unsubscribe();
        }
        if (subscriber9 != null && !subscriber9.isUnsubscribed()) {
            subscriber9.unsubscribe();
        }
        if (subscriber10 != null && !subscriber10.isUnsubscribed()) {
            subscriber10.unsubscribe();
        }
    }
}
