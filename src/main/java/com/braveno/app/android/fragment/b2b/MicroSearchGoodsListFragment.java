/*
 * Shows a two-column grid of goods found by a keyword search, with pull-to-refresh and load-more
 * paging. Clicking the search text reads the keyword and requests page 1. Refresh resets the
 * shared page counter to 1 and load-more advances it before each call to searchGoodsList. That
 * method builds a fresh listener and subscriber per request; the listener replaces the list on
 * page 1 or appends to it otherwise, then enables or disables load-more from the returned filter.
 * The current subscriber is kept in a field so a new first-page search or onDestroy can cancel it.
 */
package com.braveno.app.android.fragment.b2b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.MicroGoodsListResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallGoodsDetailsFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.PageUtils;
import com.braveno.app.android.view.ClearEditText;
import com.braveno.app.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MicroSearchGoodsListFragment extends BaseMainFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager2;
    private MyAdapter myAdapter;
    private ClearEditText searchEditText;
    /**
     * Keyword sent with every request; it is set only when the search text is clicked, so a
     * refresh before that sends whatever it holds, initially null.
     */
    private String searchName;

    /**
     * Subscriber of the latest request, replaced on each searchGoodsList call; used to cancel an
     * outdated first-page request and on destroy.
     */
    private Subscriber<ResultResponse> subscriber;
    private SubscriberOnNextListener<MicroGoodsListResponse> getShopAllGoodsNext;

    public static MicroSearchGoodsListFragment newInstance() {
        MicroSearchGoodsListFragment fragment = new MicroSearchGoodsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void setUpView() {
        initLoadView(false);
        // The two ids registered here are the ones handled in onClick.
        initClickListener(R.id.search_text, R.id.back_icon);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("搜索", true);

        recyclerView = $(R.id.recycleView);
        searchEditText = $(R.id.search_editText);

        // The same list object is handed to the adapter, so item clicks can index listInfo by
        // adapter position.
        listInfo = new ArrayList<MicroGoodsListResponse.GoodsBean>();
        myAdapter = new MyAdapter(listInfo);
        // 设置布局管理器
        layoutManager2 = new GridLayoutManager(getMContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager2);

        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

                // Position i is looked up in listInfo, which after a first-page result is the list
                // passed to setNewData.
                start(MicroShoppingMallGoodsDetailsFragment.newInstance(listInfo.get(i).getId()));
            }
        });


        setRefresh();
        // Opens the keyboard on the search box as soon as the view is ready.
        showSoftInputFromWindow(searchEditText);
    }

    public void showSoftInputFromWindow(ClearEditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput, since the input method shows only for a focused
        // view.
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 so onNext replaces the list rather than appending.
                page = 1;
                searchGoodsList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Incremented before the call; onError rolls this back if the page fails.
                page = page + 1;
                searchGoodsList();
            }
        });
    }


    private void searchGoodsList() {
        // A new first-page search cancels a request still in flight, so its late result cannot
        // overwrite the new one, and stops any load-more spinner that request left running.
        if (page == 1 && subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
            refreshLayout.finishLoadmore();
        }
        getShopAllGoodsNext = new SubscriberOnNextListener<MicroGoodsListResponse>() {
            @Override
            public void onNext(MicroGoodsListResponse response) {
                // Page 1 swaps in the server list and later pages append. For example, with three
                // pages shown, load-more sets page to 4 and its goods are added after the existing
                // ones.
                if (page == 1) {
                    listInfo = response.getGoods();

                    // An empty or missing first page shows the empty state instead of the grid.
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadEmpty("暂无数据", "");
                    } else {
                        hasDate();
                        myAdapter.setNewData(listInfo);
                    }
                } else {
                    myAdapter.addData(response.getGoods());
                }

                // Load-more stays enabled only while the filter's page figures say another page
                // exists.
                if (PageUtils.hasNextPage(response.getFilter().getPageAll(), response.getFilter().getPageCurrent(), response.getFilter().getPageNumber())) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }

            }

            @Override
            public void onCompleted() {
                // Finishes whichever indicator matches the request kind, page 1 meaning a refresh.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    // The error view is shown only when nothing is listed; otherwise the existing
                    // goods stay visible.
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadError();
                    }
                    refreshLayout.finishRefresh(100);
                } else {
                    // Undoes the increment made by load-more so the next attempt asks for the same
                    // page; a failed page 3 sets page back to 2, and the next load-more requests 3
                    // again.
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

                // After stopping the indicator, connectionFailed gets a retry callback that
                // restarts the search from page 1.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        searchGoodsList();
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

                // Handled the same way as a socket timeout.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        searchGoodsList();
                    }
                }, true);
            }
        };
        // A new subscriber is created per request and stored so it can be cancelled later.
        subscriber = new ProgressSubscriber(getShopAllGoodsNext, _mActivity, false);
        HttpMethods3.getInstance().searchGoodsList(subscriber, searchName, page);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                pop();
                break;
            case R.id.search_text:
                // The keyword is captured at click time and reused by every later refresh and
                // load-more until the next click.
                searchName = searchEditText.getText().toString();

                // 新的搜索从第一页开始
                page = 1;
                searchGoodsList();
                break;
        }
    }

    private List<MicroGoodsListResponse.GoodsBean> listInfo;

    class MyAdapter extends BaseQuickAdapter<MicroGoodsListResponse.GoodsBean, BaseViewHolder> {
        public MyAdapter(List<MicroGoodsListResponse.GoodsBean> data) {
            super(R.layout.item_fragment_shop_list_by_category_recy, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MicroGoodsListResponse.GoodsBean item) {

            // Each cell shows the image with a default placeholder, the name, the price and the
            // sales count; the cart button is always hidden in this list.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPic(), (SquareImageView) holder.getView(R.id.icon), R.drawable.default300);
            holder.setText(R.id.product_name, item.getName());
            holder.setText(R.id.price_hm, "￥" + item.getPrice());
            holder.setVisible(R.id.cart_btn, false);
            holder.setText(R.id.sale_num, "已售" + item.getSales());
        }
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_micro_search_goods_list;
    }


    @Override
    public void onDestroy() {
        // Unsubscribing a request that is still running stops its callbacks from running after the
        // fragment is destroyed.
        super.onDestroy();
        /**
         * 当subscriber还处于订阅时
         */
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            /**
             * 解除订阅
             */
            subscriber.unsubscribe();
        }
    }
}
