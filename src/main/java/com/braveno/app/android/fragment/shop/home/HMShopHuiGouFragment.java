/*
 * Builds a shop home screen: a pull-to-refresh, two-column staggered goods list whose header holds
 * an ad banner, a ten-cell category grid, seven brand image slots and a horizontal countdown
 * promotion strip. Lazy init wires the views, then starts three request chains: banner then
 * categories, promotions then brands, and goods page by page. The category callbacks close the
 * pull-down indicator, while the goods callbacks close the refresh on page 1 and load-more on
 * later pages. The goods chain reads the shared page counter, and the goods and category chains
 * both use refreshLayout, so the layout must be set up before any request goes out. Taps navigate
 * by posting a StartBrotherEvent2 that carries the target fragment on the default EventBus.
 */
package com.braveno.app.android.fragment.shop.home;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.AdvertisementResponse;
import com.braveno.app.android.entityM.BrandResponse;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.entityM.PromotionResponseIndex;
import com.braveno.app.android.entityM.RecommendedCategoryResponse;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventLocationCommunityPurchaseFalse;
import com.braveno.app.android.event.StartEventLocationMalls;
import com.braveno.app.android.fragment.adapter.CountDownAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.BrandShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSearchFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSeckillFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMShopListByCategoryFragment;
import com.braveno.app.android.fragment.shop.home.huigou.IndexSeckillFragment2;
import com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment;
import com.braveno.app.android.fragment.shop.home.huigou.WebViewH5Fragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.UIUnits;
import com.braveno.app.android.view.MyFlyBanner;
import com.braveno.app.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Tab fragment showing recommended goods below a header; it registers with EventBus in
 * onLazyInitView and unregisters in onDestroy, and the header view fields only exist after
 * setHeader has run.
 */
public class HMShopHuiGouFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    /**
     * Backs the category grid; after a response with nine or more categories it holds nine of them
     * plus a marker bean at index 9, which the grid click handler treats as the entry to the
     * community shop.
     */
    private List<RecommendedCategoryResponse.ListBean> info;
    private MyAdapter myAdapter;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView1;
    private MyAdapter1 myAdapter1;
    /**
     * Goods shown in the staggered list; the goods click handler indexes it by position, so it has
     * to stay the list the adapter shows.
     */
    private List<ListGoodsResponse.ListBean> listInfo;
    private ImageView cartBtn;

    /**
     * Each request method builds a fresh listener and stores it here before sending, so a retry
     * replaces the previous listener.
     */
    private SubscriberOnNextListener getBrandNext;
    private SubscriberOnNextListener getStraightDownOnNext;
    private SubscriberOnNextListener getPromotionOnNext;
    private SubscriberOnNextListener getRecommendedCategoryOnNext;
    private SubscriberOnNextListener AdvertisementOnNext;
    private SubscriberOnNextListener AdDetailsOnNext;

    private List<BrandResponse.ListBean> brandInfo;
    private ImageView brandImage1, brandImage2, brandImage3, brandImage4
            , brandImage5, brandImage6, brandImage7;
    private MyFlyBanner flyBanner;
    /**
     * Held so onDestroy can unsubscribe the banner (subscriber), brand (subscriber2) and goods
     * (subscriber3) requests.
     */
    private Subscriber<HttpResult3> subscriber, subscriber2, subscriber3;
    private RecyclerView mRecycleListView;
    /**
     * Countdown promotion items; each promotion response replaces this list, and initView rebuilds
     * the strip's adapter around it.
     */
    private List<PromotionResponseIndex.ListBean> mTimeDownBeanList;
    private CountDownAdapter mCountDownAdapter;
    private DividerItemDecoration mDividerDecoration;
    private List<PromotionResponseIndex.ListBean> dropListInfo;
    private LinearLayout depreciate_LinearLayout, seckill_LinearLayout;

    public static HMShopHuiGouFragment newInstance() {
        return new HMShopHuiGouFragment();
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        //封装点击事件
        initClickListener(R.id.menu_icon, R.id.cart_btn);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_hui_gou;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Paired with the isRegistered check in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        cartBtn = (ImageView) $(R.id.cart_btn);
        cartBtn.setVisibility(View.VISIBLE);

        recyclerView1 = (RecyclerView) $(R.id.recycleView);
        // Must run before any request is sent, because the goods and category callbacks finish or
        // toggle refreshLayout.
        setTopRefresh();
        listInfo = new ArrayList<>();
        brandInfo = new ArrayList<>();
        mTimeDownBeanList = new ArrayList<>();
        // Two vertical columns in a staggered grid.
        recyclerView1.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter starts on listInfo and has to exist before setHeader, which attaches the
        // header view to it.
        myAdapter1 = new MyAdapter1(listInfo);
        recyclerView1.setAdapter(myAdapter1);
        // setHeader also sends the banner request, whose completion requests the categories; after
        // this the promotion request, which chains to brands, and the first goods page are sent.
        setHeader(recyclerView1);
        myAdapterListener(myAdapter1);
        //初始化 限时抢购
        PromotionRefresh();
        //初始化 降价区
        Depreciate();
    }

    /**
     * Inflates the header, keeps references to its banner, brand slots, category grid and
     * countdown strip, and hands it to the goods adapter as its header. Passing the list as parent
     * with attachToRoot false gives the header the RecyclerView's layout params without adding it
     * to that view directly.
     */
    private void setHeader(RecyclerView recyclerView1) {
        dropListInfo = new ArrayList<>();
        //设置顶部 列表
        View header = LayoutInflater.from(_mActivity).inflate(R.layout.home_head, recyclerView1, false);
        brandImage1 = header.findViewById(R.id.brand_image1);
        flyBanner = header.findViewById(R.id.banner);
        brandImage2 = (SquareImageView) header.findViewById(R.id.brand_image2);
        brandImage3 = (SquareImageView) header.findViewById(R.id.brand_image3);
        brandImage4 = (SquareImageView) header.findViewById(R.id.brand_image4);
        brandImage5 = (SquareImageView) header.findViewById(R.id.brand_image5);
        brandImage6 = (SquareImageView) header.findViewById(R.id.brand_image6);
        brandImage7 = (SquareImageView) header.findViewById(R.id.brand_image7);
        recyclerView = header.findViewById(R.id.recy1);


        mRecycleListView = header.findViewById(R.id.recycle_list_view);
        depreciate_LinearLayout = header.findViewById(R.id.depreciate_LinearLayout);
        seckill_LinearLayout = header.findViewById(R.id.seckill_LinearLayout);

        info = new ArrayList<>();
        RecommendedCategoryResponse.ListBean listBean = new RecommendedCategoryResponse.ListBean();
        // Ten references to one empty bean give the grid ten placeholder cells until
        // RecommendCategory replaces them; all ten show the same empty entry.
        for (int i = 0; i < 10; i++) {
            info.add(listBean);
        }
        myAdapter = new MyAdapter(info);
        myAdapter.openLoadAnimation();
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Index 9 is the tenth cell, where RecommendCategory puts the marker bean when at
                // least nine categories arrive; every other cell opens the category list by name.
                // With fewer than nine categories no cell has index 9.
                if (9 == position) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(HMCommunityShopFragment.newInstance("HM_MALL", 0)));

                } else {
                    // Reads the field info rather than the adapter's data; both name the same list
                    // because RecommendCategory passes info to setNewData.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(info.get(position).getCategoryName(), "", "HM_MALL")));

                }
            }
        });


        // Four columns, so ten cells fill two full rows and a third row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(myAdapter);
        // Sent only after flyBanner has been found above, since the banner response writes into
        // it.
        AdvertisementRequest("Android-02");
        myAdapter1.setHeaderView(header);
        // Both header sections route their taps to this fragment's onClick.
        seckill_LinearLayout.setOnClickListener(this);
        depreciate_LinearLayout.setOnClickListener(this);
    }


    private void initData() {
        for (int i = 1; i < 14; i++) {
            //模拟数据
            PromotionResponseIndex.ListBean timeDownBean = new PromotionResponseIndex.ListBean();

            mTimeDownBeanList.add(timeDownBean);
        }
        for (int i = 1; i < 10; i++) {
            //模拟数据
            PromotionResponseIndex.ListBean timeDownBean = new PromotionResponseIndex.ListBean();

            mTimeDownBeanList.add(timeDownBean);
        }
    }
    //初始化適配器
    private void initView(List<PromotionResponseIndex.ListBean> timeDownBean) {
        // Builds a new CountDownAdapter on every promotion response, then reattaches the
        // horizontal layout manager, the divider and the click listener; change animations are
        // turned off so item change notifications redraw in place instead of cross-fading.
        mCountDownAdapter = new CountDownAdapter(_mActivity, timeDownBean);
        mRecycleListView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleListView.setLayoutManager(layoutManager);
        // Drops the divider added by the previous call; without this, each promotion refresh would
        // stack one more divider onto the strip.
        if (mDividerDecoration != null)
            mRecycleListView.removeItemDecoration(mDividerDecoration);
        mDividerDecoration = new DividerItemDecoration(_mActivity, DividerItemDecoration.HORIZONTAL);
        mRecycleListView.addItemDecoration(mDividerDecoration);
        ((SimpleItemAnimator) (mRecycleListView.getItemAnimator())).setSupportsChangeAnimations(false);
        mRecycleListView.setAdapter(mCountDownAdapter);
        mCountDownAdapter.setItemClickListener(new CountDownAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Indexes the list passed to this call, so taps resolve against the items this
                // adapter was built with, even after a later response replaces mTimeDownBeanList.
                org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(timeDownBean.get(position).getProductId())));

            }


        });


    }


    //品牌館
    private void BrandListRequest() {
        // Fills up to seven brand slots in the header from the brand list response.
        getBrandNext = new SubscriberOnNextListener<BrandResponse>() {
            @Override
            public void onNext(BrandResponse brandBean) {
                // A null or empty list leaves the images and click listeners from any earlier
                // response in place.
                if (brandBean.getList() == null || brandBean.getList().size() == 0) {

                } else {
                    brandInfo = brandBean.getList();
                    // The count decides how many slots are filled: n brands load logos and click
                    // targets into slots 1 to n, so with 3 brands slots 4 to 7 keep whatever they
                    // showed before. A count above 7 reaches default and changes nothing.
                    switch (brandInfo.size()) {
                        case 1:
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                            setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                            break;
                        case 2:
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                            setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                            setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                            break;
                        case 3:
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(2).getBrandLogoURL(), brandImage3, R.drawable.default250);
                            setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                            setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                            setOnClickListener(brandInfo.get(2).getBrandId(), brandImage3);
                            break;
                        case 4:
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(2).getBrandLogoURL(), brandImage3, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(3).getBrandLogoURL(), brandImage4, R.drawable.default250);
                            setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                            setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                            setOnClickListener(brandInfo.get(2).getBrandId(), brandImage3);
                            setOnClickListener(brandInfo.get(3).getBrandId(), brandImage4);
                            break;
                        case 5:
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(2).getBrandLogoURL(), brandImage3, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(3).getBrandLogoURL(), brandImage4, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(4).getBrandLogoURL(), brandImage5, R.drawable.default250);
                            setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                            setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                            setOnClickListener(brandInfo.get(2).getBrandId(), brandImage3);
                            setOnClickListener(brandInfo.get(3).getBrandId(), brandImage4);
                            setOnClickListener(brandInfo.get(4).getBrandId(), brandImage5);
                            break;
                        case 6:
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(2).getBrandLogoURL(), brandImage3, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(3).getBrandLogoURL(), brandImage4, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(4).getBrandLogoURL(), brandImage5, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(5).getBrandLogoURL(), brandImage6, R.drawable.default250);
                            setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                            setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                            setOnClickListener(brandInfo.get(2).getBrandId(), brandImage3);
                            setOnClickListener(brandInfo.get(3).getBrandId(), brandImage4);
                            setOnClickListener(brandInfo.get(4).getBrandId(), brandImage5);
                            setOnClickListener(brandInfo.get(5).getBrandId(), brandImage6);
                            break;
                        case 7:
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(2).getBrandLogoURL(), brandImage3, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(3).getBrandLogoURL(), brandImage4, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(4).getBrandLogoURL(), brandImage5, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(5).getBrandLogoURL(), brandImage6, R.drawable.default250);
                            MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(6).getBrandLogoURL(), brandImage7, R.drawable.default250);
                            setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                            setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                            setOnClickListener(brandInfo.get(2).getBrandId(), brandImage3);
                            setOnClickListener(brandInfo.get(3).getBrandId(), brandImage4);
                            setOnClickListener(brandInfo.get(4).getBrandId(), brandImage5);
                            setOnClickListener(brandInfo.get(5).getBrandId(), brandImage6);
                            setOnClickListener(brandInfo.get(6).getBrandId(), brandImage7);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError() {
                LoadError();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSocketTimeout() {
                // Shows the connection-failed state; its reconnect callback shows loading and
                // repeats only the brand request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        BrandListRequest();

                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        BrandListRequest();
                    }
                }, false);
            }
        };
        // Stored in subscriber2 so onDestroy can cancel it; the 7 sent with the request matches
        // the seven brand slots.
        subscriber2 = new ProgressSubscriber<>(getBrandNext, _mActivity, false);
        HttpMethods5.getInstance().getBrandListInfo(subscriber2, "", String.valueOf(1), String.valueOf(7));

    }

    /**
     * Binds one brand slot to open that brand's shop; it runs on each response, and a view keeps
     * only its latest click listener, so listeners are replaced rather than stacked.
     */
    private void setOnClickListener(String brandId, View brandImage) {
        brandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(BrandShopFragment.newInstance(brandId)));
            }
        });
    }

    //刷新限时抢购页面
    private void PromotionRefresh() {
        // Asks for the first page of SECKILL promotions, pageSize items, to feed the countdown
        // strip.
        getStraightDownOnNext = new SubscriberOnNextListener<PromotionResponseIndex>() {
            @Override
            public void onNext(PromotionResponseIndex promotionResponse) {
                // A null list becomes an empty one, so initView and the adapter never receive
                // null.
                mTimeDownBeanList = promotionResponse.getList();
                if (mTimeDownBeanList == null)
                    mTimeDownBeanList = new ArrayList<>();
                Log.e("dfsd----------", mTimeDownBeanList.size() + "");
                initView(mTimeDownBeanList);

            }


            @Override
            public void onError() {

                // The brand request follows this one whether it errors or completes, so the brand
                // slots still load when the strip fails.
                BrandListRequest();
            }

            @Override
            public void onCompleted() {
                hasDate();
                BrandListRequest();
            }

            @Override
            public void onSocketTimeout() {
                // On a timeout or a missing connection the brand request is not sent; the
                // reconnect path restarts from the promotion request, which then chains to brands
                // again.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        PromotionRefresh();
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        PromotionRefresh();
                    }
                }, false);
            }
        };
        HttpMethods5.getInstance().getPromotionNewInfo(new ProgressSubscriber<>(getStraightDownOnNext, _mActivity, false),
                1, pageSize, "SECKILL");
    }


    //降价 售价
    private void Depreciate() {
        // Loads one page of recommended goods: page 1 replaces the list, later pages are appended
        // to it.
        getPromotionOnNext = new SubscriberOnNextListener<ListGoodsResponse>() {
            @Override
            public void onNext(ListGoodsResponse listBean) {
                // Page 1 also points listInfo at the response list, so clicks index the same list
                // the adapter now shows.
                if (page == 1) {
                    listInfo = listBean.getList();
                    myAdapter1.setNewData(listInfo);
                } else {
                    myAdapter1.addData(listBean.getList());
                }

                // Pull-up loading stays enabled only while the server reports another page, and
                // the last page switches it off.
                if (listBean.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onError() {
                // A failed first page only ends the refresh; a failed later page also steps page
                // back by one, so the next pull-up asks for the same page again. Failing on page 3
                // sets page to 2, and the next pull-up raises it to 3 again.
                if (page == 1)
                    refreshLayout.finishRefresh(10);
                else {
                    page = page - 1;
                    refreshLayout.finishLoadmore(10);

                }
            }

            @Override
            public void onCompleted() {
                // The 10 passed to finishRefresh and finishLoadmore delays closing the indicator
                // by 10 milliseconds.
                if (page == 1)
                    refreshLayout.finishRefresh(10);
                else {
                    refreshLayout.finishLoadmore(10);

                }
            }

            @Override
            public void onSocketTimeout() {
                // Closes whichever indicator started the request as onError does, and the retry
                // repeats the request with the failed page.
                final int failedPage = page;
                onError();
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        // onError has already stepped page back by one, so restoring failedPage
                        // keeps the retry on the page that timed out: failedPage 3, page 2 after
                        // onError, and 3 again here.
                        page = failedPage;
                        Depreciate();
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                // Handled exactly like a timeout.
                onSocketTimeout();
            }
        };
        // Stored in subscriber3 so onDestroy can cancel a pending page.
        subscriber3 = new ProgressSubscriber<>(getPromotionOnNext, _mActivity, false);
        HttpMethods5.getInstance().getlistgoodsRecommendInfoM(subscriber3, page, pageSize);
    }

    /**
     * A pull-down resets paging, reloads the first goods page and restarts the banner-then-category
     * chain, whose callbacks end the refresh. Load-more moves to the next goods page.
     */
    private void setTopRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                Depreciate();
                AdvertisementRequest("Android-02");

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is raised before the request; if that page fails, Depreciate's onError
                // lowers it again.
                page = page + 1;
                Depreciate();

            }
        });

    }

    //推荐商品列表
    class MyAdapter1 extends BaseQuickAdapter<ListGoodsResponse.ListBean, BaseViewHolder> {


        /**
         * Goods items use the category-list item layout; the list passed in is listInfo from
         * onLazyInitView.
         */
        public MyAdapter1(@Nullable List<ListGoodsResponse.ListBean> data) {
            super(R.layout.item_fragment_shop_list_by_category_recy, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ListGoodsResponse.ListBean item) {
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureURL(), (ImageView) helper.getView(R.id.icon), R.drawable.default300);
            helper.setText(R.id.product_name, item.getProductName());
            // The market price is shown struck through beside the discount price; the
            // strike-through flag is set on every bind, so each recycled holder gets it.
            helper.setText(R.id.price_market, "￥" + item.getMarketPrice());
            ((TextView) helper.getView(R.id.price_market)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.price_hm, "￥" + item.getDiscountPrice());
            // The item layout carries a cart button, which this list hides.
            helper.setVisible(R.id.cart_btn, false);
            UIUnits.PromotionSign((TextView) helper.getView(R.id.promotion_type), item.getPromotionType());
        }
    }


    class MyAdapter extends BaseQuickAdapter<RecommendedCategoryResponse.ListBean, BaseViewHolder> {


        /**
         * Binds category cells: icon plus title, with the LinearLayout_more view hidden in both
         * branches.
         */
        public MyAdapter(@Nullable List<RecommendedCategoryResponse.ListBean> data) {
            super(R.layout.item_fragment_home_hui_gou_recy, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendedCategoryResponse.ListBean item) {
            // The marker bean from RecommendCategory carries the marker string as its icon URL, so
            // it shows the local more_icon drawable instead of loading an image; real categories
            // and the placeholder beans from setHeader take the other branch.
            if ("更多".equals(item.getIconUrl())) {

                helper.setVisible(R.id.icon, true);
                helper.setVisible(R.id.LinearLayout_more, false);
                helper.setImageResource(R.id.icon, R.drawable.more_icon);
            } else {
                helper.setVisible(R.id.icon, true);
                helper.setVisible(R.id.LinearLayout_more, false);
                MyImageLoader.getInstance().displayImage(_mActivity, item.getIconUrl(), (ImageView) helper.getView(R.id.icon), R.drawable.default250);
            }

            helper.setText(R.id.title, item.getCategoryName());
        }
    }

    /**
     * Opens the product detail for a tapped goods item, looking it up in listInfo at the position
     * the adapter reports.
     */
    private void myAdapterListener(MyAdapter1 mMyAdapter1) {
        mMyAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(listInfo.get(position).getProductId())));


            }
        });
    }

    //推荐类目
    private void RecommendCategory() {
        // Fills the category grid with at most ten cells; every callback that ends this request
        // also ends the pull-down refresh.
        getRecommendedCategoryOnNext = new SubscriberOnNextListener<RecommendedCategoryResponse>() {
            @Override
            public void onNext(RecommendedCategoryResponse recommendedCategoryResponse) {
                // info is cleared only after the size check. On a null or empty response, info and
                // the adapter keep their data.
                if (recommendedCategoryResponse.getList() != null && recommendedCategoryResponse.getList().size() > 0) {
                    info.clear();
                    // Nine or more categories: the first nine are kept and a marker bean becomes
                    // the tenth cell, so position 9 opens the community shop. With 12 categories,
                    // the last three are dropped.
                    if (recommendedCategoryResponse.getList() != null && recommendedCategoryResponse.getList().size() >= 9) {
                        for (int i = 0; i < 9; i++) {
                            info.add(recommendedCategoryResponse.getList().get(i));
                        }
                        RecommendedCategoryResponse.ListBean bean = new RecommendedCategoryResponse.ListBean();
                        bean.setCategoryName("更多");
                        bean.setIconUrl("更多");
                        info.add(bean);

                    } else {
                        // Fewer than nine: the response list is shown as it is, with no marker,
                        // and info now points at it, which keeps the click handler and the adapter
                        // on the same list.
                        info = recommendedCategoryResponse.getList();
                    }
                    myAdapter.setNewData(info);
                }


            }


            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onCompleted() {
                // Last step of the banner-then-category chain, so this is where a pull-down
                // refresh ends.
                hasDate();
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                // The reconnect path resends both the category request and the banner request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        RecommendCategory();
                        AdvertisementRequest("Android-02");
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        RecommendCategory();
                        AdvertisementRequest("Android-02");
                    }
                }, false);
            }
        };
        HttpMethods5.getInstance().getRecommendedCategoryInfo(new ProgressSubscriber<>(getRecommendedCategoryOnNext, _mActivity, false),
                "10", "HM_MALL");
    }

    //广告图片
    private void AdvertisementRequest(String advertisement) {
        // Only the Android-02 key is handled: its response fills the header banner, and whichever
        // way the request ends it then requests the categories. Any other key sends the request
        // but updates nothing.
        AdvertisementOnNext = new SubscriberOnNextListener<AdvertisementResponse>() {
            @Override
            public void onNext(AdvertisementResponse advBean) {

                // A null or empty response leaves the banner as it was, but onCompleted still
                // chains to the categories.
                if (advBean == null || advBean.getList() == null || advBean.getList().size() == 0) {

                } else if ("Android-02".equals(advertisement)) {
                    // Image URLs keep the response's order, so banner position i matches
                    // advBean.getList().get(i) in the click handler below.
                    List<String> ls = new ArrayList<>();
                    for (AdvertisementResponse.ListBean listBean : advBean.getList()) {
                        ls.add(listBean.getImageURL());
                    }
                    flyBanner.setImagesUrl(ls);
                    flyBanner.setOnItemClickListener(new MyFlyBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The tapped ad's type and id decide where AdDetails navigates.
                            AdDetails((advBean.getList().get(position)).getAdType(), (advBean.getList().get(position)).getAdId());
                        }
                    });


                }
            }

            @Override
            public void onError() {
                if ("Android-02".equals(advertisement)) {
                    RecommendCategory();
                }
            }

            @Override
            public void onCompleted() {
                if ("Android-02".equals(advertisement)) {
                    RecommendCategory();
                }
            }

            @Override
            public void onSocketTimeout() {
                // Ends the pull-down here, because the category request that would normally end it
                // is not sent on this path.
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        RecommendCategory();
                        AdvertisementRequest("Android-02");
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        RecommendCategory();
                        AdvertisementRequest("Android-02");
                    }
                }, false);
            }
        };
        // Stored in subscriber so onDestroy can cancel a pending banner request.
        subscriber = new ProgressSubscriber<>(AdvertisementOnNext, _mActivity, false);
        HttpMethods5.getInstance()
                .getAdvertisementInfo(subscriber, advertisement, 1);

    }

    //广告图片详情
    private void AdDetails(String adType, int id) {
        // Fetches one ad's details, then opens a screen chosen by the adType captured from the
        // tapped banner item rather than by anything in the response.
        AdDetailsOnNext = new SubscriberOnNextListener<AdDetailsResponse>() {
            @Override
            public void onNext(AdDetailsResponse adDetailsBean) {
                // PRODUCT opens a product detail, NOTICE and URL both open WebViewH5Fragment but
                // with different content and mode, the three list and category types share the
                // category list screen, and SHOP opens a shop page; any other type does nothing.
                switch (adType) {

                    case "PRODUCT":
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(adDetailsBean.getProductDetail())));

                        break;
                    case "NOTICE":
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(WebViewH5Fragment.newInstance(adDetailsBean.getNotice(), "", "NOMAL")));
                        break;
                    case "PRODUCT_LIST":
                    case "CATEGORY":
                    case "CATEGORY_LIST":

                        org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(adDetailsBean.getProducts())));
                        break;
                    case "SHOP":

                        org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(ShopInfoFragment.newInstance(adDetailsBean.getSupplierId())));
                        break;
                    case "URL":

                        org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(WebViewH5Fragment.newInstance(adDetailsBean.getLinkUrl(), "", "LINK")));
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onError() {

            }

            @Override
            public void onCompleted() {

            }

            // A timeout or a missing connection here only shows a centred toast; unlike the other
            // requests, no reconnect is offered.
            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);

            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认手机是否联网", 200);

            }
        };
        HttpMethods5.getInstance().getAdDetailsInfo(new ProgressSubscriber<>(AdDetailsOnNext, _mActivity), String.valueOf(id), 1);

    }

    //Activity Event
    @org.greenrobot.eventbus.Subscribe
    public void StartEventLocation(StartEventLocationMalls selectProductT) {
        // autoRefresh runs the pull-down listener set in setTopRefresh, which reloads goods page 1
        // and the banner chain; the promotion strip is not part of that listener, so it is
        // refreshed here and then chains to brands.
        refreshLayout.autoRefresh();
        PromotionRefresh();

    }

    @org.greenrobot.eventbus.Subscribe
    public void StartEventLocation(StartEventLocationCommunityPurchaseFalse selcpf) {
        // Same as the handler above, plus a direct brand request next to the one the promotion
        // chain sends when it ends.
        refreshLayout.autoRefresh();
        PromotionRefresh();
        BrandListRequest();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration only happens in onLazyInitView, so this check covers a fragment destroyed
        // before lazy init ran.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Each stored request is cancelled if it is still running, so late callbacks do not reach
        // the views of a destroyed fragment; null means that request was never sent.
        if (subscriber != null) {
            if (!subscriber.isUnsubscribed())
                subscriber.unsubscribe();
        }
        if (subscriber2 != null) {
            if (!subscriber2.isUnsubscribed())
                subscriber2.unsubscribe();
        }
        if (subscriber3 != null) {
            if (!subscriber3.isUnsubscribed())
                subscriber3.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        // Receives taps from the menu and cart ids listed in setUpView and from the two header
        // sections registered in setHeader.
        switch (v.getId()) {
            case R.id.menu_icon:
                org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(HMSearchFragment.newInstance(false, false, "HM_MALL")));
                break;


            //  打开購物車
            case R.id.cart_btn:
                org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(HungryCartFragment.newInstance(true), SINGLETASK));
                break;

            //限时抢购
            case R.id.seckill_LinearLayout:
                org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(IndexSeckillFragment2.newInstance()));

                break;
            //降价专区（标题不是“慧盟秒杀”，按时段列出 PRICE_CUT 促销）
            case R.id.depreciate_LinearLayout:
                org.greenrobot.eventbus.EventBus.getDefault().post(new StartBrotherEvent2(HMSeckillFragment.newInstance("降价专区")));
                break;
            default:
                break;
        }
    }
}
