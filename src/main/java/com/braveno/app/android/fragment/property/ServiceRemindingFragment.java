/*
 * Lists pending items page by page in a SmartRefresh RecyclerView. onLazyInitView first shows any
 * cached first page and then reloads page 1; pull-to-refresh restarts at page 1, and load-more
 * appends the next page. The inherited page counter tells each callback whether it is handling the
 * first page or a later one. Tapping an item opens AuditPropertyEntryFragment with its position,
 * and when that returns type 1 the item is removed and the cache rewritten or cleared.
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
import com.braveno.app.android.entityM.BacklogResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 待办事项：分页列出待处理的事项（如成员加入审核），第一页缓存到本地；点开进入审核详情，处理完的事项从列表移除
 */
public class ServiceRemindingFragment extends BaseMainFragment {
    /**
     * AuditPropertyEntryFragment 以此请求码打开，处理完返回 type 1 和所在行
     */
    private static final int REQ_AUDIT = 3100;

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    private MyAdapter myAdapter;
    /**
     * The adapter's data list: it is replaced on each first-page load and handed to setNewData, so
     * appended pages and removals go through the same list that clicks index.
     */
    private List<BacklogResponse.ListBean> backLoglist;

    private SubscriberOnNextListener getBacklogListNext;
    /**
     * Only the latest request; each load replaces it, and onDestroy unsubscribes that one.
     */
    private Subscriber<HttpResult3> subscriber;

    public static ServiceRemindingFragment newInstance() {
        return new ServiceRemindingFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_service_reminding;
    }

    @Override
    protected void setUpView() {
        setTitle("待办事项", true);
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        setRefresh();
        getCache();
        // Must run after getCache, because getCache is where myAdapter is created; called earlier,
        // it would receive null.
        myAdapterListener(myAdapter);
    }

    // 下拉刷新 和 底部加载
    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getBacklogListInfo();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is advanced before the request, and onError steps it back if this
                // page fails.
                page++;
                getBacklogListInfo();
            }
        });
    }

    /**
     * 先显示缓存的第一页，再从第一页重新加载
     */
    private void getCache() {
        backLoglist = ACacheUtils.getInstances().getServiceCache(_mActivity);
        if (backLoglist == null) {
            backLoglist = new ArrayList<>();
        }
        myAdapter = new MyAdapter(R.layout.item_service_reminding, backLoglist);
        recyclerView.setAdapter(myAdapter);
        // A non-empty cache shows the list at once; the fresh page-1 load below still follows.
        if (backLoglist.size() > 0) {
            hasDate();
        }
        page = 1;
        getBacklogListInfo();
    }

    private void setCache() {
        hasDate();
        myAdapter.setNewData(backLoglist);
        // The cache receives a new ArrayList holding the same items, not the live list itself.
        ACacheUtils.getInstances().setServiceCache(_mActivity, new ArrayList<>(backLoglist));
    }

    private void removeCache() {
        ACacheUtils.getInstances().removeServiceCache(_mActivity);
    }

    private void getBacklogListInfo() {
        getBacklogListNext = new SubscriberOnNextListener<BacklogResponse>() {
            @Override
            public void onNext(BacklogResponse beans) {
                // A first page replaces everything, a later page only appends, and a null later
                // page changes nothing.
                if (page == 1) {
                    if (beans.getList() != null && beans.getList().size() > 0) {
                        // 点击按位置取这个列表，所以它就是适配器的数据
                        backLoglist = beans.getList();
                        setCache();
                    } else {
                        // An empty first page clears the rows, shows the empty state and deletes
                        // the cache, so the next visit starts empty.
                        backLoglist = new ArrayList<>();
                        myAdapter.setNewData(backLoglist);
                        LoadEmpty("暂无待办事项", "");
                        removeCache();
                    }
                } else if (beans.getList() != null) {
                    myAdapter.addData(beans.getList());
                }
                // Load-more stays enabled only while the server reports a next page.
                refreshLayout.setEnableLoadmore(beans.isHasNextPage());
            }

            @Override
            public void onCompleted() {
                // The 100 passed here and below delays closing the refresh or load-more header by
                // 100 ms.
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
                    refreshLayout.finishLoadmore(100);
                    // Rolls the counter back so the next load-more asks for the same page again:
                    // if page 3 fails, page returns to 2 and the next pull requests 3.
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                // Unlike onError, the counter is not rolled back here; reconnecting restarts from
                // page 1 instead.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getBacklogListInfo();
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
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getBacklogListInfo();
                    }
                }, true);
            }
        };
        subscriber = new ProgressSubscriber<>(getBacklogListNext, _mActivity, false);
        HttpMethods5.getInstance().getBacklogListInfo(subscriber, page, pageSize * 10);
    }

    private void myAdapterListener(MyAdapter myAapter) {
        myAapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped item and its position; the position comes back in the result
                // so the same row can be removed.
                startForResult(AuditPropertyEntryFragment.newInstance(backLoglist.get(position), position), REQ_AUDIT);
            }
        });
    }

    /**
     * 审核完成（type 1）的事项不再待办，按返回的行号移除
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQ_AUDIT && resultCode == RESULT_OK && data != null && data.getInt("type") == 1) {
            int position = data.getInt("position");
            // The bounds check ignores a position that no longer fits, for example after a refresh
            // shrank the list. With 3 items and position 1 returned, the middle item is removed, 2
            // remain, and the cache is rewritten with those 2.
            if (position >= 0 && position < backLoglist.size()) {
                backLoglist.remove(position);
                myAdapter.notifyDataSetChanged();
                if (backLoglist.isEmpty()) {
                    LoadEmpty("暂无待办事项", "");
                    removeCache();
                } else {
                    ACacheUtils.getInstances().setServiceCache(_mActivity, new ArrayList<>(backLoglist));
                }
            }
        }
    }

    class MyAdapter extends BaseQuickAdapter<BacklogResponse.ListBean, BaseViewHolder> {

        /**
         * Takes the layout as an Integer, which is unboxed when passed to the adapter base.
         */
        public MyAdapter(Integer layoutResId, List<BacklogResponse.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BacklogResponse.ListBean item) {
            helper.setText(R.id.service_title, item.getTitle());
            helper.setText(R.id.service_content, item.getContent());
            // The creation date goes through TimeUtils.stringReplaceT before it is displayed.
            helper.setText(R.id.service_time, TimeUtils.stringReplaceT(item.getCreatedDate()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
