/*
 * Loads after-sale requests one page at a time for the states from refundState, and shows each
 * request as an expanded group through MicroApplySaleAdapter. Refresh sets the inherited page
 * counter to 1 and replaces the list. Load-more raises the counter and appends, and the filter in
 * each response decides whether another page may be loaded. A failed later page steps the counter
 * back. Item and button taps post a StartBrotherEvent3 carrying the details page, and the subclass
 * changes only the state list.
 */
package com.braveno.app.android.fragment.b2b;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.MicroApplyListResponse;
import com.braveno.app.android.event.StartBrotherEvent12;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 售后管理“处理中”页签：售后状态 1 的申请，分页加载。取消售后（StartBrotherEvent12）后刷新。
 */
public class MicroApplyAfterSaleLeftFragment extends BaseMainFragment implements MicroApplySaleAdapter.ApplySaleClickListener {

    private ExpandableListView exListView;
    private RefreshLayout refreshLayout;
    private List<MicroApplyListResponse.RefundBean> saleList = new ArrayList<>();
    private MicroApplySaleAdapter selva;
    private SubscriberOnNextListener getRefundListNext;
    private Subscriber<ResultResponse> subscriber;

    public static MicroApplyAfterSaleLeftFragment newInstance() {
        return new MicroApplyAfterSaleLeftFragment();
    }

    /** 本页查询的售后状态，逗号分隔 */
    protected String refundState() {
        return "1";
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_all_order;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registered on first lazy init and removed in onDestroy, so a hidden tab still reloads
        // when a request is cancelled.
        EventBus.getDefault().register(this);
        exListView = $(R.id.exListView);
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1, so onNext replaces the list instead of
                // appending.
                page = 1;
                getRefundList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is raised before the request, and onError or failed steps it back if
                // that page does not arrive.
                page++;
                getRefundList();
            }
        });
        getRefundList();
    }

    @Subscribe
    public void startBrother(StartBrotherEvent12 event) {
        // Null until onLazyInitView; autoRefresh runs the refresh listener, which reloads page 1.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void getRefundList() {
        getRefundListNext = new SubscriberOnNextListener<MicroApplyListResponse>() {
            @Override
            public void onNext(MicroApplyListResponse res) {
                // A null list from the server counts as empty, so page 1 shows the empty view and
                // a later page appends nothing.
                List<MicroApplyListResponse.RefundBean> refunds = res.getRefund() == null
                        ? new ArrayList<MicroApplyListResponse.RefundBean>() : res.getRefund();
                if (page == 1) {
                    // Page 1 takes the returned list and builds a new adapter over it; later pages
                    // append to saleList and only notify the existing adapter.
                    saleList = refunds;
                    if (saleList.isEmpty()) {
                        LoadEmpty("您还没有申请过售后", "");
                    } else {
                        hasDate();
                    }
                    selva = new MicroApplySaleAdapter(saleList, _mActivity, MicroApplyAfterSaleLeftFragment.this);
                    exListView.setAdapter(selva);
                } else {
                    saleList.addAll(refunds);
                    selva.notifyDataSetChanged();
                }
                // Every group is expanded again after each load, including the ones just appended.
                for (int i = 0; i < saleList.size(); i++) {
                    exListView.expandGroup(i);
                }
                exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;// 组不收起，点击由适配器处理
                    }
                });
                MicroApplyListResponse.FilterBean filter = res.getFilter();
                // Load-more stays enabled only when a filter came back and PageUtils.hasNextPage
                // finds another page from its counts; a missing filter turns load-more off.
                refreshLayout.setEnableLoadmore(filter != null
                        && PageUtils.hasNextPage(filter.getPageAll(), filter.getPageCurrent(), filter.getPageNumber()));
            }

            @Override
            public void onCompleted() {
                finishLoad();
            }

            @Override
            public void onError() {
                // The load that asked is finished before a failed later page steps back.
                finishLoad();
                // A failed first page shows the error view. A failed later page only undoes the
                // increment: if page 3 fails, the counter returns to 2 and the next load-more asks
                // for 3 again.
                if (page == 1) {
                    LoadError();
                } else {
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                failed();
            }

            @Override
            public void onConnectException() {
                failed();
            }
        };
        // Kept in a field so onDestroy can cancel a request that is still running; false is passed
        // on to ProgressSubscriber as given.
        subscriber = new ProgressSubscriber<>(getRefundListNext, _mActivity, false);
        HttpMethods3.getInstance().refundList(subscriber, page, pageSize, refundState());
    }

    private void finishLoad() {
        // Picks which indicator to stop from the counter, so it must run before the counter steps
        // back. If page 2 failed and dropped to 1 first, the refresh would be stopped instead of
        // the load-more.
        if (page == 1) {
            refreshLayout.finishRefresh(100);
        } else {
            refreshLayout.finishLoadmore(100);
        }
    }

    private void failed() {
        finishLoad();
        // The counter never drops below 1.
        if (page > 1) {
            page--;
        }
        // Reconnecting reloads from page 1, not from the page that failed.
        connectionFailed(new onReconnectInface() {
            @Override
            public void onReconnect() {
                page = 1;
                getRefundList();
            }
        }, true);
    }

    @Override
    public void itemClick(int position) {
        // position indexes saleList directly, so it must be a group position in the current list.
        EventBus.getDefault().post(new StartBrotherEvent3(MicroApplyAfterSaleDetailsFragment.newInstance(saleList.get(position).getRsn())));
    }

    @Override
    public void onBtnClick(int position, String text) {
        // Every button on a request opens the same details page as tapping the request itself.
        itemClick(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels an unfinished list request so its callbacks are not delivered after the fragment
        // is gone.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
