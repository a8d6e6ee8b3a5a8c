/*
 * Lists browsed products page by page from HttpMethods5.getMyTracksListInfo and opens the product
 * detail page on a tap. The inherited page counter drives the flow: pull-to-refresh resets it to 1
 * and load-more increments it. getTracksList's callbacks use its value to decide whether to
 * replace or append rows and which refresh indicator to stop. Failures on a later page step the
 * counter back, so the next load-more asks for the same page again.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 我的足迹：浏览过的商品（商品详情页记录），分页加载，点开商品详情
 */
public class HMMyTracksFragment extends BaseMainFragment {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Backing list shared with myAdapter. onNext changes it in place and then notifies the
     * adapter, so it must stay the same instance.
     */
    private List<ListGoodsResponse.ListBean> tracksList;
    private MyAdapter myAdapter;
    /**
     * Only the most recent request is held here, and only that one is cancelled in onDestroy.
     */
    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener getTracksNext;

    public static HMMyTracksFragment newInstance() {
        Bundle args = new Bundle();
        HMMyTracksFragment fragment = new HMMyTracksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_tracks;
    }

    @Override
    protected void setUpView() {
        setTitle("我的足迹", true);
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        tracksList = new ArrayList<>();
        myAdapter = new MyAdapter(tracksList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the product up by the tapped position in tracksList, which is the
                // adapter's own data list.
                start(HMProductDetailFragment.newInstance(tracksList.get(position).getProductId()));
            }
        });
        setRefresh();
        getTracksList();
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts from the first page, so onNext clears the old rows
                // instead of appending to them.
                page = 1;
                getTracksList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request. onError and reconnect undo it if this page
                // fails.
                page++;
                getTracksList();
            }
        });
    }

    private void getTracksList() {
        getTracksNext = new SubscriberOnNextListener<ListGoodsResponse>() {
            @Override
            public void onNext(ListGoodsResponse result) {
                // Page 1 replaces all rows and chooses between the empty view and the content. For
                // example, an empty or null list shows 您还没有浏览记录. A later page only appends, and a
                // null list there changes nothing.
                if (page == 1) {
                    tracksList.clear();
                    if (result.getList() != null) {
                        tracksList.addAll(result.getList());
                    }
                    myAdapter.setNewData(tracksList);
                    if (tracksList.size() == 0) {
                        LoadEmpty("您还没有浏览记录", "去逛逛吧");
                    } else {
                        hasDate();
                    }
                } else if (result.getList() != null) {
                    tracksList.addAll(result.getList());
                    myAdapter.notifyDataSetChanged();
                }
                // Load-more follows the server's hasNextPage on every response, so it turns off
                // after the last page and comes back when a refresh reports more.
                refreshLayout.setEnableLoadmore(result.isHasNextPage());
            }

            @Override
            public void onCompleted() {
                finishLoading();
            }

            @Override
            public void onError() {
                // The load that asked is finished before a failed later page steps back.
                finishLoading();
                // A failed first page shows the error view. If page 3 fails, the counter returns
                // to 2, so the next load-more retries page 3.
                if (page == 1) {
                    LoadError();
                } else {
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                // Timeouts and connection failures go to reconnect instead of onError.
                reconnect();
            }

            @Override
            public void onConnectException() {
                reconnect();
            }
        };
        subscriber = new ProgressSubscriber<>(getTracksNext, _mActivity, false);
        HttpMethods5.getInstance().getMyTracksListInfo(subscriber, page, pageSize);
    }

    /**
     * Stops the indicator that the current request started: the refresh indicator for page 1,
     * load-more otherwise. Each is stopped with a delay of 100.
     */
    private void finishLoading() {
        if (page == 1) {
            refreshLayout.finishRefresh(100);
        } else {
            refreshLayout.finishLoadmore(100);
        }
    }

    /**
     * Rolls a later page back the same way onError does, then shows the connection-failed state.
     * Retrying from that state reloads from page 1, not from the page that failed.
     */
    private void reconnect() {
        finishLoading();
        if (page != 1) {
            page--;
        }
        connectionFailed(new onReconnectInface() {
            @Override
            public void onReconnect() {
                page = 1;
                getTracksList();
            }
        }, true);
    }

    class MyAdapter extends BaseQuickAdapter<ListGoodsResponse.ListBean, BaseViewHolder> {

        MyAdapter(List<ListGoodsResponse.ListBean> data) {
            super(R.layout.item_fragment_shop_list_by_category_recy2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ListGoodsResponse.ListBean item) {
            // R.drawable.default300 is what the loader is given to show when no picture is
            // available.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureURL(), (ImageView) helper.getView(R.id.icon), R.drawable.default300);
            helper.setText(R.id.product_name, item.getProductName());
            helper.setText(R.id.price_market, "￥" + item.getMarketPrice());
            ((TextView) helper.getView(R.id.price_market)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.price_hm, "￥" + item.getDiscountPrice());
            // 足迹里只看不加购
            helper.setVisible(R.id.cart_btn, false);
            // The shared item layout has a promotion tag that this list never shows.
            helper.setVisible(R.id.promotion_type, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending response so its callbacks do not touch the views of a destroyed
        // fragment.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
