/*
 * Lists the sub-categories under one category of a service module and opens a product list when
 * one is tapped. The arguments carry categoryId and serviceModule. onLazyInitView builds a
 * ClassificationAdapter over listGroup, then categoryRequest fetches the groups with their child
 * lists and hands them to the adapter. A child tap does not navigate directly; it posts a
 * StartBrotherEvent4 wrapping a new HMShopListByCategoryFragment on the default EventBus, and
 * whichever subscriber receives that event performs the start.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.RecommendedProductsResponse;
import com.braveno.app.android.event.StartBrotherEvent4;
import com.braveno.app.android.fragment.adapter.ClassificationAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class ClassificationFragment extends BaseMainFragment implements AdapterView.OnItemClickListener {
    private RecyclerView recyclerView;
    private ClassificationAdapter mAdapter;
    /**
     * Groups from the latest response, replaced as a whole on each successful load.
     */
    private List<RecommendedProductsResponse.ListBean> listGroup;
    private SubscriberOnNextListener getSecondThreeOnNext;
    private Subscriber<HttpResult3> subscriber;
    private int categoryId;
    private String serviceModule;

    public static ClassificationFragment newInstance(int categoryId, String serviceModule) {
        ClassificationFragment fragment = new ClassificationFragment();
        Bundle args = new Bundle();
        //分类Id
        args.putInt("categoryId", categoryId);
        //服务模块
        args.putString("serviceModule", serviceModule);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_classification;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        listGroup = new ArrayList<>();
        // A missing categoryId defaults to 0, which is still sent to the server, as the string
        // "0".
        categoryId = getArguments().getInt("categoryId", 0);
        serviceModule = getArguments().getString("serviceModule");
        mAdapter = new ClassificationAdapter(_mActivity, listGroup, serviceModule, new ClassificationAdapter.OnitemListener() {
            @Override
            public void itemOnclick(int groupPosition, int childrePosition) {
                // Reads listGroup at tap time, so it always indexes the newest response. The
                // adapter supplies the positions as group first, then child.
                EventBus.getDefault().post(new StartBrotherEvent4(
                                HMShopListByCategoryFragment.newInstance(
                                        listGroup.get(groupPosition).getChildList().get(childrePosition).getCategoryId(),
                                        serviceModule)
                        )
                );
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Issued after the adapter is set because onNext pushes results into mAdapter.
        categoryRequest();
    }

    private void categoryRequest() {

        // Built anew on every call, including retries, so each request gets its own listener and
        // subscriber.
        getSecondThreeOnNext = new SubscriberOnNextListener<RecommendedProductsResponse>() {
            @Override
            public void onNext(RecommendedProductsResponse response) {
                // A null or empty group list shows the empty state and keeps the previous groups.
                if (null == response.getList() || response.getList().size() <= 0) {
                    LoadEmpty("品类暂时为空", "");

                } else {
                    hasDate();
                    // listGroup is reassigned before setRefresh so the tap handler and the adapter
                    // see the same list.
                    listGroup = response.getList();
                    mAdapter.setRefresh(listGroup);
                }
            }

            @Override
            public void onError() {
                LoadError();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSocketTimeout() {
                // A timeout offers a retry that repeats the whole category request with the same
                // arguments.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        categoryRequest();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        categoryRequest();
                    }
                }, true);
            }
        };
        // The category id is sent as a string, together with the service module.
        subscriber = new ProgressSubscriber(getSecondThreeOnNext, _mActivity, false);
        HttpMethods5.getInstance().getSecondThreeCategoryInfo(subscriber,
                serviceModule, String.valueOf(categoryId));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest subscriber is held, so this cancels the most recent request.
        if (null != subscriber && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        // Only a click on left_iv is handled; any other click is ignored.
        if (v.getId() == R.id.left_iv) {
            pop();
        }
    }

    /**
     * Left empty: taps on the RecyclerView rows go through the adapter's OnitemListener, not
     * through this AdapterView callback.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

}
