/*
 * Builds the mall home screen: a city label from shared preferences, four advertisement slots and
 * a horizontal product row. initView and pull-to-refresh each send one request per slot key
 * through AdvertisementRequest, and each response is routed by that key to the view it fills.
 * Tapping an ad calls AdDetails with navigation on, which opens a detail, list, shop or web page
 * through EventBus. The horizontal slot calls it with navigation off, so its details fill the
 * product row instead. Location events update the label or trigger a refresh, and EventBus
 * registration lasts from setUpView to onDestroy.
 */
package com.braveno.app.android.fragment.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.welcome.OptionsScannerActivity;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.AdvertisementResponse;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventLocation;
import com.braveno.app.android.event.StartEventLocationMallsRefresh;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSearchFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMShopListByCategoryFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment;
import com.braveno.app.android.fragment.shop.home.huigou.WebViewH5Fragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.view.BetterRecyclerView;
import com.braveno.app.android.view.MyFlyBanner;
import com.braveno.app.android.view.RectangleImageView;
import com.braveno.app.android.view.RecycleBanner.BannerLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HMHomePageFragment extends BaseMainFragment {

    private MyFlyBanner flyBanner;
    private BetterRecyclerView recyclerView;
    private BannerLayout recyclerBanner;
    private TextView huimeng_smart;
    private TextView huimeng_community;
    private TextView door_service;
    private RefreshLayout refreshLayout;
    /**
     * Items of the recycler banner slot. Each Android-ww response replaces this list, and that
     * branch's click handler reads it, so positions match the adapter built from the same list.
     */
    private List<AdvertisementResponse.ListBean> list;
    /**
     * Products shown in the horizontal row. The list starts empty and is replaced only when
     * AdDetails runs with navigation off for a list-type ad.
     */
    private List<ListGoodsResponse.ListBean> products;
    private MyAdapter2 myAdapter;
    private ImageView rectangleImageView;
    private TextView mallsName;  //设置城市名字
    private LinearLayout LinearLayout_ad;
    public static HMHomePageFragment newInstance() {
        return new HMHomePageFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_shop;
    }

    @Override
    protected void setUpView() {
        // These three ids reach onClick through this call; the three tab buttons are wired
        // separately in initView.
        initClickListener(R.id.search_LinearLayout, R.id.malls_name, R.id.zxing_img);
        initLoadView(false);
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers receive
        // events for the fragment's whole life.
        EventBus.getDefault().register(this);
        //设置城市名字
        mallsName = $(R.id.malls_name);
        // The default is "", so a missing key and an empty stored name both show the prompt text
        // instead.
        String mallsNameS = SharedPrefsUtil.getValue(_mActivity, "select_hm_city22", "");
        if (StringUtils.isEmpty(mallsNameS)) {
            mallsName.setText("请选择城市");
        } else {
            mallsName.setText(mallsNameS);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
        // setTopRefresh assigns refreshLayout, which every advertisement callback uses to end the
        // refresh animation.
        setTopRefresh();
    }

    private void initView() {
        flyBanner = $(R.id.banner);
        recyclerView = $(R.id.betterRecyclerView);
        recyclerBanner = $(R.id.recycler_banner);
        rectangleImageView = $(R.id.rectangleImageView);
        LinearLayout_ad = $(R.id.LinearLayout_ad);
        huimeng_smart = $(R.id.huimeng_smart);
        huimeng_community = $(R.id.huimeng_community);
        door_service = $(R.id.door_service);
        // Both lists are created before the adapter, so MyAdapter2 starts with an empty, non-null
        // data list.
        list = new ArrayList<>();
        products = new ArrayList<>();
        huimeng_smart.setOnClickListener(this);
        huimeng_community.setOnClickListener(this);
        door_service.setOnClickListener(this);
        // The four slots are requested in parallel; onNext sorts the responses by key.
        AdvertisementRequest("Android-01");
        AdvertisementRequest("Android-zz");
        AdvertisementRequest("Android-ww");
        AdvertisementRequest("Android-transverse");
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        // Horizontal orientation lays the products out as one scrolling row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        myAdapter = new MyAdapter2(R.layout.item_fragment_home_she_qu_gou_recy, products);
        recyclerView.setAdapter(myAdapter);
        myAdapterListener(myAdapter);
    }

    private void myAdapterListener(MyAdapter2 myAdapter) {
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the products field at click time. AdDetails replaces that field together
                // with setNewData, so the index matches the displayed data.
                EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(products.get(position).getProductId())));
            }
        });
    }


    private void setTopRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        // Pull-to-refresh repeats the same four slot requests as initView; the product row
        // changes only through AdDetails.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                AdvertisementRequest("Android-01");
                AdvertisementRequest("Android-zz");
                AdvertisementRequest("Android-ww");
                AdvertisementRequest("Android-transverse");
            }
        });
    }

    private void addImageView(List<AdvertisementResponse.ListBean> list) {
        // Clearing first keeps a repeated Android-zz response, such as one from pull-to-refresh,
        // from stacking a second copy of the images. A null or empty list therefore leaves the
        // container empty.
        LinearLayout_ad.removeAllViews();
        if (list == null || list.size() == 0) {
            return;
        }


        for (AdvertisementResponse.ListBean bean : list) {
            RectangleImageView rectangleImageView = new RectangleImageView(_mActivity, null);
            rectangleImageView.setRatio(0.39f);
            rectangleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            MyImageLoader.getInstance().displayImage(_mActivity, bean.getImageURL(), rectangleImageView, R.drawable.bga_pp_rotate_progress_bar);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 10 on the left, right and bottom and none on top, so stacked
            // images sit 10 pixels apart.
            params.setMargins(10, 0, 10, 10);
            LinearLayout_ad.addView(rectangleImageView, params);
            rectangleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing true makes AdDetails open the page for this ad's type rather than
                    // fill the product row.
                    AdDetails(bean.getAdType(), bean.getAdId(), true);
                }
            });

        }

    }


    /**
     * Each call overwrites this field, but the ProgressSubscriber holds its own listener, so the
     * four concurrent requests do not share one.
     */
    private SubscriberOnNextListener AdvertisementOnNext;

    private void AdvertisementRequest(final String advertisement) {
        AdvertisementOnNext = new SubscriberOnNextListener<AdvertisementResponse>() {
            @Override
            public void onNext(final AdvertisementResponse response) {
                // One listener is built per request, and the captured advertisement key picks the
                // branch, so the four parallel responses can arrive in any order.
                if ("Android-01".equals(advertisement)) {
                    // An empty top slot is made INVISIBLE rather than GONE, so the banner keeps
                    // its space in the layout.
                    if (response == null || response.getList() == null || response.getList().size() == 0) {
                        flyBanner.setVisibility(View.INVISIBLE);
                        return;
                    }
                    List<String> imagUrls = new ArrayList<String>();
                    for (int i = 0; i < response.getList().size(); i++) {
                        imagUrls.add(response.getList().get(i).getImageURL());
                    }
                    if (imagUrls.size() != 0) {
                        flyBanner.setVisibility(View.VISIBLE);
                        flyBanner.setImagesUrl(imagUrls);
                    }
                    flyBanner.setOnItemClickListener(new MyFlyBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            // pos indexes the response's own list, which matches imagUrls because
                            // the URLs were copied in list order.
                            AdDetails(response.getList().get(pos).getAdType(), response.getList().get(pos).getAdId(), true);
                        }
                    });
                } else if ("Android-zz".equals(advertisement)) {
                    hasDate();
                    // This branch hands the list straight to addImageView, which handles a null or
                    // empty list by clearing the container.
                    addImageView(response.getList());
                } else if ("Android-ww".equals(advertisement)) {
                    list = response.getList();
                    // A new adapter is built for every response, so a refresh replaces the
                    // banner's whole data set.
                    MyAdapter myAdapter = new MyAdapter(list);
                    recyclerBanner.setAdapter(myAdapter);
                    myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            AdDetails(list.get(position).getAdType(), list.get(position).getAdId(), true);
                        }
                    });
                } else if ("Android-transverse".equals(advertisement)) {
                    if (response == null || response.getList() == null || response.getList().size() == 0) {
                        // An empty horizontal slot is GONE and collapses its space, unlike the
                        // INVISIBLE top banner.
                        rectangleImageView.setVisibility(View.GONE);
                        return;
                    }
                    rectangleImageView.setVisibility(View.VISIBLE);
                    // Only the first entry is shown, and that same entry drives the product row
                    // below.
                    MyImageLoader.getInstance().displayImage(_mActivity, response.getList().get(0).getImageURL(), rectangleImageView, R.drawable.actionbar_shadow_up);
                    // With false, the details are not opened as a page. For a list-type ad they
                    // replace the product row, and for any other type nothing happens.
                    AdDetails(response.getList().get(0).getAdType(), response.getList().get(0).getAdId(), false);
                }
            }

            @Override
            public void onCompleted() {
                // Runs once per completed request, so one pull-to-refresh with four slots calls
                // finishRefresh up to four times.
                hasDate();
                // Ends the pull-to-refresh animation after a 10 ms delay.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                // Generic errors end the refresh without offering a retry, unlike the timeout and
                // connection handlers below.
                refreshLayout.finishRefresh(10);
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                // The retry callback re-requests only this slot, so the other three keep what they
                // already show.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        // Reconnect re-requests the slot whose request timed out.
                        AdvertisementRequest(advertisement);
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
                        AdvertisementRequest(advertisement);
                    }
                }, false);
            }
        };
        if ("Android-01".equals(advertisement)) {
            HttpMethods5.getInstance().getAdvertisementInfo(new ProgressSubscriber(AdvertisementOnNext, _mActivity, false), advertisement, 5);
        } else {
            HttpMethods5.getInstance().getAdvertisementInfo(new ProgressSubscriber(AdvertisementOnNext, _mActivity, false), advertisement, 5);
        }


    }

    /**
     * Binds recycler-banner ads. Each item shows only its image, with default300 as the
     * placeholder while loading.
     */
    public class MyAdapter extends BaseQuickAdapter<AdvertisementResponse.ListBean, BaseViewHolder> {

        public MyAdapter(List<AdvertisementResponse.ListBean> data) {
            super(R.layout.item_ad_home_page, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdvertisementResponse.ListBean item) {
            MyImageLoader.getInstance().displayImage(_mActivity, item.getImageURL(), (ImageView) helper.getView(R.id.item_image), R.drawable.default300);
        }
    }

    private SubscriberOnNextListener AdDetailsOnNext;

    /**
     * Fetches details for one ad and, when type is true, opens the page that matches adType. When
     * type is false, only the list types act: they replace products and refresh MyAdapter2. An
     * adType value that matches no case does nothing. Each call builds its own listener, so
     * overlapping requests keep separate callbacks.
     */
    private void AdDetails(final String adType, int adId, final boolean type) {
        AdDetailsOnNext = new SubscriberOnNextListener<AdDetailsResponse>() {
            @Override
            public void onNext(final AdDetailsResponse response) {
                switch (adType) {
                    case "PRODUCT":
                        if (type) EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(true, response.getProductDetail())));
                        break;
                    case "CATEGORY":
                    // These three types share one branch because each of them yields a product
                    // list through getProducts.
                    case "CATEGORY_LIST":
                    case "PRODUCT_LIST":
                        if (type) {
                            EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(true, response.getProducts())));
                        } else {
                            // Keeps the field and the adapter's data as the same list, so
                            // myAdapterListener indexes exactly what is shown.
                            products = response.getProducts();
                            myAdapter.setNewData(products);
                        }
                        break;
                    case "SHOP":
                        if (type) EventBus.getDefault().post(new StartBrotherEvent2(ShopInfoFragment.newInstance(response.getSupplierId())));
                        break;
                    case "NOTICE":
                        if (type) EventBus.getDefault().post(new StartBrotherEvent2(WebViewH5Fragment.newInstance(response.getNotice(), "", "NOMAL")));
                        break;
                    case "URL":
                        if (type) EventBus.getDefault().post(new StartBrotherEvent2(WebViewH5Fragment.newInstance(response.getLinkUrl(), "", "LINK")));
                        break;
                }
            }

            // Completion and generic errors are silent here; only timeouts and missing connections
            // show a toast.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后重试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认手机是否联网");
            }
        };
        // adId is sent as its decimal string; for example, 42 becomes "42".
        HttpMethods5.getInstance().getAdDetailsInfo(new ProgressSubscriber<AdDetailsResponse>(AdDetailsOnNext, _mActivity), String.valueOf(adId), 5);

    }

    class MyAdapter2 extends BaseQuickAdapter<ListGoodsResponse.ListBean, BaseViewHolder> {

        public MyAdapter2(Integer layoutResId, @Nullable List<ListGoodsResponse.ListBean> data) {
            super(layoutResId, data);
        }

        /**
         * Each row shows the product name and its list picture, with default300 as the
         * placeholder.
         */
        @Override
        protected void convert(BaseViewHolder helper, ListGoodsResponse.ListBean item) {
            helper.setText(R.id.product_name, item.getProductName());
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureURL(), (ImageView) helper.getView(R.id.product_img), R.drawable.default300);
        }
    }

    /***
     * 定位改变后改变位置
     * @param location
     */
    @Subscribe
    public void StartEventLocation(StartEventLocation location) {
        // Only the label changes here; this handler writes nothing to shared preferences.
        mallsName.setText(location.locationCity);
    }

    /***
     * 刷新页面
     * @param refresh
     */
    @Subscribe
    public void StartEventLocation(StartEventLocationMallsRefresh refresh) {
        // Triggers the OnRefreshListener from setTopRefresh, re-requesting all four ad slots.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        // The three tab buttons switch the main tab by posting StartsetTabEvent. The other ids
        // open the city picker, the scanner or the search page.
        switch (v.getId()) {
            case R.id.huimeng_smart:
                EventBus.getDefault().post(new StartsetTabEvent(MainTabFragment.SMART));
                break;
            case R.id.huimeng_community:
                EventBus.getDefault().post(new StartsetTabEvent(MainTabFragment.COMMUNITY));
                break;
            case R.id.door_service:
                EventBus.getDefault().post(new StartsetTabEvent(MainTabFragment.NEARBY));
                break;
            case R.id.malls_name:
                startActivity(new Intent(getActivity(), LocationActivity.class));
                break;
            case R.id.zxing_img:
                OptionsScannerActivity.startOptionsScannerActivity(_mActivity);
                break;
            case R.id.search_LinearLayout:
                EventBus.getDefault().post(new StartBrotherEvent2(HMSearchFragment.newInstance(true, false, "HM_MALL", true)));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setUpView. Without it, EventBus would keep a reference
        // to the destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
