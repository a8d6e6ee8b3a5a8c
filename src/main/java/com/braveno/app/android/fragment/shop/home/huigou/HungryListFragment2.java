/*
 * Shows a paged list of nearby shops for a city, a pair of coordinates and a type ID, and opens a
 * shop's detail page when a row is tapped. newInstance packs these values into arguments.
 * onLazyInitView unpacks them, sets up pull-to-refresh and the list, and fires the first request.
 * Every request uses the inherited page counter: pull-down resets it to 1 and load-more increments
 * it. The callbacks replace the list on page 1 and append on later pages, and that same page value
 * decides which refresh indicator gets closed.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.braveno.app.android.entity.findNearShopBean;
import com.braveno.app.android.entity.findNearShopResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.StarBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class HungryListFragment2 extends BaseMainFragment {

    private MyAdapter2 myAdapter2;
    /**
     * Starts empty and is given to the adapter; page-1 responses replace it with the server list,
     * and item clicks index into it by position.
     */
    private List<findNearShopBean> findNearShopBeans = new ArrayList<>();

    private String cityName;
    private double longitude;
    private double latitude;
    private int typeID;

    private String title;

    private RecyclerView recyclerView2;
    private SubscriberOnNextListener findNearShopNext;
    private Subscriber<HttpResult5> subscriber2;

    private RefreshLayout refreshLayout;

    /**
     * The building argument is stored under the "title" key and later shown as the page title; the
     * other values are sent unchanged with every shop request.
     */
    public static HungryListFragment2 newInstance(String building, String cityName, double longitude, double latitude, int typeID) {
        HungryListFragment2 fragment = new HungryListFragment2();
        Bundle args = new Bundle();
        args.putString("title", building);
        args.putString("cityName", cityName);
        args.putDouble("longitude", longitude);
        args.putDouble("latitude", latitude);
        args.putInt("typeID", typeID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceSta) {
        super.onLazyInitView(savedInstanceSta);
        title = getArguments().getString("title");
        cityName = getArguments().getString("cityName");
        longitude = getArguments().getDouble("longitude");
        latitude = getArguments().getDouble("latitude");
        typeID = getArguments().getInt("typeID");
        setTitle(title,true);
        setTopRefresh();
        initView();
    }


    private void initView() {
        recyclerView2= (RecyclerView) $(R.id.recycleView_bottom);
        myAdapter2 = new MyAdapter2(findNearShopBeans);
        myAdapter2.openLoadAnimation();
        myAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes findNearShopBeans, which page-1 responses also pass to
                // setNewData, so this lookup and the adapter start from the same list.
                start(HungryDetailsFragment.newInstance(findNearShopBeans.get(position).getShopId()));
            }
        });
        recyclerView2.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(myAdapter2);
        findNearShopRequest();
    }

    private void setTopRefresh(){
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down restarts at the first page, so onNext replaces the rows instead of
                // appending.
                page = 1;
                findNearShopRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more advances the shared counter before the request, so the request and its
                // callbacks see the new page; after page 2, the next load asks for page 3.
                page++;
                findNearShopRequest();
            }
        });
    }


    private void findNearShopRequest(){
        // A new listener is built on each call; its callbacks read page when they run, so they
        // branch on whatever value page holds at that moment.
        findNearShopNext = new SubscriberOnNextListener<findNearShopResponse>() {
            @Override
            public void onNext(findNearShopResponse findNearShopResponse) {
                // On page 1 the response list replaces the field; a null or empty list shows the
                // empty state and does not call setNewData, so the adapter keeps its previous
                // rows.
                if (page == 1) {
                    findNearShopBeans = findNearShopResponse.getList();
                    if (findNearShopBeans != null && findNearShopBeans.size() != 0) {
                        hasDate();
                        myAdapter2.setNewData(findNearShopBeans);
                    } else {
                        LoadEmpty();
                    }
                } else {
                    myAdapter2.addData(findNearShopResponse.getList());
                }
                // Load-more stays enabled only while the server reports another page, so the last
                // page stops further page++ calls.
                if (findNearShopResponse.isHasNextPage()){
                    refreshLayout.setEnableLoadmore(true);
                }else{
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                // The has-data call is repeated on completion whenever the list holds shops.
                if (findNearShopBeans != null && findNearShopBeans.size() != 0) {
                    hasDate();
                }
                if (page == 1) {
                    // Page 1 means pull-down or the first load, so the refresh indicator is
                    // closed; later pages close the load-more indicator instead, each after a 10
                    // ms delay.
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                LoadError();
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
                // The reconnect callback shows the loading state and repeats the request with the
                // current page value.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        findNearShopRequest();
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
                        findNearShopRequest();
                    }
                }, false);
            }
        };
        // Each call replaces subscriber2; the request sends the city, coordinates and type set in
        // onLazyInitView, along with the current page.
        subscriber2 = new ProgressSubscriber(findNearShopNext, _mActivity, false);
        HttpMethods5.getInstance().findNearShopPage(subscriber2, cityName, longitude, latitude,typeID, page);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hungry_list2;
    }

    /**
     * Binds one shop row: the picture with a placeholder image, a recommend badge shown only when
     * getRecommend is true, a star mark with its score as text, a sales label, the description and
     * the name.
     */
    class MyAdapter2 extends BaseQuickAdapter<findNearShopBean, BaseViewHolder>{

        public MyAdapter2(List<findNearShopBean> listInfo) {
            super(R.layout.hungry_list_item2, listInfo);
        }

        @Override
        protected void convert(BaseViewHolder helper, findNearShopBean item) {
            helper.setVisible(R.id.icon,true);
            MyImageLoader.getInstance().displayImage(_mActivity,item.getPricureUrl(),(ImageView)helper.getView(R.id.icon),R.drawable.default250);
            helper.setVisible(R.id.recommend_btn,item.getRecommend());
            ((StarBar)helper.getView(R.id.food_starBar)).setStarMark(item.getScore());
            // Concatenating with an empty string turns the score into text in whatever form its
            // numeric type prints.
            helper.setText(R.id.starBar_text,""+item.getScore());
            helper.setText(R.id.sales_volume_text,"销量"+item.getSales());
            helper.setText(R.id.title_introduce,item.getDescription());
            helper.setText(R.id.title,item.getShopName());
        }
    }
}
