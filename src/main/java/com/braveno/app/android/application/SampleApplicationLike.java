/*
 * Holds process-wide app state for an app wrapped by Tinker's application-like class. onCreate
 * initializes the SDKs, screen density, preferences and login state, then stores the instance in a
 * static field that other code reaches through getInstances. loginIn and logOut keep three things
 * in step: the in-memory token, the persisted "token" preference and
 * HttpConstant.GET_ACCESS_TOKEN; both also raise a set of Boolean refresh flags. The preference
 * helpers share one editor that onCreate creates, so they must not run before it. A lazily opened
 * database session and several current-selection fields are also kept here for callers to set and
 * read.
 */
package com.braveno.app.android.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.leakcanary.LeakCanary;
import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.mimc.MIMCClient;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.entity.Customer;
import com.braveno.app.android.entity.DaoMaster;
import com.braveno.app.android.entity.DaoSession;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.MyOrderListResponse;
import com.braveno.app.android.entity.OneVillage;
import com.braveno.app.android.entity.WeiJiaoFei;
import com.braveno.app.android.fragment.listener.CBack;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform Application delegates its lifecycle calls to this object, so fields here live as
 * long as the process does.
 */
public class SampleApplicationLike extends DefaultApplicationLike {
    public static final String TAG = "Tinker.SampleApplicationLike2";

    static {
        // 事件总线使用订阅者索引（进程内只能设置一次，先于任何 EventBus.getDefault()）
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
    }
    /**
     * Set in onCreate only after the LeakCanary analyzer check, so it stays null in that process
     * and before onCreate; getInstances can return null in both cases.
     */
    private static SampleApplicationLike instances;
    /**
     * Density scale copied from DisplayMetrics by setDensity, which is dpi divided by 160 (for
     * example 480 dpi gives 3.0); it stays 0 until onCreate runs.
     */
    public static float DENSITY_FLOAT;
    public IWXAPI msgApi;
    public static PayReq payReq;

    private Customer customer;

    private String token;
    private String userId;
    /**
     * A boxed Boolean that is null until onCreate assigns it, so unboxing getLogin() earlier
     * throws NullPointerException.
     */
    private Boolean isLogin;

    private OneVillage currentVillage;
    private List<HouseRoomer> houseRoomerList;
    private int houseId;
    private SharedPreferences sPreference;
    /**
     * The single editor used by saveString, saveLong and savePictoLocal; it is created in
     * onCreate, so those methods throw NullPointerException if called first.
     */
    private SharedPreferences.Editor sEdit;
    private WeiJiaoFei weiJiaoFei;

    private MyOrderListResponse.ContentBean currentContentBean;
    private String currentAvatarFilePath;
    private String currentCustomenrHmcoinAccountBalance;
    private ArrayList<HMCoinBuyBody.OrderItemsBean> currentOrderItemsBeanList = new ArrayList<>();
    private DaoSession daoSession;
    private boolean isDebug = true;

    public  static SampleApplicationLike getInstances() {
        return instances;
    }

    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(getApplication());
        // Utils.init runs before this check, so it also runs in the analyzer process; everything
        // after the return is skipped there.
        if (LeakCanary.isInAnalyzerProcess(getApplication())) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        instances = this;

        // The field is forced to false before LLog.initDebug reads it, so the initial true never
        // reaches the logger.
        isDebug = false;

        //Bugly SDK初始化
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", true);
        //极光初始化
        JPushInit();
        //友盟SDK初始化
        UMConfigure.init(getApplication(), "YOUR_UMENG_APP_KEY"
                , "XIAOMI", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setScenarioType(getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);

        //日志SDK初始化
        LLog.initDebug(isDebug);

        // enable StrictMode
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        //初始化内核
        initX5();
        //初始化小米IM
        MIMCClient.initialize(getApplication());
        //初始化density
        setDensity();

        //加入Fresco框架，显示图片
        Fresco.initialize(getApplication());

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        msgApi = WXAPIFactory.createWXAPI(getApplication(), "YOUR_WECHAT_APP_ID");

        // SharePerence的初始化
        sPreference = PreferenceManager
                .getDefaultSharedPreferences(getApplication());
        sEdit = sPreference.edit();
        sEdit.apply();

        //读取token，切换登录状态
        token = SharedPrefsUtil.getValue(getApplication(), "token", "");
        // A non-empty stored token means the user stays logged in across restarts, and copying it
        // into HttpConstant lets requests carry it. A missing token reads as "" and leaves the
        // user logged out.
        if (!StringUtils.isEmpty(token)) {
            HttpConstant.GET_ACCESS_TOKEN = token;
            isLogin = true;
        } else {
            isLogin = false;
        }
        // 购物车按 "time_stamp" 标识本机（未登录时的购物车），首次启动时记下
        if (StringUtils.isEmpty(SharedPrefsUtil.getValue(getApplication(), "time_stamp", ""))) {
            SharedPrefsUtil.putValue(getApplication(), "time_stamp", String.valueOf(System.currentTimeMillis()));
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs right after super so classes in secondary dex files can be loaded before onCreate
        // touches them.
        MultiDex.install(base);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    private void JPushInit() {
        JPushInterface.setDebugMode(true);

        JPushInterface.init(getApplication());
    }

    /**
     * One-shot refresh flags. loginIn and logOut raise them and the getters hand them out; nothing
     * in this class resets them to false.
     */
    private Boolean userRefresh = false;
    private Boolean MyFollowNum = false;
    private Boolean HMCurrency = false;
    private Boolean prePayment = false;
    private Boolean turnOut = false;
    private Boolean turnIn = false;
    private Boolean shopCartRefreshHM = false;
    private Boolean shopCartRefreshCommunity = false;
    private Boolean myHouseListRefresh = false;
    private Boolean refreshHMList = false;
    private Boolean paySuccess = false;

    public Boolean getShopCartRefreshHM() {
        return shopCartRefreshHM;
    }

    public void setShopCartRefreshHM(Boolean shopCartRefreshHM) {
        this.shopCartRefreshHM = shopCartRefreshHM;
    }

    public Boolean getShopCartRefreshCommunity() {
        return shopCartRefreshCommunity;
    }

    public void setShopCartRefreshCommunity(Boolean shopCartRefreshCommunity) {
        this.shopCartRefreshCommunity = shopCartRefreshCommunity;
    }

    public Boolean getMyHouseListRefresh() {
        return myHouseListRefresh;
    }

    public void setMyHouseListRefresh(Boolean myHouseListRefresh) {
        this.myHouseListRefresh = myHouseListRefresh;
    }

    public Boolean getLogin() {
        return isLogin;
    }

    public void setLogin(Boolean login) {
        isLogin = login;
    }

    public IWXAPI getMsgApi() {
        return msgApi;
    }

    public void setMsgApi(IWXAPI msgApi) {
        this.msgApi = msgApi;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(Boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public Boolean getUserRefresh() {
        return userRefresh;
    }

    public Boolean getMyFollowNum() {
        return MyFollowNum;
    }

    public void setMyFollowNum(Boolean myFollowNum) {
        MyFollowNum = myFollowNum;
    }

    public Boolean getHMCurrency() {
        return HMCurrency;
    }

    public Boolean getPrePayment() {
        return prePayment;
    }

    public void setPrePayment(Boolean prePayment) {
        this.prePayment = prePayment;
    }

    public void setHMCurrency(Boolean HMCurrency) {
        this.HMCurrency = HMCurrency;
    }

    public Boolean getRefreshHMList() {
        return refreshHMList;
    }

    public void setRefreshHMList(Boolean refreshHMList) {
        this.refreshHMList = refreshHMList;
    }

    public Boolean getTurnOut() {
        return turnOut;
    }

    public void setTurnOut(Boolean turnOut) {
        this.turnOut = turnOut;
    }

    public Boolean getTurnIn() {
        return turnIn;
    }

    public void setTurnIn(Boolean turnIn) {
        this.turnIn = turnIn;
    }

    public void setUserRefresh(Boolean userRefresh) {
        this.userRefresh = userRefresh;
    }

    /**
     * 初始化X5内核
     */
    private void initX5() {
        // Both callbacks only log the calling function and store no result, so nothing here waits
        // for the X5 core to finish loading.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                LLog.__func__();
            }

            @Override
            public void onCoreInitFinished() {
                LLog.__func__();
            }
        };

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                LLog.__func__();
            }

            @Override
            public void onInstallFinish(int i) {
                LLog.__func__();
            }

            @Override
            public void onDownloadProgress(int i) {
                LLog.__func__();
            }
        });
        QbSdk.initX5Environment(getApplication(), cb);
    }

    private void setDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the application context's default display, so the value reflects the whole screen
        // rather than any single window.
        WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        DENSITY_FLOAT = dm.density;
        LLog.d("density=" + DENSITY_FLOAT);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Marks the user as logged in and sets the request token before persisting anything. The
     * in-memory token is replaced even when it is empty, while the preferences keep their old
     * values in that case.
     */
    public void loginIn(String token, String userId) {
        this.isLogin = true;
        this.token = token;
        HttpConstant.GET_ACCESS_TOKEN = token;
        // Called only after GET_ACCESS_TOKEN holds the new token, so any services built afterwards
        // see it.
        RetrofitUtils.clearServices();
        if (!StringUtils.isEmpty(token)) {
            SharedPrefsUtil.putValue(getApplication(), "token", token);
        }

        // The userId is persisted under the "username" key; the userId field itself is not changed
        // by this method.
        if (!StringUtils.isEmpty(userId)) {
            SharedPrefsUtil.putValue(getApplication(), "username", userId);
        }

        // Both cart flags are raised, and the in/out pair is set to the opposite of what logOut
        // sets: turnIn true, turnOut false.
        getInstances().setShopCartRefreshCommunity(true);
        getInstances().setShopCartRefreshHM(true);
        getInstances().setTurnOut(false);
        getInstances().setTurnIn(true);
    }

    /**
     * 退出登录，更新用户状态
     */
    public void logOut() {
        // Clears login state, raises every refresh flag that loginIn sets plus user, currency,
        // prepayment and follow-count, and wipes WebView cookies and storage. Finally it removes
        // the persisted token.
        isLogin = false;
        this.token = "";
        getInstances().setShopCartRefreshHM(true);
        getInstances().setShopCartRefreshCommunity(true);
        getInstances().setUserRefresh(true);
        getInstances().setHMCurrency(true);
        getInstances().setPrePayment(true);
        getInstances().setMyFollowNum(true);
        getInstances().setTurnIn(false);
        getInstances().setTurnOut(true);
        CookieSyncManager.createInstance(getApplication());
        CookieManager cookieManager = CookieManager.getInstance();
        // On Lollipop and later, session and persistent cookies are removed and then flushed to
        // storage; older versions remove them and sync through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                cookieManager.removeSessionCookies(null);
            }
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        //注销Web本地缓存
        WebStorage.getInstance().deleteAllData();

        //注销token
        SharedPrefsUtil.removeValue(getApplication(), "token");
        // The in-memory token becomes "" but the HTTP token becomes null. Code that reads one of
        // them should not assume the other has the same value.
        HttpConstant.GET_ACCESS_TOKEN = null;
    }

    public OneVillage getCurrentVillage() {
        return currentVillage;
    }

    public void setCurrentVillage(OneVillage currentVillage) {
        this.currentVillage = currentVillage;
        // The village name is persisted under "select_village"; a null village throws
        // NullPointerException from getVillageName after the field has already been assigned.
        saveString("select_village", currentVillage.getVillageName());
    }

    public List<HouseRoomer> getHouseRoomerList() {
        return houseRoomerList;
    }

    public void setHouseRoomerList(List<HouseRoomer> houseRoomerList) {
        this.houseRoomerList = houseRoomerList;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    /**
     * commit writes synchronously on the calling thread through the shared editor; its boolean
     * result is ignored.
     */
    public void saveString(String key, String value) {
        sEdit.putString(key, value);
        sEdit.commit();
    }

    public String getString(String key) {
        // A missing key returns "", never null.
        return sPreference.getString(key, "");
    }

    public Long getLong(String key) {
        // A missing key returns 0, boxed into a Long.
        return sPreference.getLong(key, 0);
    }

    public void saveLong(String key, Long value) {
        sEdit.putLong(key, value);
        sEdit.commit();
    }

    public WeiJiaoFei getWeiJiaoFei() {
        return weiJiaoFei;
    }

    public void setWeiJiaoFei(WeiJiaoFei weiJiaoFei) {
        this.weiJiaoFei = weiJiaoFei;
    }

    public MyOrderListResponse.ContentBean getCurrentContentBean() {
        return currentContentBean;
    }

    public void setCurrentContentBean(MyOrderListResponse.ContentBean currentContentBean) {
        this.currentContentBean = currentContentBean;
    }

    /**
     * 同样内容（key 为表单内容的哈希）是否已经提交过：提交过回调 yes()，
     * 否则回调 no() 并记下这个 key
     */
    public void isLocalDataHasBennUpload(String key, CBack callback) {
        // The flag is stored under "uploaded_" plus the key, so the key "abc" is checked as
        // "uploaded_abc".
        if (sPreference.getBoolean("uploaded_" + key, false)) {
            callback.yes();
        } else {
            // The key is marked before no() is called, so a second call with the same key gets
            // yes() even if the first submission never completed.
            savePictoLocal(key);
            callback.no();
        }
    }

    /** 记下一次已提交的表单（内容的哈希） */
    public void savePictoLocal(String key) {
        sEdit.putBoolean("uploaded_" + key, true);
        sEdit.commit();
    }

    /** 本地数据库（已上传图片的记录、历史搜索），第一次用时打开 */
    public DaoSession getDaoSession() {
        // The database "braveno.db" is opened on first use and the same session is returned
        // afterwards; the first call does the disk work on the calling thread.
        if (daoSession == null) {
            daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(getApplication(), "braveno.db").getWritableDb()).newSession();
        }
        return daoSession;
    }

    public String getCurrentAvatarFilePath() {
        return currentAvatarFilePath;
    }

    public void setCurrentAvatarFilePath(String currentAvatarFilePath) {
        this.currentAvatarFilePath = currentAvatarFilePath;
    }

    public String getCurrentCustomenrHmcoinAccountBalance() {
        return currentCustomenrHmcoinAccountBalance;
    }

    public void setCurrentCustomenrHmcoinAccountBalance(String currentCustomenrHmcoinAccountBalance) {
        this.currentCustomenrHmcoinAccountBalance = currentCustomenrHmcoinAccountBalance;
    }

    public ArrayList<HMCoinBuyBody.OrderItemsBean> getCurrentOrderItemsBeanList() {
        return currentOrderItemsBeanList;
    }

    /**
     * Replaces the stored reference with the caller's list rather than copying it, so later
     * changes on either side are shared.
     */
    public void setCurrentOrderItemsBeanList(ArrayList<HMCoinBuyBody.OrderItemsBean> currentOrderItemsBeanList) {
        this.currentOrderItemsBeanList = currentOrderItemsBeanList;
    }

    /**
     * Clears whatever list is currently held and leaves exactly one item in it. After the list
     * overload has run, this clears the caller's own list.
     */
    public void setCurrentOrderItemsBeanList(HMCoinBuyBody.OrderItemsBean currentOrderItemsBeanList) {
        this.currentOrderItemsBeanList.clear();
        this.currentOrderItemsBeanList.add(currentOrderItemsBeanList);
    }
}
