/*
 * Builds the logged-in user's personal center: a header with avatar, nickname, coin balance and
 * follow count, a grid of shortcut cells, and order buttons that open other screens by posting
 * StartBrotherEvent2 on EventBus. Cached values under token-suffixed keys are painted first, then
 * HTTP requests overwrite them and the cache. Application-wide flags (user refresh, follow count,
 * currency) are read in onSupportVisible to re-fetch only what changed, and are then reset. Once a
 * profile is known, the user id is registered as a JPush alias through a Handler that also retries
 * after a timeout. onDestroy cancels the requests, the pending messages and the EventBus
 * registration.
 */
package com.braveno.app.android.fragment.property2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.MyFollowGoodsResponse;
import com.braveno.app.android.entityM.RedSpotBean;
import com.braveno.app.android.entityM.TitleIconBean;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventDeletedefault;
import com.braveno.app.android.event.StartEventLocationPropertyFalse;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.property.ServiceRemindingFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleRightFragment;
import com.braveno.app.android.fragment.shop.home.huigou.AddressListFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCurrencyFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMInformationFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyFollowFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;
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

/**
 * 我的
 */
public class HMMineCenterFragmentl extends BaseMainFragment {

    /**
     * Starts false, so no cell shows the red badge until a red-dot response sets it; convert reads
     * it on every bind, so a change only appears after notifyDataSetChanged.
     */
    private boolean badgeRedShow;

    /**
     * Binds each TitleIconBean to the item_sercice cell layout, reading the outer fragment's badge
     * flag rather than per-item data.
     */
    class MyAdapter extends BaseQuickAdapter<TitleIconBean, BaseViewHolder> {
        public MyAdapter(List<TitleIconBean> data) {
            super(R.layout.item_sercice, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TitleIconBean item) {
            helper.setImageResource(R.id.icon, item.getIcon());
            helper.setText(R.id.title, item.getTitle());
            // The badgeRedShow flag drives the badge on the "待办事项" cell only. It is
            // set only by the backlog red-dot request in getBacklogRedDot.
            helper.setVisible(R.id.badge_red, badgeRedShow && "待办事项".equals(item.getTitle()));
        }
    }

    private MyAdapter myAdapter;
    private List<TitleIconBean> titleIconBeans;

    /**
     * Parallel arrays paired by index, five entries each; loops run to titlesWe.length, so iconsWe
     * must be at least as long. Titles are also matched as literal strings in the click switch and
     * the badge check, so renaming one means updating those too.
     */
    private String[] titlesWe = {"待办事项", "我的房产", "我的足迹", "地址管理", "设置"};
    private int[] iconsWe = {R.drawable.waiting_processing, R.drawable.my_house_icon, R.drawable.footprint_icon, R.drawable.u3188, R.drawable.u3145};

    public static HMMineCenterFragmentl newInstance() {
        return new HMMineCenterFragmentl();
    }

    private TextView nice_name, hm_currency, follow_num, login_btn, nice_name_line, login_line;

    private ImageView icon_img;
    private LinearLayout Number_logon_linearLayout;//恢港币 关注
    private RecyclerView recyclerView;

    @Override
    protected void setUpView() {
        // Routes taps on these view ids to onClick below.
        initClickListener(R.id.see_order, R.id.information_linearLayout, R.id.order1_btn, R.id.order2_btn, R.id.order3_btn,
                R.id.order4_btn, R.id.order5_btn, R.id.hm_currency_linearLayout, R.id.follow_linearLayout);
    }

    /**
     * Clears both default-property holders and houseId, so a later "我的房产" tap opens with an empty
     * id.
     */
    @Subscribe
    public void StartEventDeletedefault(StartEventDeletedefault event) {
        houseBean = null;
        houseId = "";
        houseBean2 = null;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each application flag is a one-shot signal: it is checked, acted on, then reset to false
        // so the work runs once per request. When logged out, the early return leaves userRefresh
        // true and skips the follow and currency checks, so the next visible call re-evaluates the
        // login state.
        if (SampleApplicationLike.getInstances().getUserRefresh()) {
            if (!SampleApplicationLike.getInstances().getLogin()) {//未登录
                login_btn.setVisibility(View.VISIBLE);
                nice_name.setVisibility(View.GONE);
                nice_name_line.setVisibility(View.GONE);
                icon_img.setImageResource(R.drawable.icon_head3);

                // refreshLayout is only assigned in setRefresh from onLazyInitView, so this relies
                // on lazy init having already run.
                refreshLayout.setEnableRefresh(false);
                Number_logon_linearLayout.setVisibility(View.GONE);
                login_line.setVisibility(View.GONE);
                houseBean = null;
                houseBean2 = null;
                return;
            }
            refreshLayout.setEnableRefresh(true);

            // Reloads the header from cache and re-fetches the profile and red dot before the flag
            // is cleared.
            getCache();
            SampleApplicationLike.getInstances().setUserRefresh(false);
        }
        if (SampleApplicationLike.getInstances().getMyFollowNum()) {
            myFollowGoodsNum();
            SampleApplicationLike.getInstances().setMyFollowNum(false);
        }
        if (SampleApplicationLike.getInstances().getHMCurrency()) {
            myAuCoin();
            SampleApplicationLike.getInstances().setHMCurrency(false);
        }
    }

    /**
     * Cache keys are suffixed with the login token, e.g. "nickName" + token, so each token has its
     * own entry and a new token starts with no cached profile.
     */
    private static final String CACHINGDATA = "nickName";
    private static final String MYFOLLOW = "myFollowNum";

    private UserInfo userInfo;

    /**
     * Cached coin balance: onLazyInitView fetches when it reads -1, and StartEventLogin fetches
     * when it reads 0.
     */
    private int hmCurrency;
    private String followNum;
    private RefreshLayout refreshLayout;
    private HouseBeanl houseBean;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registered before anything else so the @Subscribe handlers below receive events;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        icon_img = (ImageView) $(R.id.icon_img);
        nice_name = (TextView) $(R.id.nice_name);
        nice_name_line = (TextView) $(R.id.nice_name_line);
        login_btn = (TextView) $(R.id.login_btn);
        hm_currency = (TextView) $(R.id.hm_currency);
        follow_num = (TextView) $(R.id.follow_num);
        Number_logon_linearLayout = (LinearLayout) $(R.id.Number_logon_linearLayout);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        login_line = (TextView) $(R.id.login_line);

        // The adapter keeps this same list instance, so clearing and refilling it plus
        // notifyDataSetChanged is how the grid is redrawn.
        titleIconBeans = new ArrayList<>();
        for (int i = 0; i < titlesWe.length; i++) {
            titleIconBeans.add(new TitleIconBean(titlesWe[i], iconsWe[i]));
        }
        // Four columns with five cells: the first row holds four cells and "设置" sits alone on the
        // second row.
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false));
        myAdapter = new MyAdapter(titleIconBeans);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Dispatches on the title text; every destination except "设置" is gated by
                // loginCheck, which opens the login screen instead when logged out.
                switch (titleIconBeans.get(position).getTitle()) {
                    case "待办事项"://待办事项
                        if (loginCheck())
                            EventBus.getDefault().post(new StartBrotherEvent2(ServiceRemindingFragment.newInstance()));
                        break;
                    case "我的房产"://我的房产
                        if (loginCheck())
                            EventBus.getDefault().post(new StartBrotherEvent2(FindMyHouseFragment2.newInstance("justSee", houseId)));
                        break;
                    case "我的足迹": //我的足迹
                        if (loginCheck())
                            EventBus.getDefault().post(new StartBrotherEvent2(HMMyTracksFragment.newInstance()));
                        break;
                    case "地址管理": //地址管理
                        if (loginCheck())
                            EventBus.getDefault().post(new StartBrotherEvent2(AddressListFragment.newInstance(false, 0, "")));
                        break;
                    case "设置": //设置
                        EventBus.getDefault().post(new StartBrotherEvent2(HMSettingFragment.newInstance("")));
                        break;
                }

            }
        });

        // Must stay after the adapter is created, because initViewPerson calls
        // myAdapter.notifyDataSetChanged.
        initViewPerson();
        if (!SampleApplicationLike.getInstances().getLogin()) {
            login_btn.setVisibility(View.VISIBLE);
            nice_name.setVisibility(View.GONE);
            nice_name_line.setVisibility(View.GONE);
            Number_logon_linearLayout.setVisibility(View.GONE);
            login_line.setVisibility(View.GONE);
        } else {
            // Paints the cached profile, then the cached balance and follow count, fetching each
            // that is missing.
            getCache();
            hmCurrency = ACacheUtils.getInstances().getHMCurrency(_mActivity);
            followNum = (String) ACacheUtils.getCacheObject(_mActivity, MYFOLLOW + SampleApplicationLike.getInstances().getToken());

            // -1 means nothing was cached, so the balance is requested; otherwise a balance of 120
            // is shown as "120个".
            if (hmCurrency == -1) {
                myAuCoin();
            } else {
                hm_currency.setText(hmCurrency + "个");
            }

            // A null or empty cached count triggers a request instead of showing a blank.
            if (StringUtils.isEmpty(followNum)) {
                myFollowGoodsNum();
            } else {
                follow_num.setText(followNum);
            }
            // DefaultProperty replaces this instance with the cached default, which may be null.
            houseBean = new HouseBeanl();
            DefaultProperty();
            // Runs after DefaultProperty, so when both caches hold a property, houseId ends with
            // the HouseBean id.
            DefaultProperty2();

        }
        // refreshLayout is first assigned here, and the request callbacks started above call
        // finishRefresh on it.
        setRefresh();
    }

    /**
     * Rebuilds the cell list from the two arrays and redraws the grid, which also resets the badge
     * check for every cell.
     */
    private void initViewPerson() {
        titleIconBeans.clear();
        for (int i = 0; i < titlesWe.length; i++) {
            titleIconBeans.add(new TitleIconBean(titlesWe[i], iconsWe[i]));
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Pull-to-refresh is enabled only while logged in. A pull fires three independent requests;
     * only the profile request's callbacks call finishRefresh, so the spinner stops when that one
     * ends.
     */
    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        if (!SampleApplicationLike.getInstances().getLogin()) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                GetUserInfo();
                myAuCoin();
                myFollowGoodsNum();
            }
        });
    }

    /**
     * Reads the cached default property; when it is null, houseBean becomes null and houseId keeps
     * its previous value.
     */
    private void DefaultProperty() {
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        if (houseBean != null) {
            houseId = houseBean.getHouseID();
        }
    }

    private HouseBean houseBean2;

    /**
     * Same as DefaultProperty for the other property type, using getHouseId.
     */
    private void DefaultProperty2() {
        houseBean2 = ACacheUtils.getInstances().getDefaultProperty(_mActivity);
        if (houseBean2 != null) {
            houseId = houseBean2.getHouseId();
        }
    }

    @Subscribe
    public void StartEventLocation2(StartEventLocationPropertyFalse event) {
        DefaultProperty();
        DefaultProperty2();
    }

    @Subscribe
    public void StartEventLogin(StartEventLogin event) {
        userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        followNum = ACacheUtils.getInstances().getFollowNum(_mActivity);
        hmCurrency = ACacheUtils.getInstances().getHMCurrency(_mActivity);

        if (userInfo == null) {
            GetUserInfo();
        } else {
            // "JPusToken" is set true by mAliasCallback on success, so the alias is registered
            // only while that preference is false.
            if (!SharedPrefsUtil.getValue(_mActivity, "JPusToken", false)) {
                userId = userInfo.getId();
                setAlias();
            }
        }

        if (StringUtils.isEmpty(followNum)) {
            myFollowGoodsNum();
        } else {
            follow_num.setText(followNum);
        }
        // Here 0 means not cached and triggers a fetch; any other value is shown with the "个"
        // suffix.
        if (hmCurrency == 0) {
            myAuCoin();
        } else {
            hm_currency.setText(hmCurrency + "个");
        }
        DefaultProperty();
        DefaultProperty2();
    }

    private SubscriberOnNextListener getNickNameNext;
    private Subscriber<HttpResult3> subscriber2;
    private String userId;

    /**
     * Switches the header to its logged-in layout before the response arrives, then requests the
     * profile.
     */
    private void GetUserInfo() {
        login_btn.setVisibility(View.GONE);
        nice_name.setVisibility(View.VISIBLE);
        nice_name_line.setVisibility(View.VISIBLE);
        Number_logon_linearLayout.setVisibility(View.VISIBLE);
        login_line.setVisibility(View.VISIBLE);

        getNickNameNext = new SubscriberOnNextListener<UserInfo>() {
            @Override
            public void onNext(UserInfo user) {
                // A non-empty error drops the in-memory profile and the cached copy for this
                // token.
                if (!StringUtils.isEmpty(user.getError())) {
                    userInfo = null;
                    removeCache();
                } else if (user.getAuthorities() != null && user.getAuthorities().size() > 0 && isAppCustomer(user.getAuthorities())) {
                    setAcache(user);
                } else {
                    //去除此token
                    removeCache();
                    // Any other profile has its cache removed, a toast is shown, LoginActivity is
                    // started and the hosting activity is finished.
                    ToastUtils.showCenterToast("此用户无权登录系统，请联系管理员进行授权", 600);
                    _mActivity.startActivity(new Intent(_mActivity, LoginActivity.class));
                    _mActivity.finish();
                }
            }

            @Override
            public void onConnectException() {
                // Every terminal callback ends the pull-to-refresh animation after 10 ms; without
                // this the spinner would keep running after a failed pull.
                refreshLayout.finishRefresh(10);
                ToastUtils.showShortToast("暂无网络连接，请确认设备连接了网络");
            }

            @Override
            public void onCompleted() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                ToastUtils.showShortToast("网络连接超时，请稍后再试");

            }
        };
        // Stored in a field so onDestroy can unsubscribe; each call overwrites it, so only the
        // latest profile request is tracked.
        subscriber2 = new ProgressSubscriber(getNickNameNext, _mActivity);
        HttpMethods3.getInstance().getUserInfo(subscriber2);
    }

    private SubscriberOnNextListener getBacklogRedDotOnNext;
    private Subscriber<HttpResult3> subscriber5;

    /**
     * Requests the to-do red-dot state; it is called only from getCache, and its failure callbacks
     * do nothing, so the badge keeps its previous state.
     */
    private void getBacklogRedDot() {
        getBacklogRedDotOnNext = new SubscriberOnNextListener<RedSpotBean>() {
            @Override
            public void onNext(RedSpotBean bean) {
                if (bean != null) {
                    // getWaitDeal true shows the badge on the "待办事项" cell after the grid is
                    // redrawn.
                    badgeRedShow = bean.getWaitDeal();
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onConnectException() {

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
        };
        subscriber5 = new ProgressSubscriber(getBacklogRedDotOnNext, _mActivity, false);
        HttpMethods5.getInstance().getBacklogRedDotOnNext(subscriber5);
    }


    private SubscriberOnNextListener getAuCoinsNext;
    private Subscriber<HttpResult3> subscriber;

    //获取恢港币值/是否设置支付密码
    private void myAuCoin() {
        getAuCoinsNext = new SubscriberOnNextListener<AccountInformationResponse>() {
            @Override
            public void onNext(AccountInformationResponse response) {
                if (response != null) {
                    ACacheUtils.getInstances().saveHMCurrency(_mActivity, response.getHmcoinAccountBalance());
                    //是否设置支付密码
                    ACacheUtils.getInstances().saveHasPassword(_mActivity, !StringUtils.isEmpty(response.getPayPassword()));
                    hm_currency.setText(ACacheUtils.getInstances().getHMCurrency(_mActivity) + "个");
                }
            }

            @Override
            public void onConnectException() {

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
        };
        // Failure callbacks are empty, so on error the previous balance text stays.
        subscriber = new ProgressSubscriber(getAuCoinsNext, _mActivity, false);
        HttpMethods3.getInstance().GetAuCoins(subscriber);
    }

    private SubscriberOnNextListener getFollowGoodListNext;
    private Subscriber<HttpResult3> subscriber3;

    //我的商品关注数量
    private void myFollowGoodsNum() {
        getFollowGoodListNext = new SubscriberOnNextListener<MyFollowGoodsResponse>() {
            @Override
            public void onNext(MyFollowGoodsResponse response) {

                if (response != null) {
                    // A null response leaves the old count and the cache untouched.
                    follow_num.setText(response.getTotal());
                    ACacheUtils.getInstances().saveFollowNum(_mActivity, response.getTotal());
                }
            }

            @Override
            public void onConnectException() {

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
        };
        subscriber3 = new ProgressSubscriber(getFollowGoodListNext, _mActivity, false);
        HttpMethods5.getInstance().getFollowGoodListInfo(subscriber3, page, pageSize);
    }

    /**
     * Linear, case-sensitive exact match; an empty list returns false. For ["ROLE_USER",
     * "ROLE_APP_CUSTOMER"] the loop stops at the second entry and returns true.
     */
    private boolean isAppCustomer(List<String> authoritiesListl) {
        boolean flag = false;
        for (String authoritiesList : authoritiesListl) {
            if ("ROLE_APP_CUSTOMER".equals(authoritiesList)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Accepts a profile: keeps it, records userId for the push alias, paints nickname and avatar
     * (falling back to icon_head3), and caches it under the token key.
     */
    private void setAcache(UserInfo user) {
        userInfo = user;
        userId = userInfo.getId();

        nice_name.setText(user.getNickname());//有可能为空
        if (!StringUtils.isEmpty(user.getAvatarUrl())) {
            MyImageLoader.getInstance().displayCircularImage(_mActivity, user.getAvatarUrl(), icon_img);
        } else {
            icon_img.setImageResource(R.drawable.icon_head3);
        }
        ACacheUtils.setCacheObject(_mActivity, userInfo, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        if (!SharedPrefsUtil.getValue(_mActivity, "JPusToken", false)) {//登录设置推送标志
            setAlias();
        }
    }

    /**
     * Shows the logged-in header and paints any cached profile as a placeholder, then always
     * re-fetches the profile and the red dot, so the cache never replaces the network result.
     */
    private void getCache() {
        login_btn.setVisibility(View.GONE);
        nice_name.setVisibility(View.VISIBLE);
        nice_name_line.setVisibility(View.VISIBLE);
        Number_logon_linearLayout.setVisibility(View.VISIBLE);
        login_line.setVisibility(View.VISIBLE);
        //首次因为userInfo还没获取，所以Cache值为null
        userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
        if (userInfo != null) {
            nice_name.setText(userInfo.getNickname());
            if (!StringUtils.isEmpty(userInfo.getAvatarUrl())) {
                MyImageLoader.getInstance().displayCircularImage(_mActivity, userInfo.getAvatarUrl(), icon_img);
            } else {
                icon_img.setImageResource(R.drawable.icon_head3);
            }
        }
        GetUserInfo();
        getBacklogRedDot();
    }

    /**
     * Removes only the profile entry for the current token; balance and follow caches are left as
     * they are.
     */
    private void removeCache() {
        ACacheUtils.removeCacheObject(_mActivity, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
    }

    /**
     * Returns false and starts LoginActivity when logged out, so callers skip their navigation; it
     * never returns null.
     */
    public Boolean loginCheck() {
        Boolean LoginCheck = false;
        if (!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            LoginCheck = true;
        }
        return LoginCheck;
    }

    /**
     * Message code handled by mHandler to call JPush with the alias in msg.obj.
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Code 0 records success in the "JPusToken" preference. Code 6002 re-posts the same alias
     * after 1000 * 60 = 60000 ms. Other codes are only logged, leaving the preference false so a
     * later login or profile load tries again.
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
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment; first attempts and timeout
     * retries both pass through it, so removeCallbacksAndMessages in onDestroy also cancels a
     * pending retry.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // Sets the alias with null tags.
                    JPushInterface.setAliasAndTags(_mActivity, (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    private void setAlias() {
        // With no user id there is nothing to register, so it logs and returns without sending a
        // message.
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "登陆为空");
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userId));
    }

    private final String TAG = "HMMineCenterFragmentJPus";

    /**
     * "查看全部订单" opens the order list at index 0 and order1_btn to order4_btn open indexes 1 to 4;
     * order5_btn opens after-sale. The personal-info screen receives userInfo, which is null until
     * a profile has been cached or loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlog_LinearLayout://待办事项
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(ServiceRemindingFragment.newInstance()));
                break;
            case R.id.see_order://查看全部订单
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(0)));
                break;
            case R.id.order1_btn:
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(1)));
                break;
            case R.id.order2_btn:
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(2)));
                break;
            case R.id.order3_btn:
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(3)));
                break;
            case R.id.order4_btn:
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(4)));
                break;
            case R.id.order5_btn://售后
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMApplyAfterSaleRightFragment.newInstance()));
                break;
            case R.id.information_linearLayout://个人信息
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMInformationFragment.newInstance(userInfo)));
                break;
            case R.id.hm_currency_linearLayout://恢港币
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMCurrencyFragment.newInstance()));
                break;
            case R.id.follow_linearLayout://我的关注
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyFollowFragment.newInstance()));
                break;
        }
    }

    /**
     * Id of the current default property, passed to FindMyHouseFragment2; set by DefaultProperty
     * and DefaultProperty2 and cleared by the delete event.
     */
    private String houseId;

    /**
     * Opens the property list in "switchHouse" mode, unlike the "justSee" mode used by the grid
     * cell.
     */
    private void choiceHouse() {//切换房产
        EventBus.getDefault().post(new StartBrotherEvent2(FindMyHouseFragment2.newInstance("switchHouse", houseId)));
    }

    /**
     * Unsubscribes each tracked request so no callback writes to destroyed views, drops pending
     * alias messages including a 60-second retry, and unregisters from EventBus only if
     * registered, so this is harmless when lazy init never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }

        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (subscriber3 != null && !subscriber3.isUnsubscribed()) {
            subscriber3.unsubscribe();
        }
        if (subscriber5 != null && !subscriber5.isUnsubscribed()) {
            subscriber5.unsubscribe();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int setLayoutResourceID() {
        // Layout inflated by the base fragment; every $() lookup above expects its ids to exist in
        // it.
        return R.layout.fragment_home_mine_centerl;
    }

}
