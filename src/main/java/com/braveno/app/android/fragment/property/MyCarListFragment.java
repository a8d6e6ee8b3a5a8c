/*
 * Loads the user's CarBean list from the server through HttpMethods5.getMyParkingLotInfo and shows
 * it in a RecyclerView with pull-to-refresh. A non-empty response is written to the ACacheUtils
 * cache and then handed to the adapter. Tapping a row opens AddCarFragment for that entry, and an
 * OK result from it reloads the list. On a timeout or a connection error, the user can retry,
 * which sends the same request again. Only the latest request subscriber is kept, so onDestroy can
 * cancel it.
 */
package com.braveno.app.android.fragment.property;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.fragment.adapter.MyCarAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;

import rx.Subscriber;

public class MyCarListFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    /**
     * Replaced by each non-null server response; setCache passes that same list to the adapter, so
     * row positions match indexes here.
     */
    private ArrayList<CarBean> carBeanList;
    private MyCarAdapter myAdapter;
    private RefreshLayout refreshLayout;

    private SubscriberOnNextListener getParkingLotNext;
    /**
     * Each getParkingLotList call overwrites this with a new subscriber, so onDestroy can only
     * cancel the most recent request.
     */
    private Subscriber<HttpResult5> subscriber;

    public static MyCarListFragment newInstance() {
        MyCarListFragment fragment = new MyCarListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_car_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("车位管理", true);

    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // initView must run first because it creates myAdapter, which the click listener and
        // setCache use; setRefresh assigns refreshLayout, which every response callback calls.
        initView();
        getParkingLotList();
        setRefresh();
    }

    private void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        getCache();

        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes carBeanList, which stays aligned with the adapter's rows.
                // Request code 1000 must match the check in onFragmentResult.
                startForResult(AddCarFragment.newInstance(carBeanList.get(position)), 1000);
            }
        });
    }

    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getParkingLotList();
            }
        });
    }

    private void setCache() {
        hasDate();
        // The cache is written before the adapter is refreshed, so it holds the same list that is
        // on screen.
        ACacheUtils.getInstances().setMyParkCache(_mActivity, carBeanList);
        myAdapter.setNewData(carBeanList);
    }

    private void getCache() {
        carBeanList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyCarAdapter(carBeanList);
        recyclerView.setAdapter(myAdapter);
        // The list was created empty just above, so this always takes the else branch and asks the
        // server for data.
        if (carBeanList != null && carBeanList.size() != 0) {
            hasDate();
        } else {
            getParkingLotList();
        }

    }

    private void getParkingLotList() {

        getParkingLotNext = new SubscriberOnNextListener<ArrayList<CarBean>>() {
            @Override
            public void onNext(ArrayList<CarBean> list) {


                // A null response clears the stored cache and leaves the shown rows as they are.
                // An empty list shows the empty state instead, and the cache is not rewritten.
                if (list == null) {
                    ACacheUtils.getInstances().removeMyParkCache(_mActivity);
                    return;
                }

                carBeanList = list;
                if (carBeanList == null || carBeanList.size() == 0) {
                    LoadEmpty("暂无车位", "");
                } else {
                    setCache();
                }
            }

            @Override
            public void onCompleted() {
                // Each terminal callback ends the refresh animation with a 100 ms delay, so the
                // spinner never stays open after a request.
                refreshLayout.finishRefresh(100);

            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(100);

            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                // The retry callback reruns the whole request, building a new listener and
                // subscriber.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getParkingLotList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getParkingLotList();
                    }
                }, true);
            }

        };

        subscriber = new ProgressSubscriber(getParkingLotNext, _mActivity);

        HttpMethods5.getInstance().getMyParkingLotInfo(subscriber);

    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Cancelled or other results, and other request codes, leave the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            getParkingLotList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops a pending response, so its callbacks don't touch views after the
        // fragment is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed())
            subscriber.unsubscribe();
    }

}
