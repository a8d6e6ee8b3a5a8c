/*
 * Shows the user's after-sale requests as an expandable list, paged through SmartRefresh
 * pull-to-refresh and load-more. Each gesture changes the inherited page counter and calls
 * getMyAfterSaleList. On the first page its callbacks replace saleList and rebuild the adapter; on
 * later pages they append to it and expand the groups again. The callbacks also close the active
 * indicator, turn load-more on or off from hasNextPage, and on failure show the error or reconnect
 * views. Tapping any child opens the details screen for that group's after-sale order.
 */
package com.braveno.app.android.fragment.shop.home.customerService;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.MyApplyAfterSaleResponse;
import com.braveno.app.android.fragment.adapter.MyApplyAfterSaleAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 我的售后
 */
public class HMApplyAfterSaleRightFragment extends BaseMainFragment {
    private ExpandableListView exListView;
    private List<MyApplyAfterSaleResponse.ListBean> saleList;//售后申请类表组
    private MyApplyAfterSaleAdapter selva;
    private SubscriberOnNextListener getAfterSaleTypeNext;
    private Subscriber<HttpResult3> subscriber;
    private RefreshLayout refreshLayout;

    public static HMApplyAfterSaleRightFragment newInstance() {
        HMApplyAfterSaleRightFragment fragment = new HMApplyAfterSaleRightFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    protected void setUpView() {
        setTitle("我的售后", true);
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        exListView = $(R.id.exListView);
        setRefresh();
        initView();
        getMyAfterSaleList();
    }

    private void initView() {
        // Gives saleList a non-null value until the first page arrives and replaces it.
        saleList = new ArrayList<>();

    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from the first page, which makes onNext replace the list
                // rather than append to it.
                page = 1;
                getMyAfterSaleList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Incremented before the request is sent; onError undoes it so a failed page is
                // requested again next time.
                page++;
                getMyAfterSaleList();
            }
        });
    }

    private void initEvents() {
        // Runs on every successful first page, so the adapter and the child listener are recreated
        // around the newly assigned saleList.
        selva = new MyApplyAfterSaleAdapter(saleList, _mActivity);//创建适配器
        exListView.setAdapter(selva);//加载适配器给ExpandableListView的控件
        //初始化二级列表的展开
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only the group position is used, so every child of a group opens the same
                // after-sale order's details.
                start(ApplyAfterSaleDetailsFragment.newInstance(saleList.get(groupPosition).getAfterSaleOrderId()));  //售后详情
                return true;
            }
        });
    }

    private void expanedAll() {
        // Notifies first so the appended groups exist, then expands all of them, because new
        // groups in an ExpandableListView start collapsed.
        selva.notifyDataSetChanged();
        for (int i = 0; i < saleList.size(); i++) {
            exListView.expandGroup(i);
        }
    }

    /**
     * 获取我的售后信息
     */
    private void getMyAfterSaleList() {
        getAfterSaleTypeNext = new SubscriberOnNextListener<MyApplyAfterSaleResponse>() {
            @Override
            public void onNext(MyApplyAfterSaleResponse o) {
                if (page == 1) {
                    // The response list replaces saleList instead of being copied into it, which
                    // is why initEvents builds a fresh adapter here. An empty or null list shows
                    // the empty view and leaves any earlier adapter in place.
                    saleList = o.getList();
                    if (saleList == null || saleList.size() == 0) {
                        LoadEmpty("您还没有申请过售后", "");
                    } else {
                        hasDate();
                        //添加事件
                        initEvents();
                    }
                } else {
                    saleList.addAll(o.getList());
                    expanedAll();
                }
                // Load-more stays enabled only while the response reports another page.
                if (o.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);//禁止上拉加载加载
                }
            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    // Page 1 means the pull-to-refresh indicator is the one to close; either
                    // indicator closes after a 100 ms delay.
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
                    // Example: loading page 3 fails, page drops back to 2, and the next load-more
                    // asks for page 3 again.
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
                // Page is not rolled back on a timeout, so the reconnect callback retries the same
                // page number that just failed.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getMyAfterSaleList();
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
                        getMyAfterSaleList();
                    }
                }, true);
            }
        };
        // Only the latest subscriber is kept, and onDestroy cancels that one; earlier subscribers
        // are overwritten.
        subscriber = new ProgressSubscriber(getAfterSaleTypeNext, _mActivity, false);
        HttpMethods5.getInstance().getMyAfterSaleListInfo(subscriber, page, pageSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late response from reaching the callbacks above after the fragment
        // is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_apply_after_sale_right;
    }


}
