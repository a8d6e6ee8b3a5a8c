/*
 * Keeps per-user data in two stores: serialized objects and lists in ACache with a 30-day
 * lifetime, and small values through SharedPrefsUtil. Nearly every key joins a fixed name with the
 * token from SampleApplicationLike. As a result, entries written under one token are not found
 * once the token changes, and each getter must build the same key as its setter. The two
 * default-property setters also write a shared "rzoneType" preference, and isLeRuan and rzoneType
 * read that value back.
 */
package com.braveno.app.android.utils;

import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entityM.BacklogResponse;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.entityM.PrePaymentBean;
import com.braveno.app.android.leRuanBean.HouseBeanl;

import java.io.Serializable;
import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

public class ACacheUtils {

    /**
     * List keys put the name before the token, while the property and prepayment keys put the
     * token first; both orders must be kept as they are to find existing entries.
     */
    private static final String MYHOUSELIST = "myHouseList";
    private static final String SERVICEREMINDING = "BacklogList";//服务提醒
    private static final String PAYMENTRECORD = "PaymentRecordList";//缴费记录
    private static final String MYTRACKS = "myTracks";//我的足迹
    private static final String MEMBERFAMILYLIST = "MemberFamilyList";//我的成员信息
    /**
     * Public so callers can build the same park-list key outside this class.
     */
    public static final String MYPARKLIST = "myParkList";//我的车位信息
    public static final String PROPERTYHOUSEL = "myHousePropertyl";//默认房产乐软
    private static final String MYHOUSELISTL = "myHouseListl";//默认房产乐软
    private static String PREPAYMENTLIST = "PrePaymentList";

    /**
     * The holder class is initialized on the first call, so INSTANCE is created once and only when
     * it is first requested.
     */
    public static ACacheUtils getInstances() {
        return ACacheUtilsHolder.INSTANCE;
    }

    /**
     * The constructor is public and the class has no instance fields, so a directly created
     * instance behaves the same as the shared one.
     */
    public ACacheUtils() {
    }

    private static class ACacheUtilsHolder {
        private final static ACacheUtils INSTANCE = new ACacheUtils();
    }

    // 缓存有效期30天（秒）
    public static void setCacheObject(SupportActivity context, Serializable data, String key) {
        // 2592000 is 30 × 86400, the value ACache receives as the entry lifetime.
        ACache.get(context).put(key, data, 2592000);
    }

    public static Serializable getCacheObject(SupportActivity context, String key) {
        // Whatever getAsObject returns is cast to Serializable; a null result stays null.
        return (Serializable) ACache.get(context).getAsObject(key);
    }

    public static void removeCacheObject(SupportActivity context, String key) {
        ACache.get(context).remove(key);
    }

    //String 类型的缓存
    public static void setCacheObject(SupportActivity context, String data, String key) {
        // A String argument selects this overload over the Serializable one because String is the
        // more specific type.
        ACache.get(context).put(key, data, 2592000);
    }

    public void setCacheList(SupportActivity context, ArrayList<?> data, String key) {
        ACache.get(context).put(key, data, 2592000);
    }

    /**
     * The cast cannot check element types, so a wrong element type in the callers' casts only
     * fails when an element is read.
     */
    public ArrayList<?> getCacheList(SupportActivity context, String key) {
        return (ArrayList<?>) ACache.get(context).getAsObject(key);
    }

    /**
     * 设置我的车位缓存
     *
     * @param context
     * @param data
     */
    public void setMyParkCache(SupportActivity context, ArrayList<CarBean> data) {
        // With token "abc" the key is "myParkListabc".
        setCacheList(context, data, MYPARKLIST + SampleApplicationLike.getInstances().getToken());
    }

    /**
     * 获得我的车位缓存
     *
     * @param context
     */
    public ArrayList<CarBean> getMyParkCache(SupportActivity context) {
        ArrayList<CarBean> MyParkLists = new ArrayList<>();
        // The empty list from the line above is replaced at once, so the caller gets exactly what
        // is cached, null included.
        MyParkLists = (ArrayList<CarBean>) getCacheList(context, MYPARKLIST + SampleApplicationLike.getInstances().getToken());
        return MyParkLists;
    }

    /**
     * 移除我的车位缓存
     *
     * @param context
     */
    public void removeMyParkCache(SupportActivity context) {
        removeCacheObject(context, MYPARKLIST + SampleApplicationLike.getInstances().getToken());
    }

    /**
     * 默认房产乐软
     */
    public HouseBeanl getDefaultPropertyl(SupportActivity context) {
        HouseBeanl myHouseProperty = new HouseBeanl();
        // With token "abc" the key is "abcmyHousePropertyl", with the token first.
        myHouseProperty = (HouseBeanl) getCacheObject(context, SampleApplicationLike.getInstances().getToken() + PROPERTYHOUSEL);
        return myHouseProperty;
    }

    public void setDefaultPropertyl(SupportActivity context, HouseBeanl myHouseProperty) {
        // myHouseProperty must be non-null because getRzoneType is called on it. The rzoneType key
        // has no token, so it is shared by all users, and isLeRuan reads it.
        SharedPrefsUtil.putValue(context, "rzoneType", myHouseProperty.getRzoneType());
        setCacheObject(context, myHouseProperty, SampleApplicationLike.getInstances().getToken() + PROPERTYHOUSEL);
    }

    /**
     * 移除默认缓乐软
     *
     * @param context
     */
    public void removeDefaultPropertyl(SupportActivity context) {
        // Only the cached object is removed; the rzoneType preference keeps its last value, so
        // isLeRuan still gives the same answer.
        removeCacheObject(context, SampleApplicationLike.getInstances().getToken() + PROPERTYHOUSEL);
    }

    /**
     * 获得我的房屋缓存乐软
     *
     * @param context
     */
    public ArrayList<HouseBean> getMyHousrCache(SupportActivity context) {
        ArrayList<HouseBean> mHouseLists = new ArrayList<>();
        mHouseLists = (ArrayList<HouseBean>) getCacheList(context, MYHOUSELIST + SampleApplicationLike.getInstances().getToken());
        return mHouseLists;
    }

    /**
     * 设置我的房屋乐软缓存
     *
     * @param context
     * @param mHouseLists
     */
    public void setMyHousrCache(SupportActivity context, ArrayList<HouseBean> mHouseLists) {
        setCacheList(context, mHouseLists, MYHOUSELIST + SampleApplicationLike.getInstances().getToken());
    }

    /**
     * 默认房产
     */
    public HouseBean getDefaultProperty(SupportActivity context) {
        HouseBean myHouseProperty = new HouseBean();
        // This key uses an inline literal rather than a constant; removeDefaultPropertyCache must
        // use the same text.
        myHouseProperty = (HouseBean) getCacheObject(context, SampleApplicationLike.getInstances().getToken() + "myHouseProperty");
        return myHouseProperty;
    }

    public void setDefaultProperty(SupportActivity context, HouseBean myHouseProperty) {
        // Any value other than "LER" makes isLeRuan return false, so whichever default-property
        // setter ran last decides its answer.
        SharedPrefsUtil.putValue(context, "rzoneType", "2222");
        setCacheObject(context, myHouseProperty, SampleApplicationLike.getInstances().getToken() + "myHouseProperty");
    }

    public Boolean isLeRuan(SupportActivity context) {
        // When nothing is stored the default is "LER", so isLeRuan is true before either setter
        // runs. rzoneType() uses "" as its default instead, so the two disagree on a fresh
        // install.
        String rzoneType = SharedPrefsUtil.getValue(context, "rzoneType", "LER");
        if ("LER".equals(rzoneType)) {
            return true;
        } else {
            return false;
        }
    }

    //默认的乐软房产
    public String rzoneType(SupportActivity context) {
        String rzoneType = SharedPrefsUtil.getValue(context, "rzoneType", "");
        return rzoneType;
    }

    /**
     * 移除我的房屋缓存乐软
     *
     * @param context
     */
    public void removeMyHousrCache(SupportActivity context) {
        removeCacheObject(context, MYHOUSELIST + SampleApplicationLike.getInstances().getToken());
    }

    /**
     * 移除默认房产缓乐软
     *
     * @param context
     */
    public void removeDefaultPropertyCache(SupportActivity context) {
        removeCacheObject(context, SampleApplicationLike.getInstances().getToken() + "myHouseProperty");
    }

    /**
     * 预缴费数量
     */
    public PrePaymentBean getPrePaymentNum(SupportActivity context) {
        PrePaymentBean prePaymentl = new PrePaymentBean();
        // Key is token + "myPrePaymentNum"; as in the other getters, the new object is discarded
        // and the cached value or null is returned.
        prePaymentl = (PrePaymentBean) getCacheObject(context, SampleApplicationLike.getInstances().getToken() + "myPrePaymentNum");
        return prePaymentl;
    }

    public void setPrePaymentNum(SupportActivity context, PrePaymentBean prePayment) {
        setCacheObject(context, prePayment, SampleApplicationLike.getInstances().getToken() + "myPrePaymentNum");
    }

    /**
     * 设置我的成员缓存
     *
     * @param context
     * @param data
     */
    public void setMemberFamilyCache(SupportActivity context, ArrayList<MemberFamilyBean> data) {
        setCacheList(context, data, MEMBERFAMILYLIST + SampleApplicationLike.getInstances().getToken());
    }

    /**
     * 获得我的成员缓存
     *
     * @param context
     */
    public ArrayList<MemberFamilyBean> getMemberFamilyCache(SupportActivity context) {
        ArrayList<MemberFamilyBean> mMemberFamilyLists = new ArrayList<>();
        mMemberFamilyLists = (ArrayList<MemberFamilyBean>) getCacheList(context, MEMBERFAMILYLIST + SampleApplicationLike.getInstances().getToken());
        return mMemberFamilyLists;
    }

    public void removeMemberFamilyCache(SupportActivity context) {
        removeCacheObject(context, MEMBERFAMILYLIST + SampleApplicationLike.getInstances().getToken());
    }

    public void removeTracksCache(SupportActivity context) {
        // Removes the entry stored under MYTRACKS followed by the token.
        removeCacheObject(context, MYTRACKS + SampleApplicationLike.getInstances().getToken());
    }

    //--------------------------------------------------------------------------------------------------------------
    //服务提醒
    public void setServiceCache(SupportActivity context, ArrayList<BacklogResponse.ListBean> data) {
        // Service reminders are cached under SERVICEREMINDING followed by the token, with the same
        // 30-day lifetime as other lists.
        setCacheList(context, data, SERVICEREMINDING + SampleApplicationLike.getInstances().getToken());
    }

    public ArrayList<BacklogResponse.ListBean> getServiceCache(SupportActivity context) {
        ArrayList<BacklogResponse.ListBean> serviceRemindings = new ArrayList<BacklogResponse.ListBean>();
        serviceRemindings = (ArrayList<BacklogResponse.ListBean>) getCacheList(context, SERVICEREMINDING + SampleApplicationLike.getInstances().getToken());
        return serviceRemindings;
    }

    public void removeServiceCache(SupportActivity context) {
        removeCacheObject(context, SERVICEREMINDING + SampleApplicationLike.getInstances().getToken());
    }

    public void saveSceneToken(SupportActivity context, String qrCodeurl) {
        // Stored in preferences rather than ACache, so it has no expiry; getSceneToken returns ""
        // when nothing was saved for this token.
        SharedPrefsUtil.putValue(context, "sceneToken_" + SampleApplicationLike.getInstances().getToken(), qrCodeurl);
    }

    public String getSceneToken(SupportActivity context) {
        String sceneToken = SharedPrefsUtil.getValue(context, "sceneToken_" + SampleApplicationLike.getInstances().getToken(), "");
        return sceneToken;
    }

    /**
     * 恒之币
     */
    public int getHMCurrency(SupportActivity context) {
        // Returns 0 when no value was saved for the current token.
        int hmMoney = SharedPrefsUtil.getValue(context, "hmCurrency" + SampleApplicationLike.getInstances().getToken(), 0);
        return hmMoney;
    }

    public void saveHMCurrency(SupportActivity context, int hmMoney) {
        SharedPrefsUtil.putValue(context, "hmCurrency" + SampleApplicationLike.getInstances().getToken(), hmMoney);
    }

    public Boolean getHasPassword(SupportActivity context) {
        Boolean hasPassword = SharedPrefsUtil.getValue(context, "hasPassword" + SampleApplicationLike.getInstances().getToken(), false);
        return hasPassword;
    }

    public void saveHasPassword(SupportActivity context, Boolean hasPassword) {
        // Unboxing through booleanValue throws NullPointerException if hasPassword is null.
        SharedPrefsUtil.putValue(context, "hasPassword" + SampleApplicationLike.getInstances().getToken(), hasPassword.booleanValue());
    }

    /**
     * 我的关注
     */
    public String getFollowNum(SupportActivity context) {
        // Returns "" when nothing was saved for the current token.
        String myFollowNum = SharedPrefsUtil.getValue(context, "myFollowNum" + SampleApplicationLike.getInstances().getToken(), "");
        return myFollowNum;
    }

    public void saveFollowNum(SupportActivity context, String myFollowNum) {
        SharedPrefsUtil.putValue(context, "myFollowNum" + SampleApplicationLike.getInstances().getToken(), myFollowNum);
    }

}
