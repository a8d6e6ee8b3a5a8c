/*
 * Shows the pickup points that findStoreRange returns for the region and coordinates given to
 * newInstance, and hands the tapped one back to the previous fragment. setUpView reads the
 * arguments first. onLazyInitView then wires pull-to-refresh, builds the list and sends the first
 * request, which refreshes and reconnect retries repeat. The tapped item is returned under the key
 * range with RESULT_OK before the fragment pops. The request subscriber is kept so that onDestroy
 * can unsubscribe it.
 */
package com.braveno.app.android.fragment.b2b;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.AddressListResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 微店自提点列表
 */
public class MicroRangeListFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private MicroRangeListAdapter myAdapter;
    private List<AddressListResponse.DataBean> addressList;
    private TextView add_btn;
    private RefreshLayout refreshLayout;

    private SubscriberOnNextListener getFindStoreRangeNext;
    private Subscriber<ResultResponse> subscriber2;

    private String province , city , district;
    /**
     * Fallback coordinates that last only until setUpView, which overwrites both with the
     * arguments even when those are null.
     */
    private String longitude = "120.615781";
    private String latitude = "31.248718";

    public static MicroRangeListFragment newInstance(String province , String city , String district , String longitude ,String latitude) {
        MicroRangeListFragment fragment = new MicroRangeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        bundle.putString("city", city);
        bundle.putString("district", district);
        bundle.putString("longitude", longitude);
        bundle.putString("latitude", latitude);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_address_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("选择自提点信息", true);

        province = getArguments().getString("province");
        city = getArguments().getString("city");
        district = getArguments().getString("district");
        longitude = getArguments().getString("longitude");
        latitude = getArguments().getString("latitude");

        initClickListener(R.id.add_btn, R.id.cart_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Order matters: the request callbacks use refreshLayout and myAdapter, so setRefresh and
        // initView must run before getAddressList.
        setRefresh();
        initView();
        getAddressList();
    }

    private void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        add_btn = (TextView) $(R.id.add_btn);
        // Hidden here because the list is only for picking a point.
        add_btn.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        addressList = new ArrayList<>();
        // The adapter starts empty; onNext later points addressList at the response list and
        // passes that same list to setNewData, so the click handler reads the rows the adapter
        // shows.
        myAdapter = new MicroRangeListAdapter(addressList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle data = new Bundle();
                // DataBean is cast to Serializable to go into the bundle, which throws
                // ClassCastException if it does not implement it; the receiver reads it under the
                // key range.
                data.putSerializable("range", (Serializable) addressList.get(position));
                setFragmentResult(RESULT_OK,data);
                pop();
            }
        });
    }

    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh always reloads the whole list from page 1.
                page = 1;
                getAddressList();
            }
        });
    }

    private void getAddressList() {
        getFindStoreRangeNext = new SubscriberOnNextListener<AddressListResponse>() {
            @Override
            public void onNext(AddressListResponse response) {
                addressList = response.getData();
                // For null or empty data, LoadEmpty is called and setNewData is not, so the
                // adapter keeps whatever it held; otherwise hasDate is called before the new rows
                // are set.
                if (addressList == null || addressList.size() == 0) {
                    LoadEmpty("您还没有收货地址", "快去添加收货地址吧");
                } else {
                    hasDate();
                    myAdapter.setNewData(addressList);
                }
            }

            @Override
            public void onCompleted() {
                // Both completion and error end the refresh indicator after a 100 ms delay.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                // page picks whether the refresh or the load-more indicator is stopped; a retry
                // through connectionFailed resets page to 1 and repeats the request.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getAddressList();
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
                        getAddressList();
                    }
                }, true);
            }

        };

        // Kept in a field so onDestroy can cancel a request still in flight; each call replaces it
        // with a new subscriber.
        subscriber2 = new ProgressSubscriber<>(getFindStoreRangeNext, _mActivity);
        HttpMethods3.getInstance().findStoreRange(subscriber2, province,city,district, longitude,latitude);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps the listener from touching refreshLayout or the adapter after the
        // fragment is destroyed.
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
