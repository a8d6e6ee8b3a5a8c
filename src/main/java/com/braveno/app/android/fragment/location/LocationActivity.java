/*
 * City picker. onCreate registers on EventBus, reads the saved current city, binds a RecyclerView
 * to cityList, shows the loading state and calls loadCities. loadCities uses the ACache copy when
 * it is non-empty and otherwise requests the list from the server, caching non-empty results.
 * showCities flattens provinces into cityList and updates the overlay. A tap on a row or on the
 * current city opens the mall list, and a StartEventFinishLocation event closes this screen.
 */
package com.braveno.app.android.fragment.location;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.City;
import com.braveno.app.android.event.StartEventFinishLocation;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACache;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 选择城市：列出所有城市，选中后进入该城市的商城列表（ChoiceMallsActivity 类型 4）。
 * 商城选定后 ChoiceMallsActivity 发出 StartEventFinishLocation，本页随之关闭。
 */
public class LocationActivity extends SupportActivity {

    /** 省市区数据的缓存键，与新建地址页共用 */
    private static final String ALL_CITY = "allCity";

    /**
     * Read from the "select_hm_city22" preference with "" as the default; it drives the check icon
     * and the current-city tap.
     */
    protected String currentCity;

    private TextView currentCityTV;
    private MyAdapter myAdapter;
    private final List<City> cityList = new ArrayList<>();
    private ProgressSubscriber subscriber;

    private LinearLayout mainLoadLayout, emptyView, loadingView, connectionFailedView;
    private TextView tvEmptyTitle, tvEmptyContent, reconnectText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Registered here and unregistered in onDestroy; the StartEventFinishLocation subscriber
        // needs it.
        EventBus.getDefault().register(this);

        ((TextView) findViewById(R.id.toolbar_title)).setText("选择城市");
        ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        currentCity = SharedPrefsUtil.getValue(this, "select_hm_city22", "");
        currentCityTV = (TextView) findViewById(R.id.current_city_tv);
        currentCityTV.setText(currentCity);
        // 点当前城市等于重新选它
        currentCityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved city, the tap does nothing.
                if (currentCity.length() > 0) {
                    onCityChosen(currentCity);
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new MyAdapter(cityList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // cityList was handed to the adapter, and showCities edits it in place, so the
                // position matches the flattened row.
                onCityChosen(cityList.get(position).getName());
            }
        });

        // Must come before loadCities, because a cache hit calls showCities at once, and that
        // method uses the overlay views.
        initLoadView();
        loadCities();
    }

    /** 选中城市后：打开该城市的商城列表 */
    protected void onCityChosen(String cityName) {
        ChoiceMallsActivity.startActivity(this, cityName, 4);
    }

    @Subscribe
    public void StartEventFinishLocation(StartEventFinishLocation event) {
        finish();
    }

    /** 先读缓存（30 天），没有再向服务器要 */
    @SuppressWarnings("unchecked")
    private void loadCities() {
        // Unchecked cast of the cached object; an empty cached list counts as a miss and triggers
        // a network request.
        ArrayList<City> cached = (ArrayList<City>) ACache.get(this).getAsObject(ALL_CITY);
        if (cached != null && cached.size() > 0) {
            showCities(cached);
            return;
        }
        SubscriberOnNextListener<ArrayList<City>> next = new SubscriberOnNextListener<ArrayList<City>>() {
            @Override
            public void onNext(ArrayList<City> cities) {
                if (cities != null && cities.size() > 0) {
                    // The lifetime is 60*60*24*30 = 2,592,000 seconds; empty or null results are
                    // not cached, so the next open asks the server again.
                    ACache.get(LocationActivity.this).put(ALL_CITY, cities, 60 * 60 * 24 * 30);
                }
                // A null result leaves cityList empty, which leads to the empty state.
                showCities(cities);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                showState(emptyView, "数据加载失败", "请稍后重试");
            }

            @Override
            public void onSocketTimeout() {
                // Timeouts and connection errors show the reconnect view, whose tap reloads the
                // list.
                showState(connectionFailedView, null, null);
            }

            @Override
            public void onConnectException() {
                showState(connectionFailedView, null, null);
            }
        };
        // Kept so that onDestroy can unsubscribe if the request is still pending.
        subscriber = new ProgressSubscriber(next, this, false);
        HttpMethods5.getInstance().getAllCity(subscriber);
    }

    /** 省份下挂着城市：列出城市；没有下级的省级项（直辖市）自己算一座城市 */
    private void showCities(List<City> provinces) {
        cityList.clear();
        if (provinces != null) {
            for (City province : provinces) {
                // Example: a province with 3 cities adds 3 rows; a province whose address list is
                // null or empty adds 1 row for itself.
                if (province.getAddress() != null && province.getAddress().size() > 0) {
                    cityList.addAll(province.getAddress());
                } else {
                    cityList.add(province);
                }
            }
        }
        myAdapter.notifyDataSetChanged();
        if (cityList.isEmpty()) {
            showState(emptyView, "暂无城市", "请稍后再试");
        } else {
            mainLoadLayout.setVisibility(View.GONE);
        }
    }

    private void initLoadView() {
        mainLoadLayout = (LinearLayout) findViewById(R.id.main_load_layout);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        connectionFailedView = (LinearLayout) findViewById(R.id.connection_failed_view);
        tvEmptyTitle = (TextView) findViewById(R.id.tv_empty_title);
        tvEmptyContent = (TextView) findViewById(R.id.tv_empty_content);
        reconnectText = (TextView) findViewById(R.id.reconnect_text);
        // A retry goes through loadCities again, so the cache is checked before the network.
        reconnectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState(loadingView, null, null);
                loadCities();
            }
        });
        showState(loadingView, null, null);
    }

    /** 加载层只显示 state 这一项 */
    private void showState(View state, String title, String content) {
        // A null title leaves the previous texts in place; content is set only together with a
        // title.
        mainLoadLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(state == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == emptyView ? View.VISIBLE : View.GONE);
        connectionFailedView.setVisibility(state == connectionFailedView ? View.VISIBLE : View.GONE);
        if (title != null) {
            tvEmptyTitle.setText(title);
            tvEmptyContent.setText(content);
        }
    }

    class MyAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

        MyAdapter(List<City> data) {
            super(R.layout.item_malls_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, City item) {
            helper.setText(R.id.malls_name, item.getName());
            // A row is checked when its name equals currentCity; a null name is never checked.
            helper.setVisible(R.id.check_icon, item.getName() != null && item.getName().equals(currentCity));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unsubscribing stops the request callbacks from touching views after the activity is
        // destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        super.onDestroy();
    }
}
