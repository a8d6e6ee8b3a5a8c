/*
 * Lets the user pick a residential community within a city. It fetches the communities for the
 * cityName passed in the arguments and lists each one's name and address. On a tap it returns the
 * chosen CommunityBean to the opening fragment as a fragment result, then pops itself.
 * onLazyInitView sets the title and builds the adapter in initView, and only then issues the
 * request, because the response handler writes into that adapter.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CommunityBean;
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


    private List<CommunityBean> contentList;
    private MyAdapter myAdapter;


    public int page = 1;

    private SubscriberOnNextListener getCommunityNext;
    private Subscriber<HttpResult5> subscriber;


    private String cityName;
    private RecyclerView recyclerView;
    private int choicePosition = 0;
    public ImageView backIcon;
    public Toolbar toolbar;

    public static ChoiceCommunityFragment newInstance(String cityName) {
        ChoiceCommunityFragment fragment = new ChoiceCommunityFragment();
        Bundle args = new Bundle();
        args.putString("cityName", cityName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_choice_malls;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("选择小区", true);
        cityName = getArguments().getString("cityName");
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        initView();
        // initView must run before this call because onNext hands the result to myAdapter.
        getMallsList();
    }

    /**
     * 获取小区列表
     */
    private void getMallsList() {

        getCommunityNext = new SubscriberOnNextListener<List<CommunityBean>>() {
            @Override
            public void onNext(List<CommunityBean> listBeans) {
                // A null or empty result shows the empty state with a prompt and returns early, so
                // any list already shown stays in the adapter.
                if (null == listBeans || listBeans.size() <= 0) {
                    LoadEmpty("该城市暂无支持的物业小区", "请输入详细地址");
                    return;
                } else {
                    hasDate();
                }
                // contentList is swapped for the response so that the click handler's position
                // lookup matches the rows on screen.
                contentList = listBeans;
                myAdapter.setNewData(contentList);
            }

            @Override
            public void onError() {
                // Only onError changes the view here; the timeout and connection handlers are
                // empty.
                LoadError();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        subscriber = new ProgressSubscriber(getCommunityNext, _mActivity, false);
        HttpMethods5.getInstance().getCommunityList(subscriber, cityName);

    }

    private void initView() {
        // 点击条目后将所选小区作为结果返回上一页
        contentList = new ArrayList<>();
        myAdapter = new MyAdapter(contentList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                choicePosition = position;
                myAdapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                // The receiving fragment reads the result under the key communityBean. The cast
                // requires CommunityBean to implement Serializable, or it throws
                // ClassCastException on the tap.
                bundle.putSerializable("communityBean", (Serializable) contentList.get(position));
                // The result is set before pop so it is in place when this fragment leaves the
                // stack.
                setFragmentResult(RESULT_OK, bundle);
                pop();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request that is still running so its callbacks do not touch the views of a
        // destroyed fragment.
        if (null != subscriber && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }


    /**
     * Each row shows the community's name and address.
     */
    class MyAdapter extends BaseQuickAdapter<CommunityBean, BaseViewHolder> {
        public MyAdapter(List<CommunityBean> data) {
            super(R.layout.item_community, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommunityBean item) {
            helper.setText(R.id.malls_name, item.getName());
            helper.setText(R.id.malls_address, item.getAddress());
        }
    }
}
