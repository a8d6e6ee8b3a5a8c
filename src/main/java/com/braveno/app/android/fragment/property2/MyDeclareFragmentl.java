/*
 * Shows a paged list of the user's repair or complaint records for one house, with pull-to-refresh
 * and load-more. newInstance stores the record type in the arguments, and setUpView reads it back
 * to choose the title. onLazyInitView builds the list, then setRefresh loads the cached default
 * house and wires the listeners, and then MyDeclareNext requests the first page. All requests
 * share the inherited page counter and the houseid and clientid fields. Tapping the door-number
 * view opens a house chooser under request code 2000, and its result replaces the house and
 * triggers a refresh, while tapping a row opens its detail by work ID.
 */
package com.braveno.app.android.fragment.property2;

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
import com.braveno.app.android.leRuanBean.DeclarelBean;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.leRuanBean.MyDeclareResponsel;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.List;

import rx.Subscriber;

public class MyDeclareFragmentl extends BaseMainFragment {
    /**
     * Record type read from the "leruanWork" argument; it is sent with every request and compared
     * with WORKORDER to choose the title.
     */
    private String leruanWork;
    private static final String WORKORDER = "WORK_ORDER";
    /**
     * Compared with each row's work type in MyAdapter.convert, not with leruanWork.
     */
    private static final String COMPLAINT = "COMPLAINT";
    /**
     * House and inhabitant IDs sent with every page request; set from the cached default house,
     * then replaced by the chooser result.
     */
    private String houseid;
    private String clientid;
    private HouseBeanl houseBean;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    /**
     * Holds the list from the latest first page; the item click listener indexes into it by
     * adapter position.
     */
    private List<DeclarelBean> listInfo;
    private TextView parent_classification;
    private SubscriberOnNextListener getDeclareOnNext;
    /**
     * Only the most recent request's subscriber is kept, because each MyDeclareNext call
     * overwrites it, so onDestroy can cancel only that one.
     */
    private Subscriber<HttpResult3> subscriber;

    public static MyDeclareFragmentl newInstance(String leruanWork) {
        MyDeclareFragmentl fragment = new MyDeclareFragmentl();
        Bundle args = new Bundle();
        args.putString("leruanWork", leruanWork);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * No "leruanWork" key is stored here, so setUpView reads null: the complaint title is shown
     * and null is sent as the type.
     */
    public static MyDeclareFragmentl newInstance() {
        MyDeclareFragmentl fragment = new MyDeclareFragmentl();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void setUpView() {
        initLoadView(false);
        Bundle bundle = getArguments();
        leruanWork = bundle.getString("leruanWork");
        // Any value other than "WORK_ORDER", including null, gives the complaint title.
        String titleName = WORKORDER.equals(leruanWork) ? "我的报修" : "我的投诉";
        setTitle(titleName, true);
        initClickListener(R.id.parent_classification);

    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The adapter must exist before setRefresh runs, because setRefresh attaches the item
        // click listener to myAdapter.
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // listInfo is still null here; rows arrive later through setNewData in the first onNext.
        myAdapter = new MyAdapter(listInfo);
        recyclerView.setAdapter(myAdapter);

        // setRefresh must come first because it fills houseid and clientid from the cache;
        // otherwise the first request would go out with null IDs.
        setRefresh();
        MyDeclareNext();
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Reacts only to the chooser started in onClick (code 2000) with data; autoRefresh fires
        // onRefresh, which resets page to 1 for the new house.
        if (resultCode == RESULT_OK && requestCode == 2000 && data != null) {
            houseBean = (HouseBeanl) data.getSerializable("houseBean");
            houseid = houseBean.getHouseID();
            clientid = houseBean.getInhabitantID();
            parent_classification.setText(houseBean.getDoorNumber());
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_classification:
                // The current houseid is passed to the chooser; the picked house comes back
                // through onFragmentResult.
                startForResult(FindMyHouseFragment2.newInstance("repairPage", houseid), 2000);
                break;
        }
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        parent_classification = $(R.id.parent_classification);
        // The cached default house is dereferenced at once, so the cache must already hold one
        // when this fragment opens.
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        houseid = houseBean.getHouseID();
        clientid = houseBean.getInhabitantID();
        parent_classification.setText(houseBean.getDoorNumber());

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                MyDeclareNext();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//加载
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; onError steps it back if loading fails.
                page++;
                MyDeclareNext();
            }
        });

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                start(MyDeclareDetailsFragmentl.newInstance(listInfo.get(position).getWorkID()));
            }
        });

    }


    /**
     * Each call builds fresh callbacks and a new ProgressSubscriber, then requests the current
     * page. The callbacks read page when the response arrives, so they branch on its value at that
     * moment.
     */
    private void MyDeclareNext() {
        getDeclareOnNext = new SubscriberOnNextListener<MyDeclareResponsel>() {

            @Override
            public void onNext(MyDeclareResponsel result) {
                // A first page replaces the adapter data, and later pages are appended to it.
                if (page == 1) {
                    listInfo = result.getList();
                    if (listInfo != null && listInfo.size() > 0) {
                        hasDate();
                        myAdapter.setNewData(listInfo);
                    } else {
                        myAdapter.setNewData(listInfo);
                        // An empty or null first page still clears the adapter before the
                        // empty-state view is shown.
                        LoadEmpty("", "暂无申请记录");
                    }
                } else {
                    myAdapter.addData(result.getList());
                }
                // The server's hasNextPage flag alone decides whether load-more stays enabled, so
                // the last page turns it off.
                if (result.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    // Closes the refresh indicator after a 10 ms delay.
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    LoadError();
                    refreshLayout.finishRefresh(10);
                } else {
                    // Stepping back lets the next load-more ask for the same page again; for
                    // example, if page 3 fails, page becomes 2 and the next pull requests 3 again.
                    page--;
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onSocketTimeout() {
                // The indicator for the current page is closed here.
                // Reconnect repeats the request with the current page value.
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
                // The reconnect callback shows the loading state and calls MyDeclareNext again
                // with page unchanged.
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
        subscriber = new ProgressSubscriber(getDeclareOnNext, _mActivity);
        // The page number is sent as a string, along with the record type as its filter.
        HttpMethods5.getInstance().leRuanRepairPageNext(subscriber, clientid, houseid, String.valueOf(page), leruanWork);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so its callbacks do not touch views after the fragment is
        // gone.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_declare2;
    }


    class MyAdapter extends BaseQuickAdapter<DeclarelBean, BaseViewHolder> {
        public MyAdapter(List<DeclarelBean> datas) {
            super(R.layout.item_my_declarel, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeclarelBean bean) {
            helper.setText(R.id.declare_title, bean.getWorkID());
            helper.setText(R.id.declare_people, "发起人：" + bean.getUserName());
            helper.setText(R.id.declare_content, "服务内容：" + bean.getContent());
            helper.setText(R.id.declare_address, "服务地址：" + bean.getDoorNumber());
            helper.setText(R.id.declare_time, "服务时间：" + bean.getPrepareddate());
            // Any work type other than "COMPLAINT" is labelled as a repair.
            helper.setText(R.id.declare_type, COMPLAINT.equals(bean.getWorkType()) ? "投诉" : "报修");
        }
    }

}
