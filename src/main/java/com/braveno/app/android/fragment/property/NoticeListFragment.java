/*
 * Shows a paged, pull-to-refresh list of notices fetched from the server for the zone id, zone
 * type and house id passed in as arguments, and opens a detail screen when a row is tapped.
 * onLazyInitView reads the arguments, wires the refresh layout and builds the adapter, and then
 * getCache sends the first request. The page field, declared in the base class, drives everything:
 * refresh resets it to 1 and load-more increments it. Each response callback branches on it,
 * either to replace the list or to append to it, and on failure of a later page it undoes the
 * increment.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.NoticeListBeanResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class NoticeListFragment extends BaseMainFragment {


    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    private MyAdapter myAdapter;
    /**
     * After the first page loads, this is the list the adapter holds. A page-1 response replaces
     * it wholesale, and row clicks read from it.
     */
    private List<NoticeListBeanResponse.ListBean> noticeList;

    private String rzoneId;
    private String rzoneType = "";
    private String houseId = "";

    private SubscriberOnNextListener getNoticeListNext;

    private Subscriber<HttpResult3> subscriber;

    /**
     * The three values travel in the argument Bundle so they survive re-creation of the fragment,
     * and onLazyInitView reads them back under the same keys.
     */
    public static NoticeListFragment newInstance(String rzoneId,String rzoneType,String houseId) {
        NoticeListFragment fragment = new NoticeListFragment();
        Bundle args = new Bundle();
        args.putString("rzoneId",rzoneId);
        args.putString("rzoneType",rzoneType);
        args.putString("houseId",houseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_tracks;
    }

    @Override
    protected void setUpView() {
        setTitle("公告",true);
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        rzoneId = getArguments().getString("rzoneId");
        rzoneType = getArguments().getString("rzoneType");
        houseId = getArguments().getString("houseId");
        recyclerView = $(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));

        // setRefresh has to run before initView, because the request started from getCache reaches
        // setCache and the finish calls, which all use the refreshLayout that setRefresh assigns.
        setRefresh();
        initView();
    }

    private void initView() {

        getCache();
        // myAdapter is created inside getCache, so this call only works after it; called earlier,
        // it would receive null.
        myAdapterListener(myAdapter);
    }

    // 下拉刷新 和 底部加载
    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes onNext replace the list instead of appending to it.
                page = 1;
                getNoticeListInfo();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. The error callbacks step it back if
                // this page fails.
                page ++;
                getNoticeListInfo();
            }
        });
    }

    /**
     * Shows the content state and hands the fresh first page to the adapter. Load-more is enabled
     * only when that page holds at least 10 items, and the hasNextPage check in onNext runs right
     * after and sets the final state.
     */
    private void setCache() {
        hasDate();
        myAdapter.setNewData(noticeList);
        if (noticeList.size() >= 10) {
            refreshLayout.setEnableLoadmore(true);
        } else {
            refreshLayout.setEnableLoadmore(false);
        }
    }

    private void getCache() {

        noticeList = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(R.layout.notice_item, noticeList);
        recyclerView.setAdapter(myAdapter);

        // noticeList was created empty just above, so this condition holds and the request goes
        // out through the first branch.
        if (noticeList == null || noticeList.size() == 0) {
            getNoticeListInfo();
        } else {
            hasDate();
            page = 1;
            getNoticeListInfo();
        }
    }

    private void removeCache() {
        // Clears the service cache kept by ACacheUtils for this activity. This runs when the first
        // page comes back empty.
        ACacheUtils.getInstances().removeServiceCache(_mActivity);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A successful result refetches with the page left as it is. On page 1 the list is
        // replaced; on a later page the response goes through the append branch of onNext.
        if (resultCode == RESULT_OK) {
            getNoticeListInfo();
        }
    }

    private void getNoticeListInfo() {

        // A new listener is built on every call. Its callbacks read the page field at the moment
        // they run, not at the moment the request was made.
        getNoticeListNext = new SubscriberOnNextListener<NoticeListBeanResponse>() {
            @Override
            public void onNext(NoticeListBeanResponse beans) {
                // On page 1 the content is replaced. A non-empty list is shown, while a null or
                // empty list shows the no-notices state and clears the cache.
                if (page == 1) {
                    if (beans.getList() != null && beans.getList().size() > 0) {
                        hasDate();
                        noticeList = beans.getList();
                        setCache();
                    } else {
                        LoadEmpty("暂无公告","");
                        removeCache();
                    }
                } else {
                    // the page number was already advanced by the load-more listener
                    myAdapter.addData(beans.getList());
                }
                // 设置可否上拉加载
                if(beans.isHasNextPage()) {
                    // The server's hasNextPage flag decides whether pull-up loading stays enabled,
                    // whichever branch ran above.
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    // Ends whichever indicator the current page started, either refresh for page 1
                    // or load-more otherwise, after a 100 ms delay.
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
                    // Undoes the load-more increment so the next pull-up asks for the same page
                    // again. For example, if page 3 fails, page drops back to 2 and the next
                    // pull-up requests 3 again.
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onSocketTimeout() {
                // The value is captured before the decrement so the retry can restore it. If page
                // 3 times out, page sits at 2 until reconnect sets it back to 3, and that response
                // then takes the append branch.
                final int failedPage = page;
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
                // Reconnect reissues the request for the page that failed.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = failedPage;
                        getNoticeListInfo();
                    }
                },true);
            }

            @Override
            public void onConnectException() {
                // Connection failures use the same recovery as a timeout: the indicator finishes,
                // the page steps back, and reconnect restores the failed page.
                final int failedPage = page;
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = failedPage;
                        getNoticeListInfo();
                    }
                },true);
            }
        };

        // The subscriber is stored so onDestroy can cancel it. Each call overwrites it, so only
        // the latest request can be cancelled.
        subscriber = new ProgressSubscriber<>( getNoticeListNext, _mActivity,false);
        // Requests the current page with a size of ten times pageSize, limited to the NOTICE type
        // for this zone, zone type and house.
        HttpMethods5.getInstance().getNewPagesListInfo(
                subscriber,
                page,
                pageSize * 10,
                rzoneId,
                "NOTICE",
                rzoneType,
                houseId
        );
    }

    private void myAdapterListener(MyAdapter myAapter) {
        myAapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the clicked notice by its position in noticeList.
                start(NewsDetailsFragment.newInstance(noticeList.get(position)));
            }
        });
    }

    /**
     * Binds each notice's title and abstract into a notice_item row.
     */
    class MyAdapter extends BaseQuickAdapter<NoticeListBeanResponse.ListBean,BaseViewHolder> {

        public MyAdapter(Integer layoutResId,  List<NoticeListBeanResponse.ListBean> data) {
            super(layoutResId,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeListBeanResponse.ListBean item) {
            helper.setText(R.id.service_title,item.getTitle());
            helper.setText(R.id.service_content,item.getContentAbstract());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops delivery to the listener, so a late response does not touch views
        // after the fragment is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
