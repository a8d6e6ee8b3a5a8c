/*
 * Shows the malls or communities of one city so the user can pick one, fetching the list through
 * HttpMethods5 and saving the pick in SharedPrefsUtil. startActivity passes the city and a type
 * code as extras. onCreate reads them, sets the title, builds the adapter and the click handler
 * that matches the type in initView, then calls getMallsList. The request's listener switches a
 * loading overlay between loading, empty, failed and hidden states. The fields contentList,
 * choicePosition and select_mallsId are shared between the listener, the click handlers and
 * MyAdapter.convert, which draws a check icon on the row at choicePosition.
 */
package com.braveno.app.android.fragment.location.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.event.StartEventFinishLocation;
import com.braveno.app.android.event.StartEventLocation;
import com.braveno.app.android.event.StartEventLocationCommunityPurchaseFalse;
import com.braveno.app.android.event.StartEventLocationCommunityPurchaseTrue;
import com.braveno.app.android.event.StartEventLocationMallsRefresh;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 类描述：选择商城商圈
 */
public class ChoiceMallsActivity extends SupportActivity
{
    public Toolbar toolbar;
    public ImageView backIcon;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    /**
     * Sent as the page number of the list request, with a fixed page size of 10.
     */
    public int page = 1;

    private MyAdapter myAdapter;
    /**
     * Starts empty in initView and is replaced by the server list in onNext; click handlers index
     * into it with the adapter position.
     */
    private List<MallsListResponse.ListBean> contentList;

    private String cityName;
    private String serviceModule;
    /**
     * Row whose check icon is shown. It is 0 before data arrives, set by hasChoicePosition after
     * loading (-1 means no row is checked), and set to the tapped row on click.
     */
    private int choicePosition = 0;
    /**
     * Decides the title, the serviceModule sent to the server and which click handler initView
     * installs.
     */
    private int type;//1、4：商城；2、5：社区；3：上门服务商

    // 加载视图
    private LinearLayout mainLoadLayout, emptyView, loadingView, connectionFailedView;
    private TextView tv_empty_title, tv_empty_content;
    private TextView reconnectText;
    /**
     * Kept in a field so onDestroy can unsubscribe a request that is still pending.
     */
    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener getMallListNext;
    /**
     * Id of the earlier pick read from preferences in initView, -1 when none is stored; compared
     * with item ids to find the row to check.
     */
    private int select_mallsId;

    private UserInfo userInfo;
    /**
     * Prefix that, joined with the session token, forms the cache key for UserInfo.
     */
    private static final String CACHINGDATA = "nickName";
    private String userId;

    /**
     * Fills the only two extras that onCreate reads; a missing type is read back as -1.
     */
    public static void startActivity(Activity activity, String cityName, int type)
    {
        Intent intent = new Intent();
        intent.setClass(activity, ChoiceMallsActivity.class);
        intent.putExtra("cityName", cityName);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_malls);
        // Must come after setContentView because it looks up the overlay views; it starts with the
        // loading state shown.
        initLoadView(true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cityName = getIntent().getStringExtra("cityName");
        // The default -1 matches no switch case, so the title stays empty and serviceModule stays
        // null.
        type = getIntent().getIntExtra("type", -1);
        setTitle(type);
        // initView has to run before getMallsList because onNext calls myAdapter.setNewData, and
        // myAdapter is created in initView.
        initView();
        getMallsList();
    }

    /**
     * Types 1 and 4 get the same title, as do 2 and 5; any other value leaves an empty title.
     */
    public void setTitle(int type)
    {
        String titleStr = "";
        switch (type)
        {
            // 1、4：商城；2、5：社区；3：上门服务商
            case 1:
                titleStr = "请选择商城";
                break;
            case 2:
                titleStr = "请选择社区";
                break;
            case 3:
                titleStr = "请选择上门服务商";
                break;
            case 4:
                titleStr = "请选择商城";
                break;
            case 5:
                titleStr = "请选择社区";
                break;
        }
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        backIcon = findViewById(R.id.back_icon);

        if (toolbarTitle != null)
        {
            toolbarTitle.setText(titleStr);
        }
        // The toolbar is only checked for presence; initToolbarNav then uses backIcon and expects
        // it to exist in the same layout.
        if (toolbar != null)
        {
            initToolbarNav();
        }
    }

    /**
     * Makes the back icon visible and closes this screen when it is tapped.
     */
    protected void initToolbarNav()
    {
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }


    /**
     * 商圈、商城列表
     */
    private void getMallsList()
    {
        // Each call builds a new listener, so a reconnect rebuilds both it and the subscriber.
        getMallListNext = new SubscriberOnNextListener<MallsListResponse>()
        {
            @Override
            public void onNext(MallsListResponse mallsListResponse)
            {
                if (null != mallsListResponse.getList() && mallsListResponse.getList().size() > 0)
                {
                    hasDate();
                    contentList = mallsListResponse.getList();
                    // The row to check is worked out before setNewData, so the first drawing of
                    // the list already marks the stored pick.
                    choicePosition = hasChoicePosition(contentList);
                    myAdapter.setNewData(contentList);
                }
                else
                {
                    // A null list and an empty list both end here, showing the empty view with
                    // fixed text.
                    LoadEmpty("该城市暂未开放商城", "请等待入驻");
                }
            }

            @Override
            public void onError()
            {
                // Shows the empty view with failure text and no reconnect action.
                LoadError();
            }

            @Override
            public void onSocketTimeout()
            {
                // Timeouts and connection errors both show the reconnect panel, whose tap runs
                // this whole method again.
                connectionFailed(new BaseMainFragment.onReconnectInface()
                {
                    @Override
                    public void onReconnect()
                    {
                        getMallsList();
                    }
                });
            }

            @Override
            public void onConnectException()
            {
                connectionFailed(new BaseMainFragment.onReconnectInface()
                {
                    @Override
                    public void onReconnect()
                    {
                        getMallsList();
                    }
                });
            }

            @Override
            public void onCompleted()
            {
            }
        };

        // 按类型选择服务模块
        switch (type)
        {
            case 1:
                serviceModule = "HM_MALL";
                break;
            case 2:
                serviceModule = "COMMUNITY_SHOP";
                break;
            case 3:
                serviceModule = "SERVICE";
                break;
            case 4:
                serviceModule = "HM_MALL";
                break;
            case 5:
                serviceModule = "COMMUNITY_SHOP";
                break;
        }

        // When no user is cached, userId keeps its previous value, which is null on the first
        // call.
        userInfo = (UserInfo) ACacheUtils.getCacheObject(this, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        if (userInfo != null)
        {
            userId = userInfo.getId();
        }

        subscriber = new ProgressSubscriber(getMallListNext, this, false);
        // Arguments in order: module, city, page, page size "10", an empty string, false, and the
        // user id.
        HttpMethods5.getInstance().getMallsListInfo(subscriber
                , serviceModule, cityName,
                String.valueOf(page), String.valueOf(10), "", false
                , userId);
    }


    // 初始化加载视图
    public void initLoadView(Boolean loading)
    {
        mainLoadLayout = findViewById(R.id.main_load_layout);
        emptyView = findViewById(R.id.empty_view);
        tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        loadingView = findViewById(R.id.loading_view);
        connectionFailedView = findViewById(R.id.connection_failed_view);
        reconnectText = findViewById(R.id.reconnect_text);

        // 页面初始化加载
        emptyView.setVisibility(View.GONE);
        // loading 为真时显示加载中，否则隐藏整个加载布局
        if (loading)
        {
            loadingView.setVisibility(View.VISIBLE);
            mainLoadLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            loadingView.setVisibility(View.GONE);
            mainLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps whatever title and content text the empty view already shows.
     */
    public void LoadEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Only swaps the loading view for the empty view; the overlay itself stays visible over the
     * list.
     */
    public void LoadEmpty(String title, String content) {
        emptyView.setVisibility(View.VISIBLE);
        tv_empty_title.setText(title);
        tv_empty_content.setText(content);
        loadingView.setVisibility(View.GONE);
    }

    public void LoadError() {
        emptyView.setVisibility(View.VISIBLE);
        tv_empty_title.setText("数据加载失败");
        tv_empty_content.setText("请稍后重试");
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the reconnect listener, so a tap runs the latest callback. The tap
     * switches back to the loading view before retrying, so the user sees progress during the new
     * request.
     */
    public void connectionFailed(BaseMainFragment.onReconnectInface onReconnectInface) {
        mainLoadLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        connectionFailedView.setVisibility(View.VISIBLE);

        reconnectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionFailedView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                onReconnectInface.onReconnect();
            }
        });
    }

    /**
     * Hiding the whole overlay reveals the list beneath it.
     */
    public void hasDate() {
        mainLoadLayout.setVisibility(View.GONE);
    }


    /**
     * Creates the adapter over an empty list and installs the click handler for the current type;
     * for types other than 1, 2, 4 and 5 no handler is set, so rows only display.
     */
    private void initView()
    {
        contentList = new ArrayList<>();
        myAdapter = new MyAdapter(contentList);
        recyclerView.setAdapter(myAdapter);

        if (1 == type || 4 == type)
        {
            // 商城分类
            select_mallsId = SharedPrefsUtil.getValue(this, "home_mall_id22", -1);
            myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    // 选中判断
                    choicePosition = position;
                    myAdapter.notifyDataSetChanged();
                    // The stored id is what the next opening reads back into select_mallsId to
                    // mark this row.
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "home_mall_id22", contentList.get(position).getId());

                    if (1 == type)
                    {
                        // Type 1 returns to HomeActivity. Type 4 instead stores the city and posts
                        // location events.
                        Intent intent = new Intent(ChoiceMallsActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                    else if (4 == type)
                    {
                        SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_hm_city22", cityName);
                        // 切换城市后刷新页面
                        EventBus.getDefault().post(new StartEventLocation(cityName));
                        EventBus.getDefault().post(new StartEventLocationMallsRefresh());

                        // The stored community name and id are removed, so a community picked
                        // under the previous mall or city is not kept.
                        SharedPrefsUtil.removeValue(ChoiceMallsActivity.this, "select_community_purchase22");
                        SharedPrefsUtil.removeValue(ChoiceMallsActivity.this, "select_community_purchase_id22");
                    }

                    // Both mall types post this event and then close.
                    EventBus.getDefault().post(new StartEventFinishLocation(true));
                    finish();
                }
            });
        }
        else if (2 == type)
        {
            // 社区列表
            select_mallsId = SharedPrefsUtil.getValue(this, "select_community_purchase_id22", -1);
            myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    choicePosition = position;
                    myAdapter.notifyDataSetChanged();

                    /**
                     * 设置选中社区名称
                     */
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this
                            , "select_community_purchase22",
                            contentList.get(position).getMallName());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this
                            , "select_community_purchase_id22",
                            contentList.get(position).getId());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this
                            , "community_proportion22",
                            contentList.get(position).getHmcoinProportion());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this
                            , "select_Community_malls_city22", contentList.get(position).getArea());

                    Log.e("mettre", "::" + contentList.get(position).getMallName());
                    // Type 2 posts both the False and the True event with the community name; type
                    // 5 below posts only the False one.
                    EventBus.getDefault().post(new StartEventLocationCommunityPurchaseFalse(contentList.get(position).getMallName()));
                    EventBus.getDefault().post(new StartEventLocationCommunityPurchaseTrue(contentList.get(position).getMallName()));
                    finish();
                }
            });
        }
        else if (5 == type)
        {
            // 社区列表
            select_mallsId = SharedPrefsUtil.getValue(this, "select_community_purchase_id22", -1);
            myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    choicePosition = position;
                    myAdapter.notifyDataSetChanged();

                    /**
                     * 设置选中社区名称
                     */
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this
                            , "select_community_purchase22",
                            contentList.get(position).getMallName());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this
                            , "select_community_purchase_id22",
                            contentList.get(position).getId());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this
                            , "community_proportion22",
                            contentList.get(position).getHmcoinProportion());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this
                            , "select_Community_malls_city22", contentList.get(position).getArea());

                    // The same logic as type 2 except for the log tag and the single event.
                    Log.e("mettre", ":2:" + contentList.get(position).getMallName());
                    EventBus.getDefault().post(new StartEventLocationCommunityPurchaseFalse(contentList.get(position).getMallName()));
                    finish();
                }
            });
        }
    }

    /**
     * Linear search for the first item whose id equals select_mallsId, returning -1 if none
     * matches. Example: ids [7, 9, 12] with stored id 9 returns 1; with nothing stored (-1), the
     * result is -1 unless an item has id -1.
     */
    private int hasChoicePosition(List<MallsListResponse.ListBean> contentList)
    {
        for (int i = 0; i < contentList.size(); i++)
        {
            if (select_mallsId == contentList.get(i).getId())
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Inner class, so convert reads the activity's choicePosition directly; after a click,
     * notifyDataSetChanged redraws every row so only the new row keeps the check icon.
     */
    class MyAdapter extends BaseQuickAdapter<MallsListResponse.ListBean, BaseViewHolder>
    {

        public MyAdapter( List<MallsListResponse.ListBean> contentList)
        {
            super(R.layout.item_malls_list,  contentList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MallsListResponse.ListBean item)
        {
            helper.setText(R.id.malls_name, item.getMallName());
            // With choicePosition -1 no position matches, so every row hides its check icon.
            if (helper.getPosition() == choicePosition)
            {
                helper.setVisible(R.id.check_icon, true);
            }
            else
            {
                helper.setVisible(R.id.check_icon, false);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unsubscribing stops a pending list request from delivering results to a destroyed
        // activity.
        if (subscriber != null && !subscriber.isUnsubscribed())
        {
            subscriber.unsubscribe();
        }
    }
}
