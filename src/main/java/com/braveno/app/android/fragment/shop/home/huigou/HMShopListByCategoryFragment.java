/*
 * Shows goods in a two-column staggered grid, either fetched from the server page by page or taken
 * from a goods list passed in the arguments. For fetched lists, the category, keyword, brand,
 * service module and sort tab settings become request parameters, and the shared page counter
 * decides whether a response replaces or extends the list. Pull-to-refresh, load-more, sort tabs,
 * search results and reconnect prompts all restart loading through the same refresh method.
 * Tapping a cell opens the product detail, and the cart button posts a one-unit add-to-cart
 * request to a mall id read from shared preferences.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.TabEntity;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.UIUnits;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.view.ClassicsHeaderM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

/**
 * 类目商品列表
 *
 */
public class HMShopListByCategoryFragment extends BaseMainFragment {

    /**
     * Tab positions 0 to 3 match the indexes of mTitles and are turned into sortField and sortType
     * in onTabSelect.
     */
    private CommonTabLayout sortTabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Index 3 is the price tab, the only one whose reselection switches the sort direction.
     */
    private String[] mTitles = {"综合", "销量", "新品", "价格↑"};

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager2;
    /**
     * Replaced by each page-1 response; item clicks look up the product id here by adapter
     * position.
     */
    private List<ListGoodsResponse.ListBean> listInfo;
    private MyAdapter myAdapter;
    private TextView searchText;
    /**
     * Tracks the in-flight goods-list request so a newer refresh can cancel it before sending its
     * own.
     */
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener getGoodsListNext;
    private SubscriberOnNextListener getAddCartNext;

    /**
     * -1 stands for no category filter; ReductionParameter puts it back to -1.
     */
    private int categoryId = -1;
    private String categoryName = "";

    private String productName;
    private String productNumber;
    private String brandId;
    private String serviceModule;
    private String sortField;
    private String sortType;
    /**
     * Read only when the price tab is reselected: false yields ASC, true yields DESC, and the
     * value is flipped after each use.
     */
    private Boolean priceChoice = false;//根据价格排序规则判断
    /**
     * Passed to the list request and the detail page, and when true it decides which preference
     * key supplies the cart mall id.
     */
    private Boolean homeMall = false;
    /**
     * Stays at the last value found if a later cart add matches none of the three mall branches.
     */
    private int mallId = 0;

    private SmartRefreshLayout refreshLayout;
    private ClassicsHeaderM classicsHeader;
    private LinearLayout shaixuan_linearLayout;

    /**
     * When non-empty, these goods are shown as given and no list request is made.
     */
    private ArrayList<ListGoodsResponse.ListBean> ADlistInfo;

    /**
     * Only categoryId and serviceModule are set; setUpView reads the other arguments as null or
     * false.
     */
    public static HMShopListByCategoryFragment newInstance(int categoryId,String serviceModule) {

        Bundle args = new Bundle();
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        args.putInt("categoryId", categoryId);
        args.putString("serviceModule", serviceModule);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * No categoryId is stored, so setUpView falls back to -1, meaning no category filter.
     */
    public static HMShopListByCategoryFragment newInstance(String categoryName, String keyword,String serviceModule) {

        Bundle args = new Bundle();
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        args.putString("categoryName", categoryName);
        args.putString("keyword", keyword);
        args.putString("serviceModule", serviceModule);
        fragment.setArguments(args);
        return fragment;
    }
    public static HMShopListByCategoryFragment newInstance(String categoryName, String keyword,String serviceModule,Boolean homeMall) {

        Bundle args = new Bundle();
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        args.putString("categoryName", categoryName);
        args.putString("keyword", keyword);
        args.putBoolean("homeMall", homeMall);
        args.putString("serviceModule", serviceModule);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Only the brand is set, so serviceModule and the keyword reach the request as null.
     */
    public static HMShopListByCategoryFragment newInstance(String brandId) {
        Bundle args = new Bundle();
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        args.putString("brandId", brandId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setUpView casts this argument back to ArrayList, so callers must pass an ArrayList or the
     * cast there fails.
     */
    public static HMShopListByCategoryFragment newInstance(List<ListGoodsResponse.ListBean> listInfo) {

        Bundle args = new Bundle();
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        args.putSerializable("ADlistInfo", (Serializable) listInfo);
        fragment.setArguments(args);
        return fragment;
    }
    public static HMShopListByCategoryFragment newInstance(Boolean homeMall,List<ListGoodsResponse.ListBean> listInfo) {

        Bundle args = new Bundle();
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        args.putBoolean("homeMall", homeMall);
        args.putSerializable("ADlistInfo", (Serializable) listInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_list_by_category;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);

        initClickListener(
                R.id.search_LinearLayout,
                R.id.back_icon
        );

        // getInt falls back to -1 and getBoolean to false when the key was never stored.
        categoryId = getArguments().getInt("categoryId", -1);
        categoryName = getArguments().getString("categoryName");
        productName = getArguments().getString("keyword");
        brandId = getArguments().getString("brandId");
        serviceModule = getArguments().getString("serviceModule");
        homeMall = getArguments().getBoolean("homeMall");
        ADlistInfo = (ArrayList<ListGoodsResponse.ListBean>) getArguments().getSerializable("ADlistInfo");


        setRefresh();

        classicsHeader = (ClassicsHeaderM) $(R.id.classicsHeader);


        sortTabLayout = (CommonTabLayout) $(R.id.tl_6);
        initTabLayout();


        searchText = (TextView) $(R.id.search_text);


        if (!StringUtils.isEmpty(productName)) {
            searchText.setText(productName);
        }

        shaixuan_linearLayout = (LinearLayout) $(R.id.shaixuan_linearLayout);


        classicsHeader.setArrowResource(R.drawable.drop_down);
        // Starts empty so the adapter has a backing list before any response arrives.
        listInfo = new ArrayList<>();
        myAdapter = new MyAdapter(listInfo);

        // A passed-in list turns the page into a fixed display: the filter bar is hidden, pull and
        // load-more are disabled, and hasDate swaps the loading view for content.
        if (ADlistInfo != null&&ADlistInfo.size()!=0) {//如果传了广告商品列表数据
            shaixuan_linearLayout.setVisibility(View.GONE);//隐藏筛选导航栏
            refreshLayout.setEnableRefresh(false);//关闭下拉刷新
            refreshLayout.setEnableLoadmore(false);//关闭加载更多
            listInfo = ADlistInfo;
            myAdapter.addData(ADlistInfo);
            hasDate();
        }else{
            // Otherwise the first request is sent with the current page value.
            refresh();
        }
    }

    private void setRefresh() {
        refreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes onNext replace the list instead of appending.
                page = 1;
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // If this page fails, onError decrements it again; for example page 2 fails, page
                // returns to 1, and the next load-more asks for page 2 again.
                page++;
                refresh();
            }
        });

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = (RecyclerView) $(R.id.recy);
        layoutManager2 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager2);
        myAdapter = new MyAdapter(listInfo);
        recyclerView.setAdapter(myAdapter);
        myAdapterListener(myAdapter);
    }

    private void initTabLayout() {
        // Builds one tab entity per title, with 0 for both icon resources.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        sortTabLayout.setTabData(mTabEntities);
        sortTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Empty strings are sent as they are. Position 3 sets only the field, so sortType
                // keeps its previous value until the price tab is reselected.
                switch (position) {
                    case 0:
                        sortField = "";
                        sortType = "";
                        break;
                    case 1:
                        sortField = "sp.sales_volume";
                        sortType = "";
                        break;
                    case 2:
                        sortField = "p.created_date";
                        sortType = "DESC";
                        break;
                    case 3:
                        sortField = "discount_price";//价格排序
                        break;
                }

                if (position == 3) {
                    priceChoice = true;
                } else {
                    priceChoice = true;
                }

                // Any tab change restarts paging from the first page.
                page = 1;
                refresh();
            }

            @Override
            public void onTabReselect(int position) {
                if (position == 3) {
                    if (!priceChoice) {
                        sortType = "ASC";
                    } else {
                        sortType = "DESC";
                    }
                    page = 1;
                    refresh();
                    priceChoice = !priceChoice;
                }
            }
        });
    }

    private void myAdapterListener(MyAdapter adapter) {
        // Opens the detail page for the product at the tapped position, passing homeMall along.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                start(HMProductDetailFragment.newInstance(homeMall,listInfo.get(position).getProductId()));
            }
        });
    }

    private void refresh() {
        // Rebuilt on every call; the callbacks read page when the response arrives, not when the
        // request was sent.
        getGoodsListNext = new SubscriberOnNextListener<ListGoodsResponse>() {
            @Override
            public void onNext(ListGoodsResponse listGoodsResponse) {
                // Page 1 replaces the adapter data; later pages append to it.
                if (page == 1) {
                    listInfo = listGoodsResponse.getList();

                    // Even an empty or null result goes to setNewData so old items are cleared
                    // before the empty-state view is shown.
                    if (listInfo != null && listInfo.size() != 0) {
                        hasDate();
                        myAdapter.setNewData(listInfo);
                    } else {
                        myAdapter.setNewData(listInfo);
                        LoadEmpty();//页面为空类型
                    }

                } else {
                    myAdapter.addData(listGoodsResponse.getList());
                }

                // Load-more is kept enabled only while the server reports another page.
                if (listGoodsResponse.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                // Stops whichever indicator started the request: refresh for page 1, load-more
                // otherwise, each after 100 ms.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                // A failed first page shows the error view only when nothing is displayed, so
                // existing items stay visible.
                if (page == 1) {
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadError();
                    }
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onSocketTimeout() {
                // Timeouts and connection errors show a reconnect prompt whose retry reloads from
                // page 1.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        refresh();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        refresh();
                    }
                }, true);
            }


        };


        // Cancels an older request so its late response cannot overwrite the new query, and stops
        // the load-more indicator that request may have left running.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
            refreshLayout.finishLoadmore();
        }
        subscriber = new ProgressSubscriber(getGoodsListNext, _mActivity,false);
        // Every filter field is sent as currently stored, including null or empty values.
        HttpMethods5.getInstance().getGoodsListInfoM(subscriber, categoryId, categoryName, serviceModule, brandId, productName, productNumber, sortField, sortType, page, pageSize, homeMall);
    }

    /**
     * Chooses a mall id from preferences, then sends the add-to-cart request; success shows an
     * image toast.
     */
    private void getAddCartInfo(String stockKeepingUnitId, int addCartCount,String  serviceModuleName) {//添加购物车

        // The homeMall flag takes priority over the item's service module; each preference read
        // falls back to -1 when the key is missing.
        if (homeMall){
            mallId = SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1);
            //订购渠道：商城
        }else if ("HM_MALL".equals(serviceModuleName)){
            mallId = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        //订购渠道：社易购
        }else if ("COMMUNITY_SHOP".equals(serviceModuleName)){
            mallId = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        }

        // Only success and network failures give feedback; onError and onCompleted do nothing.
        getAddCartNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult3) {
                ToastUtils.imageToastShow(_mActivity);

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("加入购物车失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("加入购物车失败", 200);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }
        };
        subscriber2 = new ProgressSubscriber<HttpResult3>(getAddCartNext, _mActivity);
        // Uses the stored time_stamp, or a random number from 0 to 9999 as a string when the key
        // is missing.
        String timeStamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        HttpMethods3.getInstance().getCartGoodsInfo(subscriber2, timeStamp, stockKeepingUnitId, String.valueOf(addCartCount), mallId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_LinearLayout:
                startForResult(HMSearchFragment.newInstance(false,true,serviceModule), 1111);
                break;
            case R.id.back_icon:
                pop();
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A new search keyword clears category, brand and sort settings but keeps the keyword.
        // autoRefresh then triggers the refresh listener, which reloads page 1.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            if (null != data) {
                productName = data.getString("keyword");
                page = 1;
                ReductionParameter();
                refreshLayout.autoRefresh();
                searchText.setText(productName);
            }
        }
    }


    /**
     * Resets category, brand, sort fields and the price toggle, and moves the tab bar back to the
     * first tab, leaving only the keyword as a filter.
     */
    private void ReductionParameter() {//数据初始值

        categoryId = -1;
        categoryName = "";

        priceChoice = false;

        sortTabLayout.setCurrentTab(0);

        brandId = "";
        sortField = "";
        sortType = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh(10);
        }
    }

    /**
     * Binds one grid cell per goods item; the two-argument constructor uses a second cell layout
     * and does not use position.
     */
    class MyAdapter extends BaseQuickAdapter<ListGoodsResponse.ListBean, BaseViewHolder> {

        public MyAdapter(List<ListGoodsResponse.ListBean> data) {
            super(R.layout.item_fragment_shop_list_by_category_recy, data);
        }

        public MyAdapter(List<ListGoodsResponse.ListBean> data, int position) {
            super(R.layout.item_fragment_shop_list_by_category_recy2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ListGoodsResponse.ListBean item) {

            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureURL(), (ImageView) helper.getView(R.id.icon), R.drawable.default300);
            helper.setText(R.id.product_name, item.getProductName());
            helper.setText(R.id.price_market, "￥" + item.getMarketPrice());
            ((TextView) helper.getView(R.id.price_market)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线，即原销售价。
            helper.setText(R.id.price_hm, "￥" + item.getDiscountPrice());

            String serviceModule = item.getServiceModule();

            // The cart button appears only when LoginUtils allows adding to cart for the item's
            // service module.
            if (LoginUtils.getInstance().canAddCart(serviceModule)) {
                helper.setVisible(R.id.cart_btn,true);
            } else {
                helper.setVisible(R.id.cart_btn,false);
            }

            helper.getView(R.id.cart_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//加入购物车
                    // Stock is checked on the client; an item with stock adds exactly one unit,
                    // otherwise an out-of-stock toast is shown.
                    if (item.getStocks() > 0) {

                        getAddCartInfo(String.valueOf(item.getSkuProductId()), 1,item.getServiceModule());

                    } else {
                        ToastUtils.showCenterToast("商品库存不足", 200);
                    }
                }
            });


            //促销标识
            TextView promotionSign = (TextView) helper.getView(R.id.promotion_type);
            // UIUnits fills the promotion badge from the item's promotion type.
            UIUnits.PromotionSign(promotionSign,item.getPromotionType());

        }
    }

}
