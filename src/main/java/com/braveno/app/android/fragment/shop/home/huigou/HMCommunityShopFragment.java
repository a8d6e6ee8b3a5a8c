/*
 * Shows the categories of one service module as a vertical list, with one ClassificationFragment
 * per category inside frameLayout, switching between them by show and hide. Lazy init reads the
 * module and starting position from the arguments, sets up the list and requests the categories.
 * The response builds every child fragment at once and selects the starting one. While alive, the
 * fragment is registered on EventBus and starts any fragment carried by a StartBrotherEvent4; it
 * unregisters in onDestroy.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.RecommendedProductsResponse;
import com.braveno.app.android.event.StartBrotherEvent4;
import com.braveno.app.android.fragment.adapter.ClassificationLeftAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 商品分类
 */
public class HMCommunityShopFragment extends BaseMainFragment {

    /**
     * 创建fragment
     *
     * @param serviceModule
     * @return
     */
    public static HMCommunityShopFragment newInstance(String serviceModule, int position) {
        HMCommunityShopFragment fragment = new HMCommunityShopFragment();
        Bundle args = new Bundle();
        args.putString("serviceModule", serviceModule);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;

    private List<RecommendedProductsResponse.ListBean> info; // 分类数据
    private ClassificationLeftAdapter myAdapter;
    private Subscriber<HttpResult3> subscriber;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_community_shop;
    }

    @Override
    protected void setUpView() {
        setTitle("商品分类", true);
        initLoadView(true);
    }

    private int position;

    /**
     * 跳转到事件中的页面
     *
     * @param event
     */
    @Subscribe
    public void StartBrotherEvent4(StartBrotherEvent4 event) {
        start(event.targetFragment, event.launchMode);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registration happens here rather than at creation, which is why onDestroy checks
        // isRegistered before unregistering.
        EventBus.getDefault().register(this);
        serviceModule = getArguments().getString("serviceModule");
        // Index of the category to select first. It may exceed the number of categories returned,
        // in which case onNext clamps it.
        position = getArguments().getInt("position");

        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // info is still null here. The response in categoryRequest supplies the data through
        // setNewData.
        myAdapter = new ClassificationLeftAdapter(info);
        // 绑定事件
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 循环所有集合 修改checked
                for (int i = 0; i < info.size(); i++) {
                    RecommendedProductsResponse.ListBean data = info.get(i);
                    if (i == position) {
                        data.setChecked(true);
                    } else {
                        data.setChecked(false);
                    }
                    info.set(i, data);
                }
                myAdapter.notifyDataSetChanged();
                if (mFragments[position] == null) {
                    mFragments[position] = ClassificationFragment.newInstance(info.get(position).getCategoryId(), serviceModule);
                }
                // Tapping the row already shown only updates the check marks. Otherwise the tapped
                // child is shown, the previous one is hidden, and it becomes the current one.
                if (mCurrentPosition != position) {
                    showHideFragment(mFragments[position], mFragments[mCurrentPosition]);
                    mCurrentPosition = position;
                }
            }
        });

        recyclerView.setAdapter(myAdapter);

        categoryRequest();
    }

    // 单击切换Fragmen
    private SupportFragment[] mFragments;
    private int mCurrentPosition;

    private SubscriberOnNextListener getFirstCategoryOnNext;

    private String serviceModule;

    private void categoryRequest() {
        getFirstCategoryOnNext = new SubscriberOnNextListener<RecommendedProductsResponse>() {
            @Override
            public void onNext(RecommendedProductsResponse info) {
                HMCommunityShopFragment.this.info = info.getList();
                if (HMCommunityShopFragment.this.info == null || HMCommunityShopFragment.this.info.size() == 0) {
                    LoadEmpty("品类暂时为空", "");
                } else {
                    // Clamps an out-of-range start. For example, with position 5 and 3 categories,
                    // 6 > 3, so position becomes 0.
                    if (HMCommunityShopFragment.this.position + 1 > HMCommunityShopFragment.this.info.size()) {
                        HMCommunityShopFragment.this.position = 0;
                    }
                    hasDate();

                    HMCommunityShopFragment.this.info.get(HMCommunityShopFragment.this.position).setChecked(true);
                    mCurrentPosition = HMCommunityShopFragment.this.position;
                    myAdapter.setNewData(HMCommunityShopFragment.this.info);
                    // One child is created up front for each category. loadMultipleRootFragment
                    // adds them all to frameLayout and shows the one at position.
                    mFragments = new SupportFragment[HMCommunityShopFragment.this.info.size()];
                    for (int i = 0; i < HMCommunityShopFragment.this.info.size(); i++) {
                        mFragments[i] = ClassificationFragment.newInstance(HMCommunityShopFragment.this.info.get(i).getCategoryId(), serviceModule);
                    }
                    loadMultipleRootFragment(R.id.frameLayout, HMCommunityShopFragment.this.position, mFragments
                    );
                }
            }

            @Override
            public void onError() {
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                // Reconnect reruns the whole request, rebuilding the list and all children from
                // the new response.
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

            @Override
            public void onCompleted() {
            }
        };
        subscriber = new ProgressSubscriber<>(getFirstCategoryOnNext, _mActivity, false);
        HttpMethods5.getInstance().getFirstCategoryInfo(subscriber, serviceModule);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending category request so onNext cannot touch the views after destruction.
        // The isRegistered check covers a fragment destroyed before onLazyInitView registered it.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
