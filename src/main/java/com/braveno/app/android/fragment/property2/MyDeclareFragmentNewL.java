/*
 * Lists the user's repair or complaint orders for one house, page by page, with pull-to-refresh
 * and load-more. newInstance stores the order kind, and setUpView reads it to set the title.
 * onLazyInitView builds the list, then setRefresh loads the cached default house and sets up the
 * refresh and load-more listeners before the first request. Every request goes through
 * MyDeclareNext with houseid, leruanWork and page. Its callbacks use page to choose between
 * replacing and appending the data, and between finishing the refresh or the load-more. Choosing
 * another house in FindMyHouseFragment2 changes houseid and starts a refresh.
 */
package com.braveno.app.android.fragment.property2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.leRuanBean.MyDeclareNewResponsel;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.List;

import rx.Subscriber;

public class MyDeclareFragmentNewL extends BaseMainFragment {
    //我的申报
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private List<MyDeclareNewResponsel.DataBean> listInfo;
    private MyAdapter myAdapter;
    private TextView parent_classification;

    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener getDeclareOnNext;
    /**
     * Starts as the cached default property and is replaced by any house chosen in the picker.
     * houseid is the value every request sends.
     */
    private HouseBeanl houseBean;
    private String houseid;

    private static final String WORKORDER = "WORK_ORDER";
    private static final String COMPLAINT = "COMPLAINT";

    // 报修代表维修工单   投诉代表投诉工单
    private String leruanWork;

    /**
     * leruanWork is 报修 or 投诉 (from RepairFragmentNewL) and is sent with every request.
     */
    public static MyDeclareFragmentNewL newInstance(String leruanWork) {
        MyDeclareFragmentNewL fragment = new MyDeclareFragmentNewL();
        Bundle bundle = new Bundle();
        bundle.putString("leruanWork", leruanWork);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This leaves leruanWork null, and that null is sent as the order kind in every request.
     */
    public static MyDeclareFragmentNewL newInstance() {
        MyDeclareFragmentNewL fragment = new MyDeclareFragmentNewL();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        leruanWork = getArguments().getString("leruanWork");
        // Any value except 报修, null included, gets the complaint title.
        setTitle("报修".equals(leruanWork) ?"我的报修":"我的投诉", true);
        // Registers the house selector for clicks. onClick handles only that id.
        initClickListener(R.id.parent_classification);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Nothing assigns listInfo before this point. The rows arrive later through setNewData or
        // addData in onNext.
        myAdapter = new MyAdapter(listInfo);
        recyclerView.setAdapter(myAdapter);

        // setRefresh must run before MyDeclareNext, because it sets houseid from the cache and the
        // request sends houseid.
        setRefresh();
        MyDeclareNext();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Code 2000 is the house picker. The returned houseBean replaces the current house, and
        // autoRefresh fires onRefresh, which resets page to 1 and reloads.
        if (resultCode == Activity.RESULT_OK && requestCode == 2000 && data != null) {
            houseBean = ((HouseBeanl) data.getSerializable("houseBean"));
            houseid = houseBean.getHouseID();
            parent_classification.setText(houseBean.getDoorNumber());
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.parent_classification) {
            // The current houseid goes along with the repairPage tag. The result comes back
            // through onFragmentResult with code 2000.
            startForResult(FindMyHouseFragment2.newInstance("repairPage", houseid), 2000);
        }
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        parent_classification = $(R.id.parent_classification);
        // The cached property is used without a null check, so a default house must already be
        // cached when this screen opens.
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        houseid = houseBean.getHouseID();
        parent_classification.setText(houseBean.getDoorNumber());

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 1 makes onNext replace the list rather than append to it.
                page = 1;
                MyDeclareNext();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more advances page before the request, for example from 1 to 2, so the
                // response is appended and onCompleted closes the load-more footer.
                page++;
                MyDeclareNext();
            }
        });

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    class MyAdapter extends BaseQuickAdapter<MyDeclareNewResponsel.DataBean, BaseViewHolder> {

        public MyAdapter(List<MyDeclareNewResponsel.DataBean> data) {
            super(R.layout.item_my_declarel, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyDeclareNewResponsel.DataBean item) {
            helper.setText(R.id.declare_title, item.getBillCode());
            helper.setText(R.id.declare_people, "发起人：" + item.getContactName());
            helper.setText(R.id.declare_content, "服务内容：" + item.getContents());
            helper.setText(R.id.declare_address, "服务地址：" + item.getAddress());
            helper.setText(R.id.declare_time, "服务时间：" + item.getBillDate());
            // Only the exact bill type COMPLAINT shows 投诉. Anything else shows 报修.
            helper.setText(R.id.declare_type, "COMPLAINT".equals(item.getBillType()) ? "投诉" : "报修");
        }
    }

    /**
     * page is the page asked for. It also decides whether onNext replaces or appends, and whether
     * refresh or load-more gets finished.
     */
    private void MyDeclareNext() {
        getDeclareOnNext = new SubscriberOnNextListener<MyDeclareNewResponsel>() {
            @Override
            public void onNext(MyDeclareNewResponsel myDeclareNewResponsel) {
                // On page 1 the response replaces both listInfo and the adapter data. A null or
                // empty list still clears the adapter before the empty view appears.
                if (page == 1) {
                    listInfo = myDeclareNewResponsel.getData();
                    if (listInfo != null && listInfo.size() > 0) {
                        hasDate();
                        myAdapter.setNewData(listInfo);
                    } else {
                        //暂无申请记录
                        myAdapter.setNewData(listInfo);
                        LoadEmpty("", "暂无申请记录");
                    }
                } else {
                    // Later pages are appended to what the adapter already holds.
                    myAdapter.addData(myDeclareNewResponsel.getData());
                    page++;
                }
            }

            @Override
            public void onCompleted() {
                // page tells which indicator is open: page 1 means a refresh, and any higher page
                // means a load-more. The 10 is the delay passed to the finish call.
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                // Only a first-page failure switches to the error view. A failed load-more closes
                // its footer and steps page back.
                if (page == 1) {
                    LoadError();
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                // Both indicators are closed here because page is not checked. The reconnect
                // prompt's retry shows the loading view and resends with the same house, kind and
                // page.
                refreshLayout.finishRefresh(10);
                refreshLayout.finishLoadmore(10);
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
                // Handled the same way as a timeout.
                refreshLayout.finishRefresh(10);
                refreshLayout.finishLoadmore(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        MyDeclareNext();
                    }
                }, false);
            }
        };
        // Each call replaces subscriber, so onDestroy can only unsubscribe the latest request.
        subscriber = new ProgressSubscriber<>(getDeclareOnNext, _mActivity);
        HttpMethods5.getInstance().leRuanNewRepairPageNext(subscriber, houseid,leruanWork, page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_declare2;
    }


}
