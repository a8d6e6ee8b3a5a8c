/*
 * Shows one supplier's goods, optionally filtered by a product name, in a paged two-column grid
 * that the user can re-sort by newest, sales or price. Every load goes through refresh(), which
 * builds a fresh response listener and requests the current page using the current orderStr and
 * sortType. The radio group, the price button, pull-to-refresh and load-more only change page,
 * orderStr, sortType or priceChoice and then call refresh(). The page counter decides whether a
 * response replaces the list or is appended, and which refresh animation is finished.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.ShopListGoodsResponse;
import com.braveno.app.android.event.StartBrotherEvent5;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 惠购-商品列表
 */
public class ShopGoodListFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager2;
    private MyAdapter myAdapter;
    private List<ShopListGoodsResponse.ListBean> listInfo;
    /**
     * Replaced on every refresh() call, so it always refers to the listener of the latest request.
     */
    private SubscriberOnNextListener getShopAllGoodsNext;
    /**
     * Holds only the most recent request's subscriber, because refresh() overwrites it each time.
     */
    private Subscriber<HttpResult3> subscriber;
    private RefreshLayout refreshLayout;
    private int supplierId;
    private String productName;
    /**
     * Empty or null means no explicit order, which is the "comprehensive" tab.
     */
    private String orderStr;// 商品排序字符串 新品 p.created_date/销量降序 sp.sales_volume/价格 sp.discount_price
    private String sortType;// 排序类型 升序 asc/降序 desc
    /**
     * False means the next price tap sorts descending; true means it sorts ascending.
     */
    private Boolean priceChoice=false;

    /**
     * The values go into the arguments rather than fields so they can be read back in
     * onLazyInitView.
     */
    public static ShopGoodListFragment newInstance(int supplierId, String productName) {
        ShopGoodListFragment fragment = new ShopGoodListFragment();
        Bundle args = new Bundle();
        args.putInt("supplierId", supplierId);
        args.putString("productName", productName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_good_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        initClickListener(R.id.price_radio);
        // The list and adapter start empty here so onLazyInitView can attach the adapter before
        // any data arrives; the first page later replaces the list.
        listInfo = new ArrayList<>();
        myAdapter = new MyAdapter(listInfo);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        supplierId = getArguments().getInt("supplierId");
        productName = getArguments().getString("productName");
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        layoutManager2 = new GridLayoutManager(getMContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setAdapter(myAdapter);
        myAdapterListener(myAdapter);
        RadioGroup radioGroup = (RadioGroup) $(R.id.radio_type);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Checking the price radio falls to default and returns, because onClick handles
                // its toggling and a refresh here would send a second request.
                switch (i) {
                    case R.id.comprehensive_radio:// 综合
                        orderStr = "";
                        sortType = "";
                        break;
                    case R.id.new_goods_radio:// 新品
                        orderStr = "p.created_date";// 列表排序
                        sortType = "desc";// 列表升序/降序
                        break;
                    case R.id.sales_volume_radio:// 销量
                        orderStr = "sp.sales_volume";
                        sortType = "desc";
                        break;
                    default:
                        return;
                }
                // Leaving the price tab resets the toggle, so the next price tap starts again with
                // descending order.
                priceChoice=false;
                page = 1;
                refresh();
            }
        });
        refresh();
        setRefresh();
    }

    private void myAdapterListener(final MyAdapter myAdapter) {
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes listInfo, which holds the list last given to setNewData on
                // a page-1 load.
                EventBus.getDefault().post(new StartBrotherEvent5(HMProductDetailFragment.newInstance(listInfo.get(position).getProductId())));
            }
        });
    }

    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is advanced before the request; onError steps it back if that page
                // fails.
                page++;
                refresh();
            }
        });
    }

    private void refresh() {
        // The callbacks read page when the response arrives, not when the request is sent.
        getShopAllGoodsNext = new SubscriberOnNextListener<ShopListGoodsResponse>() {

            @Override
            public void onNext(ShopListGoodsResponse t) {
                if (page == 1) {
                    // A page-1 response replaces listInfo outright; a null or empty list shows the
                    // empty view instead of clearing the grid.
                    listInfo = t.getList();
                    if (listInfo != null && listInfo.size() != 0) {
                        hasDate();
                        myAdapter.setNewData(listInfo);
                    } else {
                        LoadEmpty("暂无数据", "");
                    }
                } else {
                    myAdapter.addData(t.getList());
                }
                // Load-more stays enabled only while the server reports another page, so scrolling
                // past the last page sends no request.
                if (t.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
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
            public void onError() {
                if (page == 1) {
                    // A failed first page shows the error view only when nothing is displayed yet;
                    // an existing list is kept on a failed pull-to-refresh.
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadError();
                    }
                    refreshLayout.finishRefresh(100);
                } else {
                    // Undoes the increment from onLoadmore, e.g. a failed page 3 sets page back to
                    // 2, so the next load-more asks for page 3 again.
                    page--;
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
                // The retry callback restarts from page 1 instead of repeating the page that timed
                // out.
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
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                // As with a timeout, reconnecting reloads from the first page.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        refresh();
                    }
                }, true);
            }
        };
        // Assigning the field here lets onDestroy cancel this request if it is still running.
        subscriber = new ProgressSubscriber<>(getShopAllGoodsNext, _mActivity, false);
        // The page size sent is twice pageSize, and the sort fields are sent as they stand, so
        // empty values request the default order.
        HttpMethods5.getInstance().getShopAllGoodsInfo(subscriber, supplierId, productName, orderStr, sortType, page, pageSize * 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.price_radio://价格
                // The first tap sorts by price descending and sets priceChoice to true; the second
                // sorts ascending and sets it back to false, and so on.
                if (!priceChoice){
                    orderStr = "sp.discount_price";
                    sortType = "desc";
                }else {
                    orderStr = "sp.discount_price";
                    sortType = "asc";
                }
                page = 1;
                refresh();
                // Flipped after the request is sent, so that request uses the value from before
                // the toggle.
                priceChoice=!priceChoice;
                break;
        }
    }

    //展示列表的adapter
    class MyAdapter extends BaseQuickAdapter<ShopListGoodsResponse.ListBean, BaseViewHolder> {
        public MyAdapter(List<ShopListGoodsResponse.ListBean> data) {
            super(R.layout.item_fragment_shop_list_by_category_recy, data);
        }

        /**
         * The int argument only selects this overload, which binds a different item layout.
         */
        public MyAdapter(List<ShopListGoodsResponse.ListBean> data, int a) {
            super(R.layout.item_fragment_shop_list_by_category_recy2, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShopListGoodsResponse.ListBean bean) {
            // Each cell shows the list picture with a placeholder, the name, and the discount
            // price prefixed with a yuan sign, and it always hides the cart button.
            MyImageLoader.getInstance().displayImage(_mActivity, bean.getListPictureUrl(), ((SquareImageView) holder.getView(R.id.icon)), R.drawable.default300);
            holder.setText(R.id.product_name, bean.getProductName());
            holder.setText(R.id.price_hm, "￥" + bean.getDiscountPrice());
            holder.setVisible(R.id.cart_btn, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last list request so its callbacks do not touch views after the fragment is
        // destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }


}
