/*
 * Shows the user's followed goods as a paged list with pull-to-refresh and load-more. The
 * inherited page counter drives everything: a refresh sets it to 1, a load-more raises it, and
 * each request builds a new listener and subscriber for HttpMethods5. On page 1 a reply replaces
 * the list or shows the empty state. Later pages are appended, and hasNextPage switches load-more
 * on or off. When a load-more fails the counter is rolled back, and the reconnect offered after a
 * timeout or connect error requests that same page again.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.MyFollowGoodsResponse;
import com.braveno.app.android.event.StartBrotherEvent6;
import com.braveno.app.android.fragment.adapter.FollowGoodsAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class HMMyFollowGoodsFragment extends BaseMainFragment {

    public static HMMyFollowGoodsFragment newInstance() {

        Bundle args = new Bundle();
        HMMyFollowGoodsFragment fragment = new HMMyFollowGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_follow_goods;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * This list is handed to the adapter and is also indexed by position when an item is clicked.
     */
    private List<MyFollowGoodsResponse.ListBean> followList;
    private FollowGoodsAdapter myAdapter;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The view is looked up here, not in setUpView, because the lazy init also builds the
        // adapter and sends the first request.
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        setRefresh();
        initView();
        getFollowGoodListInfo();
    }

    private void initView() {
        followList = new ArrayList<>();
        myAdapter = new FollowGoodsAdapter(followList,_mActivity);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen is not started here. It is posted in a StartBrotherEvent6 for
                // the screen that receives it.
                EventBus.getDefault().post(new StartBrotherEvent6(HMProductDetailFragment.newInstance(followList.get(position).getProductId())));
            }
        });
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes onNext replace the list instead of appending to it.
                page = 1;
                getFollowGoodListInfo();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is raised before the request. The error callbacks lower it again if
                // the page fails.
                page++;
                getFollowGoodListInfo();
            }
        });
    }

    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener getFollowGoodListNext;


    private void getFollowGoodListInfo() {
        getFollowGoodListNext = new SubscriberOnNextListener<MyFollowGoodsResponse>() {
            @Override
            public void onNext(MyFollowGoodsResponse result) {
                // Example: a refresh returning 3 items clears followList, refills it with those 3
                // and shows the list. An empty first page shows the empty-state texts instead, and
                // page 3 is passed to addData to be appended.
                if (page == 1) {
                    if (result.getList() != null && result.getList().size() > 0) {
                        followList.clear();
                        followList.addAll(result.getList());
                        myAdapter.setNewData(followList);
                        hasDate();
                    } else {
                        LoadEmpty("您还没有关注任何商品","去关注些商品吧");
                    }
                } else {
                    myAdapter.addData(result.getList());
                }
                // A reply with no next page turns off load-more, so the page counter stops
                // growing.
                if (result.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }
            @Override
            public void onCompleted() {
                // The indicator that gets closed matches the kind of request, a refresh or a
                // load-more.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }
            @Override
            public void onError() {
                if (page == 1) {
                    LoadError();
                    refreshLayout.finishRefresh(100);
                } else {
                    // Example: page 3 fails, so the counter goes back to 2, and the next load-more
                    // asks for 3 again.
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }
            @Override
            public void onSocketTimeout() {
                // loadMore is captured before the rollback below. For example, page 3 times out
                // and the counter drops to 2; the reconnect raises it back to 3 and retries that
                // page. A failed refresh stays at 1.
                final boolean loadMore = page != 1;
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
                // Offers a reconnect that advances the rolled-back page again for a load-more,
                // so the page that failed is requested.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        if (loadMore) page++;
                        getFollowGoodListInfo();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                // A connect error follows the same rollback and reconnect rule as a timeout.
                final boolean loadMore = page != 1;
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        if (loadMore) page++;
                        getFollowGoodListInfo();
                    }
                }, true);
            }
        };
        // The field keeps only the newest subscriber, so onDestroy can cancel only the latest
        // request.
        subscriber = new ProgressSubscriber<>(getFollowGoodListNext, _mActivity, false);
        HttpMethods5.getInstance().getFollowGoodListInfo(subscriber, page, pageSize);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed())
            subscriber.unsubscribe();
    }
}
