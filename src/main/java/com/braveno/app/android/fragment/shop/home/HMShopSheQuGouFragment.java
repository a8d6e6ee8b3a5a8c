/*
 * Builds a community-shop home screen from network data: a top banner, three fixed ad tiles, a
 * four-column row of recommended ads and a four-column row of recommended categories. initView
 * finds the views and attaches empty adapters. It then fires one category request and five ad
 * requests, each keyed by a slot name, and each response's onNext uses that name to decide which
 * widget to fill. Tapping any ad calls AdDetails, which fetches the ad's target and posts a
 * StartBrotherEvent2 carrying the fragment to open. The fragment registers on EventBus in initView
 * and unregisters in onDestroy.
 */
package com.braveno.app.android.fragment.shop.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.AdvertisementResponse;
import com.braveno.app.android.entityM.RecommendedCategoryResponse;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventLocationCommunityPurchaseFalse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.main.WebActivity2;
import com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSearchFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMShopListByCategoryFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment;
import com.braveno.app.android.fragment.shop.home.huigou.WebViewH5Fragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.view.MyFlyBanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HMShopSheQuGouFragment extends BaseMainFragment {

    /**
     * Containers and images for the three fixed ad tiles; they are looked up in
     * advertisementFinById and filled by the Android-10, Android-11 and Android-12 responses.
     */
    private LinearLayout left_linearLayout;
    private LinearLayout top_linearLayout;
    private LinearLayout bottom_linearLayout;
    private ImageView left_image;
    private ImageView top_image;
    private ImageView bottom_image;


    private ImageView cartBtn;
    private TextView mallText;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private MyFlyBanner flyBanner;
    private RefreshLayout refreshLayout;


    /**
     * The adapter for the recommended-ads grid. The click listener reads from info by position, so
     * info must always reference the same list the adapter shows.
     */
    private MyAdapter myAdapter;
    private List<AdvertisementResponse.ListBean> info;

    /**
     * The adapter for the category grid, with info2 kept in step with it in the same way.
     */
    private MyAdapter2 myAdapter2;
    private List<RecommendedCategoryResponse.ListBean> info2;


    public static HMShopSheQuGouFragment newInstance() {
        return new HMShopSheQuGouFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_she_qu_gou;
    }

    @Override
    protected void setUpView() {
        // Runs before initView because initView already looks up views and starts requests that
        // update them.
        initLoadView(false);
        initClickListener(R.id.search_LinearLayout, R.id.menu_icon, R.id.left_btn,R.id.cart_btn);
        initView();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }


    private void initView() {
        // Registered here and unregistered in onDestroy, so StartEventLocation receives location
        // events only while this fragment exists.
        EventBus.getDefault().register(this);

        // Reads the community name saved by the mall chooser. An empty value means none has been
        // chosen yet, and the fixed placeholder text is shown instead.
        String select_community_purchase = SharedPrefsUtil.getValue(_mActivity, "select_community_purchase22", "");
        setTitle("\u793e\u533a\u4fbf\u5229", false, StringUtils.isEmpty(select_community_purchase) ? "\u8bf7\u9009\u62e9\u793e\u533a\u4fbf\u5229" : select_community_purchase);

        flyBanner = $(R.id.banner);
        mallText = $(R.id.left_btn);
        recyclerView1 = $(R.id.recycle_bottom);
        recyclerView2 = $(R.id.recycle_top);
        cartBtn = $(R.id.cart_btn);

        $(R.id.toolbar_line).setVisibility(View.GONE);
        cartBtn.setVisibility(View.VISIBLE);


        // Tile views must be found before AdvertisementRequest runs, because the tile responses
        // write into them.
        advertisementFinById();
        // The refresh layout must be assigned before any request is sent, since onError and
        // onCompleted call finishRefresh on it.
        setTopRefresh();


        recyclerView1.setLayoutManager(new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView2.setLayoutManager(new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false));
        // Both lists start empty so the grids show nothing until their responses arrive through
        // setNewData.
        info = new ArrayList<>();
        info2 = new ArrayList<>();
        myAdapter = new MyAdapter(R.layout.item_4_tuijian, info);
        myAdapter2 = new MyAdapter2(R.layout.item_4_tuijian, info2);
        recyclerView1.setAdapter(myAdapter);
        recyclerView2.setAdapter(myAdapter2);

        RecommendCategory("COMMUNITY_SHOP");


        //点击 图标  跳转页面
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter shows info, so position indexes the tapped ad directly and passes
                // its type and id to AdDetails.
                AdDetails(info.get(position).getAdType(), info.get(position).getAdId());
            }
        });

        //点击 图标  跳转页面
        myAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries with threadtype set are built on the client with a bitmap icon and a web
                // URL. Other entries open a category product list instead.
                if (info2.get(position).getThreadtype()) {
                    // The "更多" entry has no page yet, so tapping it only shows a notice dialog.
                    // Any other local entry opens its web URL in WebActivity2.
                    if ("更多".equals(info2.get(position).getCategoryName())) {
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("")
                                .setContentText("即将上线，敬请期待")
                                .setConfirmText("确定")
                                .show();
                    } else {
                        WebActivity2.startActivity(_mActivity, info2.get(position).getWebViewUrl(), info2.get(position).getCategoryName());
                    }
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(info2.get(position).getCategoryName(), "", info2.get(position).getServiceModule())));
                }

            }
        });


        // Each slot is a separate request. Responses may arrive in any order because onNext routes
        // each one by the slot name captured in its own listener.
        AdvertisementRequest("Android-03");
        AdvertisementRequest("Android-10");
        AdvertisementRequest("Android-11");
        AdvertisementRequest("Android-12");
        AdvertisementRequest("android-recommendation");
    }


    /**
     * 刷新
     */
    private void setTopRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        // A pull-to-refresh reloads only the banner, the categories and the recommendation grid;
        // the three tiles keep their current images.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                AdvertisementRequest("Android-03");
                RecommendCategory("COMMUNITY_SHOP");
                AdvertisementRequest("android-recommendation");
            }
        });
    }


    private void advertisementFinById() {
        left_linearLayout = $(R.id.left_linearLayout);
        top_linearLayout = $(R.id.top_linearLayout);
        bottom_linearLayout = $(R.id.bottom_linearLayout);

        left_image = $(R.id.left_image);
        top_image = $(R.id.top_image);
        bottom_image = $(R.id.bottom_image);
    }


    /**
     * Holds only the most recent ad listener. Each call replaces it, but every request keeps its
     * own listener through the ProgressSubscriber built on the last line of AdvertisementRequest.
     */
    private SubscriberOnNextListener AdvertisementOnNext;

    private void AdvertisementRequest(final String advertisement) {
        AdvertisementOnNext = new SubscriberOnNextListener<AdvertisementResponse>() {
            @Override
            public void onSocketTimeout() {
                // On timeout, the retry callback reloads the banner and the three tiles but not
                // the recommendation grid.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        AdvertisementRequest("Android-03");
                        AdvertisementRequest("Android-10");
                        AdvertisementRequest("Android-11");
                        AdvertisementRequest("Android-12");
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        AdvertisementRequest("Android-03");
                        AdvertisementRequest("Android-10");
                        AdvertisementRequest("Android-11");
                        AdvertisementRequest("Android-12");
                    }
                }, false);
            }

            @Override
            public void onError() {
                // finishRefresh is given 10, which is a delay in milliseconds. Whichever ad
                // request finishes first, by error or completion, ends the refresh spinner.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onNext(final AdvertisementResponse response) {
                if (null != response) {
                    // An empty or missing list leaves the slot's current content unchanged. The
                    // later null and size checks in each branch therefore always pass.
                    if (null == response.getList()) {
                        return;
                    }
                    if (0 == response.getList().size()) {
                        return;
                    }
                    if ("Android-03".equals(advertisement)) {
                        // Banner images are collected in response order, so banner position n
                        // matches response item n when the click handler below looks it up.
                        List<String> list = new ArrayList<>();
                        for (AdvertisementResponse.ListBean listBean : response.getList()) {
                            list.add(listBean.getImageURL());
                        }
                        if (list.size() != 0) {
                            flyBanner.setImagesUrl(list);
                        }
                        flyBanner.setOnItemClickListener(new MyFlyBanner.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                AdDetails(response.getList().get(position).getAdType(), response.getList().get(position).getAdId());
                            }
                        });
                    } else if ("Android-10".equals(advertisement)) {
                        if (null != response.getList()) {
                            if (0 != response.getList().size()) {
                                // Only the first item is used for a tile, with default300 shown
                                // while the image loads or if it fails.
                                MyImageLoader.getInstance().displayImage(_mActivity, response.getList().get(0).getImageURL(), left_image, R.drawable.default300);
                                //点击 图标  跳转页面
                                left_linearLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AdDetails(response.getList().get(0).getAdType(), response.getList().get(0).getAdId());
                                    }
                                });
                            }
                        }
                    } else if ("Android-11".equals(advertisement)) {
                        if (null != response.getList()) {
                            if (0 != response.getList().size()) {
                                MyImageLoader.getInstance().displayImage(_mActivity, response.getList().get(0).getImageURL(), top_image, R.drawable.default300);
                                //点击 图标  跳转页面
                                top_linearLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AdDetails(response.getList().get(0).getAdType(), response.getList().get(0).getAdId());
                                    }
                                });
                            }
                        }
                    } else if ("Android-12".equals(advertisement)) {
                        if (null != response.getList()) {
                            if (0 != response.getList().size()) {
                                MyImageLoader.getInstance().displayImage(_mActivity, response.getList().get(0).getImageURL(), bottom_image, R.drawable.default300);
                                //点击 图标  跳转页面
                                bottom_linearLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AdDetails(response.getList().get(0).getAdType(), response.getList().get(0).getAdId());
                                    }
                                });
                            }
                        }
                    } else if ("android-recommendation".equals(advertisement)) {
                        // Trims the list to at most four items. For example, 7 ads give subList(0,
                        // 4), which is the first four, while 3 ads are kept as they are. info is
                        // reassigned so that click positions match the rows shown.
                        info = response.getList();
                        if (null != info) {
                            if (0 != info.size()) {
                                if (info.size() > 4) {
                                    info = info.subList(0, 4);
                                }
                            }
                        }
                        myAdapter.setNewData(info);
                    }
                }
            }

            @Override
            public void onCompleted() {
                refreshLayout.finishRefresh(10);
            }
        };
        HttpMethods5.getInstance().getAdvertisementInfo(new ProgressSubscriber(AdvertisementOnNext, _mActivity, false), advertisement, 4);
    }


    /**
     * Like AdvertisementOnNext, this field holds only the listener of the latest AdDetails call.
     */
    private SubscriberOnNextListener AdDetailsOnNext;

    /**
     * Fetches the tapped ad's details by id. adType is captured from the list item rather than
     * read from the response, and it chooses which screen onNext opens.
     */
    private void AdDetails(final String adType, int adId) {
        AdDetailsOnNext = new SubscriberOnNextListener<AdDetailsResponse>() {
            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);

            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请稍后重试", 200);

            }

            @Override
            public void onError() {

            }

            @Override
            public void onNext(AdDetailsResponse response) {
                // URL and NOTICE both open WebViewH5Fragment, with a link or the notice text and
                // the mode LINK or NOMAL. SHOP opens the supplier page. The three list types share
                // one product-list screen. PRODUCT opens the detail page. Any other type does
                // nothing.
                switch (adType) {
                    case "URL":
                        EventBus.getDefault().post(new StartBrotherEvent2(WebViewH5Fragment.newInstance(response.getLinkUrl(), "", "LINK")));

                        break;
                    case "NOTICE":
                        EventBus.getDefault().post(new StartBrotherEvent2(WebViewH5Fragment.newInstance(response.getNotice(), "", "NOMAL")));
                        break;
                    case "SHOP":
                        EventBus.getDefault().post(new StartBrotherEvent2(ShopInfoFragment.newInstance(response.getSupplierId())));
                        break;
                    case "CATEGORY":
                    case "CATEGORY_LIST":
                    case "PRODUCT_LIST":
                        EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(response.getProducts())));
                        break;
                    case "PRODUCT":
                        EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(response.getProductDetail())));
                        break;

                }
            }

            @Override
            public void onCompleted() {

            }
        };
        HttpMethods5.getInstance().getAdDetailsInfo(new ProgressSubscriber(AdDetailsOnNext, _mActivity), String.valueOf(adId), 4);
    }


    // 主营类目  获取推荐类目
    private SubscriberOnNextListener getRecommendedCategoryOnNext;

    /**
     * Loads recommended categories for shopType. Its failure callbacks do nothing, so on failure
     * the grid keeps its previous items.
     */
    private void RecommendCategory(String shopType) {
        getRecommendedCategoryOnNext = new SubscriberOnNextListener<RecommendedCategoryResponse>() {
            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onNext(RecommendedCategoryResponse response) {
                // Keeps at most four categories. For example, 6 categories are cut to entries 0 to
                // 3. info2 is reassigned so the click handler's position lookups match the grid.
                info2 = response.getList();
                if (null != info2 && info2.size() > 4) {
                    info2 = info2.subList(0, 4);
                }
                myAdapter2.setNewData(info2);
            }

            @Override
            public void onCompleted() {

            }
        };
        HttpMethods5.getInstance().getRecommendedCategoryInfo(new ProgressSubscriber(getRecommendedCategoryOnNext, _mActivity), "4", shopType);
    }


    class MyAdapter extends BaseQuickAdapter<AdvertisementResponse.ListBean, BaseViewHolder> {


        public MyAdapter(Integer layoutResId, List<AdvertisementResponse.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdvertisementResponse.ListBean item) {
            // The shared item_4_tuijian layout also has a "more" section, which is always hidden
            // for ads.
            helper.setVisible(R.id.icon, true);
            helper.setVisible(R.id.LinearLayout_more, false);
            MyImageLoader.getInstance().displayImage(_mActivity, item.getImageURL(), (ImageView) helper.getView(R.id.icon), R.drawable.default250);
            helper.setText(R.id.title, item.getAdName());

        }
    }


    class MyAdapter2 extends BaseQuickAdapter<RecommendedCategoryResponse.ListBean, BaseViewHolder> {


        public MyAdapter2(Integer layoutResId, List<RecommendedCategoryResponse.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendedCategoryResponse.ListBean item) {
            // Local entries use a bundled drawable, while server entries load iconUrl and fall
            // back to ic_locate.
            if (item.getThreadtype()) {
                helper.setImageResource(R.id.icon, item.getIconBitmap());
            } else {
                MyImageLoader.getInstance().displayImage(_mActivity, item.getIconUrl(), (ImageView) helper.getView(R.id.icon), R.drawable.ic_locate);
            }

            helper.setText(R.id.title, item.getCategoryName());

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_LinearLayout:
                EventBus.getDefault().post(new StartBrotherEvent2(HMSearchFragment.newInstance(false, false, "COMMUNITY_SHOP")));
                break;
            case R.id.menu_icon:
                EventBus.getDefault().post(new StartBrotherEvent2(HMCommunityShopFragment.newInstance("COMMUNITY_SHOP", 0)));
                break;
            case R.id.left_btn:
                // Passes the saved city to the mall chooser so it can start from that city; an
                // empty string is passed if none is saved.
                String select_hm_city = SharedPrefsUtil.getValue(_mActivity, "select_hm_city22", "");
                ChoiceMallsActivity.startActivity(_mActivity, select_hm_city, 2);
                break;
            case R.id.cart_btn:
                // The cart is opened with SINGLETASK, unlike the other navigation events, which
                // use the default launch mode.
                EventBus.getDefault().post(new StartBrotherEvent2(HungryCartFragment.newInstance(true), SINGLETASK));
                break;
        }
    }


    // 更新定位
    @Subscribe
    public void StartEventLocation(StartEventLocationCommunityPurchaseFalse selcpf) {
        // Shows the newly chosen community name in the toolbar button, then reloads content for
        // it.
        mallText.setText(selcpf.CommunityPurchase);//社区便利
        // autoRefresh triggers the refresh listener, which reloads the banner, categories and
        // recommendations. The three tiles are requested separately because that listener skips
        // them.
        refreshLayout.autoRefresh();
        AdvertisementRequest("Android-10");
        AdvertisementRequest("Android-11");
        AdvertisementRequest("Android-12");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only after super.onDestroy. It matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }


}
