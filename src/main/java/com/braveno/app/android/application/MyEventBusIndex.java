/*
 * Builds a fixed lookup table that tells greenrobot EventBus which methods on each app class
 * receive which event types. EventBus can then find those methods without scanning each class by
 * reflection. The static block fills a shared map once, when the class is first loaded, by calling
 * putIndex for each subscriber class. After that, EventBus calls getSubscriberInfo with the class
 * being registered, and only reads from the map. For the table to be used, an instance of this
 * class has to be added to the EventBus builder before the bus is built.
 */
package com.braveno.app.android.application;

import com.braveno.app.android.event.BillNewEvent;
import com.braveno.app.android.event.BillNewRefrsehEvent;
import com.braveno.app.android.event.HMCoinEvent;
import com.braveno.app.android.event.OrderAllRefreshEvent;
import com.braveno.app.android.event.OrderFifthRefreshEvent;
import com.braveno.app.android.event.OrderSecondRefreshEvent;
import com.braveno.app.android.event.RefreshMonthPaymentEvent;
import com.braveno.app.android.event.SelectVillageEvent;
import com.braveno.app.android.event.SetAvatarEvent;
import com.braveno.app.android.event.SetVillageNameEvent;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.event.StartBrotherEvent10;
import com.braveno.app.android.event.StartBrotherEvent11;
import com.braveno.app.android.event.StartBrotherEvent12;
import com.braveno.app.android.event.StartBrotherEvent13;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.event.StartBrotherEvent4;
import com.braveno.app.android.event.StartBrotherEvent5;
import com.braveno.app.android.event.StartBrotherEvent6;
import com.braveno.app.android.event.StartBrotherEvent7;
import com.braveno.app.android.event.StartBrotherEvent8;
import com.braveno.app.android.event.StartBrotherEvent9;
import com.braveno.app.android.event.StartBrotherEventForresult;
import com.braveno.app.android.event.StartBrotherEventFromChongZhi;
import com.braveno.app.android.event.StartBrotherEventWithType;
import com.braveno.app.android.event.StartEventDeletedefault;
import com.braveno.app.android.event.StartEventFinishLocation;
import com.braveno.app.android.event.StartEventLocation;
import com.braveno.app.android.event.StartEventLocationCommunityPurchaseFalse;
import com.braveno.app.android.event.StartEventLocationMalls;
import com.braveno.app.android.event.StartEventLocationMallsRefresh;
import com.braveno.app.android.event.StartEventLocationPropertyFalse;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.event.StartEventPayBackRefresh;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.event.StartWeiXinPay;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.event.locationChoiceCityEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus asks this object about each class it registers; a match here supplies that class's
 * subscriber methods without reflection.
 */
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; a subclass is not matched by its parent's entry, it
     * needs an entry of its own.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Filled only inside this static initializer, and class initialization happens before any
        // reader sees the map, so every caller sees the complete table.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry gives the subscriber class, true to make EventBus also check the class's
        // superclass, and pairs of method name and event parameter type. With the two-argument
        // SubscriberMethodInfo, the library defaults apply: the handler runs on the thread that
        // called post, at priority 0, and is not sticky. StartBrotherEventForresult is also listed
        // for MainTabFragment and ShopTabFragment, so one post of it reaches whichever of the
        // three are registered at the time.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.MainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent.class),
            new SubscriberMethodInfo("startBrotherForResult", StartBrotherEventForresult.class),
        }));

        // Method names are plain strings; EventBus looks each one up on the class with the given
        // event type as its single parameter. Renaming a handler without changing the string here
        // breaks that lookup when the class registers.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property.AllApplicationsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation2", StartEventLocationPropertyFalse.class),
        }));

        // A method name need not match its event type: here StartEventLocation takes
        // StartBrotherEvent9, and StartEventLocation8 takes StartBrotherEvent8.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.HMShopFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", StartBrotherEvent9.class),
            new SubscriberMethodInfo("StartEventLocation8", StartBrotherEvent8.class),
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        // Only the method name and the parameter type are used for the lookup, so the same name
        // can appear on other classes with a different event type, as HMShopFragment shows.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.HMShopSheQuGouFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", StartEventLocationCommunityPurchaseFalse.class),
        }));

        // Three location classes register the same StartEventFinishLocation handler, so a single
        // post of that event reaches every one of them that is currently registered.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.location.LocationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventFinishLocation", StartEventFinishLocation.class),
        }));

        // OrderSecondRefreshEvent is also indexed for SecondOrderFragment, so both order lists get
        // the same post.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.b2b.MicroSecondOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderSecondRefreshEvent", OrderSecondRefreshEvent.class),
        }));

        // startBrother here takes StartBrotherEventWithType, so posting a plain StartBrotherEvent
        // does not reach this class; it reaches MainFragment instead.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.propertypayment.PropertyPaymentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEventWithType.class),
        }));

        // Two handlers on one class mean that class is entered for two separate event types; each
        // post calls only the method whose parameter type matches.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property.BillDetailsFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
            new SubscriberMethodInfo("StartEventPayBackRefresh", StartEventPayBackRefresh.class),
        }));

        // One class, one handler: only posts of StartBrotherEventFromChongZhi are delivered here.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.chongzhi.ChongZhiCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrotherEventFromChongZhi", StartBrotherEventFromChongZhi.class),
        }));

        // Three different event types reach this class, each through its own named method.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.HomePageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", StartEventLocation.class),
            new SubscriberMethodInfo("goSelectVillage", SelectVillageEvent.class),
            new SubscriberMethodInfo("setSelectVillage", SetVillageNameEvent.class),
        }));

        // Same pattern as ShopTabFragment, except startBrother takes StartBrotherEvent2 here
        // rather than StartBrotherEvent13.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.MainTabFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent2.class),
            new SubscriberMethodInfo("StartsetTabEvent", StartsetTabEvent.class),
            new SubscriberMethodInfo("startBrotherForResult", StartBrotherEventForresult.class),
        }));

        // StartBrotherEvent12 is shared with MicroApplyAfterSaleRightFragment, so both sides get
        // the same post.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.b2b.MicroApplyAfterSaleLeftFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent12.class),
        }));

        // StartBrotherEvent3 has three subscribers: this class, HMMyOrderFragment and
        // MicroApplyAfterSaleFragment. A post of it reaches whichever of them is registered, each
        // through its own startBrother.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.b2b.MicroMyOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent3.class),
        }));

        // Four handlers, each keyed by a different event type, so no single post calls more than
        // one of them on this class.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property2.HMMineCenterFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventDeletedefault", StartEventDeletedefault.class),
            new SubscriberMethodInfo("HMCoinEvent", HMCoinEvent.class),
            new SubscriberMethodInfo("StartEventLocation2", StartEventLocationPropertyFalse.class),
            new SubscriberMethodInfo("StartEventLogin", StartEventLogin.class),
        }));

        // StartEventPaySuccess, StartEventLocationPropertyFalse and similar types are shared by
        // many classes in this table; posting one calls the matching handler on every registered
        // subscriber.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.PropertyHousekeeperFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation2", StartEventLocationPropertyFalse.class),
            new SubscriberMethodInfo("StartEventDeletedefault", StartEventDeletedefault.class),
        }));

        // Only payment-success posts reach this class.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        // Receives only SetVillageNameEvent; HomePageFragment receives that type too, so both are
        // updated by one post.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.HomePageVillageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setSelectVillage", SetVillageNameEvent.class),
        }));

        // The method name and the event class name are the same string here, which is allowed.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent5", StartBrotherEvent5.class),
        }));

        // Same pair of handlers as PropertyHousekeeperFragment2, listed separately because the map
        // matches exact classes.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.PropertyHousekeeperFragment3.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation2", StartEventLocationPropertyFalse.class),
            new SubscriberMethodInfo("StartEventDeletedefault", StartEventDeletedefault.class),
        }));

        // The event class name begins with a lower-case letter, and the string matches the handler
        // name exactly.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HungryListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("locationChoiceCityEvent", locationChoiceCityEvent.class),
        }));

        // When StartsetTabEvent is posted and both tab classes are registered, both handlers run.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.ShopTabFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent13.class),
            new SubscriberMethodInfo("StartsetTabEvent", StartsetTabEvent.class),
            new SubscriberMethodInfo("startBrotherForResult", StartBrotherEventForresult.class),
        }));

        // AllMonthPaymentFragment has the same reFresh handler, so one RefreshMonthPaymentEvent
        // refreshes both monthly lists.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.propertypayment.ThisMonthPaymentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("reFresh", RefreshMonthPaymentEvent.class),
        }));

        // These two handlers are also listed on HMMineCenterFragment2.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.ShopMineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("HMCoinEvent", HMCoinEvent.class),
            new SubscriberMethodInfo("StartEventLogin", StartEventLogin.class),
        }));

        // BillNewRefrsehEvent, spelled as shown, is shared with PaymentRecordFragment and the two
        // property2 variants.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property.UnpaidBillFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("BillNewRefrsehEvent", BillNewRefrsehEvent.class),
        }));

        // A separate entry, because LocationActivity2 is keyed on its own class and does not
        // inherit LocationActivity's entry.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.location.LocationActivity2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventFinishLocation", StartEventFinishLocation.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent3.class),
        }));

        // The class name ends in a lower-case l and is separate from BillNewFragment below; both
        // need entries because the map keys on exact classes.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property.BillNewFragmentl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent11.class),
            new SubscriberMethodInfo("BillNewEvent", BillNewEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.propertypayment.AllMonthPaymentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("reFresh", RefreshMonthPaymentEvent.class),
        }));

        // This entry and HMSeckillFragment both use the method name StartBrotherEvent6, but this
        // one takes StartBrotherEvent6 and that one takes StartBrotherEvent7, so each receives a
        // different post.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMMyFollowFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent6", StartBrotherEvent6.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.b2b.MicroApplyAfterSaleRightFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent12.class),
        }));

        // HMLoginFragment has the same handler and event type, so a StartBrotherEvent10 post
        // reaches both login screens.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMWelComeLoginFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation10", StartBrotherEvent10.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMLoginFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation10", StartBrotherEvent10.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.FifthOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderFifthRefreshEvent", OrderFifthRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.MicroShoppingMallGoodsDetailsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        // Activities are indexed the same way as fragments; HomeActivity has the same startAc
        // handler for StartWeiXinPay.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.activity.home.HomeShopActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startAc", StartWeiXinPay.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.b2b.MicroAllOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderAllRefreshEvent", OrderAllRefreshEvent.class),
        }));

        // Handles pay success and pay-back refresh, like the other payment detail classes.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property.PrePaymentHouseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
            new SubscriberMethodInfo("StartEventPayBackRefresh", StartEventPayBackRefresh.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.b2b.MicroFifthOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderFifthRefreshEvent", OrderFifthRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.SecondOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderSecondRefreshEvent", OrderSecondRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property.PaymentRecordFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("BillNewRefrsehEvent", BillNewRefrsehEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.HungryCartFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setAvatar", SetAvatarEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.AllOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderAllRefreshEvent", OrderAllRefreshEvent.class),
        }));

        // Two overloads share the name StartEventLocation; EventBus tells them apart by the
        // parameter type. A StartEventLocation post calls the first, and a
        // StartEventLocationMallsRefresh post calls the second.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.HMHomePageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", StartEventLocation.class),
            new SubscriberMethodInfo("StartEventLocation", StartEventLocationMallsRefresh.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property2.UnpaidBillFragmentl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("BillNewRefrsehEvent", BillNewRefrsehEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.b2b.MicroApplyAfterSaleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent3.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.MicroShopCartFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMCurrencyRechargeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        // PropertyPayDetailFragment below lists the same two handlers; each class still needs its
        // own entry.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property2.PropertyPayDetailFragmentl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
            new SubscriberMethodInfo("StartEventPayBackRefresh", StartEventPayBackRefresh.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property.PropertyPayDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
            new SubscriberMethodInfo("StartEventPayBackRefresh", StartEventPayBackRefresh.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent4", StartBrotherEvent4.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.location.LocationActivity3.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventFinishLocation", StartEventFinishLocation.class),
        }));

        // Overloads again: StartEventLocationMalls and StartEventLocationCommunityPurchaseFalse
        // each pick their own StartEventLocation method.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.HMShopHuiGouFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", StartEventLocationMalls.class),
            new SubscriberMethodInfo("StartEventLocation", StartEventLocationCommunityPurchaseFalse.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.activity.home.HomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startAc", StartWeiXinPay.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property.BillNewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent11.class),
            new SubscriberMethodInfo("BillNewEvent", BillNewEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property2.PaymentRecordFragmentl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("BillNewRefrsehEvent", BillNewRefrsehEvent.class),
        }));

        // Unlike HMMineCenterFragment2, this entry has no HMCoinEvent handler, so coin posts do
        // not reach this class.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.property2.HMMineCenterFragmentl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventDeletedefault", StartEventDeletedefault.class),
            new SubscriberMethodInfo("StartEventLocation2", StartEventLocationPropertyFalse.class),
            new SubscriberMethodInfo("StartEventLogin", StartEventLogin.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMSeckillFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent6", StartBrotherEvent7.class),
        }));

    }

    /**
     * HashMap.put replaces any earlier entry for the same class, so a class listed twice keeps
     * only its last set of methods.
     */
    private static void putIndex(SubscriberInfo info) {
        // The key comes from the info object, so the class in each SimpleSubscriberInfo is the one
        // that lookups must match.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for the class being registered and for each superclass it goes on to.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // An exact-class lookup; null means the class is not in this table.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // On null, EventBus finds that class's subscriber methods by reflection instead of
            // from this table.
            return null;
        }
    }
}
