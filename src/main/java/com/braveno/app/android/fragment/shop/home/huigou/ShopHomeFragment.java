/*
 * Shows a shop's home page from data handed in at creation: a header with an optional
 * advertisement banner above a two-column grid of products, with no request needed for the list
 * itself. The ad and the product list travel through the fragment arguments as Serializable values
 * and are read back in onLazyInitView. Tapping a product or the banner posts a StartBrotherEvent5
 * on EventBus carrying the next fragment. The banner first fetches the ad's details through
 * AdDetails, whose listener picks the destination from the ad type.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.ShopDetailResponse;
import com.braveno.app.android.event.StartBrotherEvent5;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 惠购--店铺-首页
 */
public class ShopHomeFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private MyAdapter myAdapter;
    private List<ShopDetailResponse.SkuProductBean> skuProductBeen;
    private ShopDetailResponse.AdvertisementBean advertisementBean;
    /**
     * Replaced each time the banner is tapped.
     */
    private SubscriberOnNextListener AdDetailsOnNext;

    public static ShopHomeFragment newInstance(ShopDetailResponse.AdvertisementBean advertisementBean, List<ShopDetailResponse.SkuProductBean> skuProductBeen) {
        ShopHomeFragment fragment = new ShopHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("advertisementBean", advertisementBean);
        // The list is cast to Serializable, so a list implementation that does not implement it
        // fails here with a ClassCastException.
        args.putSerializable("skuProductBeen", (Serializable) skuProductBeen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_home;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        layoutManager = new GridLayoutManager(getMContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        skuProductBeen = new ArrayList<>();
        skuProductBeen = (List<ShopDetailResponse.SkuProductBean>) getArguments().getSerializable("skuProductBeen");
        advertisementBean= (ShopDetailResponse.AdvertisementBean) getArguments().getSerializable("advertisementBean");
        // With a null or empty list no adapter or header is attached and only the empty view is
        // shown.
        if (skuProductBeen != null && skuProductBeen.size() > 0) {
            hasDate();
            myAdapter = new MyAdapter(skuProductBeen);
            //添加头部
            View view = LayoutInflater.from(_mActivity).inflate(R.layout.head_shop, recyclerView, false);
            // The banner is loaded and made clickable only when an ad with a non-empty image URL
            // exists; otherwise the header is still added, just without an image.
            if (advertisementBean!=null&& !StringUtils.isEmpty(advertisementBean.getImageUrl())){
                ImageView shop_image=(ImageView)view.findViewById(R.id.shop_image);
                MyImageLoader.getInstance().displayImage(_mActivity,advertisementBean.getImageUrl(),shop_image,R.drawable.default300);
                shop_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdDetails(advertisementBean.getAdvertisementType(),advertisementBean.getAdvertisementId());
                    }
                });
            }
            // The header is attached before the adapter is set on the RecyclerView.
            myAdapter.setHeaderView(view);
            recyclerView.setAdapter(myAdapter);
            myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes skuProductBeen, the same list handed to the adapter.
                    EventBus.getDefault().post(new StartBrotherEvent5(HMProductDetailFragment.newInstance(skuProductBeen.get(position).getProductId())));
                }
            });
        }else {
            LoadEmpty("暂无数据","");
        }
    }

    /**
     * 广告详情
     *
     * @param type
     * @param advertisementId
     */
    private void AdDetails(final String type, int advertisementId) {
        // The type comes from the banner's ad, captured when it is tapped, while the response
        // supplies the target link, text, product, products or supplier; any unmatched type does
        // nothing.
        AdDetailsOnNext = new SubscriberOnNextListener<AdDetailsResponse>() {
            @Override
            public void onNext(AdDetailsResponse t) {
                switch (type){
                    case "URL":// uRL链接
                        //页面跳转 链接地址
                        EventBus.getDefault().post(new StartBrotherEvent5(WebViewH5Fragment.newInstance(t.getLinkUrl(), "", "LINK")));
                        break;
                    case "NOTICE":// 公告
                        EventBus.getDefault().post(new StartBrotherEvent5(WebViewH5Fragment.newInstance(t.getNotice(), "", "NOMAL")));
                        break;
                    case "PRODUCT":// 商品详情
                        EventBus.getDefault().post(new StartBrotherEvent5(HMProductDetailFragment.newInstance(t.getProductDetail())));
                        break;
                    // These three types all open the same category list screen, built from the
                    // response's products.
                    case "PRODUCT_LIST":
                    case "CATEGORY":
                    case "CATEGORY_LIST":// 商品列表
                        EventBus.getDefault().post(new StartBrotherEvent5(HMShopListByCategoryFragment.newInstance(t.getProducts())));
                        break;
                    case "SHOP":// 店铺
                        EventBus.getDefault().post(new StartBrotherEvent5(ShopInfoFragment.newInstance(t.getSupplierId())));
                        break;
                }
            }

            // Completion and generic errors are silent; only the timeout and no-connection cases
            // show a toast.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认手机是否联网", 200);
            }
        };
        // The ad id is sent as a string, and a new progress subscriber is created for every tap.
        HttpMethods5.getInstance().getAdDetailsInfo(new ProgressSubscriber<>(AdDetailsOnNext, _mActivity), String.valueOf(advertisementId), 0);
    }

    //展示列表的adapter
    class MyAdapter extends BaseQuickAdapter<ShopDetailResponse.SkuProductBean, BaseViewHolder> {
        public MyAdapter(List<ShopDetailResponse.SkuProductBean> data) {
            super(R.layout.item_fragment_shop_list_by_category_recy, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShopDetailResponse.SkuProductBean bean) {
            holder.setText(R.id.product_name, bean.getProductName());
            holder.setText(R.id.price_hm, "￥" + bean.getDiscountPrice());
            // Every cell shows the name and the discount price with a yuan sign, loads the list
            // picture with a placeholder, and always hides the cart button.
            holder.setText(R.id.product_name, bean.getProductName());
            MyImageLoader.getInstance().displayImage(_mActivity, bean.getListPictureUrl(), ((ImageView) holder.getView(R.id.icon)), R.drawable.default300);
            holder.setVisible(R.id.cart_btn, false);
        }
    }
}
