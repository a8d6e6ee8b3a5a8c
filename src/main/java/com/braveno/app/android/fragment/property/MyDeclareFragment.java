/*
 * Shows a paged list of the user's repair or complaint records for the cached default house, with
 * the kind chosen by the "categoryType" argument. onLazyInitView reads that argument, sets the
 * title, builds the list and adapter, reads the house id, wires refresh, load-more and item
 * clicks, then asks for the first page. MyDeclareNext sends page, pageSize, categoryType and
 * houseId, and its listener replaces the list on page 1 and appends on later pages. The listener
 * then enables or disables load-more from hasNextPage, and every outcome stops the matching
 * spinner.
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
import com.braveno.app.android.entityM.MyDeclareResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.List;

import rx.Subscriber;

/**
 * @:我的申报页
 */
public class MyDeclareFragment extends BaseMainFragment {
    /**
     * Only REPAIR is ever compared, so any other categoryType, including null, gets the complaint
     * title and the complaint detail screen.
     */
    private static final String REPAIR = "REPAIR";
    private static final String COMPLAINT = "COMPLAINT";
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private SubscriberOnNextListener getDeclareOnNext;
    /**
     * Replaced on every request, so onDestroy can only cancel the most recent call.
     */
    private Subscriber<HttpResult3> subscriber;
    /**
     * Null until the first page arrives, then replaced by each page-1 response; item clicks index
     * into this list by position.
     */
    private List<MyDeclareResponse.ListBean> listInfo;
    private RefreshLayout refreshLayout;
    private String categoryType;
    /**
     * Stays null when no default house is cached, and is still sent with the request.
     */
    private String houseId;

    /**
     * The category travels in the arguments because onLazyInitView reads it back from there.
     */
    public static MyDeclareFragment newInstance(String categoryType) {
        MyDeclareFragment myDeclareFragment = new MyDeclareFragment();
        Bundle args = new Bundle();
        args.putString("categoryType", categoryType);
        myDeclareFragment.setArguments(args);
        return myDeclareFragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_declare;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Expects arguments set by newInstance; a fragment built any other way has none to read.
        categoryType = getArguments().getString("categoryType");
        String titleStr = (REPAIR.equals(categoryType) ? "我的报修" : "我的投诉");
        setTitle(titleStr, true);

        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // listInfo is still null at this point; rows appear only once onNext calls setNewData.
        myAdapter = new MyAdapter(listInfo);
        recyclerView.setAdapter(myAdapter);

        //设置房屋id
        HouseBeanl houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        if (houseBean != null) houseId = houseBean.getHouseID();

        // setRefresh must follow the adapter setup because it attaches the click listener to
        // myAdapter, and the request must follow it because the callbacks use refreshLayout.
        setRefresh();
        MyDeclareNext();
    }

    //下拉刷新
    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes onNext replace the list rather than append to it.
                page = 1;
                MyDeclareNext();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // A failed load-more steps page back in onError, so the next swipe asks for the
                // same page again; for example, a failed page 3 returns page to 2, and the next
                // load-more requests 3.
                page++;
                MyDeclareNext();
            }
        });

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (REPAIR.equals(categoryType)){
                    //报修
                    start(MyDeclareDetailsFragment.newInstance(listInfo.get(position).getId()));
                }else {
                    //投诉
                    start(MyDeclareComplaintDetailsFragment.newInstance(listInfo.get(position).getId()));
                }
            }
        });
    }

    //获取我的申报
    private void MyDeclareNext() {
        // A new listener is built per request; its callbacks read the page field when they run, so
        // page 1 always means a first load or a refresh.
        getDeclareOnNext = new SubscriberOnNextListener<MyDeclareResponse>() {
            @Override
            public void onNext(MyDeclareResponse response) {
                // On page 1 a non-empty list is shown; a null or empty list still goes to the
                // adapter and the empty view shows "暂无申请记录".
                if (page == 1) {
                    listInfo = response.getList();
                    if (listInfo != null && listInfo.size() > 0) {
                        hasDate();
                        myAdapter.setNewData(listInfo);
                    } else {
                        myAdapter.setNewData(listInfo);
                        LoadEmpty("", "暂无申请记录");
                    }
                } else {
                    myAdapter.addData(response.getList());
                }

                // The server flag decides whether the load-more gesture stays available, so the
                // last page turns it off.
                if (response.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                // Page 1 requests come from the first load or a pull-down, so the refresh spinner
                // is closed; later pages close the load-more spinner.
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    // Only a failed first page replaces the content with the error view. A failed
                    // later page stops the load-more spinner and steps page back.
                    LoadError();
                    refreshLayout.finishRefresh(10);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onSocketTimeout() {
                // After a timeout the spinner is stopped and a reconnect prompt offered; its retry
                // shows the loading view and repeats the request with page unchanged.
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        MyDeclareNext();
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        MyDeclareNext();
                    }
                }, false);
            }
        };

        subscriber = new ProgressSubscriber<>(getDeclareOnNext, _mActivity, false);
        HttpMethods5.getInstance().RepairPageNext(subscriber, page, pageSize, categoryType, houseId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last request so its callbacks do not reach views of a destroyed fragment.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    /**
     * Binds each record to an item_my_declarel row.
     */
    class MyAdapter extends BaseQuickAdapter<MyDeclareResponse.ListBean, BaseViewHolder> {

        public MyAdapter(List<MyDeclareResponse.ListBean> listBeanList) {
            super(R.layout.item_my_declarel, listBeanList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyDeclareResponse.ListBean item) {
            // Fields other than the order number and status get a fixed label prefix; string
            // concatenation shows a null field as "null".
            helper.setText(R.id.declare_title, item.getWorkNumber());
            helper.setText(R.id.declare_people, "发起人："+item.getFullName());

            helper.setText(R.id.declare_content, "服务内容：" + item.getContent());
            helper.setText(R.id.declare_address, "服务地址：" + item.getAddress());
            helper.setText(R.id.declare_time, "服务时间：" + item.getCreatedDate());
            helper.setText(R.id.declare_type, item.getWorkOrderStatusStr());
        }
    }

}
