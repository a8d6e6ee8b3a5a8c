/*
 * Shows the shop's personal-center screen: a header with avatar, nickname and coin balance, a
 * one-row grid of order shortcuts, and several management buttons. On lazy init it binds the
 * views, builds the grid and picks a logged-out or logged-in layout. The logged-in layout paints
 * cached user info keyed by the session token, then requests fresh user info and, when needed, the
 * coin balance. onSupportVisible and two EventBus handlers re-sync the screen when application
 * flags or events say the user or balance changed. Navigation posts StartBrotherEvent13 carrying a
 * target fragment, mostly behind loginCheck, and onDestroy unregisters from EventBus and cancels
 * both network subscribers.
 */
package com.braveno.app.android.fragment.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.braveno.app.android.entityM.TitleIconBean;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.event.HMCoinEvent;
import com.braveno.app.android.event.StartBrotherEvent13;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.b2b.MicroAddressListFragment;
import com.braveno.app.android.fragment.b2b.MicroApplyAfterSaleFragment;
import com.braveno.app.android.fragment.b2b.MicroFollowGoodsFragment;
import com.braveno.app.android.fragment.b2b.MicroMyOrderFragment;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.WebActivity;
import com.braveno.app.android.fragment.shop.home.huigou.HMInformationFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyTracksFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class ShopMineFragment extends BaseMainFragment {

    private TextView nice_name,login_btn,hm_currency;
    private LinearLayout hm_currency_linearLayout,shouhouguanli_btn,wodeguanzhu_btn,dizhiguanli;
    private ImageView icon_img;
    /**
     * Prefix of the cache key for the user profile; the current token is appended, so each token
     * gets its own cached UserInfo entry in getCache, setAcache, removeCache and StartEventLogin.
     */
    private static final String CACHINGDATA = "nickName";
    /**
     * subscriber is the coin-balance request and subscriber2 the user-info request; each new call
     * overwrites the field, and onDestroy cancels whichever request is still stored.
     */
    private Subscriber<HttpResult3> subscriber, subscriber2;
    private UserInfo userInfo;
    private RefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private List<TitleIconBean> titleIconBeans;
    /**
     * Parallel to iconsWe: entry i of each makes grid cell i, so both arrays must keep the same
     * length. The titles are also the switch keys in onItemClick, so renaming one needs the
     * matching case renamed.
     */
    private String[] titlesWe = new String[]{"待付款","待收货","已完成",
            "全部订单"};

    private int[] iconsWe = new int[]{
            R.mipmap.qianbaofuzhi,R.mipmap.daishouhuo,
            R.mipmap.yiwanchengdingdan,R.mipmap.quanbudingdan};
    /**
     * Filled from fetched or cached user info and appended to the coin-exchange URL; null until
     * one of those runs.
     */
    private String userId;
    /**
     * Last known coin balance; onLazyInitView treats -1 from getHMCurrency as "nothing cached" and
     * fetches instead.
     */
    private int hmCurrency;

    /**
     * Returns true when logged in; otherwise starts LoginActivity and returns false, so callers
     * simply skip navigation without waiting for the login result.
     */
    public Boolean loginCheck(){
        Boolean isLogin = false;
        if(!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            isLogin = true;
        }
        return isLogin;
    }

    public static ShopMineFragment newInstance() {
        return new ShopMineFragment();
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_mine;
    }


    @Override
    protected void setUpView() {
        initClickListener(R.id.information_linearLayout,R.id.hm_currency_linearLayout,
                R.id.cart_btn,R.id.shouhouguanli_btn,R.id.wodeguanzhu_btn,R.id.dizhiguanli);

        setTitle("个人中心", false);
    }

    /**
     * The user-refresh flag is cleared only in the logged-in branch, so while logged out the
     * header is reset on every visit. The early return also skips the coin-flag check. The
     * follow-count flag is only cleared here; the coin flag triggers myAuCoin and is then cleared.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(SampleApplicationLike.getInstances().getUserRefresh()) {
            if (!SampleApplicationLike.getInstances().getLogin()) {
                login_btn.setVisibility(View.VISIBLE);
                nice_name.setVisibility(View.GONE);
                icon_img.setImageResource(R.drawable.yonghuming);
                // Pull-to-refresh is disabled while logged out because both requests it fires need
                // a session.
                refreshLayout.setEnableRefresh(false);
                hm_currency_linearLayout.setVisibility(View.GONE);
                return;
            } else {//登录之后
                refreshLayout.setEnableRefresh(true);
                getCache();
                SampleApplicationLike.getInstances().setUserRefresh(false);
            }
        }
        if(SampleApplicationLike.getInstances().getMyFollowNum()){
            SampleApplicationLike.getInstances().setMyFollowNum(false);
        }
        if(SampleApplicationLike.getInstances().getHMCurrency()){
            myAuCoin();
            SampleApplicationLike.getInstances().setHMCurrency(false);
        }
    }

    /**
     * Ignores an empty coin string; otherwise Integer.parseInt converts it, so a non-numeric value
     * throws NumberFormatException. Example: "120" is saved to the cache and shown as 120个.
     */
    @Subscribe
    public void HMCoinEvent(HMCoinEvent mHMCoinEvent){
        if(TextUtils.isEmpty(mHMCoinEvent.hmCoin)){
            return;
        }
        hmCurrency = Integer.parseInt(mHMCoinEvent.hmCoin);
        ACacheUtils.getInstances().saveHMCurrency(_mActivity,hmCurrency);
        hm_currency.setText(hmCurrency+"个");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registered here and unregistered in onDestroy, so this fragment only receives events
        // after its first lazy init.
        EventBus.getDefault().register(this);
        icon_img = $(R.id.icon_img);
        nice_name = $(R.id.nice_name);
        login_btn = $(R.id.login_btn);
        hm_currency = $(R.id.hm_currency);
        hm_currency_linearLayout = $(R.id.hm_currency_linearLayout);
        shouhouguanli_btn = $(R.id.shouhouguanli_btn);
        wodeguanzhu_btn = $(R.id.wodeguanzhu_btn);
        dizhiguanli = $(R.id.dizhiguanli);
        recyclerView = $(R.id.recyclerView);

        // The list must exist before the adapter because MyAdapter takes it as its data;
        // initViewPerson later clears and refills this same list instance.
        titleIconBeans = new ArrayList<>();
        for(int i=0; i<titlesWe.length;i++){
            TitleIconBean customerServiceBean = new TitleIconBean(titlesWe[i], iconsWe[i]);
            titleIconBeans.add(customerServiceBean);
        }

        // Four spans with four titles puts all order shortcuts in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 4));
        myAdapter = new MyAdapter(titleIconBeans);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches on the title text, not the position, so reordering the arrays keeps
                // each cell's action. For orders, 1, 2 and 3 go with the first three titles and 0
                // with the full order list.
                switch (titleIconBeans.get(position).getTitle()){
                    case "待付款":
                        if(loginCheck()){
                            EventBus.getDefault().post(new StartBrotherEvent13(MicroMyOrderFragment.newInstance(1)));
                        }
                        break;
                    case "待收货":
                        if(loginCheck()){
                            EventBus.getDefault().post(new StartBrotherEvent13(MicroMyOrderFragment.newInstance(2)));
                        }
                        break;
                    case "已完成":
                        if(loginCheck()){
                            EventBus.getDefault().post(new StartBrotherEvent13(MicroMyOrderFragment.newInstance(3)));
                        }
                        break;
                    case "全部订单":
                        if(loginCheck()){
                            EventBus.getDefault().post(new StartBrotherEvent13(MicroMyOrderFragment.newInstance(0)));
                        }
                        break;
                    case "我的订单":
                        if(loginCheck()){
                            EventBus.getDefault().post(new StartBrotherEvent13(MicroMyOrderFragment.newInstance(0)));
                        }
                        break;
                    case "售后管理":
                        if(loginCheck()){
                            EventBus.getDefault().post(new StartBrotherEvent13(MicroApplyAfterSaleFragment.newInstance(0)));
                        }
                        break;
                    case "我的足迹":
                        if(loginCheck()){
                            EventBus.getDefault().post(new StartBrotherEvent13(HMMyTracksFragment.newInstance()));
                        }
                        break;
                    case "地址管理":
                        if(loginCheck()){
                            EventBus.getDefault().post(new StartBrotherEvent13(MicroAddressListFragment.newInstance(false)));
                        }
                        break;
                    case "我的关注":
                        if(loginCheck()){
                            EventBus.getDefault().post(new StartBrotherEvent13(MicroFollowGoodsFragment.newInstance()));
                        }
                        break;
                    case "慧盟币兑换":
                        // Builds the exchange page URL from the server base, home.html and the
                        // userId query parameter.
                        WebActivity.startActivity(_mActivity,HttpConstant.SERVER_URL + "home.html?userId="+userId,"慧盟币兑换");
                        break;

                }
            }
        });

        // Rebuilds the grid data from the arrays and tells the adapter to redraw.
        initViewPerson();

        // A logged-in user gets cached info first; the cached balance is shown unless it reads -1,
        // in which case it is fetched.
        if (!SampleApplicationLike.getInstances().getLogin()) {
            login_btn.setVisibility(View.VISIBLE);
            nice_name.setVisibility(View.GONE);
            hm_currency_linearLayout.setVisibility(View.GONE);
        } else {
            getCache();
            hmCurrency = ACacheUtils.getInstances().getHMCurrency(_mActivity);
            if(hmCurrency == -1){
                myAuCoin();
            }else{
                hm_currency.setText(hmCurrency+"个");
            }

        }

        // refreshLayout is first assigned inside setRefresh, and the GetUserInfo callbacks and
        // onSupportVisible rely on that field.
        setRefresh();
    }
    /**
     * Clears and refills the shared list, then notifyDataSetChanged redraws the grid from it.
     */
    private void initViewPerson() {
        titleIconBeans.clear();
        for(int i=0; i<titlesWe.length;i++){
            TitleIconBean customerServiceBean = new TitleIconBean(titlesWe[i], iconsWe[i]);
            titleIconBeans.add(customerServiceBean);
        }
        myAdapter.notifyDataSetChanged();

    }

    /**
     * Binds each TitleIconBean into item_sercice: the icon goes to R.id.icon and the title to
     * R.id.title.
     */
    class MyAdapter extends BaseQuickAdapter<TitleIconBean, BaseViewHolder> {
        public MyAdapter(List<TitleIconBean> data) {
            super(R.layout.item_sercice, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TitleIconBean item) {
            helper.setImageResource(R.id.icon, item.getIcon());

            helper.setText(R.id.title, item.getTitle());
        }
    }

    /**
     * Refresh is enabled only for a logged-in user. A pull fires both requests, but only the
     * user-info callbacks call finishRefresh, so the indicator closes when that request ends.
     */
    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        if (!SampleApplicationLike.getInstances().getLogin()) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener(){

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                GetUserInfo();
                myAuCoin();
            }
        });

    }
    /**
     * After login, reads the profile cached under the current token and fetches it when absent. A
     * cached profile sets userId only while the JPusToken preference is false, which is also its
     * default. A balance of 0 triggers a fetch; any other value is shown as is.
     */
    @Subscribe
    public void StartEventLogin(StartEventLogin eventLogin){
        userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity,CACHINGDATA+SampleApplicationLike.getInstances().getToken());
        hmCurrency = ACacheUtils.getInstances().getHMCurrency(_mActivity);
        if(userInfo == null){
            GetUserInfo();
        }else{
            if(!SharedPrefsUtil.getValue(_mActivity,"JPusToken",false)){
                userId = userInfo.getId();
            }
        }
        if(hmCurrency == 0){
            myAuCoin();
        }else{
            hm_currency.setText(hmCurrency+"个");
        }
    }
    private SubscriberOnNextListener getNickNameNext;
    /**
     * Switches the header to the logged-in layout before the request returns and keeps the balance
     * row hidden.
     */
    private void GetUserInfo() {
        login_btn.setVisibility(View.GONE);
        nice_name.setVisibility(View.VISIBLE);
        hm_currency_linearLayout.setVisibility(View.GONE);
        getNickNameNext = new SubscriberOnNextListener<UserInfo>(){

            @Override
            public void onNext(UserInfo result) {
                // A non-empty error drops the in-memory profile and its cache entry; the header
                // keeps whatever was already painted.
                if (!StringUtils.isEmpty(result.getError())) {
                    userInfo = null;
                    removeCache();
                }else{  //登录成功
                    // Success also needs a non-empty authority list containing ROLE_APP_CUSTOMER.
                    // Otherwise the cache entry is removed, a toast is shown, LoginActivity is
                    // started and the host activity is finished.
                    if(result.getAuthorities()!=null&&result.getAuthorities().size()>0
                            &&isAppCustomer(result.getAuthorities())){
                        setAcache(result);
                    }else{
                        removeCache();
                        ToastUtils.showCenterToast("此用户无权登录系统，请联系管理员进行授权", 600);
                        _mActivity.startActivity(new Intent(_mActivity,LoginActivity.class));
                        _mActivity.finish();
                    }

                }
            }

            @Override
            public void onCompleted() {
                // Every terminal callback calls finishRefresh(10), so the pull indicator closes
                // whether the request succeeds, fails or times out.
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

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                ToastUtils.showShortToast("暂无网络连接，请确认设备连接了网络");
            }
        };
        // Kept in subscriber2 so onDestroy can cancel the request if it is still running.
        subscriber2 = new ProgressSubscriber<>(getNickNameNext, _mActivity);
        HttpMethods3.getInstance().getUserInfo(subscriber2);
    }

    /**
     * On a non-null response, saves the balance and whether a pay password is set, then shows the
     * balance read back from the cache. The error callbacks are empty, so a failed request leaves
     * the shown balance unchanged.
     */
    private void myAuCoin(){
        SubscriberOnNextListener getAuCoinsNext = new SubscriberOnNextListener<AccountInformationResponse>() {

            @Override
            public void onNext(AccountInformationResponse mAccountInformationResponse) {
                if(mAccountInformationResponse!=null){
                    ACacheUtils.getInstances().saveHMCurrency(_mActivity,mAccountInformationResponse.getHmcoinAccountBalance());
                    if(StringUtils.isEmpty(mAccountInformationResponse.getPayPassword())){
                        ACacheUtils.getInstances().saveHasPassword(_mActivity,false);
                    }else{
                        ACacheUtils.getInstances().saveHasPassword(_mActivity,true);
                    }
                    hm_currency.setText(ACacheUtils.getInstances().getHMCurrency(_mActivity)+"个");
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
        subscriber = new ProgressSubscriber<>(getAuCoinsNext, _mActivity, false);
        HttpMethods3.getInstance().GetAuCoins(subscriber);
    }
    /**
     * Exact, case-sensitive match against ROLE_APP_CUSTOMER; an empty list returns false.
     */
    private boolean isAppCustomer(List<String> authorities) {
        for (String strings : authorities) {
            if ("ROLE_APP_CUSTOMER".equals(strings)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Stores the fetched profile, sets userId and paints the header, then caches the profile under
     * the current token so a later getCache with the same token finds it. The avatar goes through
     * displayFilletImage here, while getCache uses displayCircularImage.
     */
    private void setAcache(UserInfo result) {
        userInfo = result;
        userId = userInfo.getId();
        nice_name.setText(result.getNickname());
        if (!StringUtils.isEmpty(result.getAvatarUrl())) {
            MyImageLoader.getInstance().displayFilletImage(_mActivity, result.getAvatarUrl(), icon_img);
        } else {
            icon_img.setImageResource(R.drawable.unlogin_icon);
        }
        ACacheUtils.setCacheObject(_mActivity, userInfo, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
    }

    /**
     * Paints the cached profile if there is one, then always calls GetUserInfo, so every cached
     * display is followed by a network refresh.
     */
    private void getCache() {
        login_btn.setVisibility(View.GONE);
        nice_name.setVisibility(View.VISIBLE);
        hm_currency_linearLayout.setVisibility(View.GONE);
        userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity,CACHINGDATA+SampleApplicationLike.getInstances().getToken());
        if(userInfo!=null){
            nice_name.setText(userInfo.getNickname());

            if(!StringUtils.isEmpty(userInfo.getAvatarUrl())){
                MyImageLoader.getInstance().displayCircularImage(_mActivity,userInfo.getAvatarUrl(),icon_img);
            }else{
                icon_img.setImageResource(R.drawable.unlogin_icon);
            }
        }

        GetUserInfo();
    }
    /**
     * The key uses the token at call time, so if the token changed since the profile was saved, a
     * different entry is removed.
     */
    private void removeCache() {
        ACacheUtils.removeCacheObject(_mActivity,CACHINGDATA+SampleApplicationLike.getInstances().getToken());
    }
    /**
     * The cart button posts a StartBrotherEvent13 with a null fragment and true, with no login
     * check. The coin row opens the same exchange URL as the grid cell, but only after loginCheck.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_btn: //购物车
                EventBus.getDefault().post(new StartBrotherEvent13(null, true));
                break;
            case R.id.information_linearLayout: //个人资料
                if(loginCheck()){
                    EventBus.getDefault().post(new StartBrotherEvent13(HMInformationFragment.newInstance(userInfo)));
                }
                break;
            case R.id.hm_currency_linearLayout: //慧盟币
                if(loginCheck())
                    WebActivity.startActivity(_mActivity,HttpConstant.SERVER_URL + "home.html?userId="+userId,"慧盟币兑换");
                break;
            case R.id.shouhouguanli_btn: //售后管理
                if(loginCheck()){
                    EventBus.getDefault().post(new StartBrotherEvent13(MicroApplyAfterSaleFragment.newInstance(0)));
                }
                break;
            case R.id.wodeguanzhu_btn: //我的关注
                if(loginCheck()){
                    EventBus.getDefault().post(new StartBrotherEvent13(MicroFollowGoodsFragment.newInstance()));
                }
                break;
            case R.id.dizhiguanli: //地址管理
                if(loginCheck()){
                    EventBus.getDefault().post(new StartBrotherEvent13(MicroAddressListFragment.newInstance(false)));
                }
                break;
        }
    }

    /**
     * Unregisters from EventBus and cancels any pending request, so no callback updates this
     * fragment's views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }

    }
}
