/*
 * Shows a list of cities loaded from the server, ticks the row whose name matches the city passed
 * to newInstance, and returns the tapped CityBean to the fragment that opened this one. On lazy
 * init, initView builds an empty list and adapter and starts the first request, and setRefresh
 * makes pull-to-refresh repeat that request. Each response replaces cityBeanList and recomputes
 * the ticked row. A tap puts the bean in a result bundle and pops this fragment.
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
import com.braveno.app.android.entityM.CityBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ChoiceCityFragment extends BaseMainFragment {
    /**
     * Row index that shows the check icon; stays 0 until a non-empty response arrives, then
     * becomes the match from hasChoicePosition, or -1 when no city matches so no row is ticked.
     */
    private int choicePosition = 0;
    private List<CityBean> cityBeanList;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private MyAdapter myAdapter;
    private String cityName;
    /**
     * Holds only the latest request's subscriber, because each call of getAllCityProperty replaces
     * it; onDestroy unsubscribes whatever it holds then.
     */
    private Subscriber<HttpResult5> subscriber;
    private SubscriberOnNextListener getCityListNext;

    /**
     * The name is stored under "cityName" so initView can read it back; it is only used to find
     * the row to tick.
     */
    public static ChoiceCityFragment newInstance(String cityName) {
        ChoiceCityFragment fragment = new ChoiceCityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cityName", cityName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        setTitle("城市选择", true);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_choice_city;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
        setRefresh();
    }

    private void initView() {
        cityName = getArguments().getString("cityName");
        initLoadView(true);
        recyclerView = $(R.id.recyclerView);
        cityBeanList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The adapter starts out with the same empty list that cityBeanList points to; later
        // responses hand it new lists through setNewData.
        myAdapter = new MyAdapter(cityBeanList);
        recyclerView.setAdapter(myAdapter);
        // The first load starts as soon as the adapter exists.
        getAllCityProperty();
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle resultBundle = new Bundle();
                // Position indexes cityBeanList, which every response also passes to the adapter,
                // so the tapped row and the returned bean match.
                resultBundle.putSerializable("cityBean", (Serializable) cityBeanList.get(position));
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
                // A pull reissues the same request, and its results arrive through a fresh
                // listener with the same handling.
                getAllCityProperty();
            }
        });
    }

    class MyAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {
        public MyAdapter(List<CityBean> data) {
            super(R.layout.item_malls_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityBean item) {
            helper.setText(R.id.malls_name, item.getCity());
            // With cities [A, B, C] and cityName "B", choicePosition is 1, so only the second row
            // shows the icon.
            if (helper.getPosition() == choicePosition) {
                helper.setVisible(R.id.check_icon, true);
            } else {
                helper.setVisible(R.id.check_icon, false);
            }
        }
    }

    /**
     * Runs only for non-empty lists; choicePosition is recomputed before setNewData so the rebound
     * rows use the new index.
     */
    private void setCache() {
        hasDate();
        choicePosition = hasChoicePosition(cityBeanList);
        myAdapter.setNewData(cityBeanList);
    }

    private void getAllCityProperty() {
        getCityListNext = new SubscriberOnNextListener<List<CityBean>>() {
            @Override
            public void onNext(List<CityBean> cityBeanList2) {
                // A null response returns early and leaves the previous list, adapter data and
                // ticked row untouched.
                if (cityBeanList2 == null)
                    return;
                cityBeanList = cityBeanList2;
                // An empty list still goes to the adapter so old rows disappear, and then the
                // empty-state message is shown.
                if (cityBeanList == null || cityBeanList.size() == 0) {
                    myAdapter.setNewData(cityBeanList);
                    LoadEmpty("暂无城市", "");
                } else {
                    setCache();
                }
            }

            @Override
            public void onCompleted() {
                // Each terminal callback ends the pull-to-refresh animation after 100 ms, whether
                // the load succeeded or failed.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                // Timeouts and connection failures also get a retry callback that reruns the whole
                // request.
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
        // The listener is wrapped in a ProgressSubscriber bound to the host activity, which
        // HttpMethods5 uses to deliver the results to the callbacks above.
        subscriber = new ProgressSubscriber<>(getCityListNext, _mActivity);
        HttpMethods5.getInstance().getAllCityProperty(subscriber);
    }

    /**
     * Linear scan returning the index of the first city whose name equals cityName exactly, or -1
     * if none does.
     */
    private int hasChoicePosition(List<CityBean> cityBeans) {
        for (int i = 0; i < cityBeans.size(); i++) {
            if (cityName.equals(cityBeans.get(i).getCity())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps a response that is still pending from reaching the callbacks after
        // the fragment is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
