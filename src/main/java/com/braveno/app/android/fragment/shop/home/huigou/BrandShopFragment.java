/*
 * Shows one brand's storefront: a header with the brand's name, logo and description, and a
 * two-column, paged grid of that brand's goods. onLazyInitView reads brandId from the arguments
 * and wires the grid, the sort radios and pull-to-refresh, then fires the brand-info and
 * goods-list requests. The goods list runs on shared fields: page, sortField, sortType and
 * priceChoice are set by the radio group, onClick and the refresh listeners, and each change calls
 * initListResh to request that page with the current sort. The result callbacks branch on page,
 * either replacing or appending rows, and close the matching refresh or load-more animation.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.BrandInfoBean;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * @Description 品牌店
 */
public class BrandShopFragment extends BaseMainFragment {

    private MyAdapter myAdapter;
    private RecyclerView recyclerView;
    private ImageView shop_picture;
    private TextView shop_name;
    private TextView description_text;
    /**
     * Rows of the grid, replaced by each first-page response. Item clicks index into this list by
     * position, so it must stay the list the adapter was last given through setNewData.
     */
    private List<ListGoodsResponse.ListBean> listInfo;
    private String brandId;
    /**
     * Direction toggle for price sorting: false means the next price click sorts ASC, and true
     * means DESC. Choosing any other sort radio resets it to false.
     */
    private Boolean priceChoice = false;
    /**
     * Sort column and direction sent with every goods request. Both start null until a radio or
     * the price click sets them.
     */
    private String sortField, sortType;
    private RefreshLayout refreshLayout;
    private SubscriberOnNextListener getShopAllGoodsNext, getBrandInfoInfoNext;
    private RecyclerView.LayoutManager layoutManager2;
    /**
     * In-flight requests, kept so onDestroy can unsubscribe them. Each call to initListResh
     * replaces subscriber, so only the latest list request is held.
     */
    private Subscriber<HttpResult3> subscriber, subscriber2;

    /**
     * The brand id travels in the arguments Bundle, which is kept across fragment recreation, and
     * is read back in onLazyInitView.
     */
    public static BrandShopFragment newInstance(String brandId) {
        BrandShopFragment fragment = new BrandShopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("brandId", brandId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_brand_shop;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        //设置点击事件
        initClickListener(R.id.price_radio, R.id.search_LinearLayout, R.id.back_icon);

        // The adapter is created here, before onLazyInitView binds it to the RecyclerView. It
        // starts on an empty list, so the first-page error check sees no rows.
        listInfo = new ArrayList<>();
        myAdapter = new MyAdapter(listInfo);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        brandId = getArguments().getString("brandId");
        recyclerView = $(R.id.recyclerView);
        shop_picture = $(R.id.shop_picture);
        shop_name = $(R.id.shop_name);
        description_text = $(R.id.description_text);

        // Two columns with vertical scrolling.
        layoutManager2 = new GridLayoutManager(getMContext(), 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setAdapter(myAdapter);
        myAdapterListener(myAdapter);

        RadioGroup radioGroup = $(R.id.radio_type);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each non-price radio sets its sort, clears the price toggle and restarts from
                // page 1. For example, choosing sales volume sends sp.sales_volume ASC with page
                // 1.
                switch (checkedId) {
                    case R.id.comprehensive_radio: {
                        // The comprehensive order sends empty strings rather than null.
                        sortField = "";
                        sortType = "";
                    }
                    break;
                    case R.id.new_goods_radio: {
                        sortField = "p.created_date";
                        sortType = "ASC";
                    }
                    break;
                    case R.id.sales_volume_radio: {
                        sortField = "sp.sales_volume";
                        sortType = "ASC";
                    }
                    break;
                    // Price ordering is requested by onClick, so no request is sent from here.
                    case R.id.price_radio:
                        sortField = "discount_price";
                        return;
                    default:
                        break;
                }
                // Clearing priceChoice means that going back to price later starts again from ASC.
                priceChoice = false;
                page = 1;
                initListResh();
            }
        });

        //获取品牌信息
        getBrandInfoInfo();
        //获取品牌对应商品列表
        initListResh();
        //刷新加载相关监听
        setRefresh();
    }

    /**
     * 条目适配器监听器
     */
    private void myAdapterListener(MyAdapter myAdapter) {
        // Opens product detail for the tapped row, looking up the product id in listInfo by
        // adapter position.
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转至商品详情
                start(HMProductDetailFragment.newInstance(listInfo.get(position).getProductId()));
            }
        });
    }

    private void setRefresh() {
        // refreshLayout is assigned only here, and every goods callback calls into it, so this
        // must run before any list response arrives.
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pulling down always restarts from the first page, which makes onNext replace the
                // rows rather than append them.
                page = 1;
                initListResh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more advances page before the request is sent, and onError rolls it back if
                // that page fails.
                page++;
                initListResh();
            }
        });
    }

    /**
     * 获取商品list
     */
    private void initListResh() {

        // The callbacks read page at the moment they run. The page-1 versus later-page branches
        // are therefore only correct while page has not moved since the request was sent.
        getShopAllGoodsNext = new SubscriberOnNextListener<ListGoodsResponse>() {
            @Override
            public void onNext(ListGoodsResponse HMListGoodsBean) {

                // Page 1 replaces the rows. A null or empty list shows the empty state instead and
                // leaves the adapter untouched.
                if (page == 1) {
                    listInfo = HMListGoodsBean.getList();
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadEmpty("暂无数据", "");
                    } else {
                        hasDate();
                        myAdapter.setNewData(listInfo);
                    }

                } else {
                    // Later pages append. For example, after pages 1 and 2 of 10 rows each, the
                    // grid holds 20.
                    myAdapter.addData(HMListGoodsBean.getList());
                }

                // Load-more stays enabled only while the response reports another page, which
                // stops page from advancing past the last one.
                if (HMListGoodsBean.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }

            }

            @Override
            public void onError() {
                // A failed first page shows the error view only when nothing is on screen yet, so
                // a failed pull-to-refresh keeps the old rows.
                if (page == 1) {
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadError();
                    }
                    refreshLayout.finishRefresh(100);
                } else {
                    // Undoes the increment from onLoadmore so the next load-more asks for the same
                    // page again: if page 3 fails, page drops back to 2 and the next swipe
                    // requests 3.
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onCompleted() {

                // Closes whichever animation matches the page that was requested.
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

                // The retry restarts from page 1 rather than repeating the failed page.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        initListResh();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                // Same recovery as a timeout: close the animation, then offer a retry from page 1.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        initListResh();
                    }
                }, true);
            }
        };
        // The request carries brandId, the current sort and page. sortField and sortType may still
        // be null on the first load.
        subscriber = new ProgressSubscriber(getShopAllGoodsNext, _mActivity, false);
        HttpMethods5.getInstance().getGoodsListInfoM(subscriber, -1L,
                "", "", brandId, "", "", sortField, sortType, page, pageSize, false);
    }


    /**
     * 获取品牌店铺的基础信息
     */
    private void getBrandInfoInfo() {
        // Fills the header. It does not depend on the goods list or on page.
        getBrandInfoInfoNext = new SubscriberOnNextListener<BrandInfoBean>() {
            @Override
            public void onNext(BrandInfoBean s) {
                shop_name.setText(s.getBrandName());
                // With no description, a fallback text built from the brand name is shown instead.
                if (StringUtils.isEmpty(s.getDescription())) {
                    description_text.setText(s.getBrandName() + "品牌简介");
                } else {
                    description_text.setText(s.getDescription());
                }
                MyImageLoader.getInstance().displayFilletImage(_mActivity, s.getBrandLogoURL(), shop_picture);
            }

            // Only the two network failures give feedback here. Other errors and completion leave
            // the header as it was.
            @Override
            public void onError() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        subscriber2 = new ProgressSubscriber(getBrandInfoInfoNext, _mActivity, false);
        HttpMethods5.getInstance().getBrandInfoInfoNext(subscriber2, brandId);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                pop();
                break;
            // Price sort alternates on each click: the first click sends discount_price ASC and
            // sets priceChoice, and the next click sends DESC and clears it. The toggle flips
            // after the request is issued, so the request uses the direction chosen just above.
            case R.id.price_radio:
                sortField = "discount_price";
                if (!priceChoice) {
                    sortType = "ASC";
                } else {
                    sortType = "DESC";
                }
                page = 1;
                initListResh();
                priceChoice = !priceChoice;

                break;
            case R.id.search_LinearLayout:
                //搜索
                start(HMSearchFragment.newInstance(false, false, ""));
                break;
            default:
                break;
        }
    }


    /**
     * Binds one goods cell: the image with a placeholder drawable, the name, and the discount
     * price prefixed with a yuan sign. The cart button is always hidden in this grid.
     */
    class MyAdapter extends BaseQuickAdapter<ListGoodsResponse.ListBean, BaseViewHolder> {
        public MyAdapter(List<ListGoodsResponse.ListBean> data) {
            super(R.layout.item_fragment_shop_list_by_category_recy, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ListGoodsResponse.ListBean item) {
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureURL(), (SquareImageView) helper.getView(R.id.icon), R.drawable.default300);
            helper.setText(R.id.product_name, item.getProductName());
            helper.setText(R.id.price_hm, "￥" + item.getDiscountPrice());
            helper.setVisible(R.id.cart_btn, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending callbacks from writing to views after the fragment is
        // destroyed.
        if (null != subscriber && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (null != subscriber2 && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
