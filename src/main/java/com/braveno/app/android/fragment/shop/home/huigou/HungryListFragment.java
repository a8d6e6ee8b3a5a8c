/*
 * Builds a nearby-shops screen: a header grid of recommended categories sits above a two-column
 * staggered list of shops that loads page by page through pull-to-refresh and load-more. When the
 * lazy view is first created, the fragment registers with EventBus, wires the refresh layout,
 * builds both adapters, requests the categories, and starts an automatic refresh that fetches shop
 * page 1. A city-choice event replaces the city and coordinates, then refreshes again. Tapping a
 * category or a shop posts a StartBrotherEvent2 that carries the next fragment to open. The two
 * shop callbacks share the page counter to decide whether to replace or append results.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entity.findNearShopBean;
import com.braveno.app.android.entity.findNearShopResponse;
import com.braveno.app.android.entityM.RecommendedCategory;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.locationChoiceCityEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.LocationActivity3;
import com.braveno.app.android.fragment.shop.home.HungryCartFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DisplayUtils;
import com.braveno.app.android.view.StarBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

//附近商家界面
public class HungryListFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Category grid inside the header view; it is found in setHeader, not in the fragment layout.
     */
    private RecyclerView recyclerView;
    private TextView malls_name;
    private RecyclerView recyclerView2;//List表示
    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2  ;
    /**
     * Backs MyAdapter, and the category click handler reads it by position, so both must see the
     * same list; BrandListRequest swaps in the server list.
     */
    private List<RecommendedCategory> recommendedCategoriesList = new ArrayList<>();
    /**
     * Shop list shown by MyAdapter2; a page-1 response replaces this reference, and item clicks
     * index into it.
     */
    private List<findNearShopBean> findNearShopBeans = new ArrayList<>();//商家列表
    // 从设置界面返回的请求码
    private final int RC_SETTINGS_SCREEN = 125;
    // 请求定位权限参数
    private final int RC_LOCATION_CONTACTS_PERM = 124;
    private String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * The two subscribers are rebuilt on each request, so these fields only hold the most recent
     * call.
     */
    private Subscriber<HttpResult5> subscriber;
    private SubscriberOnNextListener getBrandNext;
    private RefreshLayout refreshLayout;
    private Subscriber<HttpResult5> subscriber2;
    private SubscriberOnNextListener findNearShopNext;
    /**
     * City and coordinates sent with every shop request; they keep these defaults until a
     * locationChoiceCityEvent arrives.
     */
    private String cityName = "苏州";
    private double longitude = 120.615767;
    private double latitude = 31.248531;

    /**
     * Arguments are an empty Bundle; all state is set up later in onLazyInitView.
     */
    public static HungryListFragment newInstance() {
        HungryListFragment fragment = new HungryListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The order matters: setTopRefresh must run before autoRefresh, and initView must run
        // before BrandListRequest, because setHeader creates myAdapter, which the category
        // callback uses.
        super.onLazyInitView(savedInstanceState);
        //注册 EventBus
        EventBus.getDefault().register(this);
        setTitle("附近商家", false);
        setTopRefresh();
        initView();
        hasDate();
        BrandListRequest();
        // Fires the refresh listener, so the first shop page loads through the same path as a
        // manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hungry_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        initClickListener(R.id.malls_name, R.id.cart_btn);
    }

    /**
     * Refresh restarts at page 1 and load-more advances the page; both then go through
     * findNearShopRequest, which checks page to choose replace or append.
     */
    private void setTopRefresh() {
        refreshLayout =  $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // 网络请求
                page = 1;
                findNearShopRequest();

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // 网络请求
                page++;
                findNearShopRequest();

            }
        });

    }

    /**
     * myAdapter2 is created before setHeader, because setHeader attaches the header view to it.
     */
    private void initView() {
        recyclerView2 = $(R.id.recycleView_bottom);
        malls_name =  $(R.id.malls_name);
        myAdapter2 = new MyAdapter2(findNearShopBeans);
        myAdapter2.openLoadAnimation();
        myAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new StartBrotherEvent2(HungryDetailsFragment.newInstance(findNearShopBeans.get(position).getShopId())));
            }
        });
        // Two columns let the shop cards have different heights, which MyAdapter2 computes from
        // each image's scale.
        final StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView2.setLayoutManager(manager);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(myAdapter2);
        setHeader(recyclerView2);

    }
    /**
     * Removes the last character of the district if it contains 县, otherwise of the city; for
     * example, city 苏州市 with a district that has no 县 gives 苏州. An empty string chosen here makes
     * substring(0, -1) throw StringIndexOutOfBoundsException, and a null argument throws
     * NullPointerException.
     */
    public static String extractLocation(String currentCity , String currentDistrict) {
        String location;
        if (currentDistrict.contains("县")) {
            location= currentDistrict.substring(0, currentDistrict.length() - 1);
            return location;
        } else {
            location=currentCity.substring(0, currentCity.length() - 1);
            return location;
        }
    }
    /**
     * Binds one category cell: an icon plus its name.
     */
    class MyAdapter extends BaseQuickAdapter<RecommendedCategory,BaseViewHolder> {

        public MyAdapter( List<RecommendedCategory>  gridLists) {
            super(R.layout.hungry_list_item1,gridLists);
        }
        @Override
        protected void convert(BaseViewHolder helper, RecommendedCategory gridList) {
            // An icon URL equal to 更多 marks the "more" cell, which shows a bundled drawable
            // instead of loading the URL as a circular image.
            if(("更多").equals(gridList.getIconUrl())){
                helper.setVisible(R.id.icon,true);
                helper.setVisible(R.id.LinearLayout_more,false);
                helper.setImageResource(R.id.icon,R.drawable.more_icon);
            }else {
                helper.setVisible(R.id.icon,true);
                helper.setVisible(R.id.LinearLayout_more,false);
                MyImageLoader.getInstance().displayCircularImage(_mActivity,gridList.getIconUrl(),(ImageView) helper.getView(R.id.icon));
            }
            helper.setText(R.id.title,gridList.getCategoryName());
        }

    }

    /**
     * Binds one shop card: image, name, description, recommend badge, star score and sales text.
     */
    class MyAdapter2 extends BaseQuickAdapter<findNearShopBean,BaseViewHolder> {

        public MyAdapter2( List<findNearShopBean>  hotSearchResultBeans) {
            super(R.layout.hungry_list_item,hotSearchResultBeans);
        }
        @Override
        protected void convert(BaseViewHolder helper, findNearShopBean hotSearchResultBeanItem) {
            helper.setVisible(R.id.icon,true);
            helper.setText(R.id.title_introduce,hotSearchResultBeanItem.getDescription());
            helper.setText(R.id.title,hotSearchResultBeanItem.getShopName());
            // The recommend badge is shown only when the shop's recommend flag is true.
            helper.setVisible(R.id.recommend_btn,hotSearchResultBeanItem.getRecommend());
            // 下面文本数据
            StarBar foodStarBar = helper.getView(R.id.food_starBar);
            foodStarBar.setStarMark(hotSearchResultBeanItem.getScore());
            helper.setText(R.id.starBar_text,hotSearchResultBeanItem.getScore()+"");
            helper.setText(R.id.sales_volume_text,"销量"+ hotSearchResultBeanItem.getSales());
            // 计算图片显示大小
            ViewGroup.LayoutParams lp = ((ImageView) helper.getView(R.id.icon)).getLayoutParams();
            // Each card is half the screen width minus 8 dp; for example, on a 1080 px screen
            // where dp2px gives 24, the width is 540 - 24 = 516.
            lp.width = DisplayUtils.getScreenWidth(_mActivity)/2-DisplayUtils.dp2px(mContext,8);
            // Scale is width divided by height, so with 516 px and a scale of 1.5 the height
            // becomes 344; a scale of 0 means it is not yet measured, and the height from the
            // layout is kept to avoid dividing by zero.
            if (hotSearchResultBeanItem.getScale() != 0) {
                lp.height = (int) (lp.width / hotSearchResultBeanItem.getScale());
            }
            MyImageLoader.getInstance().displayImage(_mActivity, hotSearchResultBeanItem.getPricureUrl(), (ImageView) helper.getView(R.id.icon),  R.drawable.default250);
        }

    }

    /**
     * Loads the recommended categories into the header grid.
     */
    private void  BrandListRequest() {
        getBrandNext = new SubscriberOnNextListener<List<RecommendedCategory>>() {
            @Override
            public void onNext(List<RecommendedCategory> result) {
                // A null or empty result keeps the current list, so the grid is not cleared.
                if(result!=null&&result.size()!=0){
                    Log.e("---2---",""+result.size());
                    recommendedCategoriesList =result;
                    myAdapter.setNewData(recommendedCategoriesList);
                }
            }
            @Override
            public void onError() {
                LoadError();
            }
            @Override
            public void onSocketTimeout() {
            }
            @Override
            public void onConnectException() {
            }
            @Override
            public void onCompleted() {
            }
        };
        // Wraps the listener in a ProgressSubscriber built with false and hands it to HttpMethods5
        // to run the request.
        subscriber = new ProgressSubscriber<>(getBrandNext, _mActivity,false);
        HttpMethods5.getInstance().getRecommendedCategory(subscriber);
    }

    /**
     * Fetches one page of nearby shops for the current city, coordinates and page.
     */
    private void findNearShopRequest() {
        findNearShopNext = new SubscriberOnNextListener<findNearShopResponse>() {
            @Override
            public void onNext(findNearShopResponse result) {
                // Page 1 replaces the list and either shows the data or switches to the empty
                // state; later pages are appended to the adapter.
                if (page == 1) {
                    findNearShopBeans=result.getList();
                    if(findNearShopBeans!=null&&findNearShopBeans.size()!=0){
                        // Calls hasDate before binding, and starts measuring image scales for the
                        // new list.
                        hasDate();
                        setGirlBeans();
                        myAdapter2.setNewData(findNearShopBeans);
                    }else {
                        myAdapter2.setNewData(findNearShopBeans);
                        LoadEmpty();
                    }
                } else {
                    //上拉刷新加载数据
                    if (findNearShopBeans == null || findNearShopBeans.size() == 0) {
                        for (findNearShopBean girlBean : findNearShopBeans) {
                            findNearShopBeans.add(girlBean);
                        }
                    }
                    // Scales for the appended items are measured before they are added; the loads
                    // finish later, so the first bind may use the layout height.
                    addImageScale(result.getList());
                    myAdapter2.addData(result.getList());
                }
                // Load-more stays enabled only while the server reports another page, so the last
                // page stops further page++ calls.
                if (result.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {

                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                // Leaves the loading state once the list holds data, then closes whichever
                // indicator, refresh or load-more, matches the current page.
                if (findNearShopBeans != null && findNearShopBeans.size() != 0) {
                    hasDate();
                }
                if (page == 1) {
                    // The int argument is the delay, in milliseconds, before the header or footer
                    // closes.
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                // On error the indicator is still closed, so the layout does not stay in the
                // refreshing state.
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
                // Shows the connection-failed UI; reconnecting shows the loading state and repeats
                // the request with the same page value.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        findNearShopRequest();
                    }
                },false);
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
                // A connection exception is handled the same way as a timeout.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        findNearShopRequest();
                    }
                },false);
            }
        };
        subscriber2 = new ProgressSubscriber<>(findNearShopNext, _mActivity,false);
        // Sends city name, longitude, latitude, -1 and page, in that order.
        HttpMethods5.getInstance().findNearShopPage(subscriber2,cityName,longitude,latitude,-1,page);
    }
    /**
     * Runs after a page-1 response to measure scales for the whole new list.
     */
    public void setGirlBeans() {
        setImageScale();
    }
    /**
     * For each item without a scale, loads its image with Glide and stores width divided by
     * height; for example, 600 by 400 gives 1.5.
     */
    private void addImageScale(List<findNearShopBean> newList) {
        for (final findNearShopBean girlBean : newList) {
            if (girlBean.getScale() == 0) {
                Glide.with(_mActivity).load(girlBean.getPricureUrl()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Float casts keep the fraction; integer division would give 1 for 600 by
                        // 400.
                        float scale = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                        girlBean.setScale(scale);
                    }
                });
            }
        }
    }

    /**
     * Same measurement as addImageScale, but applied to every entry of findNearShopBeans.
     */
    private void setImageScale() {
        for (final findNearShopBean girlBean : findNearShopBeans) {
            if (girlBean.getScale() == 0) {
                Glide.with(_mActivity).load(girlBean.getPricureUrl()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        float scale = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                        girlBean.setScale(scale);
                    }
                });
            }
        }
    }
    // 接收城市选择事件并刷新列表
    @Subscribe
    public void locationChoiceCityEvent(locationChoiceCityEvent event) {
        // Stores the chosen city and coordinates, which every later request reads.
        cityName =  event.cityName;
        longitude = event.longitude;
        latitude= event.latitude;
        malls_name.setText(cityName);
        // Triggers onRefresh, which resets page to 1 and reloads the list for the new location.
        refreshLayout.autoRefresh();
    }
    /**
     * Inflates the header with the category grid and attaches it to the shop adapter, so the
     * categories scroll with the shops.
     */
    private void setHeader(RecyclerView view) {
        final View headView = LayoutInflater.from(_mActivity).inflate(R.layout.head_hungry_list, view, false);
        // 九宫格
        recyclerView = (RecyclerView) headView.findViewById(R.id.recycleView_top);

        myAdapter = new MyAdapter(recommendedCategoriesList);
        myAdapter.openLoadAnimation();
        /*点击事件*/
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped category's name and id, together with the current city and
                // coordinates, to HungryListFragment2.
                EventBus.getDefault().post(new StartBrotherEvent2(HungryListFragment2.newInstance(recommendedCategoriesList.get(position).getCategoryName(),cityName,longitude,latitude,recommendedCategoriesList.get(position).getCategoryId())));
            }
        });
        // Four columns per row for the category grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(),4,LinearLayoutManager.VERTICAL,false));

        recyclerView.setAdapter(myAdapter);
        //添加头部
        myAdapter2.setHeaderView(headView);
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 不做任何操作
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        // 当用户请求权限被拒绝,开启应用详情的包名 设置定位权限
        // 判断用户是否勾选了禁止后不再询问 并且点击了拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Only when the user has permanently denied a permission, a dialog offers the app
            // settings screen, using RC_SETTINGS_SCREEN as its request code.
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }
    /**
     * Receives clicks for the two ids registered in setUpView.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.malls_name:
                // Opens the city picker; the chosen city is expected to come back as a
                // locationChoiceCityEvent.
                startActivity(new Intent(_mActivity, LocationActivity3.class));
                break;
            case R.id.cart_btn:
                // Opens the cart fragment, built with true, through the same EventBus navigation
                // event used for item clicks.
                EventBus.getDefault().post(new StartBrotherEvent2(HungryCartFragment.newInstance(true)));
                break;
        }
    }

    /**
     * Matches RC_SETTINGS_SCREEN from the settings dialog and only shows a toast; it does not ask
     * for the permission again.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // 从 AppSettingsDialog Fragment 回来
        if (requestCode == RC_SETTINGS_SCREEN) {
            Toast.makeText(_mActivity, R.string.returned_from_app_settings_to_activity,
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onLazyInitView, so no further city events reach this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
