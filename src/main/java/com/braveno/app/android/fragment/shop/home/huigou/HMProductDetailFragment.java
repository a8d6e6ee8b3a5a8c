/*
 * Shows one product's detail page. It loads the product by plain id or by SKU id, fills in the
 * banner, prices, promotion, delivery fee and detail images, then loads review tags and paged
 * reviews into a full list and a one-review preview. The tab bar and the two-page container stay
 * in step with each other. A click slides the review panel in, and the back button or the second
 * tab closes it. The buy, add-to-cart and specification buttons open a SKU picker; a purchase
 * turns the chosen SKU, quantity and any spend-threshold reduction into a one-shop order for the
 * order submission screen.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.iwgang.countdownview.CountdownView;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.wuhenzhizao.bean.Sku;
import com.wuhenzhizao.bean.SkuAttribute;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.BuyPopupWindow;
import com.braveno.app.android.dialog.MoreShowPop;
import com.braveno.app.android.entity.TabEntity;
import com.braveno.app.android.entityM.EvaluateBean;
import com.braveno.app.android.entityM.EvaluateResponse;
import com.braveno.app.android.entityM.NewCartDataBean;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.ProductDetailResponse;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.BigImagePagerActivity;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.fragment.shop.home.HungryCartFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.view.CommodityDetails.PageBehavior;
import com.braveno.app.android.view.CommodityDetails.PageContainer;
import com.braveno.app.android.view.varyview.MySquareFlyBanner;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * Review paging uses the page and pageSize counters inherited from the base fragment. The detail,
 * tag and review callbacks write into views bound in onLazyInitView, so those bindings must exist
 * before any of those requests starts.
 */
public class HMProductDetailFragment extends BaseMainFragment {
    /**
     * Each field keeps the latest subscriber of one request kind: no suffix is detail, 2 follow, 3
     * add to cart, 4 footprint, 5 review page and 6 review tags. A new request overwrites its
     * field, so onDestroy cancels only the most recent request of each kind.
     */
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult3> subscriber2;
    private Subscriber<HttpResult3> subscriber3;
    private Subscriber<HttpResult3> subscriber4;
    private Subscriber<HttpResult3> subscriber5;
    private Subscriber<HttpResult5> subscriber6;
    private MySquareFlyBanner flyBanner;
    private Animation myAnimation;
    private CommonTabLayout tableLayout;
    private TagFlowLayout tagFlowLayout;
    private PageContainer pageContainer;
    private RecyclerView mRecyclerView, mRecyclerViewLittle;
    private CommentAdapter commentAdapter, commentAdapterLittle;
    private LayoutInflater mInflater;
    private TextView productNameText, salesVolumeText, priceHm, priceMarket, shelf_btn;
    private TextView productIntroduce, price_hm_title, fullCutText, promotionPriceText, price_hm2;
    private TextView productDistribution, product_specification;
    private Button buyNow, addCart;
    private LinearLayout evaluate_LinearLayout, evaluate_more, fullCutLinearLayout, promotion_LinearLayout, imageLinearLayout;
    private ImageView cartBtn, followBtn;
    private CountdownView count_down_text;
    //订单数据
    private List<OrderRequest.OrderVMListBean> orderVMList;
    /**
     * goodsTotal and hmTotalPrice are computed per purchase in onBuy. deliver and basicsDiscount
     * come from the detail response. minPrice and maxPrice span the SKUs' discount prices, and
     * fullCatPrice keeps the reduction from the last time it was computed.
     */
    private double goodsTotal, hmTotalPrice, deliver, fullCatPrice, minPrice, maxPrice, basicsDiscount;
    //促销
    private Boolean isPromotion = false, typeSku = false, homeMall = false, fullCut = false;
    /**
     * grage and grageItemId hold the selected review tag's filter and are sent with each review
     * page request; the leading all tag sets them to null and 0.
     */
    private List<Integer> grage;
    private List<String> detailPictureList, imageList;//商品主图；详情图片
    private RefreshLayout refreshLayout;
    /**
     * productId starts from the arguments but is replaced by the id in the detail response, so a
     * page opened by SKU id still sends the product id for reviews, footprint, follow and share.
     * mallId is also replaced from the response.
     */
    private int productId, promotionType, grageItemId, mallId = 0, skuProductId, supplierId;
    private String productName, promotionPrice, serviceModule;
    /**
     * Parsed from the response's list picture string and copied into the order item; it keeps its
     * previous value when that string is empty.
     */
    private long picture;
    private boolean isFollow = false;
    private ProductDetailResponse productDetail;
    private List<ProductDetailResponse.FullCatBean> fullCat;
    private ProductDetailResponse.FullCatBean fullCatBean;
    private List<EvaluateBean> evaluateList;
    private MoreShowPop moreShowPop;//更多操作
    /**
     * Becomes true once getCommentsView has built both adapters; after that, first-page review
     * results only replace the full list's data.
     */
    private Boolean hasLoadEvaluation = false;
    private ArrayList<CustomTabEntity> mTabEntities;
    private String[] mTitles = {"商品", "详情"};

    /**
     * Opens the page for a plain product id. Keys not put here read back as 0 or false in
     * onLazyInitView, so typeSku is false and the product endpoint is used.
     */
    public static HMProductDetailFragment newInstance(int productId) {
        HMProductDetailFragment opinionBackFragment = new HMProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("productId", productId);
        opinionBackFragment.setArguments(bundle);
        return opinionBackFragment;
    }

    /**
     * Opens the page by SKU id. With typeSku true the detail request uses the SKU endpoint, and
     * productId stays 0 until the response supplies it.
     */
    public static HMProductDetailFragment newInstance(int skuProductId, boolean typeSku) {
        HMProductDetailFragment opinionBackFragment = new HMProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("skuProductId", skuProductId);
        bundle.putBoolean("typeSku", typeSku);
        opinionBackFragment.setArguments(bundle);
        return opinionBackFragment;
    }

    /**
     * Passes homeMall on to the product detail request; mallId reads back as 0.
     */
    public static HMProductDetailFragment newInstance(Boolean homeMall, int productId) {
        HMProductDetailFragment opinionBackFragment = new HMProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("homeMall", homeMall);
        bundle.putInt("productId", productId);
        opinionBackFragment.setArguments(bundle);
        return opinionBackFragment;
    }

    /**
     * The product id comes first and the mall id second. The mall id is sent with the detail
     * request and later replaced by the response's own mall id.
     */
    public static HMProductDetailFragment newInstance(int productId, int mallId) {
        HMProductDetailFragment opinionBackFragment = new HMProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mallId", mallId);
        bundle.putInt("productId", productId);
        opinionBackFragment.setArguments(bundle);
        return opinionBackFragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_product_detail2;
    }

    /**
     * The ids passed here match the cases that onClick switches on.
     */
    @Override
    protected void setUpView() {
        setTitle("商品信息", true);
        initLoadView(false);
        initClickListener(R.id.add_cart, R.id.customer_text, R.id.shop_btn, R.id.buy_now, R.id.follow_btn, R.id.product_specification, R.id.cart_btn, R.id.icon_more, R.id.back_icon, R.id.all_comments_text);
    }

    /**
     * Always consumes the back press. CloseComment either slides the open review panel out or,
     * when the panel is already hidden, pops this fragment.
     */
    @Override
    public boolean onBackPressedSupport() {
        CloseComment();
        return true;
    }

    /**
     * Arguments are read before getDetailsInfo because the request takes its endpoint and
     * parameters from them. The views are bound before setRefresh, getDetailsInfo and
     * initTabLayout because their callbacks write into those views. The EventBus registration made
     * here is undone in onDestroy.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        EventBus.getDefault().register(this);
        productId = getArguments().getInt("productId");
        skuProductId = getArguments().getInt("skuProductId");
        typeSku = getArguments().getBoolean("typeSku");
        homeMall = getArguments().getBoolean("homeMall");
        mallId = getArguments().getInt("mallId");
        evaluateList = new ArrayList<>();
        flyBanner = (MySquareFlyBanner) $(R.id.banner);
        tableLayout = (CommonTabLayout) $(R.id.tabLayout);
        pageContainer = (PageContainer) $(R.id.container);
        tagFlowLayout = (TagFlowLayout) $(R.id.id_flowlayout);
        mRecyclerView = (RecyclerView) $(R.id.comment_recyclerView);
        mInflater = LayoutInflater.from(getActivity());
        evaluate_LinearLayout = (LinearLayout) $(R.id.evaluate_LinearLayout);
        evaluate_more = (LinearLayout) $(R.id.evaluate_more);
        mRecyclerViewLittle = (RecyclerView) $(R.id.comment_recyclerView_little);
        productNameText = (TextView) $(R.id.product_name);
        salesVolumeText = (TextView) $(R.id.salesVolumeText);
        productIntroduce = (TextView) $(R.id.product_introduce);
        price_hm_title = (TextView) $(R.id.price_hm_title);
        priceHm = (TextView) $(R.id.price_hm);
        priceMarket = (TextView) $(R.id.price_market);
        productDistribution = (TextView) $(R.id.product_distribution);
        buyNow = (Button) $(R.id.buy_now);
        addCart = (Button) $(R.id.add_cart);
        product_specification = (TextView) $(R.id.product_specification);
        followBtn = (ImageView) $(R.id.follow_btn);//关注
        shelf_btn = (TextView) $(R.id.shelf_btn);//下架状态
        fullCutText = (TextView) $(R.id.full_cut_text);//满减
        promotionPriceText = (TextView) $(R.id.promotionPrice_text);//促销
        price_hm2 = (TextView) $(R.id.price_hm2);//金额
        fullCutLinearLayout = (LinearLayout) $(R.id.full_cut_LinearLayout);//促销
        promotion_LinearLayout = (LinearLayout) $(R.id.promotion_LinearLayout);//促销
        imageLinearLayout = (LinearLayout) $(R.id.image_LinearLayout);//详情
        // The market price and price_hm2 are drawn struck through as reference prices next to the
        // price that applies.
        priceMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //市场价加删除线
        price_hm2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //HM价加删除线
        //倒计时
        count_down_text = (CountdownView) $(R.id.count_down_text);
        cartBtn = (ImageView) $(R.id.cart_btn);
        cartBtn.setVisibility(View.VISIBLE);
        //下拉刷新
        setRefresh();
        onListener();
        //商品详情
        getDetailsInfo();
        // Tabs are built from mTitles in order, so tab 0 is the product page and tab 1 the detail
        // page, matching the positions checked in initTabLayout.
        mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        initTabLayout();
    }

    /**
     * Links tab selection and the page container both ways: a tab click scrolls the container, and
     * the container's page change callbacks move the tab highlight.
     */
    private void initTabLayout() {
        tableLayout.setTabData(mTabEntities);
        tableLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 0 goes back to the top page. Any other tab first hides an open review panel
                // with its slide-out animation, then scrolls to the detail page.
                if (position == 0) {
                    pageContainer.backToTop();
                } else {
                    // toggledVisibility is GONE exactly when the comment panel is currently shown.
                    int toggledVisibility = evaluate_LinearLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
                    if (toggledVisibility == View.GONE) {
                        myAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.select_out_x);
                        evaluate_LinearLayout.startAnimation(myAnimation);
                        evaluate_LinearLayout.setVisibility(toggledVisibility);
                    }
                    pageContainer.scrollToBottom();
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // When the user drags between pages, the tab highlight follows: the top page selects tab 0
        // and the bottom page tab 1.
        pageContainer.setOnPageChanged(new PageBehavior.OnPageChanged() {
            @Override
            public void toTop() {
                tableLayout.setCurrentTab(0);
            }

            @Override
            public void toBottom() {
                tableLayout.setCurrentTab(1);
            }
        });
    }

    /**
     * The caller only passes a non-empty list, so subList(0, 1) always has the first review for
     * the short preview. The short preview holds its own copy of that first review.
     */
    private void getCommentsView(List<EvaluateResponse.ListBean> list) {
        commentAdapter = new CommentAdapter(list);
        commentAdapterLittle = new CommentAdapter(new ArrayList<>(list.subList(0, 1)));
        //商品评论
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(commentAdapter);
        //商品评论
        mRecyclerViewLittle.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerViewLittle.setAdapter(commentAdapterLittle);
        // Set last, so that later first-page results take the setNewData path in
        // AcquisitionEvaluation instead of building new adapters. The preview is not refreshed on
        // that path.
        hasLoadEvaluation = true;
    }

    /**
     * 显示评论
     */
    private void ShowComment() {
        // toggledVisibility is the opposite of the panel's current state. A click while the panel
        // is hidden slides it in; a click while it is shown hides it at once with no animation.
        int toggledVisibility = evaluate_LinearLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
        if (toggledVisibility == View.VISIBLE) {
            myAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.select_in_x);
            evaluate_LinearLayout.startAnimation(myAnimation);
        }
        evaluate_LinearLayout.setVisibility(toggledVisibility);
    }

    /**
     * 隐藏评论，已隐藏时返回上一页
     */
    private void CloseComment() {
        // Uses the same toggle test as ShowComment: GONE here means the panel is open, so it
        // slides out. Otherwise no panel is open and the fragment is popped.
        int toggledVisibility = evaluate_LinearLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
        if (toggledVisibility == View.GONE) {
            myAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.select_out_x);
            evaluate_LinearLayout.startAnimation(myAnimation);
            evaluate_LinearLayout.setVisibility(toggledVisibility);
        } else {
            pop();
        }
    }

    /**
     * EventBus接收通知
     */
    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess event) {
        // Acts only when startMove is 1 and the event carries exactly one order id. The null test
        // comes first, so an event with no id list is ignored instead of throwing.
        if (event.startMove == 1 && (event.orderId != null && event.orderId.size() == 1)) {
            start(HMMyOrderFragment.newInstance(0));
        }
    }

    /**
     * 设置下拉刷新
     */
    private void setRefresh() {
        // Pull to refresh resets to page 1 and passes true. Load more advances page before its
        // request, and the review error callback steps page back if that request fails.
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                AcquisitionEvaluation(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page += 1;
                AcquisitionEvaluation(false);
            }
        });
    }

    // 评价标签
    private SubscriberOnNextListener getEvaluateNext;

    /**
     * Builds the tag row from the server's labels plus an extra leading tag whose filter values
     * are null and 0, so position 0 means no filter.
     */
    private void getEvaluateNextInfo() {
        getEvaluateNext = new SubscriberOnNextListener<List<EvaluateBean>>() {
            @Override
            public void onNext(List<EvaluateBean> evaluate) {
                EvaluateBean ev = new EvaluateBean();
                ev.setLabel("全部");
                ev.setGrageItemId(0);
                ev.setGrage(null);
                // The list is cleared before it is refilled because this runs on each detail load,
                // including the reload when a countdown ends; without the clear, tags would
                // repeat.
                evaluateList.clear();
                evaluateList.add(ev);
                evaluateList.addAll(evaluate);
                // Only one tag can be selected at a time.
                tagFlowLayout.setMaxSelectCount(1);
                final TagAdapter<EvaluateBean> adapter = new TagAdapter<EvaluateBean>(evaluateList) {
                    @Override
                    public View getView(FlowLayout parent, int position, EvaluateBean EvaluateBean) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.house_textview, tagFlowLayout, false);
                        tv.setText(EvaluateBean.getLabel());
                        return tv;
                    }
                };
                tagFlowLayout.setAdapter(adapter);
                // A tag click copies that tag's filter into grage and grageItemId, resets to page
                // 1 and reloads with true, so the list is replaced rather than appended to.
                tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        grage = evaluateList.get(position).getGrage();
                        grageItemId = evaluateList.get(position).getGrageItemId();
                        page = 1;
                        AcquisitionEvaluation(true);
                        return true;
                    }
                });
                //默认选中第1项
                int[] position = {0};
                // Preselects position 0, the leading tag with no filter.
                adapter.setSelectedList(position);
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
        subscriber6 = new ProgressSubscriber<>(getEvaluateNext, _mActivity, false);
        // Sent with the current productId, which getGoodsDetital has already replaced with the
        // response's id.
        HttpMethods5.getInstance().getEvaluateLabel(subscriber6, "CODE_01", productId);
    }

    //获取商品详情
    private SubscriberOnNextListener getDetailsNext;

    /**
     * Loads the product and hands it to getGoodsDetital. Timeouts and connection failures offer a
     * reconnect that calls this method again, and the countdown end listener calls it too, so
     * everything downstream must cope with running more than once.
     */
    private void getDetailsInfo() {
        getDetailsNext = new SubscriberOnNextListener<ProductDetailResponse>() {
            @Override
            public void onNext(ProductDetailResponse productDetailResponse) {
                productDetail = productDetailResponse;
                getGoodsDetital(productDetail);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
                // hasDate runs on completion, after onNext has filled in the page.
                hasDate();
            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new BaseMainFragment.onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getDetailsInfo();
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new BaseMainFragment.onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getDetailsInfo();
                    }
                }, false);
            }
        };
        subscriber = new ProgressSubscriber<>(getDetailsNext, _mActivity);
        // typeSku chooses the SKU endpoint keyed by skuProductId; otherwise the product endpoint
        // gets productId together with homeMall and mallId.
        if (typeSku) {
            HttpMethods5.getInstance().getSkuProductDetailInfo(subscriber, String.valueOf(skuProductId));
        } else {
            HttpMethods5.getInstance().getProductDetailInfo(subscriber, String.valueOf(productId), homeMall, mallId);
        }
    }

    /**
     * 按第一个规格的属性顺序排列每个规格的属性
     *
     * @return
     */
    private ProductDetailResponse Sort(ProductDetailResponse productDetailResponse) {
        List<String> option = new ArrayList<>();
        // With no SKUs the response is returned unchanged.
        if (productDetailResponse.getProductSkus() == null || productDetailResponse.getProductSkus().size() == 0) {
            return productDetailResponse;
        } else {
            // When the first SKU has no attributes, it gets an empty list and the other SKUs are
            // left as they are, since there is no order to copy.
            if (productDetailResponse.getProductSkus().get(0).getAttributes() == null || productDetailResponse.getProductSkus().get(0).getAttributes().size() == 0) {
                List<SkuAttribute> skuAttributesList = new ArrayList<>();
                productDetailResponse.getProductSkus().get(0).setAttributes(skuAttributesList);
            } else {
                // The first SKU's attribute keys give the reference order.
                for (SkuAttribute attribute : productDetailResponse.getProductSkus().get(0).getAttributes()) {
                    option.add(attribute.getKey());
                }
                // Each SKU's list is rebuilt key by key in that order, in place on the response,
                // and any attribute whose key the first SKU lacks is dropped. Example: first SKU
                // [color, size], another SKU [size=L, color=red] becomes [color=red, size=L].
                for (int u = 0; u < productDetailResponse.getProductSkus().size(); u++) {
                    List<SkuAttribute> skuAttributesList = new ArrayList<>();
                    for (String key : option) {
                        for (SkuAttribute attribute : productDetailResponse.getProductSkus().get(u).getAttributes()) {
                            if (key.equals(attribute.getKey())) {
                                skuAttributesList.add(attribute);
                            }
                        }
                    }
                    productDetailResponse.getProductSkus().get(u).setAttributes(skuAttributesList);
                }
                return productDetailResponse;
            }
        }
        return productDetailResponse;
    }

    /**
     * Applies a detail response to the views and fields. It can run more than once on the same
     * fragment, so the flags, strike-through and visibilities it may change are first put back to
     * their defaults.
     */
    private void getGoodsDetital(final ProductDetailResponse productDetail) {
        // Replaced from the response, so later calls use the product id even when the page was
        // opened by SKU id.
        productId = productDetail.getProductId();
        promotionType = productDetail.getPromotionType();
        isPromotion = false;
        fullCut = false;
        priceHm.getPaint().setStrikeThruText(false);
        priceHm.setVisibility(View.VISIBLE);
        price_hm_title.setVisibility(View.VISIBLE);
        // Promotion types 0 and 1 share the timed promotion branch. Type 2 shows spend-threshold
        // tiers only when there are any. Type 3 hides both promotion rows. Other values leave
        // those rows as they were.
        switch (promotionType) {
            case 0:
            case 1:// 限时促销价
                isPromotion = true;
                getCountDown(productDetail.getPromotionDate());
                promotion_LinearLayout.setVisibility(View.VISIBLE);
                // In the timed case the regular price row and its title are hidden, and the
                // promotion price is shown instead.
                priceHm.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                priceHm.setVisibility(View.GONE);
                price_hm_title.setVisibility(View.GONE);
                promotionPriceText.setText("" + productDetail.getPromotionPrice());
                fullCutLinearLayout.setVisibility(View.GONE);
                break;
            case 2:// 满减促销
                if (productDetail.getFullCat() != null && productDetail.getFullCat().size() > 0) {
                    fullCat = productDetail.getFullCat();
                    String strFullCut = "";
                    // Tiers are joined with a trailing comma that the substring then removes:
                    // tiers full 100 cut 10 and full 200 cut 30 give 满100减10,满200减30. The size
                    // check above guarantees at least one comma, so the substring end never goes
                    // negative.
                    for (ProductDetailResponse.FullCatBean fullCutBean : productDetail.getFullCat()) {
                        strFullCut += "满" + fullCutBean.getFull() + "减" + fullCutBean.getCat() + ",";
                    }
                    fullCutText.setText(strFullCut.substring(0, strFullCut.length() - 1));
                    fullCut = true;
                    fullCutLinearLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                fullCutLinearLayout.setVisibility(View.GONE);
                promotion_LinearLayout.setVisibility(View.GONE);
                break;
        }

        // serviceModule is replaced only when the response has one, so an empty value keeps the
        // module from the previous load.
        if (!StringUtils.isEmpty(productDetail.getServiceModule())) {
            serviceModule = productDetail.getServiceModule();
        }

        promotionPrice = String.valueOf(productDetail.getPromotionPrice());
        isFollow = productDetail.getAttention();

        detailPictureList = new ArrayList<>();
        imageList = new ArrayList<>();
        // The two fresh lists above are replaced right away by the response's lists. The banner
        // click listener reads detailPictureList at click time, so it shows the pictures from the
        // latest load.
        detailPictureList = productDetail.getMainPictureURL();
        if (detailPictureList != null && detailPictureList.size() != 0) {
            flyBanner.setImagesUrl(detailPictureList);
        }
        //点击轮播图查看大图
        flyBanner.setOnItemClickListener(new MySquareFlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BigImagePagerActivity.startImagePagerActivity(_mActivity, detailPictureList, position);
            }
        });

        followBtn.setImageResource(isFollow ? R.drawable.start_true : R.drawable.start_false);

        productName = productDetail.getProductName();
        deliver = productDetail.getDeliver();
        basicsDiscount = productDetail.getPostage();
        // For this service module, a delivery fee of zero or less falls back to the postage value
        // when that is positive: deliver 0 and postage 6 give deliver 6.
        if ("HM_MALL".equals(serviceModule)) {
            if (deliver <= 0 && basicsDiscount > 0) {
                deliver = basicsDiscount;
            }
        }
        if (!StringUtils.isEmpty(productDetail.getListPicture())) {
            // The list picture value must be numeric text; otherwise Long.parseLong throws
            // NumberFormatException.
            picture = Long.parseLong(productDetail.getListPicture());
        }
        supplierId = productDetail.getSupplierId();
        // When canAddCart rejects the service module, the add-to-cart button is hidden and the buy
        // button is relabelled. showAttribute's caller for the specification row branches on that
        // visibility.
        if (LoginUtils.getInstance().canAddCart(serviceModule)) {
            addCart.setVisibility(View.VISIBLE);
        } else {
            addCart.setVisibility(View.GONE);
            buyNow.setText("立即预约");
        }
        // A product that is off the shelf dims and disables buying, adding and the specification
        // row. The else branch turns them back on because a later load may find the product
        // shelved again.
        if (!productDetail.getShelfed()) {//商品下架
            shelf_btn.setVisibility(View.VISIBLE);
            buyNow.setEnabled(false);
            buyNow.setClickable(false);
            addCart.setEnabled(false);
            addCart.setClickable(false);
            product_specification.setEnabled(false);
            product_specification.setClickable(false);
            buyNow.setAlpha(0.6f);
            addCart.setAlpha(0.6f);
        } else {
            shelf_btn.setVisibility(View.GONE);
            buyNow.setEnabled(true);
            buyNow.setClickable(true);
            addCart.setEnabled(true);
            addCart.setClickable(true);
            product_specification.setEnabled(true);
            product_specification.setClickable(true);
            buyNow.setAlpha(1f);
            addCart.setAlpha(1f);
        }
        //商品足迹
        if (SampleApplicationLike.getInstances().getLogin()) {
            getAddTracksInfo();
        }

        productNameText.setText(productDetail.getProductName());
        salesVolumeText.setText("销量：" + productDetail.getTotalSalesVolume() + "笔");
        productIntroduce.setText(productDetail.getDescription());
        // Without SKUs the price rows keep their previous text. Otherwise equal bounds show one
        // price and different bounds a range: discount prices 19.9 and 29.9 show ￥19.9—29.9. That
        // text on priceHm is later passed to the picker popup.
        if (productDetail == null || productDetail.getProductSkus() == null || productDetail.getProductSkus().size() == 0) {
        } else {
            maxPrice = getMaxHMPrice(productDetail);
            minPrice = getMinHMPrice(productDetail);
            if (minPrice == maxPrice) {
                priceHm.setText("￥" + minPrice);
                price_hm2.setText("￥" + minPrice);
            } else {
                priceHm.setText("￥" + minPrice + "—" + maxPrice);
                price_hm2.setText("￥" + minPrice + "—" + maxPrice);
            }
            // Shows the highest market price among the SKUs, with no currency sign.
            priceMarket.setText("" + getMaxMarketPrice(productDetail));
        }

        // A positive fee is shown with its amount; zero or less is shown as free delivery.
        productDistribution.setText(deliver > 0 ? "配送费： ￥" + deliver : "配送费： 包邮");

        // The mallId from the response is what add to cart and the order item send.
        imageList = productDetail.getDetailPictureURL();
        mallId = productDetail.getMallId();
        //商品详情图片
        imageLinearLayout.removeAllViews();
        if (imageList != null && imageList.size() != 0) {
            addImageView(imageList);
        }
        //商品评论标签信息
        getEvaluateNextInfo();
        //商品评论评论
        AcquisitionEvaluation(false);
    }

    /**
     * 倒计时
     */
    private void getCountDown(ProductDetailResponse.PromotionDateBean promotionDate) {
        // The remaining time is the promotion end minus the server time. A positive result starts
        // the countdown; zero or less hides it.
        Long endTime = TimeUtils.stringToLongTime(promotionDate.getEndTime(), false);
        Long serverTime = TimeUtils.getWebsiteDatetime();
        long result = endTime - serverTime;
        if (result > 0) {
            count_down_text.setVisibility(View.VISIBLE);
            count_down_text.start(result);//开始倒计时
            count_down_text.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // When the countdown runs out, the whole detail is reloaded so the page shows
                    // the promotion's end.
                    getDetailsInfo();
                }
            });
        } else {
            count_down_text.setVisibility(View.GONE);
        }
    }

    /**
     * 获取商品最低HM价格
     *
     * @param productDetailResponse
     * @return
     */
    private double getMinHMPrice(ProductDetailResponse productDetailResponse) {
        // Starts from a large value so that a real price replaces it; the only caller passes a
        // response with at least one SKU.
        double minPrice = 1000000000;
        for (Sku priceBean : productDetailResponse.getProductSkus()) {
            if (minPrice > priceBean.getDiscountPrice()) {
                minPrice = priceBean.getDiscountPrice();
            }
        }
        return minPrice;
    }

    private double getMaxHMPrice(ProductDetailResponse productDetailResponse) {
        // Starting at 0 means that when all discount prices are 0 or below, the result is 0.
        double maxPrice = 0;
        for (Sku priceBean : productDetailResponse.getProductSkus()) {
            if (maxPrice < priceBean.getDiscountPrice()) {
                maxPrice = priceBean.getDiscountPrice();
            }
        }
        return maxPrice;
    }

    private double getMaxMarketPrice(ProductDetailResponse productDetailResponse) {
        double maxPrice = 0;
        for (Sku priceBean : productDetailResponse.getProductSkus()) {
            if (maxPrice < priceBean.getMarketPrice()) {
                maxPrice = priceBean.getMarketPrice();
            }
        }
        return maxPrice;
    }

    //常规的改变背景透明度代码
    private void backgroundAlpha(float bgAlpha) {
        // Dims the window behind the popup: showAttribute passes 0.7, which adds the dim flag, and
        // the popup's dismiss passes 1, which clears it.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 添加图片
     *
     * @param listUrl
     */
    private void addImageView(List<String> listUrl) {
        // Each URL gets a scaled image view appended right away, so the views keep the list's
        // order even though the images finish loading at different times.
        for (String url : listUrl) {
            final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(_mActivity);
            imageView.setMinimumScaleType(1);
            imageView.setMinScale(0.8f);
            imageView.setZoomEnabled(false);
            imageView.setMaxScale(3.0f);
            // Glide only downloads the file, and the view decodes it from disk when it is ready,
            // which lets the subsampling view load a tall detail image in tiles.
            Glide.with(this)
                    .load(url)
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                        }
                    });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageLinearLayout.addView(imageView, lp);
        }
    }

    /**
     * 添加购物车
     *
     * @param skuGid
     * @param num
     */
    private SubscriberOnNextListener getAddCartNext;

    /**
     * Sends the chosen SKU and quantity with a stored timestamp and the mallId from the latest
     * detail load; success only shows a toast.
     */
    private void getAddCartInfo(String skuGid, int num) {
        getAddCartNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 value) {
                ToastUtils.imageToastShow(_mActivity);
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
        subscriber3 = new ProgressSubscriber<>(getAddCartNext, _mActivity);
        // Reads the saved time_stamp value. When none is saved, a random number from 0 to 9999 is
        // sent instead and is not stored here.
        String strTimeStamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        HttpMethods3.getInstance().getCartGoodsInfo(subscriber3, strTimeStamp, skuGid, String.valueOf(num), mallId);
    }

    /**
     * 添加关注
     *
     * @param productId
     * @param price
     * @param isCollect
     */
    private SubscriberOnNextListener getFollowCartNext;

    /**
     * Sets or clears the follow flag on the server. isFollow and the star icon change only when
     * the request succeeds, so a failed request leaves the old state in place.
     */
    private void getFollowCartInfo(int productId, double price, final boolean isCollect) {
        getFollowCartNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 value) {
                SampleApplicationLike.getInstances().setMyFollowNum(true);
                isFollow = isCollect;
                if (isFollow) {
                    ToastUtils.imageToastShow2(_mActivity);
                }
                followBtn.setImageResource(isFollow ? R.drawable.start_true : R.drawable.start_false);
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
        subscriber2 = new ProgressSubscriber<>(getFollowCartNext, _mActivity);
        HttpMethods5.getInstance().getFollowCartInfo(subscriber2, String.valueOf(productId), price, isCollect);
    }

    /**
     * 评论分页
     */
    private SubscriberOnNextListener AcquisitionEvaluationNext;

    /**
     * Loads one review page using the inherited page and pageSize and the current tag filter. The
     * first flag only chooses the ProgressSubscriber constructor: refresh and tag clicks pass
     * true, while load more and the detail load pass false.
     */
    private void AcquisitionEvaluation(final Boolean first) {
        AcquisitionEvaluationNext = new SubscriberOnNextListener<EvaluateResponse>() {
            @Override
            public void onNext(EvaluateResponse evaluateRespons) {
                // Page 1 with reviews: the first time builds both adapters and shows the see-more
                // row, later times replace the full list. Page 1 with none: before any load the
                // see-more row is hidden, after a load the full list is emptied. Other pages
                // append to the full list.
                if (page == 1) {
                    if (evaluateRespons != null && evaluateRespons.getList().size() > 0) {
                        if (!hasLoadEvaluation) {
                            evaluate_more.setVisibility(View.VISIBLE);
                            getCommentsView(evaluateRespons.getList());
                        } else {
                            commentAdapter.setNewData(evaluateRespons.getList());
                        }
                    } else {
                        if (!hasLoadEvaluation) {
                            evaluate_more.setVisibility(View.GONE);
                        } else {
                            commentAdapter.setNewData(evaluateRespons.getList());
                        }
                    }
                } else {
                    commentAdapter.addData(evaluateRespons.getList());
                }
                // Load more stays enabled only while the server reports another page.
                if (evaluateRespons.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    // A failed load more steps page back, so the next attempt asks for the same
                    // page again.
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }
        };
        if (first) {
            subscriber5 = new ProgressSubscriber<>(AcquisitionEvaluationNext, _mActivity);
        } else {
            subscriber5 = new ProgressSubscriber<>(AcquisitionEvaluationNext, _mActivity, false);
        }
        HttpMethods5.getInstance().AcquisitionEvaluation(subscriber5, page, pageSize, grage, grageItemId, productId, "PRODUCT");
    }

    private SubscriberOnNextListener getAddTracksNext;

    /**
     * Records the product in the user's footprint; all of its callbacks are empty, so the result
     * is ignored.
     */
    private void getAddTracksInfo() {
        getAddTracksNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 value) {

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
        subscriber4 = new ProgressSubscriber<>(getAddTracksNext, _mActivity, false);
        HttpMethods5.getInstance().getAddTracksListInfo(subscriber4, productId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon://隐藏评论
                CloseComment();
                break;
            case R.id.all_comments_text://显示评论
                ShowComment();
                break;
            case R.id.icon_more:
                // The three listeners passed here are, in order, share, return to the main tabs,
                // and close only; each one dismisses the popup first.
                moreShowPop = new MoreShowPop(_mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreShowPop.dismiss();
                        showShare();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreShowPop.dismiss();
                        // Pops back to the main tab fragment, keeping it, then posts the tab event
                        // with index 0.
                        popTo(MainTabFragment.class, false);
                        EventBus.getDefault().post(new StartsetTabEvent(0));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreShowPop.dismiss();
                    }
                });
                moreShowPop.showAsDropDown($(R.id.icon_more), 18, 18);
                break;
            case R.id.add_cart://加入购物车
                // Add to cart opens the picker in mode 1 with no login check at this point, while
                // buy now checks login before it opens mode 2.
                showAttribute(1);
                break;
            case R.id.buy_now://立即购买
                if (!SampleApplicationLike.getInstances().getLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    showAttribute(2);
                }
                break;
            case R.id.follow_btn://关注
                // loginCheck opens the login screen when no one is logged in; otherwise the follow
                // state flips, with minPrice sent as the price.
                if (loginCheck()) {
                    if (!isFollow) {
                        getFollowCartInfo(productId, minPrice, true);
                    } else {
                        getFollowCartInfo(productId, minPrice, false);
                    }
                }
                break;
            case R.id.shop_btn://商家
                start(ShopInfoFragment.newInstance(supplierId));
                break;
            case R.id.product_specification://商品规格
                // The specification row opens mode 3 when adding to cart is allowed, and mode 2
                // when getGoodsDetital hid the add button.
                if (addCart.getVisibility() == View.VISIBLE) {
                    showAttribute(3);
                } else {
                    showAttribute(2);
                }
                break;
            case R.id.cart_btn:
                // Opened with SINGLETASK, so a cart screen already in the stack is reused.
                start(HungryCartFragment.newInstance(true), SINGLETASK);
                break;
        }
    }

    /**
     * 检查用户是否登录
     *
     * @return
     */
    public Boolean loginCheck() {
        // Returns false and opens the login screen when no one is logged in.
        Boolean isLogin = false;
        if (!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * 1:加入购物车
     * 2:立即购买
     * 3:商品规格
     */
    private BuyPopupWindow buyPopupWindow;

    /**
     * Does nothing until a detail with a SKU list has loaded. The popup gets the SKUs reordered by
     * Sort, and as its price text either the regular price row's text when there is no timed
     * promotion or promotionPrice when there is. Its dismiss restores the window alpha that is set
     * below.
     */
    private void showAttribute(int type) {
        if (productDetail == null || productDetail.getProductSkus() == null) {
            return;
        }
        buyPopupWindow = new BuyPopupWindow(type, _mActivity, new BuyPopupWindow.ClickListener() {
            @Override
            public void onBuy(String skuGId, List<String> attributes, int num, double Price, double hmPrice) {
                if (!SampleApplicationLike.getInstances().getLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Both totals come from DecimalUtils multiplication of the unit price by the
                    // quantity, one for the price and one for hmPrice.
                    goodsTotal = DecimalUtils.DecimalMultiplication(Price, num);
                    hmTotalPrice = DecimalUtils.DecimalMultiplication(hmPrice, num);//汇币最大使用金额
                    //满减促销
                    if (2 == promotionType && (fullCat != null && fullCat.size() > 0)) {
                        fullCatPrice = fullCatPrice(goodsTotal);
                    }
                    List<OrderRequest.OrderVMListBean.OrderItemsBean> orderVMList = new ArrayList<>();
                    orderVMList.add(setOrderListDate(skuGId, attributes, Price, num));
                    // A single-item order for one shop goes to the submit screen together with the
                    // product's convey value.
                    start(SubmitMergeOrderFragment.newInstance(setOrderVMList(orderVMList), productDetail.getConvey(), 1));
                }
            }

            @Override
            public void onAddCart(String skuGId, int num) {
                //加入购物车
                getAddCartInfo(skuGId, num);
            }

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        }, Sort(productDetail), !isPromotion ? priceHm.getText().toString() : promotionPrice, isPromotion);
        buyPopupWindow.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.7f);
    }

    /**
     * Within each shop, the scan stops at the first EXPRESS or EXPRESS_SELF item. Later shops
     * overwrite earlier results, so the value comes from the last shop that has items: either its
     * first express item or its last item. With no items at all, the default SELF_ENTION stays.
     */
    private String distributionMode(List<NewCartDataBean> shopNameList) {
        String distributionMode = "SELF_ENTION";
        for (NewCartDataBean cartData : shopNameList) {
            List<NewCartDataBean.CartItemsBean> cartItems = cartData.getCartItems();
            for (int i = 0; i < cartItems.size(); i++) {
                distributionMode = cartItems.get(i).getConvey();
                if ("EXPRESS_SELF".equals(distributionMode) || "EXPRESS".equals(distributionMode)) {
                    break;
                }
            }
        }
        return distributionMode;
    }

    /**
     * 满减优惠信息
     *
     * @param total 商品总额
     * @return
     */
    private double fullCatPrice(double total) {
        // Walks the tiers in list order, keeps the last one whose threshold the total reaches, and
        // stops at the first one it does not reach, so it relies on ascending thresholds. Tiers
        // 100/10 and 200/30 give 10 for a total of 150, 30 for 250 and 0 for 80. fullCatBean is
        // replaced on each call and keeps no values when no tier applies.
        double value = 0;
        fullCatBean = new ProductDetailResponse.FullCatBean();
        for (ProductDetailResponse.FullCatBean fullCutBean : fullCat) {
            double full = Double.parseDouble(fullCutBean.getFull());
            if (full <= total) {
                value = Double.parseDouble(fullCutBean.getCat());
                fullCatBean.setCat(fullCutBean.getCat());
                fullCatBean.setFull(fullCutBean.getFull());
            } else {
                break;
            }
        }
        return value;
    }

    /**
     * Builds the order item from the SKU the popup returned plus product fields kept from the
     * detail load; fullCut marks whether the product has spend-threshold tiers.
     */
    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(String itemId, List<String> attributeStr, double price, int num) {
        OrderRequest.OrderVMListBean.OrderItemsBean OrderItems = new OrderRequest.OrderVMListBean.OrderItemsBean();
        OrderItems.setItemId(itemId);
        OrderItems.setMallId(mallId);
        OrderItems.setItemName(productName);
        OrderItems.setPrice(price);
        OrderItems.setAttributeStr(attributeStr);
        OrderItems.setFullCut(fullCut);
        OrderItems.setQuantity(num);
        OrderItems.setPicture(picture);
        OrderItems.setPricrUrl(productDetail.getListPictureURL());
        return OrderItems;
    }

    /**
     * 订单数据
     *
     * @param OrderItems
     * @return
     */
    private List<OrderRequest.OrderVMListBean> setOrderVMList(List<OrderRequest.OrderVMListBean.OrderItemsBean> OrderItems) {
        // Rebuilt on each purchase as a one-shop list.
        orderVMList = new ArrayList<>();
        OrderRequest.OrderVMListBean listBean = new OrderRequest.OrderVMListBean();
        listBean.setGoodsTotal(goodsTotal);
        listBean.setMaxHmCoin(hmTotalPrice);
        // Postage is waived when the goods total reaches the free shipping volume: volume 99 and
        // total 120 give postage 0. Otherwise deliver is used, and free postage is marked when
        // deliver is 0 or less.
        if (!StringUtils.isEmpty(productDetail.getFreeShippingVolume()) && Double.parseDouble(productDetail.getFreeShippingVolume()) <= goodsTotal) {
            listBean.setFreePostage(true);
            listBean.setPostage(0.0d);
        } else {
            listBean.setFreePostage(deliver > 0 ? false : true);
            listBean.setPostage(deliver);
        }
        // The order amount is goods total plus postage. With a spend-threshold reduction, the
        // total and the money amount subtract it: 120 plus 0 postage minus 10 gives 110. Without
        // one, all three amounts are equal.
        if (2 == promotionType && fullCatBean != null && fullCatPrice != 0) {//满减促销
            listBean.setFullCatBean(fullCatBean);
            listBean.setOrderAmount(DecimalUtils.DecimalAdd(goodsTotal, listBean.getPostage()));
            listBean.setTotalAmount(DecimalUtils.DecimalReduce(Double.valueOf(listBean.getOrderAmount()), Double.valueOf(fullCatPrice)));
            listBean.setMoneyAmount(listBean.getTotalAmount());
        } else {
            listBean.setOrderAmount(DecimalUtils.DecimalAdd(goodsTotal, listBean.getPostage()));
            listBean.setTotalAmount(listBean.getOrderAmount());
            listBean.setMoneyAmount(listBean.getTotalAmount());
        }
        listBean.setServiceModuleStr(serviceModule);
        listBean.setOrderTypeStr("MALL");
        listBean.setStoreName(productDetail.getStoreName());
        listBean.setSupplierId(productDetail.getSupplierId());
        listBean.setSupplier(productDetail.getSupplierName());
        listBean.setOrderItems(OrderItems);
        orderVMList.add(listBean);
        return orderVMList;
    }

    /**
     * 分享
     */
    private void showShare() {
        // Shares the product name, description and list picture with a link built from productId,
        // so it needs productDetail to be loaded already.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(productName);
        oks.setTitleUrl("http://share.example/weixin/#/seckill/" + productId + "/");
        oks.setText(productDetail.getDescription());
        oks.setUrl("http://share.example/weixin/#/seckill/" + productId + "/");
        oks.setImageUrl(productDetail.getListPictureURL());
        oks.show(_mActivity);
    }

    /**
     * Makes the fragment buyNow's click listener, the same handler used for the other ids.
     */
    private void onListener() {
        buyNow.setOnClickListener(this);
    }

    /**
     * Renders one review row; the same class backs both the full list and the one-review preview.
     */
    class CommentAdapter extends BaseQuickAdapter<EvaluateResponse.ListBean, BaseViewHolder> {

        public CommentAdapter(List<EvaluateResponse.ListBean> data) {
            super(R.layout.item_comment, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EvaluateResponse.ListBean item) {
            BGANinePhotoLayout mPhotosSnpl = helper.getView(R.id.npl_item_moment_photos);
            // With no avatar URL, any pending load on the recycled view is cleared before the
            // default avatar is set, so an earlier row's image cannot land on this row later.
            if (!StringUtils.isEmpty(item.getHeadPortrait())) {
                MyImageLoader.getInstance().displayCircularImage(_mActivity, item.getHeadPortrait(), (ImageView) helper.getView(R.id.img_icon));
            } else {
                Glide.clear((View) helper.getView(R.id.img_icon));
                helper.setImageResource(R.id.img_icon, R.drawable.lm_avatar);
            }
            helper.setText(R.id.evaluate_edit, item.getContent());
            helper.setText(R.id.evaluate_time, item.getCreatedTime());
            helper.setText(R.id.evaluate_name, item.getEvaluator());
            // SKU attributes are joined as name:value, each followed by two spaces, as in
            // Color:Red  Size:L. A review with no attributes shows an empty line.
            String customMealName = "";
            if (item.getSkuattrDTO() != null && item.getSkuattrDTO().size() > 0) {
                for (EvaluateResponse.ListBean.SkuattrDTOBean skuattrDTOBean : item.getSkuattrDTO()) {
                    customMealName += skuattrDTOBean.getAttrName() + ":" + skuattrDTOBean.getValue() + "  ";
                }
            }
            helper.setText(R.id.evaluate_sku, customMealName);

            // Tapping a thumbnail opens the pager at that position over the review's full picture
            // list.
            mPhotosSnpl.setData(item.getPictureURL());
            mPhotosSnpl.setDelegate(new BGANinePhotoLayout.Delegate() {
                @Override
                public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                    BigImagePagerActivity.startImagePagerActivity(_mActivity, models, position);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, pairing the registration in onLazyInitView, and cancels any
        // request still running so that no callback writes to views after destroy.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(subscriber != null && !subscriber.isUnsubscribed()){
            subscriber.unsubscribe();
        }
        if(subscriber2 != null && !subscriber2.isUnsubscribed()){
            subscriber2.unsubscribe();
        }
        if(subscriber3 != null && !subscriber3.isUnsubscribed()){
            subscriber3.unsubscribe();
        }
        if(subscriber4 != null && !subscriber4.isUnsubscribed()){
            subscriber4.unsubscribe();
        }
        if(subscriber5 != null && !subscriber5.isUnsubscribed()){
            subscriber5.unsubscribe();
        }
        if(subscriber6 != null && !subscriber6.isUnsubscribed()){
            subscriber6.unsubscribe();
        }
    }

}
