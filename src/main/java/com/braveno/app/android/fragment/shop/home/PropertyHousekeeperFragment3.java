/*
 * Builds a property-management home screen. The main list holds flash-sale items, and its header
 * holds a carousel banner, a five-icon shortcut grid, a two-page notice/news pager and a
 * horizontal gallery. The selected property's ids come from the default property cached by
 * ACacheUtils. They are reloaded on lazy init, when the app's turn-out/turn-in flags are set on
 * becoming visible, and on the location and delete-default events. Each reload re-issues the
 * notice, news and carousel requests, which take those ids as parameters. Each request wraps a
 * SubscriberOnNextListener in a ProgressSubscriber, and most of these subscribers are stored in
 * fields so onDestroy can unsubscribe them. Shortcuts check login and a chosen house, then post
 * StartBrotherEvent2 with a fragment picked by the cached zone type. Calling the property hotline
 * goes through an EasyPermissions CALL_PHONE flow.
 */
package com.braveno.app.android.fragment.shop.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entity.TabEntity;
import com.braveno.app.android.entityM.IndexActivityResponse;
import com.braveno.app.android.entityM.NoticeBean;
import com.braveno.app.android.entityM.NoticeListBeanResponse;
import com.braveno.app.android.entityM.PropertRecommendBean;
import com.braveno.app.android.entityM.RzonDetailBean;
import com.braveno.app.android.entityM.SeckillResponse;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventDeletedefault;
import com.braveno.app.android.event.StartEventLocationPropertyFalse;
import com.braveno.app.android.fragment.adapter.LinAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.WebActivity3;
import com.braveno.app.android.fragment.property.AllApplicationsFragment;
import com.braveno.app.android.fragment.property.BillNewFragment;
import com.braveno.app.android.fragment.property.BillNewFragmentl;
import com.braveno.app.android.fragment.property.NewsDetailsFragment;
import com.braveno.app.android.fragment.property.NoticeListFragment;
import com.braveno.app.android.fragment.property.RepairFragment;
import com.braveno.app.android.fragment.property2.FindMyHouseFragment2;
import com.braveno.app.android.fragment.property2.RepairFragmentNewL;
import com.braveno.app.android.fragment.property2.RepairFragmentl;
import com.braveno.app.android.fragment.shop.home.huigou.NewListFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.PageUtils;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.utils.Transformer;
import com.braveno.app.android.view.MyFlyBanner;
import com.braveno.app.android.view.SquareImageView;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

public class PropertyHousekeeperFragment3 extends BaseMainFragment implements EasyPermissions.PermissionCallbacks{
    /**
     * Main list. Its adapter is myAdapter3, with the inflated header as adapter position 0, so
     * seckill rows start at position 1.
     */
    private RecyclerView recyclerView;

    /**
     * Items from the latest-activity response. They feed linAdapter and its click handler, and are
     * only assigned in PromotionRefresh's onNext.
     */
    private List<IndexActivityResponse.SeckillBean> mTimeDownBeanList;

    /**
     * Looked up in setTopRefresh. The news and seckill callbacks call finishRefresh/finishLoadmore
     * on it, so it must be set before those requests complete.
     */
    private RefreshLayout refreshLayout;

    /**
     * Cached default property. It may be null when nothing is cached; the ids below are copied out
     * of it and then used on their own.
     */
    private HouseBeanl houseBean;
    /**
     * An empty value means no property is chosen. Shortcut taps test it with StringUtils.isEmpty
     * and send the user to choiceHouse instead.
     */
    private String houseId;
    private String rzoneId;
    /**
     * Starts as an empty string, unlike the other ids, which stay null until a property is read or
     * the fields are cleared.
     */
    private String rzoneType="";
    private String houseName;
    private String residentialId;
    /**
     * Activity id sent with each seckill page request. It stays null until PromotionRefresh
     * receives a response.
     */
    private String act_id;

    //轮播图部分
    private MyFlyBanner flyBanner;
    //倒计时部分
    private CountdownView count_down_text;

    /**
     * Horizontal gallery inside the header, laid out by GalleryLayoutManager in setHeader and
     * filled by initView.
     */
    private RecyclerView linRecyclerView;
    private LinAdapter linAdapter;



    //快捷功能部分
    private MyAdapter myAdapter;
    /**
     * One bean per shortcut, built in showRecycleItem by pairing iconProperty[i] with
     * iconTitle[i].
     */
    private List<PropertRecommendBean> iconList;
    private RecyclerView recyclerView2;

    /**
     * Parallel to iconTitle, and both must keep the same length because the loop indexes iconTitle
     * by iconProperty's length. Index order matters: click handling treats 0 as bills, 1 as
     * repair, 2 as complaints, 3 as call and 4 as all applications.
     */
    private int[] iconProperty = {R.mipmap.property_icon1,R.mipmap.property_icon3,R.mipmap.property_icon5,R.mipmap.property_icon4,R.mipmap.property_icon6};
    private String[] iconTitle = {"物业缴费", "报修报事", "投诉建议", "呼叫物业","全部应用"};





    //公告部分
    private CommonTabLayout tableLayout;
    /**
     * Tab labels. MyPagerAdapter also indexes them as page titles, so there must be at least as
     * many titles as listDate slots (two).
     */
    private String[] mTitles = {"公告", "资讯"};
    /**
     * Pager for the notice/news cards. Its adapter is replaced on every notice or news response.
     */
    private ViewPager mViewPager;
    private ArrayList<CustomTabEntity> mTabEntities;
    private MyPagerAdapter myPagerAdapter;

    /**
     * Two fixed slots: index 0 is the notice card and index 1 is the news card. A null slot makes
     * MyPagerAdapter show the empty layout for that page.
     */
    private List<NoticeBean> listDate;
    /**
     * Latest news response list. Only its first element is turned into the slot-1 card.
     */
    private List<NoticeListBeanResponse.ListBean> listInfo ;

    /**
     * Pager index where 0 is notices and 1 is news. notifyRefreshAdapter resets it to 0, so every
     * data reload returns to the notice page.
     */
    private int CurrentItem = 0;

    private MyAdapter3 myAdapter3;
    /**
     * Full notice list kept after the slot-0 card is built, so that tapping the notice card can
     * open the first notice's details.
     */
    private List<NoticeListBeanResponse.ListBean> noticeList;
    /**
     * Seckill data. It is handed to myAdapter3 at creation and reassigned to each response's list.
     * onViewAttachedToWindow and setTime read it with adapter position minus one.
     */
    private List<SeckillResponse.SeckillBean> listInfo2;



    /**
     * Listener fields are rebuilt on each request call. Each one captures the current fragment
     * state through its enclosing instance.
     */
    private SubscriberOnNextListener getStraightDownOnNext;
    private SubscriberOnNextListener getNoticeOnNext;
    private SubscriberOnNextListener getNewsPageOnNext;
    private SubscriberOnNextListener getBackGroudOnNext;
    private SubscriberOnNextListener getSeckillOnNext;
    private SubscriberOnNextListener getRzonDetailsOnNext;

    /**
     * Stored subscribers, one per request kind. A new request overwrites the field, so onDestroy
     * can only unsubscribe the latest of each kind.
     */
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult3> subscriber2;
    private Subscriber<ResultResponse> subscriber3;
    private Subscriber<HttpResult3> subscriber4;
    private Subscriber<HttpResult3> subscriber6;

    /**
     * Carousel entries in the same order as the image URLs given to the banner, so a banner click
     * position indexes this list directly.
     */
    private List<NoticeListBeanResponse.ListBean> backGroudList;


    /**
     * Plain factory with no arguments. All state is loaded later from the cache and the network.
     */
    public static PropertyHousekeeperFragment3 newInstance() {
        return new PropertyHousekeeperFragment3();
    }

    @Override
    protected int setLayoutResourceID() {
        // Root layout. setUpView and setTopRefresh look up views in it, while setHeader inflates
        // the header layout separately.
        return R.layout.fragment_property_housekeeper;
    }

    /**
     * //请求code
     */
    private final int RC_SETTINGS_SCREEN = 133;
    /**
     * //请求权限code
     */
    private final int RC_CALL_PHONE_PERM = 134;
    /**
     * Permissions checked before dialing. The same array is passed to hasPermissions and
     * requestPermissions.
     */
    String[] perms = {Manifest.permission.CALL_PHONE};
    /**
     * Number waiting for the CALL_PHONE grant. callPhone sets it on every attempt and clears it
     * only when the call intent is actually started.
     */
    private String pendingPhone;


    @Override
    protected void setUpView() {
        // toolbarTitle is assigned here, before onLazyInitView, because that method sets its text
        // and click listener.
        recyclerView =  $(R.id.recycleView);
        toolbarTitle =  $(R.id.toolbar_title);
    }
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Turn-out block: the property fields are cleared only if the user is really logged out.
        // The lists are reloaded either way.
        if (SampleApplicationLike.getInstances().getTurnOut()){//退出登录
            if(!SampleApplicationLike.getInstances().getLogin()) {
                //默认房产
                houseBean = null;
                houseName="";
                houseId = "";
                rzoneId = "";
                rzoneType = "";
                residentialId = "";
                toolbarTitle.setText("选择房产");
            }
            // These requests read the fields just cleared, so they go out with empty ids.
            getNoticeOnList();
            getNewsPageOnList();
            getBackGroudOnList();
            SampleApplicationLike.getInstances().setTurnOut(false);
        }

        // Turn-in block: when logged in, the default property is read back from the cache. If the
        // cache is empty, the previous field values are kept.
        if (SampleApplicationLike.getInstances().getTurnIn()){
            if (SampleApplicationLike.getInstances().getLogin()){
                houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
                if(houseBean != null){
                    houseName=houseBean.getRzoneName();
                    houseId = houseBean.getHouseID();
                    rzoneId = houseBean.getRzoneId();
                    rzoneType = houseBean.getRzoneType();
                    residentialId = houseBean.getHmRzoneID();
                }

                // For example, a cached house with id "H1" and name "A" shows "A". An empty or
                // missing id shows the choose-property prompt.
                toolbarTitle.setText(StringUtils.isEmpty(houseId) ? "选择房产" : houseName);

            }
            getNoticeOnList();
            getNewsPageOnList();
            getBackGroudOnList();
            SampleApplicationLike.getInstances().setTurnIn(false);
        }
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Runs once, the first time the fragment is shown. All list, header and request setup
        // lives here rather than in setUpView.
        super.onLazyInitView(savedInstanceState);

        // Registration makes the @Subscribe methods below receive events. onDestroy undoes it.
        EventBus.getDefault().register(this);
        houseBean = new HouseBeanl();
        // The cache read replaces the empty bean created just above. It may return null, which the
        // next check handles.
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);

        // With no cached property, the ids keep their initial values and the toolbar keeps
        // whatever text the layout gave it.
        if (houseBean != null){
            houseId = houseBean.getHouseID();
            rzoneId = houseBean.getRzoneId();
            residentialId = houseBean.getHmRzoneID();
            rzoneType = houseBean.getRzoneType();
            houseName = houseBean.getRzoneName();
            if (!StringUtils.isEmpty(houseId)){
                toolbarTitle.setText(houseName);
            }else {
                toolbarTitle.setText("选择房产");
            }

        }

        // Empty list so the notice-card click check sees size 0 before any notice response
        // arrives.
        noticeList = new ArrayList<>();

        // The adapter must exist before setHeader runs, because setHeader attaches the header view
        // to myAdapter3.
        listInfo2 = new ArrayList<>();
        myAdapter3 = new MyAdapter3(listInfo2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(myAdapter3);

        // This position is relative to the data, because BaseQuickAdapter subtracts the header
        // count for item clicks. That is why it indexes listInfo2 without the minus-one used in
        // the attach and bind code.
        myAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new StartBrotherEvent2(MicroShoppingMallGoodsDetailsFragment.newInstance(listInfo2.get(position).getId())));
            }
        });
        //列表头部
        setHeader(recyclerView);
        //构造数据初始话recycleView
        showRecycleItem();
        //刷新请求
        setTopRefresh();

        // Tapping the title opens the house chooser. When not logged in, loginCheck opens the
        // login screen instead and returns false.
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginCheck()){
                    choiceHouse();
                }
            }
        });

        // Asks for the current page of seckill items, with act_id as it stands at this point.
        getSeckillOnList();
        //新闻公告，轮播图
        getNoticeOnList();
        // The notice and news callbacks write into listDate, which getNotice below creates. Their
        // results are applied once the responses are delivered.
        getNewsPageOnList();
        getBackGroudOnList();
        // Builds the tabs and the first pager adapter. Its click handlers do nothing until a
        // response makes notifyRefreshAdapter install the navigating ones.
        getNotice();
    }

    /**
     * Creates one tab entity per title, fills listDate with two placeholder slots so that set(0)
     * and set(1) have something to replace, and wires the tabs to the pager.
     */
    private void getNotice() {

        mTabEntities = new ArrayList<>();

        for (int i = 0; i < mTitles.length; i++) {

            mTabEntities.add(new TabEntity(mTitles[i]));

        }


        // ViewPager raises an offscreen limit below 1 up to 1, so both pages are kept in memory.
        mViewPager.setOffscreenPageLimit(0);
        listDate = new ArrayList<>();
        NoticeBean noticeBean =new NoticeBean();
        // The same placeholder object fills both slots. Each slot is later replaced independently
        // by a new bean or null.
        listDate.add(noticeBean);
        listDate.add(noticeBean);

        myPagerAdapter = new MyPagerAdapter(new ViewPageItemOnclick() {
            @Override
            public void pageItem(Boolean type) {

            }

            @Override
            public void moreBtn(Boolean type) {

            }
        });
        mViewPager.setAdapter(myPagerAdapter);
        tableLayoutInit();

    }

    /**
     * Called after every notice or news response. Installing a fresh adapter makes ViewPager
     * rebuild both pages from the current listDate contents.
     */
    private void notifyRefreshAdapter() {

        //0为公告，1为资讯
        CurrentItem = 0;
        mViewPager.setCurrentItem(CurrentItem);
        mViewPager.setOffscreenPageLimit(0);
        if (myPagerAdapter != null) {
            myPagerAdapter = null;
        }
        myPagerAdapter = new MyPagerAdapter(new ViewPageItemOnclick() {
            @Override
            public void pageItem(Boolean type) {
                // true means the tapped card is the notice slot: it opens the first notice's
                // details if any exist. Otherwise it opens the news list for the current property
                // ids.
                if (type) {
                    if (noticeList != null && noticeList.size() > 0) {
                        EventBus.getDefault().post(new StartBrotherEvent2(NewsDetailsFragment.newInstance(noticeList.get(0))));
                    }
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent2(NewListFragment.newInstance(rzoneId,rzoneType,houseId)));
                }

            }

            @Override
            public void moreBtn(Boolean type) {
                // Only the notice page's more button navigates; on the news page the callback does
                // nothing.
                if(type){
                    EventBus.getDefault().post(new StartBrotherEvent2(NoticeListFragment.newInstance(rzoneId,rzoneType,houseId)));
                }

            }
        });
        // The tab and page listeners from tableLayoutInit stay attached across adapter swaps, so
        // tabs and pages remain in sync.
        mViewPager.setAdapter(myPagerAdapter);
    }

    /**
     * Two-way sync: selecting a tab moves the pager, and a page change highlights the matching
     * tab. It runs once from getNotice, so the listener is not added twice.
     */
    private void tableLayoutInit() {
        tableLayout.setTabData(mTabEntities);

        tableLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {

                mViewPager.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

                // Keeps the tab indicator in step when the user swipes instead of tapping a tab.
                tableLayout.setCurrentTab(arg0);

            }

        });
        //设置当前位置
        mViewPager.setCurrentItem(CurrentItem);

    }

    /**
     * 轮播图加倒计时部分
     */
    private void initView(final IndexActivityResponse  indexActivityResponse) {
        //秒杀部分
        Long endTime  = TimeUtils.stringToLongTime(indexActivityResponse.getAtv().getEnd_time(), false);

        // The remaining time is measured against server time from TimeUtils, not the device clock.
        Long now = TimeUtils.getWebsiteDatetime();
        //得到时间差
        final Long  l = endTime - now;
        count_down_text.start(l);
        // The header can be detached and re-attached as the list scrolls. On re-attach the
        // remaining time is recomputed, and MyAdapter3.onViewDetachedFromWindow stops this same
        // view because the header also contains a count_down_text.
        count_down_text.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                //RecyclerView复用调用
                Long endTime  = TimeUtils.stringToLongTime(indexActivityResponse.getAtv().getEnd_time(), false);

                Long now = TimeUtils.getWebsiteDatetime();
                //得到时间差
                Long  l = endTime - now;
                // Once the end time has passed, the countdown is stopped and shows zeros instead
                // of starting with a negative duration.
                if (l > 0) {

                    count_down_text.start(l);
                }else {
                    count_down_text.stop();
                    count_down_text.allShowZero();

                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        /**
         * 横向滚动秒杀
         */

        linAdapter = new LinAdapter(getActivity(),mTimeDownBeanList,
                new LinAdapter.OnItemClickListener() {
                    // Opens the product's web page, passing the item id, spu id and the session
                    // token from SampleApplicationLike as query parameters.
                    @Override
                    public void onClick(int position) {
               WebActivity3.startActivity(_mActivity, 
                       "http://h5.mall.example/#/detail?index=1&goodsId="
                       +mTimeDownBeanList.get(position).getId()
               +"&spu_id="+mTimeDownBeanList.get(position).getSpu_id()
               +"&token="+ SampleApplicationLike.getInstances().getToken());
                    }
                });

        // A new adapter is built on every response, replacing the gallery's previous items.
        linRecyclerView.setAdapter(linAdapter);
    }


    /**
     * Returning with request code 1000 and RESULT_OK triggers autoRefresh. That runs the refresh
     * listener, which resets the page and re-issues all four requests.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {

        super.onFragmentResult(requestCode, resultCode, data);

        if ((resultCode == RESULT_OK) && (requestCode == 1000)) {
            refreshLayout.autoRefresh();
        }

    }

    /**
     * Posts the house-finder fragment in "switchHouse" mode with the current houseId, for the host
     * to show.
     */
    private void choiceHouse(){
        EventBus.getDefault().post(new StartBrotherEvent2(FindMyHouseFragment2.newInstance("switchHouse",houseId)));
    }

    /**
     * Clears the selection in memory, reloads the three lists with empty ids, sets the prepayment
     * flag and then removes the cached default, so later cache reads find no property.
     */
    private void deleteDefault(){
        houseBean = null;
        houseName="";
        houseId = "";
        rzoneId = "";
        rzoneType = "";
        residentialId = "";
        toolbarTitle.setText("请选择房产");
        getNoticeOnList();
        getNewsPageOnList();
        getBackGroudOnList();
        SampleApplicationLike.getInstances().setPrePayment(true);
        ACacheUtils.getInstances().removeDefaultPropertyCache(_mActivity);
    }

    /**
     * Requests page 1 with a size of 1 of "NEWS" items for the current property. The first item
     * becomes the slot-1 card; an empty or null list sets slot 1 to null, which shows the empty
     * layout.
     */
    private void getNewsPageOnList(){
        getNewsPageOnNext = new SubscriberOnNextListener<NoticeListBeanResponse>() {
            @Override
            public void onNext(NoticeListBeanResponse response) {
                listInfo = response.getList();
                if(listInfo != null && listInfo.size()>0){
                    // A news card is marked notice=false, which selects the news section in
                    // MyPagerAdapter and the news-list branch on tap.
                    NoticeBean noticeBean2 = new NoticeBean();
                    noticeBean2.setNotice(false);
                    noticeBean2.setTitle(listInfo.get(0).getTitle());
                    noticeBean2.setContent(listInfo.get(0).getContentAbstract());
                    noticeBean2.setCreatedDate(listInfo.get(0).getCreatedDate());
                    noticeBean2.setImageUrl(listInfo.get(0).getPictureUrl());

                    listDate.set(1,noticeBean2);
                    notifyRefreshAdapter();

                }else {
                    listDate.set(1,null);
                    notifyRefreshAdapter();
                }

            }

            @Override
            public void onCompleted() {
                // Every outcome of this request ends the pull-to-refresh after a 10 ms delay, so
                // the refresh spinner stops even on failure.
                refreshLayout.finishRefresh(10);

            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
            }
        };
        subscriber = new ProgressSubscriber<>(getNewsPageOnNext, _mActivity,false);
        // Arguments: page 1, size 1, the zone id, the "NEWS" category, then the zone type and
        // house id.
        HttpMethods5.getInstance().getNewPagesListInfo(subscriber,1,1,rzoneId,"NEWS",rzoneType,houseId);

    }


    /**
     * 特价秒杀
     */
    private void PromotionRefresh() {
        // Fetches the latest flash-sale activity. On success it stores act_id and the items and
        // builds the countdown and gallery. Both completion and error then call getSeckillOnList,
        // so the list request follows this one.
        getStraightDownOnNext = new SubscriberOnNextListener<IndexActivityResponse>() {

            @Override
            public void onNext(IndexActivityResponse response) {

                act_id = response.getAct_id();
                mTimeDownBeanList = response.getSeckill();
                Log.e("metttre----- ", " sssss  " + mTimeDownBeanList.size() );
                initView(response);
            }

            @Override
            public void onCompleted() {
                // Chaining here means the seckill list is requested after act_id has been taken
                // from this response.
                getSeckillOnList();

            }

            @Override
            public void onError() {
                getSeckillOnList();
            }

            @Override
            public void onSocketTimeout() {
                // On a timeout or connection failure, the reconnect prompt shows the loading state
                // and retries this same request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        PromotionRefresh();
                    }
                }, false);

            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        PromotionRefresh();
                    }
                }, false);
            }
        };

        // The subscriber is created inline and not stored, so onDestroy does not unsubscribe it.
        HttpMethods3.getInstance().getlatelySeckillInfo(new ProgressSubscriber<IndexActivityResponse>(getStraightDownOnNext, _mActivity,false));
    }

    /**
     * Requests "NOTICE" items for the current property. The whole list is kept in noticeList, and
     * its first item becomes the slot-0 card, or null when the list is empty or null.
     */
    private void getNoticeOnList(){
        getNoticeOnNext = new SubscriberOnNextListener<NoticeListBeanResponse>() {
            @Override
            public void onNext(NoticeListBeanResponse response) {
                noticeList = response.getList();
                if(noticeList != null && noticeList.size()>0){
                    NoticeBean noticeBean = new NoticeBean();
                    // notice=true selects the notice section in MyPagerAdapter and the detail
                    // branch when the card is tapped.
                    noticeBean.setNotice(true);
                    noticeBean.setTitle(noticeList.get(0).getTitle());
                    noticeBean.setContent(noticeList.get(0).getContentAbstract());
                    noticeBean.setCreatedDate(noticeList.get(0).getCreatedDate());
                    noticeBean.setImageUrl(noticeList.get(0).getPictureUrl());
                    listDate.set(0,noticeBean);
                    notifyRefreshAdapter();
                }else {
                    listDate.set(0,null);
                    notifyRefreshAdapter();
                }
            }

            // Failures are ignored, so slot 0 keeps whatever card it held before.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        subscriber2 = new ProgressSubscriber<>(getNoticeOnNext, _mActivity, false);

        // Asks for ten times pageSize items from page 1; for example, a pageSize of 10 would ask
        // for 100 notices.
        HttpMethods5.getInstance().getNewPagesListInfo(subscriber2,1,pageSize*10,rzoneId,"NOTICE",rzoneType,houseId);

    }



    /**
     * Loads one page of seckill items. Page 1 replaces the adapter data, which clears the list
     * when the page is empty. Later pages are appended. The page counter is raised before the
     * request by the load-more listener and set back on failure.
     */
    private void getSeckillOnList(){
        getSeckillOnNext = new SubscriberOnNextListener<SeckillResponse>() {
            @Override
            public void onNext(SeckillResponse response) {
                listInfo2 = response.getSeckill();
                if (listInfo2 != null && listInfo2.size() > 0) {
                    if (page == 1) {
                        listInfo2 = response.getSeckill();
                        myAdapter3.setNewData(listInfo2);

                    } else {
                        myAdapter3.addData(response.getSeckill());
                        page++;
                    }
                } else {
                    if (page == 1) {
                        myAdapter3.setNewData(listInfo2);
                    }
                }
                // hasNextPage receives the total page count, the current page and the page size
                // from the response's filter.
                if (PageUtils.hasNextPage(response.getFilter().getPageAll(),
                        response.getFilter().getPageCurrent(),
                        response.getFilter().getPageNumber())) {
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }

            }

            @Override
            public void onCompleted() {
                // Page 1 means this was a pull-to-refresh, so the refresh is finished; any other
                // page was a load-more.
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    // Sets the counter back so the next load-more retries the same page. For
                    // example, a load from page 1 raises it to 2, a failure returns it to 1, and
                    // the next pull asks for 2 again.
                    page--;
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(10);
                }
            }
        };
        subscriber3 = new ProgressSubscriber<>(getSeckillOnNext, _mActivity, false);
        // Ten items per page, for the current page number and act_id.
        HttpMethods3.getInstance().getSeckillResponse(subscriber3,page,10,act_id);

    }

    /**
     * 拨打电话
     */
    private void getRzoneDetail() {
        // Fetches the residential zone's details by residentialId. A null bean or an empty phone
        // number shows the no-hotline dialog. Otherwise a confirm dialog shows the number, and
        // confirming dismisses the dialog and passes the number to callPhone.
        getRzonDetailsOnNext = new SubscriberOnNextListener<RzonDetailBean>() {
            @Override
            public void onNext(RzonDetailBean rzonDetailBean) {
                if (rzonDetailBean == null) {
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText("该小区暂未开通管家热线，请等待")
                            .setConfirmText("关闭")
                            .show();
                } else {
                    if (StringUtils.isEmpty(rzonDetailBean.getTelNumber())) {
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText("该小区暂未开通管家热线，请等待")
                                .setConfirmText("关闭")
                                .show();
                    } else {
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("")
                                .setContentText("客服电话：" + rzonDetailBean.getTelNumber())
                                .setCancelText("取消")
                                .setConfirmText("呼叫")
                                .showCancelButton(true)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // callPhone handles the case where CALL_PHONE is not yet
                                        // granted, by saving the number and asking for the
                                        // permission.
                                        callPhone(rzonDetailBean.getTelNumber());
                                    }
                                })
                                .show();
                    }

                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        // Unlike the other requests, this subscriber uses the two-argument ProgressSubscriber
        // constructor.
        subscriber6 = new ProgressSubscriber<>(getRzonDetailsOnNext, _mActivity);
        HttpMethods5.getInstance().getRzoneDetailInfo(subscriber6, residentialId);

    }
    /**
     * Requests "CAROUSEL" items, pageSize of them, for the current property, and feeds their
     * picture URLs to the banner. An empty or null list hides the banner with INVISIBLE, so its
     * space in the header is kept.
     */
    private void getBackGroudOnList(){
        getBackGroudOnNext = new SubscriberOnNextListener<NoticeListBeanResponse>() {
            @Override
            public void onNext(NoticeListBeanResponse response) {
                backGroudList = response.getList();
                if (backGroudList != null && backGroudList.size() > 0){
                    flyBanner.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    // URLs are added in list order, so the banner's click position maps back to
                    // the same backGroudList entry.
                    for (NoticeListBeanResponse.ListBean listBean:backGroudList){
                        list.add(listBean.getPictureUrl());
                    }

                    flyBanner.setImagesUrl(list);
                    flyBanner.setOnItemClickListener(new MyFlyBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Entries whose contentType is "PICTURE" are images only: tapping them
                            // does nothing, while any other type opens the entry's details.
                            if (!"PICTURE".equals(backGroudList.get(position).getContentType())){
                                EventBus.getDefault().post(new StartBrotherEvent2(NewsDetailsFragment.newInstance(backGroudList.get(position))));
                            }
                        }
                    });

                }else {
                    flyBanner.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        subscriber4 = new ProgressSubscriber<>(getBackGroudOnNext, _mActivity, false);
        HttpMethods5.getInstance().getNewPagesListInfo(subscriber4,1,pageSize,rzoneId,"CAROUSEL",rzoneType,houseId);

    }


    /**
     * 选择房产定位回来调用
     */
    @Subscribe
    public void StartEventLocation2(StartEventLocationPropertyFalse selpf) {
        //这里接受到消息，调整界面

        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        // The cache is expected to hold the newly chosen property. A null result clears every id
        // and shows the choose-property prompt.
        if (houseBean  !=null){
            houseName=houseBean.getRzoneName();
            houseId = houseBean.getHouseID();
            rzoneId = houseBean.getRzoneId();
            rzoneType = houseBean.getRzoneType();
            residentialId = houseBean.getHmRzoneID();
            toolbarTitle.setText(houseName);

        }else {
            houseId = "";
            houseName="";
            rzoneId = "";
            rzoneType = "";
            residentialId = "";
            toolbarTitle.setText("请选择房产");
        }
        // Both branches reload the property-dependent lists, so the screen always reflects the ids
        // just set.
        getNoticeOnList();
        getNewsPageOnList();
        getBackGroudOnList();
    }

    /**
     * 删除默认小区调用
     */
    @Subscribe
    public void StartEventDeletedefault(StartEventDeletedefault StartEventDeletedefault) {
        //这里接受到消息，调整界面
        deleteDefault();
    }

    //==================================================刷新方法=============================

    private void setTopRefresh() {
        // Looked up in the fragment's root view, not in the header inflated by setHeader.
        refreshLayout =  $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 before the request makes the seckill callbacks replace the data
                // and finish a refresh rather than a load-more.
                page = 1;
                getSeckillOnList();
                getNoticeOnList();
                getNewsPageOnList();
                getBackGroudOnList();

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is raised before the request because getSeckillOnList reads it when
                // building the call.
                page ++;
                getSeckillOnList();
            }
        });
    }

    /**
     * Inflates the header with the list as parent only for layout params; attachToRoot is false
     * because myAdapter3 adds the view. It must run after myAdapter3 exists and before
     * showRecycleItem, getNotice and initView use the views found here.
     */
    private void setHeader(final RecyclerView view) {
        View view1 = LayoutInflater.from(_mActivity).inflate(R.layout.head_property_house_keeper, view, false);

        //轮播图
        flyBanner = view1.findViewById(R.id.banner);
        //倒计时
        count_down_text = view1.findViewById(R.id.count_down_text);
        //快捷功能布局部分
        recyclerView2 = view1.findViewById(R.id.recy1);

        mViewPager = view1.findViewById(R.id.viewPager);
        tableLayout = view1.findViewById(R.id.tabLayout);
        linRecyclerView = view1.findViewById(R.id.recycler_lin);


        // Horizontal gallery layout for the seckill items shown in the header.
        GalleryLayoutManager galleryLayoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        galleryLayoutManager.attach(linRecyclerView);

        // The Transformer is applied to gallery items as they scroll.
        galleryLayoutManager.setItemTransformer(new Transformer());

        linRecyclerView.setLayoutManager(galleryLayoutManager);

        myAdapter3.setHeaderView(view1);
    }


    /**
     * Pages are the listDate slots, and each page inflates a fresh view from one layout. That
     * layout holds a notice section, a news section and an empty section, and exactly one of them
     * is shown according to the slot.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private ViewPageItemOnclick viewPageItemOnclick;

        public MyPagerAdapter(ViewPageItemOnclick listener) {
            this.viewPageItemOnclick = listener;
        }

        @Override
        public int getCount() {
            // Reads listDate at call time, so a new adapter instance reports both slots as soon as
            // getNotice has filled them.
            return listDate == null?0:listDate.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes mTitles by page position, which relies on the two lists having matching
            // sizes.
            return mTitles[position];
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            View view = View.inflate(getActivity(), R.layout.item_property_news, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView content = (TextView) view.findViewById(R.id.content);
            TextView time_text2 = (TextView) view.findViewById(R.id.time_text2);
            ImageView image =  view.findViewById(R.id.image);
            LinearLayout newsView = view.findViewById(R.id.news_LinearLayout);
            TextView more_btn = view.findViewById(R.id.more_btn);
            TextView service_title = view.findViewById(R.id.service_title);
            TextView service_content = view.findViewById(R.id.service_content);
            TextView time_text = view.findViewById(R.id.time_text);
            LinearLayout  serviceView = view.findViewById(R.id.notice_LinearLayout);

            LinearLayout noTotic = view.findViewById(R.id.no_totic_LinearLayout);
            // An empty slot returns early without click listeners, so tapping the empty card does
            // nothing.
            if (listDate.get(position) == null){
                noTotic.setVisibility(View.VISIBLE);
                newsView.setVisibility(View.GONE);
                serviceView.setVisibility(View.GONE);
                container.addView(view);
                return view;
            } else {
                noTotic.setVisibility(View.GONE);

            }
            // The bean's notice flag picks the section: true shows the notice section, false shows
            // the news section.
            if (listDate.get(position).getNotice()) {
                newsView.setVisibility(View.GONE);
                serviceView.setVisibility(View.VISIBLE);
            }else {
                newsView.setVisibility(View.VISIBLE);
                serviceView.setVisibility(View.GONE);
            }
            // Both handlers read listDate when clicked rather than when the page was built. Each
            // passes the slot's notice flag to the callback given by notifyRefreshAdapter.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPageItemOnclick.pageItem(listDate.get(position).getNotice());
                }
            });

            more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPageItemOnclick.moreBtn(listDate.get(position).getNotice());
                }
            });
            //serviceView
            service_title.setText(listDate.get(position).getTitle());
            // Both sections receive the same title and content. The notice section shows the
            // created date and the image, while the news section shows the publish time.
            service_content.setText(listDate.get(position).getContent());
            time_text.setText(listDate.get(position).getCreatedDate());
            MyImageLoader.getInstance().displayFilletImage(_mActivity, listDate.get(position).getImageUrl(), image);
            //newsView
            title.setText(listDate.get(position).getTitle());
            content.setText(listDate.get(position).getContent());
            time_text2.setText(listDate.get(position).getPublishTime());

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog. A plain denial does nothing, and
        // the pending number stays saved.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }

    /**
     * EasyPermissions calls this once every permission requested under RC_CALL_PHONE_PERM has been
     * granted. It dials the number saved before the request.
     */
    @AfterPermissionGranted(RC_CALL_PHONE_PERM)
    private void callPendingPhone() {
        if (pendingPhone != null) {
            callPhone(pendingPhone);
        }
    }

    /**
     * Saves the number first so it survives the permission round trip. With permission, it clears
     * the saved number and starts ACTION_CALL, which dials directly and needs CALL_PHONE. Without
     * permission, it requests CALL_PHONE with a rationale message.
     */
    private void callPhone(String phone) {
        pendingPhone = phone;
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            pendingPhone = null;
            Intent intent = new Intent(Intent.ACTION_CALL);
            // The "tel:" scheme makes the phone app treat the string as a number to dial.
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        } else {
            EasyPermissions.requestPermissions(this, "通话需要相关权限", RC_CALL_PHONE_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what runs the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The toast is shown on any return from the settings screen, whether or not the permission
        // was turned on there.
        if (requestCode == RC_SETTINGS_SCREEN) {
            Toast.makeText(_mActivity, "请到设置中开启通话权限", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Grid cell for one shortcut: it shows the icon, hides the more layout, and sets the image
     * resource and title from the bean.
     */
    class MyAdapter extends BaseQuickAdapter<PropertRecommendBean,BaseViewHolder> {
        public MyAdapter(List<PropertRecommendBean> data) {
            super(R.layout.item_5_tuijian,data);
        }
        @Override
        protected void convert(BaseViewHolder helper, PropertRecommendBean item) {
            helper.setVisible(R.id.icon,true);
            helper.setVisible(R.id.LinearLayout_more,false);
            helper.setImageResource(R.id.icon,item.getIconDrawable())
                    .setText(R.id.title,item.getIconTitle());
        }
    }
    /**
     * Builds the five shortcut beans and puts them in the header grid. Taps are routed by position
     * and, for most entries, by the zone type read from ACacheUtils rather than the rzoneType
     * field.
     */
    private void showRecycleItem() {
        recyclerView2.setVisibility(View.VISIBLE);



        iconList = new ArrayList<>();
        for (int i = 0;i < iconProperty.length;i++) {
            PropertRecommendBean bean = new PropertRecommendBean();
            bean.setIconDrawable(iconProperty[i]);
            bean.setIconTitle(iconTitle[i]);
            iconList.add(bean);
        }

        myAdapter = new MyAdapter(iconList);
        myAdapter.openLoadAnimation();
        // Five spans for five icons, so all shortcuts fit in a single row.
        recyclerView2.setLayoutManager(new GridLayoutManager(getMContext(),5,LinearLayoutManager.VERTICAL,false));
        recyclerView2.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The all-applications entry is opened even without login or a chosen house,
                // passing whatever ids are currently held.
                if ( 4==position) {
                    EventBus.getDefault().post(new StartBrotherEvent2(AllApplicationsFragment.newInstance(houseId,residentialId,rzoneType,rzoneId)));
                }else {
                    // loginCheck has already opened the login screen when it returns false, so the
                    // tap stops here.
                    if (!loginCheck()) {
                        return;
                    }

                    // With no house chosen, every remaining shortcut opens the house chooser
                    // instead of its own screen.
                    if (StringUtils.isEmpty(houseId)) {
                        choiceHouse();
                    } else if (0==position) {

                        // Bills: a "HUIM" zone and a "LER" zone open different bill fragments, and
                        // "LER_NEW" shows an unsupported dialog. Any other value does nothing.
                        switch (ACacheUtils.getInstances().rzoneType(_mActivity))
                        {
                            case "HUIM":
                                EventBus.getDefault().post(new StartBrotherEvent2(BillNewFragment.newInstance()));
                                break;
                            case "LER":
                                EventBus.getDefault().post(new StartBrotherEvent2(BillNewFragmentl.newInstance()));
                                break;
                            case "LER_NEW":
                                new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("")
                                        .setContentText("该小区暂不支持此操作")
                                        .setConfirmText("关闭")
                                        .show();
                                break;
                        }


                    } else if (1==position){

                        // Repair: each zone type opens its own repair fragment with its own
                        // request-type argument.
                        switch (   ACacheUtils.getInstances().rzoneType(_mActivity))
                        {
                            case "HUIM":
                                EventBus.getDefault().post(new StartBrotherEvent2(RepairFragment.newInstance("REPAIR")));
                                break;
                            case "LER":
                                EventBus.getDefault().post(new StartBrotherEvent2(RepairFragmentl.newInstance("WORK_ORDER")));
                                break;
                            case "LER_NEW":
                                EventBus.getDefault().post(new StartBrotherEvent2(RepairFragmentNewL.newInstance("报修")));
                                break;
                        }

                    } else if (2==position) {
                        // Complaints reuse the repair fragments from the branch above with a
                        // complaint-type argument.
                        switch (  ACacheUtils.getInstances().rzoneType(_mActivity))
                        {
                            case "HUIM":
                                EventBus.getDefault().post(new StartBrotherEvent2(RepairFragment.newInstance("COMPLAINT")));
                                break;
                            case "LER":
                                EventBus.getDefault().post(new StartBrotherEvent2(RepairFragmentl.newInstance("COMPLAINT")));
                                break;
                            case "LER_NEW":
                                EventBus.getDefault().post(new StartBrotherEvent2(RepairFragmentNewL.newInstance("投诉")));
                                break;
                        }
                    } else if (3==position) {

                        // Without a residential id, no request is made and the no-hotline dialog
                        // is shown directly.
                        if (StringUtils.isEmpty(residentialId)) {
                            new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("")
                                    .setContentText("该小区暂未开通管家热线，请等待")
                                    .setConfirmText("关闭")
                                    .show();
                        }else {
                            getRzoneDetail();

                        }
                    }




                }
            }
        });
    }
    
    
    /**
     * Seckill rows, each with its own countdown. Because the header sits at adapter position 0, a
     * row's data index is its adapter position minus one. Countdowns are restarted on attach and
     * stopped on detach.
     */
    class MyAdapter3 extends BaseQuickAdapter<SeckillResponse.SeckillBean, BaseViewHolder> {

        public MyAdapter3(List<SeckillResponse.SeckillBean> list) {
            super(R.layout.item_index_seckill, list);
        }

        //倒计时器
        public void refreshTime(long tillTime, BaseViewHolder helper) {
            // A positive remaining time starts the countdown; zero or less stops it and shows
            // zeros.
            if (tillTime > 0) {
                ((CountdownView) helper.getView(R.id.count_down_text)).start(tillTime);
            } else {
                ((CountdownView) helper.getView(R.id.count_down_text)).stop();
                ((CountdownView) helper.getView(R.id.count_down_text)).allShowZero();
            }

        }

        @Override
        public void onViewAttachedToWindow(BaseViewHolder holder) {
            int position = holder.getAdapterPosition();
            // Skips the header at position 0 as well as NO_POSITION (-1). For example, adapter
            // position 3 reads listInfo2.get(2).
            if (position >= 1) {
                //第0项为头部，数据下标需减1
                String qTime = listInfo2.get(position - 1).getEnd_time();

                Long endTime = TimeUtils.stringToLongTime(qTime, true);
                Long now = TimeUtils.getWebsiteDatetime();
                // Remaining milliseconds until the item's end time, measured against server time.
                Long l = endTime - now;


                refreshTime(l, holder);
            }
        }

        /**
         * Also runs for the header holder. Its count_down_text is the header countdown, which
         * initView's attach listener restarts.
         */
        @Override
        public void onViewDetachedFromWindow(BaseViewHolder holder) {

            ((CountdownView) holder.getView(R.id.count_down_text)).stop();
        }

        /**
         * Binds the name, sale price and struck-through market price, then starts the countdown
         * for data rows only.
         */
        @Override
        protected void convert(BaseViewHolder helper, SeckillResponse.SeckillBean item) {

            helper.setText(R.id.product_name, item.getName());
            helper.setText(R.id.product_price, "￥" + item.getAct_price());
            helper.setText(R.id.price_market, "￥" + item.getPrice());
            TextView price_market = helper.getView(R.id.price_market);
            price_market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            MyImageLoader.getInstance().displayFilletImage(mContext, item.getPic(), (SquareImageView) helper.getView(R.id.product_img));

            // During binding the header is never bound here, but the check keeps position - 1 from
            // going below zero.
            if (helper.getAdapterPosition() >= 1) {
                setTime(helper, helper.getAdapterPosition());
            }
        }

        /**
         * Same calculation as onViewAttachedToWindow, so a row shows the correct time both when it
         * is bound and when it is re-attached.
         */
        private void setTime(BaseViewHolder helper, int position) {
            String qTime = listInfo2.get(position - 1).getEnd_time();

            Long endTime = TimeUtils.stringToLongTime(qTime, true);
            Long now = TimeUtils.getWebsiteDatetime();
            Long l = endTime - now;


            refreshTime(l, helper);
        }

    }



    /**
     * 判断是否登录
     */
    public Boolean loginCheck() {
        // Returns false and opens LoginActivity when logged out. Callers must stop on false,
        // because the login screen is already starting.
        Boolean isLogin = false;
        if (!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Unregisters from EventBus and unsubscribes every stored subscriber that is still active.
     * This keeps late responses from updating views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        //解绑代码
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (subscriber3 != null && !subscriber3.isUnsubscribed()) {
            subscriber3.unsubscribe();
        }
        if (subscriber4 != null && !subscriber4.isUnsubscribed()) {
            subscriber4.unsubscribe();
        }
        if (subscriber6 != null && !subscriber6.isUnsubscribed()) {
            subscriber6.unsubscribe();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

        /**
         * The type flag is the tapped slot's notice flag: true for the notice card and false for
         * the news card.
         */
        public interface ViewPageItemOnclick {
        void pageItem(Boolean type);

        void moreBtn(Boolean type);

    }


}
