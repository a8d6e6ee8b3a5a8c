/*
 * Shows the personal center tab: a login or avatar header, an HM coin balance, and a vertical menu
 * of titled icons whose taps open other screens. On lazy init it registers on EventBus, builds the
 * menu from two parallel arrays, then either shows a logged-out header or loads the cached
 * profile, coin balance and default property before wiring pull-to-refresh. Profile and coin
 * requests write their results into ACacheUtils and the views, and EventBus events for login, coin
 * changes and property selection update the same fields. After a profile is known, userId is
 * registered as a JPush alias through mHandler, and a SharedPrefs flag stops further attempts once
 * JPush reports success.
 */
package com.braveno.app.android.fragment.property2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.entityM.RedSpotBean;
import com.braveno.app.android.entityM.TitleIconBean;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.event.HMCoinEvent;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventDeletedefault;
import com.braveno.app.android.event.StartEventLocationPropertyFalse;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.b2b.MicroAddressListFragment;
import com.braveno.app.android.fragment.b2b.MicroApplyAfterSaleFragment;
import com.braveno.app.android.fragment.b2b.MicroFollowGoodsFragment;
import com.braveno.app.android.fragment.b2b.MicroMyOrderFragment;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.WebActivity;
import com.braveno.app.android.fragment.property.ServiceRemindingFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMInformationFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyTracksFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSettingFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class HMMineCenterFragment2 extends BaseMainFragment {
    private TextView login_btn;
    private ImageView icon_img;
    private TextView nice_name;
    private TextView hm_currency;
    private LinearLayout hm_currency_linearLayout;
    private List<TitleIconBean> titleIconBeans;
    /**
     * Parallel to iconsWe: both are read with the same index, so they must keep equal lengths and
     * order. Clicks are dispatched by title text, so a renamed title must also be renamed in the
     * click switch.
     */
    private String[] titlesWe = {"待办事项", "我的房产", "设置", "慧盟币兑换"};
    private int[] iconsWe = {R.drawable.waiting_processing, R.drawable.my_house_icon, R.drawable.u3145, R.drawable.u3145};
    private MyAdapter myAdapter;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private SubscriberOnNextListener getNickNameNext;
    private SubscriberOnNextListener getAuCoinsNext;
    /**
     * subscriber carries the coin-balance request and subscriber2 the profile request; both are
     * kept so onDestroy can unsubscribe them.
     */
    private Subscriber<HttpResult3> subscriber, subscriber2;
    private SubscriberOnNextListener getBacklogRedDotOnNext;
    private Subscriber<HttpResult3> subscriber5;
    //缓存字段
    private UserInfo userInfo;
    /**
     * Prefix joined with the current login token to form the cache key, so each token gets its own
     * cached profile.
     */
    private static final String CACHINGDATA = "nickName";
    private static final String MYFOLLOW = "myFollowNum";
    /**
     * Last known HM coin balance, filled from ACacheUtils or from a HMCoinEvent.
     */
    private int hmCurrency;
    /**
     * One flag read for every row in MyAdapter.convert, so when it is true the red badge shows on
     * all menu rows at once.
     */
    private boolean badgeRedShow = false;

    /**
     * Id of the cached default property, passed to FindMyHouseFragment2; stays null until a
     * default is loaded.
     */
    private String houseId;
    private HouseBeanl houseBean;


    public static HMMineCenterFragment2 newInstance() {
        return new HMMineCenterFragment2();
    }
    @Override
    protected void setUpView() {
        // Registers the two header areas whose taps reach onClick.
        initClickListener(R.id.information_linearLayout, R.id.hm_currency_linearLayout);
    }

    @Subscribe
    public void StartEventDeletedefault(StartEventDeletedefault event) {
        // When the default property is deleted, both the bean and the id are cleared, so the
        // property entry opens with an empty id.
        houseBean = null;
        houseId = "";
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The app-wide user-refresh flag marks a login state change. When logged out, the header
        // is reset and the method returns early, leaving the flag set and skipping the coin check
        // below. When logged in, the cached profile is shown and refetched, then the flag is
        // cleared so this runs only once per change.
        if (SampleApplicationLike.getInstances().getUserRefresh()) {
            if (!SampleApplicationLike.getInstances().getLogin()) {
                login_btn.setVisibility(View.VISIBLE);
                nice_name.setVisibility(View.GONE);
                icon_img.setImageResource(R.drawable.unlogin_icon);
                refreshLayout.setEnableRefresh(false);
                hm_currency_linearLayout.setVisibility(View.GONE);
                houseBean = null;
                return;
            } else {
                refreshLayout.setEnableRefresh(true);
            }
            getCache();
            SampleApplicationLike.getInstances().setUserRefresh(false);
        }

        // This flag is only consumed and reset here.
        if (SampleApplicationLike.getInstances().getMyFollowNum()) {
            SampleApplicationLike.getInstances().setMyFollowNum(false);
        }

        // A set flag asks for a fresh coin balance from the server; it is reset so the fetch
        // happens once per request.
        if (SampleApplicationLike.getInstances().getHMCurrency()) {
            myAuCoin();
            SampleApplicationLike.getInstances().setHMCurrency(false);
        }
    }

    /**
     * 慧盟币变动
     */
    @Subscribe
    public void HMCoinEvent(HMCoinEvent hme) {
        // An empty value is ignored. Otherwise the text must be an integer, because parseInt
        // throws on anything else. For example, "25" is cached and shown as "25个".
        if (TextUtils.isEmpty(hme.hmCoin)) return;

        hmCurrency = Integer.parseInt(hme.hmCoin);
        ACacheUtils.getInstances().saveHMCurrency(_mActivity, hmCurrency);
        hm_currency.setText(hmCurrency + "个");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Needed for the @Subscribe methods to receive events; it is paired with the guarded
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        icon_img = $(R.id.icon_img);
        nice_name = $(R.id.nice_name);
        login_btn = $(R.id.login_btn);
        hm_currency = $(R.id.hm_currency);
        hm_currency_linearLayout = $(R.id.hm_currency_linearLayout);
        recyclerView = $(R.id.recyclerView);
        titleIconBeans = new ArrayList<>();
        for (int i = 0; i < titlesWe.length; i++) {
            titleIconBeans.add(new TitleIconBean(titlesWe[i], iconsWe[i]));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter holds this same list instance, so initViewPerson can clear and refill it and
        // then notify the adapter.
        myAdapter = new MyAdapter(titleIconBeans);
        recyclerView.setAdapter(myAdapter);
        // Dispatch goes by the tapped row's title, not its position. Most entries pass through
        // loginCheck, which opens LoginActivity and returns false when logged out; the settings
        // and favourites entries open without that check. Each target fragment is wrapped in a
        // StartBrotherEvent2 and posted on EventBus.
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (titleIconBeans.get(position).getTitle()) {
                    case "待办事项":
                        if (loginCheck()) {
                            EventBus.getDefault().post(new StartBrotherEvent2(ServiceRemindingFragment.newInstance()));
                        }
                        break;
                    case "我的房产":
                        if (loginCheck()) {
                            // Passes the mode "justSee" and the current houseId, which is null if
                            // no default property has been loaded yet.
                            EventBus.getDefault().post(new StartBrotherEvent2(FindMyHouseFragment2.newInstance("justSee", houseId)));
                        }
                        break;
                    case "我的足迹":
                        if (loginCheck()) {
                            EventBus.getDefault().post(new StartBrotherEvent2(HMMyTracksFragment.newInstance()));
                        }
                        break;
                    case "设置":
                        EventBus.getDefault().post(new StartBrotherEvent2(HMSettingFragment.newInstance("")));
                        break;
                    case "我的订单":
                        if (loginCheck()) {
                            EventBus.getDefault().post(new StartBrotherEvent2(MicroMyOrderFragment.newInstance(0)));
                        }
                        break;
                    case "售后管理":
                        if (loginCheck()) {
                            EventBus.getDefault().post(new StartBrotherEvent2(MicroApplyAfterSaleFragment.newInstance(0)));
                        }
                        break;
                    case "地址管理":
                        if (loginCheck()) {
                            EventBus.getDefault().post(new StartBrotherEvent2(MicroAddressListFragment.newInstance(false)));
                        }
                        break;
                    case "我的收藏":
                        EventBus.getDefault().post(new StartBrotherEvent2(MicroFollowGoodsFragment.newInstance()));
                        break;
                    case "慧盟币兑换":
                        if (loginCheck()) {
                            // userId is only assigned once a profile is loaded, so before that
                            // Java string concatenation puts the text "null" into the query.
                            WebActivity.startActivity(_mActivity, HttpConstant.SERVER_URL + "home.html?userId=" + userId, "慧盟币兑换");
                        }
                        break;

                }
            }
        });

        initViewPerson();

        // Logged out: the name and coin areas are hidden. Logged in: the cached profile is shown
        // and refetched, and the cached balance is used unless it reads -1, in which case it is
        // fetched from the server.
        if (!SampleApplicationLike.getInstances().getLogin()) {
            login_btn.setVisibility(View.VISIBLE);
            nice_name.setVisibility(View.GONE);
            hm_currency_linearLayout.setVisibility(View.GONE);
        } else {
            getCache();

            hmCurrency = ACacheUtils.getInstances().getHMCurrency(_mActivity);
            if (hmCurrency == -1) {
                myAuCoin();
            } else {
                hm_currency.setText(hmCurrency + "个");
            }

            // This empty bean is immediately replaced by the cached default that DefaultProperty
            // reads.
            houseBean = new HouseBeanl();
            DefaultProperty();
        }
        // refreshLayout is only looked up inside setRefresh, and later callbacks call
        // finishRefresh on it.
        setRefresh();
    }

    private void initViewPerson() {
        // Clearing first keeps a second call from duplicating the rows.
        titleIconBeans.clear();
        for (int i = 0; i < titlesWe.length; i++) {
            titleIconBeans.add(new TitleIconBean(titlesWe[i], iconsWe[i]));
        }
        myAdapter.notifyDataSetChanged();
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);


        // Pull-to-refresh is enabled only for a logged-in user. A pull starts the profile and coin
        // requests side by side.
        if (!SampleApplicationLike.getInstances().getLogin()) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                GetUserInfo();
                myAuCoin();
            }
        });
    }
    private void DefaultProperty() {
        // With no cached default, houseBean becomes null and houseId keeps its previous value.
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);

        if (houseBean != null) {
            houseId = houseBean.getHouseID();
        }
    }

    /**
     * 选择房产
     */
    @Subscribe
    public void StartEventLocation2(StartEventLocationPropertyFalse selpf) {
        // A property selection changes the cached default, so it is re-read here.
        DefaultProperty();
    }


    /**
     * 登录
     */
    @Subscribe
    public void StartEventLogin(StartEventLogin login) {
        // Looks up the profile cached under the new token. If it is missing, the profile is
        // fetched, and setAcache registers the alias later. If it is present, userId is set and
        // the alias is registered unless the JPusToken flag shows that registration already
        // succeeded.
        userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        hmCurrency = ACacheUtils.getInstances().getHMCurrency(_mActivity);
        if (userInfo == null) {
            GetUserInfo();
        } else {
            if (!SharedPrefsUtil.getValue(_mActivity, "JPusToken", false)) {
                userId = userInfo.getId();
                //设置别名
                setAlias();
            }
        }

        // In this path a cached balance of 0 triggers a server fetch; any other value is shown
        // directly.
        if (hmCurrency == 0) {
            myAuCoin();
        } else {
            hm_currency.setText(hmCurrency + "个");
        }

        DefaultProperty();
    }

    /**
     * 用户信息
     */
    private void GetUserInfo() {
        // Switches the header to the logged-in layout before the response arrives.
        login_btn.setVisibility(View.GONE);
        nice_name.setVisibility(View.VISIBLE);
        hm_currency_linearLayout.setVisibility(View.VISIBLE);
        getNickNameNext = new SubscriberOnNextListener<UserInfo>() {
            @Override
            public void onNext(UserInfo info) {
                // Error text in the response counts as an invalid session: the in-memory and
                // cached profiles are dropped and the header stays as it is.
                if (!StringUtils.isEmpty(info.getError())) {
                    userInfo = null;
                    removeCache();
                    return;
                }
                // Only a profile whose authorities contain ROLE_APP_CUSTOMER is accepted. A null
                // or empty list, or one without that role, clears the cache, shows a toast, opens
                // LoginActivity and finishes the host activity.
                if (info.getAuthorities() != null && info.getAuthorities().size() >0 && isAppCustomer(info.getAuthorities())){
                    setAcache(info);
                }else {
                    removeCache();
                    ToastUtils.showCenterToast("此用户无权登录系统，请联系管理员进行授权", 600);
                    _mActivity.startActivity(new Intent(_mActivity, LoginActivity.class));
                    _mActivity.finish();
                }
            }

            @Override
            public void onCompleted() {
                // Every terminal callback ends the refresh animation, so a pull never stays
                // spinning whatever the outcome.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                //无网络连接提示框
                ToastUtils.showShortToast("暂无网络连接，请确认设备连接了网络");
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                //网络连接超时
                ToastUtils.showShortToast("网络连接超时，请稍后再试");
            }

        };
        // Kept in subscriber2 so onDestroy can cancel it if the fragment is destroyed mid-request.
        subscriber2 = new ProgressSubscriber<>(getNickNameNext, _mActivity);
        HttpMethods3.getInstance().getUserInfo(subscriber2);

    }



    /**
     * 获取待办事项的红点
     */
    private void getBacklogRedDot() {
        // The waitDeal flag from the response drives badgeRedShow, and the notify call rebinds
        // every row. The failure callbacks are empty, so the badge keeps its previous state.
        getBacklogRedDotOnNext = new SubscriberOnNextListener<RedSpotBean>() {
            @Override
            public void onNext(RedSpotBean bean) {
                if (bean != null) {
                    badgeRedShow = bean.getWaitDeal();
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }

        };
        // Passes false as the third argument, the same as the coin request.
        subscriber5 = new ProgressSubscriber<>(getBacklogRedDotOnNext, _mActivity, false);
        HttpMethods5.getInstance().getBacklogRedDotOnNext(subscriber5);

    }

    /**
     * 慧盟币信息
     */
    private void myAuCoin() {
        getAuCoinsNext = new SubscriberOnNextListener<AccountInformationResponse>() {
            @Override
            public void onNext(AccountInformationResponse bean) {
                if (bean != null) {
                    // Caches the balance and whether a non-empty pay password exists. The label is
                    // then filled from the cache rather than from the bean. A null bean or a
                    // failed request leaves everything unchanged.
                    ACacheUtils.getInstances().saveHMCurrency(_mActivity, bean.getHmcoinAccountBalance());
                    ACacheUtils.getInstances().saveHasPassword(_mActivity, !StringUtils.isEmpty(bean.getPayPassword()));
                    hm_currency.setText(ACacheUtils.getInstances().getHMCurrency(_mActivity) + "个");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onSocketTimeout() {

            }

        };
        subscriber = new ProgressSubscriber<>(getAuCoinsNext, _mActivity, false);
        HttpMethods3.getInstance().GetAuCoins(subscriber);

    }

    /**
     * 判断是否是APP用户
     */
    private boolean isAppCustomer(List<String> authorities) {
        // Exact, case-sensitive match; the first matching entry returns true.
        for (String str : authorities){
            if ("ROLE_APP_CUSTOMER".equals(str)){
                return true;
            }
        }
        return false;
    }

    /**
     * 缓存用户信息
     */
    private void setAcache(UserInfo info) {
        // Records the accepted profile: userId, nickname and avatar go to the views, and the
        // profile is written under the token key so the next getCache shows it at once. The alias
        // is then registered unless the JPusToken flag is already set.
        userInfo = info;
        userId = userInfo.getId();
        nice_name.setText(info.getNickname());
        if (!StringUtils.isEmpty(info.getAvatarUrl())) {
            MyImageLoader.getInstance();
            MyImageLoader.displayFilletImage(_mActivity, info.getAvatarUrl(), icon_img);
        } else {
            icon_img.setImageResource(R.drawable.unlogin_icon);
        }

        ACacheUtils.setCacheObject(_mActivity, userInfo, CACHINGDATA + SampleApplicationLike.getInstances().getToken());

        if (!SharedPrefsUtil.getValue(_mActivity, "JPusToken", false)) {
            //设置别名
            setAlias();
        }
    }

    /**
     * 读取缓存
     */
    private void getCache() {
        // Shows any cached profile immediately, then always calls GetUserInfo for a fresh copy.
        // With no cache entry, the name and icon keep their current contents until the response
        // arrives.
        login_btn.setVisibility(View.GONE);
        nice_name.setVisibility(View.VISIBLE);
        hm_currency_linearLayout.setVisibility(View.VISIBLE);

        userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        if (userInfo != null) {
            nice_name.setText(userInfo.getNickname());
            if (!StringUtils.isEmpty(userInfo.getAvatarUrl()))
                MyImageLoader.getInstance().displayCircularImage(_mActivity, userInfo.getAvatarUrl(), icon_img);
            else
                icon_img.setImageResource(R.drawable.unlogin_icon);
        }

        GetUserInfo();
    }

    /**
     * 删除缓存
     */
    private void removeCache() {
        // Removes only the entry for the current token.
        ACacheUtils.removeCacheObject(_mActivity, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
    }

    /**
     * 判断是否登录
     */
    public Boolean loginCheck() {
        // As a side effect it launches LoginActivity when logged out, so callers only need to skip
        // their navigation when the result is false.
        Boolean loginOk = false;
        if (!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            loginOk = true;
        }
        return loginOk;
    }

    /**
     * Binds each TitleIconBean to the item_sercice row layout.
     */
    class MyAdapter extends BaseQuickAdapter<TitleIconBean, BaseViewHolder> {

        public MyAdapter(List<TitleIconBean> data) {
            super(R.layout.item_sercice, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TitleIconBean item) {
            helper.setImageResource(R.id.icon, item.getIcon());
            helper.setText(R.id.title, item.getTitle());
            // The same flag is applied to every row, whatever its title.
            helper.setVisible(R.id.badge_red, badgeRedShow);
        }
    }

    //以下为推送  设置别名=====================================================================================================
    private final String TAG = "HMMineCenterFragmentJPus";
    /**
     * Set from the loaded profile; used as the JPush alias and in the coin exchange URL.
     */
    private String userId;
    private final static int MSG_SET_ALIAS = 1001;

    /**
     * Code 0 saves the JPusToken flag as true so later profile loads skip setAlias. Code 6002,
     * which the log treats as a timeout, re-queues the same alias after 1000 * 60 = 60000 ms.
     * Other codes are only logged; the flag stays false, so the next profile load tries again.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    SharedPrefsUtil.putValue(_mActivity, "JPusToken", true);
                    break;
                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
                    break;
            }
        }
    };

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the fragment.
     * The alias travels in msg.obj.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // Tags are passed as null, so only the alias is set.
                    JPushInterface.setAliasAndTags(_mActivity, (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * 设置别名
     */
    private void setAlias() {

        // With no userId, nothing is sent and no retry is scheduled.
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "登陆为空");
            return;
        }

        // Both the first attempt and the timeout retry go through the handler, so they share one
        // code path.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userId));
    }
    //=============================================================================================================================================================

    @Override
    public void onClick(View v) {
        // The header info area and the coin area share the login gate used by the menu.
        switch (v.getId()) {
            case R.id.information_linearLayout:
                if (loginCheck()) {
                    // Passes the current userInfo, which may still be null if no profile has
                    // loaded yet.
                    EventBus.getDefault().post(new StartBrotherEvent2(HMInformationFragment.newInstance(userInfo)));
                }
                break;
            case R.id.backlog_LinearLayout:
                if (loginCheck()) {
                    EventBus.getDefault().post(new StartBrotherEvent2(ServiceRemindingFragment.newInstance()));
                }
                break;
            case R.id.hm_currency_linearLayout:
                Log.e("===============", "" + userId);
                if (loginCheck()) {
                    // Builds the same exchange URL as the menu entry, with the same dependence on
                    // userId.
                    WebActivity.startActivity(_mActivity, HttpConstant.SERVER_URL + "home.html?userId=" + userId, "慧盟币兑换");
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onLazyInitView, which may not have run, so unregister is
        // guarded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops any pending alias retry so it cannot fire after the fragment is gone. The
        // in-flight requests are then unsubscribed so their callbacks do not touch released views.
        mHandler.removeCallbacksAndMessages(null);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        // Layout inflated by the base fragment; it must contain every view id looked up with $.
        return R.layout.fragment_home_mine_center2;
    }

}
