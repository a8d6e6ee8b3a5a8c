/*
 * Shows the communities of one city and returns the tapped Community2 to the fragment that opened
 * this one. The city name from newInstance picks which communities are requested, and the zone
 * name only decides which row is ticked. On lazy init, initView reads both arguments and getCache
 * builds the list and adapter and starts the request. setRefresh then makes pull-to-refresh repeat
 * it. Each response replaces communityList and recomputes the ticked row, while failures end the
 * refresh and offer a retry.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.entityM.Community2;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ChoiceCommunityFragment extends BaseMainFragment {
    /**
     * Row index that shows the check icon; stays 0 until a non-empty response arrives, then takes
     * the value from hasChoicePosition, where -1 means no row is ticked.
     */
    private int choicePosition = 0;
    private ArrayList<Community2> communityList;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private MyAdapter myAdapter;
    private String zoneName;
    private String cityName;
    /**
     * Only the latest request's subscriber is kept, because each refresh or retry overwrites it;
     * onDestroy unsubscribes that one.
     */
    private Subscriber<HttpResult5> subscriber;
    private SubscriberOnNextListener getCommunityNext;

    /**
     * cityName is sent with the request, while zoneName is compared with community names to mark
     * the current choice.
     */
    public static ChoiceCommunityFragment newInstance(String cityName, String zoneName) {
        ChoiceCommunityFragment fragment = new ChoiceCommunityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cityName", cityName);
        bundle.putString("zoneName", zoneName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("小区选择", true);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_community_city;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
        setRefresh();
    }

    private void initView() {
        cityName = getArguments().getString("cityName");
        zoneName = getArguments().getString("zoneName");
        recyclerView = $(R.id.recyclerView);
        // getCache has to run before the click listener is set, because it is what creates
        // myAdapter.
        getCache();
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle resultBundle = new Bundle();
                // Position indexes communityList, which every response also hands to the adapter
                // through setNewData, keeping both in step.
                resultBundle.putSerializable("community2", (Serializable) communityList.get(position));
                // RESULT_OK plus the bundle is what the caller receives once this fragment is
                // popped.
                setFragmentResult(RESULT_OK, resultBundle);
                pop();
            }
        });
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh repeats the community request for the same cityName.
                getAllCityProperty();
            }
        });
    }

    class MyAdapter extends BaseQuickAdapter<Community2, BaseViewHolder> {
        public MyAdapter(List<Community2> data) {
            super(R.layout.item_malls_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Community2 item) {
            helper.setText(R.id.malls_name, item.getName());
            // With names [South, North] and zoneName "North", choicePosition is 1, so only the
            // second row shows the icon.
            if (helper.getPosition() == choicePosition) {
                helper.setVisible(R.id.check_icon, true);
            } else {
                helper.setVisible(R.id.check_icon, false);
            }
        }
    }

    /**
     * Runs only for non-empty lists; choicePosition is set before setNewData so rebinding uses the
     * new index.
     */
    private void setCache() {
        hasDate();
        choicePosition = hasChoicePosition(communityList);
        myAdapter.setNewData(communityList);
    }

    /**
     * Returns -1 without matching anything when zoneName fails StringUtil.areNotEmpty; otherwise
     * returns the first index whose name equals zoneName exactly, or -1 if none does.
     */
    private int hasChoicePosition(List<Community2> communities) {
        for (int i = 0; i < communities.size(); i++) {
            if (StringUtil.areNotEmpty(zoneName)) {
                if (zoneName.equals(communities.get(i).getName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Nothing here reads a cache: it creates the empty list, attaches the layout manager and the
     * adapter that shares that list, and then starts the first request.
     */
    private void getCache() {
        communityList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(communityList);
        recyclerView.setAdapter(myAdapter);
        getAllCityProperty();
    }

    /**
     * Loads the communities of cityName through getCityZone; every caller, including refresh and
     * both retry callbacks, goes through here.
     */
    private void getAllCityProperty() {
        getCommunityNext = new SubscriberOnNextListener<ArrayList<Community2>>() {
            @Override
            public void onNext(ArrayList<Community2> communities) {
                // A null response returns early and keeps the previous list and ticked row.
                if (communities == null)
                    return;
                communityList = communities;
                if (communityList == null || communityList.size() == 0) {
                    // An empty list still goes to the adapter so stale rows vanish before the
                    // empty-state message is shown.
                    myAdapter.setNewData(communityList);
                    LoadEmpty("该城市暂无小区", "");
                } else {
                    setCache();
                }
            }

            @Override
            public void onCompleted() {
                // Each terminal callback ends the pull-to-refresh animation after 100 ms, so it
                // stops after either success or failure.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                // Timeouts and connection failures also pass connectionFailed a callback that
                // reruns the whole request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getAllCityProperty();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getAllCityProperty();
                    }
                }, true);
            }
        };
        // ProgressSubscriber wraps the listener with the host activity, and HttpMethods5 delivers
        // the response for cityName to the callbacks above.
        subscriber = new ProgressSubscriber<>(getCommunityNext, _mActivity);
        HttpMethods5.getInstance().getCityZone(subscriber, cityName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending response from reaching the callbacks after the fragment is
        // destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
