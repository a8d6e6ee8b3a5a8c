/*
 * Shows a paged news list for the zone and house passed as fragment arguments. onLazyInitView
 * reads the arguments and wires pull-to-refresh and load-more; initView then builds an empty list
 * and adapter, sends the first request and attaches the click listener. The listener in
 * getBacklogListInfo replaces the list on page 1, appends on later pages and sets load-more from
 * the server's hasNextPage flag; an empty first page also clears a service cache through
 * ACacheUtils. Tapping a row opens its details, and onDestroy unsubscribes the last request.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.NoticeListBeanResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.property.NewsDetailsFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

///资讯

public class NewListFragment extends BaseMainFragment {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private List<NoticeListBeanResponse.ListBean> backLoglist;
    private MyAdapter myAdapter;
    private SubscriberOnNextListener getBacklogListNext;
    private Subscriber<HttpResult3> subscriber;
    /**
     * Read from the arguments and sent with each request, together with rzoneType and houseId.
     */
    private String rzoneId;//组织id
    /**
     * These defaults are overwritten in onLazyInitView with whatever the arguments hold, which is
     * null when newInstance received null.
     */
    private String rzoneType = "";
    private String houseId = "";

    public static NewListFragment newInstance(String id,String type,String houseId) {
        NewListFragment fragment = new NewListFragment();
        Bundle args = new Bundle();
        args.putString("rzoneId", id);
        args.putString("rzoneType", type);
        args.putString("houseId", houseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        setTitle("资讯", true);
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Arguments are read here rather than when the fragment is created, so they must be
        // supplied through newInstance before the view initialises.
        rzoneId = getArguments().getString("rzoneId");
        rzoneType = getArguments().getString("rzoneType");
        houseId = getArguments().getString("houseId");
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // setRefresh runs before initView because the first request, sent from initView, ends in
        // callbacks that use refreshLayout.
        setRefresh();
        initView();
    }

    private void initView() {
        getCache();
        // Must come after getCache, which is where myAdapter is created; called any earlier, it
        // would receive null.
        myAdapterListener(myAdapter);//设置item监听
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getBacklogListInfo();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                getBacklogListInfo();
            }
        });
    }

    private void setCache() {
        hasDate();//页面正常
        myAdapter.setNewData(backLoglist);
        // Load-more is switched on when at least ten items arrived. onNext overrides this straight
        // away from hasNextPage.
        if (backLoglist.size() >= 10) {
            refreshLayout.setEnableLoadmore(true);
        } else {
            refreshLayout.setEnableLoadmore(false);
        }
    }

    private void getCache() {
        // The list is created empty just here, so the check below takes the request branch, and
        // the first fetch uses the current page value.
        backLoglist = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(backLoglist);
        recyclerView.setAdapter(myAdapter);
        if (backLoglist != null && backLoglist.size() != 0) {
            hasDate();//显示布局
            page = 1;
            getBacklogListInfo();
        } else {
            //请求
            getBacklogListInfo();
        }
    }

    private void removeCache() {
        // Called only when the first page comes back empty.
        ACacheUtils.getInstances().removeServiceCache(_mActivity);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A RESULT_OK result from a started fragment reloads the current page.
        if (resultCode == RESULT_OK){
            getBacklogListInfo();
        }
    }

    private void getBacklogListInfo() {
        getBacklogListNext = new SubscriberOnNextListener<NoticeListBeanResponse>() {
            @Override
            public void onNext(NoticeListBeanResponse newsListResponse) {
                if (page == 1) {
                    // A null or empty first page shows the empty layout with its message and
                    // clears the cache. Otherwise the response list replaces backLoglist and
                    // reaches the adapter through setCache.
                    if (newsListResponse.getList() == null || newsListResponse.getList().size() <= 0) {
                        LoadEmpty("暂无新闻","");
                        removeCache();
                    } else {
                        hasDate();//返回有数据页面
                        backLoglist = newsListResponse.getList();
                        setCache();
                    }
                } else {
                    // Later pages are appended through the adapter, and backLoglist is not
                    // reassigned.
                    myAdapter.addData(newsListResponse.getList());
                }
                if (newsListResponse.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    // Closes only the indicator for the running request, after a 100 ms delay.
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    // A page-1 error switches to the error layout. A later page closes the
                    // load-more indicator and steps page back.
                    LoadError();
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                // Reconnect repeats the request with page left as it is.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getBacklogListInfo();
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
                        getBacklogListInfo();
                    }
                }, true);
            }
        };
        // Each call replaces subscriber, so onDestroy unsubscribes only the most recent request.
        subscriber = new ProgressSubscriber(getBacklogListNext, _mActivity, false);

        // Asks for ten times pageSize items per page, with type NEWS plus the zone id, zone type
        // and house id taken from the arguments.
        HttpMethods5.getInstance().getNewPagesListInfo(subscriber, page,pageSize*10,rzoneId,"NEWS",rzoneType,houseId);
    }

    private void myAdapterListener(MyAdapter myAdapter) {
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapterm, View view, int position) {
                // Passes the tapped ListBean, read from backLoglist by position, to the details
                // screen.
                start(NewsDetailsFragment.newInstance(backLoglist.get(position)));
            }
        });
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
        return R.layout.fragment_my_tracks;
    }

    class MyAdapter extends BaseQuickAdapter<NoticeListBeanResponse.ListBean, BaseViewHolder> {
        public MyAdapter(List<NoticeListBeanResponse.ListBean> datas) {
            super(R.layout.item_property_news, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, NoticeListBeanResponse.ListBean item) {
            // Binds the picture, title, abstract and publish time; the progress-bar drawable is
            // handed to the image loader with the picture URL.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPictureUrl(), (ImageView)holder.getView(R.id.image) ,R.drawable.bga_pp_rotate_progress_bar);
            holder.setText(R.id.title,item.getTitle());
            holder.setText(R.id.content,item.getContentAbstract());
            holder.setText(R.id.time_text2,item.getPublishTime());

        }
    }
}
