/*
 * Builds a fixed table that tells greenrobot EventBus which handler methods each subscriber
 * activity or fragment has and which event type each one takes, so the bus need not scan those
 * classes for annotated methods. A static initializer fills one shared map through putIndex, keyed
 * by subscriber class, once when the class loads; getSubscriberInfo only reads that map. The bus
 * uses this table once an instance is given to its builder, and it resolves each listed name and
 * parameter type to a real method when a class first registers. A class that is not in the map
 * gets null, and the bus then falls back to scanning that class reflectively.
 */
package com.braveno.app.android.utils;

import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.home.HomeShopActivity;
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
import com.braveno.app.android.fragment.b2b.MicroAllOrderFragment;
import com.braveno.app.android.fragment.b2b.MicroApplyAfterSaleFragment;
import com.braveno.app.android.fragment.b2b.MicroApplyAfterSaleLeftFragment;
import com.braveno.app.android.fragment.b2b.MicroApplyAfterSaleRightFragment;
import com.braveno.app.android.fragment.b2b.MicroFifthOrderFragment;
import com.braveno.app.android.fragment.b2b.MicroMyOrderFragment;
import com.braveno.app.android.fragment.b2b.MicroSecondOrderFragment;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.location.LocationActivity2;
import com.braveno.app.android.fragment.location.LocationActivity3;
import com.braveno.app.android.fragment.main.MainFragment;
import com.braveno.app.android.fragment.main.home.HomePageFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.ChongZhiCenterFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.AllMonthPaymentFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.PropertyPaymentFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.ThisMonthPaymentFragment;
import com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment;
import com.braveno.app.android.fragment.property.AllApplicationsFragment;
import com.braveno.app.android.fragment.property.BillDetailsFragment2;
import com.braveno.app.android.fragment.property.BillNewFragment;
import com.braveno.app.android.fragment.property.BillNewFragmentl;
import com.braveno.app.android.fragment.property.PaymentRecordFragment;
import com.braveno.app.android.fragment.property.PrePaymentHouseFragment;
import com.braveno.app.android.fragment.property.PropertyPayDetailFragment;
import com.braveno.app.android.fragment.property.UnpaidBillFragment;
import com.braveno.app.android.fragment.property2.HMMineCenterFragment2;
import com.braveno.app.android.fragment.property2.HMMineCenterFragmentl;
import com.braveno.app.android.fragment.property2.PaymentRecordFragmentl;
import com.braveno.app.android.fragment.property2.PropertyPayDetailFragmentl;
import com.braveno.app.android.fragment.property2.UnpaidBillFragmentl;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.fragment.shop.ShopTabFragment;
import com.braveno.app.android.fragment.shop.home.HMHomePageFragment;
import com.braveno.app.android.fragment.shop.home.HMShopFragment;
import com.braveno.app.android.fragment.shop.home.HMShopHuiGouFragment;
import com.braveno.app.android.fragment.shop.home.HMShopSheQuGouFragment;
import com.braveno.app.android.fragment.shop.home.HungryCartFragment;
import com.braveno.app.android.fragment.shop.home.MicroShopCartFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallGoodsDetailsFragment;
import com.braveno.app.android.fragment.shop.home.PropertyHousekeeperFragment2;
import com.braveno.app.android.fragment.shop.home.PropertyHousekeeperFragment3;
import com.braveno.app.android.fragment.shop.home.ShopMineFragment;
import com.braveno.app.android.fragment.shop.home.huigou.AllOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.FifthOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCurrencyRechargeFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMLoginFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyFollowFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSeckillFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMWelComeLoginFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HungryListFragment;
import com.braveno.app.android.fragment.shop.home.huigou.SecondOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the library's index interface, which is the one hook the bus calls for each
 * subscriber class; it holds no instance state, so every instance reads the same static table.
 */
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by Class, which compares by identity, so a subclass of a listed fragment matches no
     * entry and its lookup returns null.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must be created before the putIndex calls below, because each of them writes into this
        // map; creating it later would throw during class initialization.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry pairs a subscriber class with the superclass-check flag, always true here,
        // and its handlers; each SubscriberMethodInfo gives a method name and the event type it
        // accepts. The two-argument form leaves thread mode at posting, priority at zero and
        // sticky off. This fragment and ThisMonthPaymentFragment both list reFresh for
        // RefreshMonthPaymentEvent, so one post reaches every registered instance of either.
        putIndex(new SimpleSubscriberInfo(AllMonthPaymentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("reFresh", RefreshMonthPaymentEvent.class),
        }));

        // ChongZhiCenterFragment is the only listener for StartBrotherEventFromChongZhi in this
        // table, so that post reaches no one while this fragment is not registered.
        putIndex(new SimpleSubscriberInfo(ChongZhiCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrotherEventFromChongZhi", StartBrotherEventFromChongZhi.class),
        }));

        // The string names the method, not the event: StartEventLocation here takes
        // StartEventLocationCommunityPurchaseFalse, and HMShopHuiGouFragment lists a method of the
        // same name for that type, so one post reaches both.
        putIndex(new SimpleSubscriberInfo(HMShopSheQuGouFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", StartEventLocationCommunityPurchaseFalse.class),
        }));

        // StartBrotherEvent4, StartBrotherEvent5 and StartBrotherEvent6 each have one listener in
        // this table: this fragment, ShopInfoFragment and HMMyFollowFragment.
        putIndex(new SimpleSubscriberInfo(HMCommunityShopFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent4", StartBrotherEvent4.class),
        }));

        // Each order-refresh event has two listeners, one fragment under b2b and one under huigou:
        // OrderAllRefreshEvent goes here and to MicroAllOrderFragment, and the fifth-order and
        // second-order events are paired the same way, so one post refreshes both lists.
        putIndex(new SimpleSubscriberInfo(AllOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderAllRefreshEvent", OrderAllRefreshEvent.class),
        }));

        // MainFragment, ShopTabFragment and MainTabFragment all list startBrotherForResult for
        // StartBrotherEventForresult, so that event reaches each of the three that is registered.
        putIndex(new SimpleSubscriberInfo(MainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent.class),
            new SubscriberMethodInfo("startBrotherForResult", StartBrotherEventForresult.class),
        }));

        // StartBrotherEvent12 is also listed, under the same method name, by
        // MicroApplyAfterSaleLeftFragment, so one post reaches both after-sale panes.
        putIndex(new SimpleSubscriberInfo(MicroApplyAfterSaleRightFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent12.class),
        }));

        // BillNewFragmentl and BillNewFragment list the same pair of handlers; each entry is
        // matched on its own event type, StartBrotherEvent11 or BillNewEvent.
        putIndex(new SimpleSubscriberInfo(BillNewFragmentl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent11.class),
            new SubscriberMethodInfo("BillNewEvent", BillNewEvent.class),
        }));

        // StartEventPaySuccess is listed by several payment, cart, recharge and product screens,
        // so a single post reaches all that are registered; StartEventPayBackRefresh goes only to
        // the two pay-detail fragments, BillDetailsFragment2 and PrePaymentHouseFragment.
        putIndex(new SimpleSubscriberInfo(PropertyPayDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
            new SubscriberMethodInfo("StartEventPayBackRefresh", StartEventPayBackRefresh.class),
        }));

        // BillNewRefrsehEvent has four listeners: both payment-record fragments and both
        // unpaid-bill fragments.
        putIndex(new SimpleSubscriberInfo(PaymentRecordFragmentl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("BillNewRefrsehEvent", BillNewRefrsehEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(MicroShopCartFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        putIndex(new SimpleSubscriberInfo(ShopInfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent5", StartBrotherEvent5.class),
        }));

        putIndex(new SimpleSubscriberInfo(MicroFifthOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderFifthRefreshEvent", OrderFifthRefreshEvent.class),
        }));

        // LocationActivity, LocationActivity2 and LocationActivity3 all list
        // StartEventFinishLocation, so one post reaches every registered location activity.
        putIndex(new SimpleSubscriberInfo(LocationActivity2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventFinishLocation", StartEventFinishLocation.class),
        }));

        putIndex(new SimpleSubscriberInfo(FifthOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderFifthRefreshEvent", OrderFifthRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(MicroApplyAfterSaleLeftFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent12.class),
        }));

        // StartsetTabEvent reaches both ShopTabFragment and MainTabFragment, while their
        // startBrother handlers take different classes (StartBrotherEvent13 and
        // StartBrotherEvent2) and so receive separate posts.
        putIndex(new SimpleSubscriberInfo(ShopTabFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent13.class),
            new SubscriberMethodInfo("StartsetTabEvent", StartsetTabEvent.class),
            new SubscriberMethodInfo("startBrotherForResult", StartBrotherEventForresult.class),
        }));

        putIndex(new SimpleSubscriberInfo(PersonCenterPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setAvatar", SetAvatarEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(PropertyPayDetailFragmentl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
            new SubscriberMethodInfo("StartEventPayBackRefresh", StartEventPayBackRefresh.class),
        }));

        // Two methods share the name StartEventLocation but take different event types; the bus
        // resolves each by name plus parameter type, so the class must keep both overloads.
        putIndex(new SimpleSubscriberInfo(HMShopHuiGouFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", StartEventLocationMalls.class),
            new SubscriberMethodInfo("StartEventLocation", StartEventLocationCommunityPurchaseFalse.class),
        }));

        // Sole listener for StartBrotherEventWithType, under the startBrother name that other
        // fragments use for other event classes.
        putIndex(new SimpleSubscriberInfo(PropertyPaymentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEventWithType.class),
        }));

        // HomeShopActivity and HomeActivity both list startAc for StartWeiXinPay, so a post
        // reaches whichever of them is registered.
        putIndex(new SimpleSubscriberInfo(HomeShopActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startAc", StartWeiXinPay.class),
        }));

        // StartEventLocation also reaches HMHomePageFragment; goSelectVillage and setSelectVillage
        // are listed only here.
        putIndex(new SimpleSubscriberInfo(HomePageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", StartEventLocation.class),
            new SubscriberMethodInfo("goSelectVillage", SelectVillageEvent.class),
            new SubscriberMethodInfo("setSelectVillage", SetVillageNameEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(MicroShoppingMallGoodsDetailsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        putIndex(new SimpleSubscriberInfo(UnpaidBillFragmentl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("BillNewRefrsehEvent", BillNewRefrsehEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(HMCurrencyRechargeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        putIndex(new SimpleSubscriberInfo(ThisMonthPaymentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("reFresh", RefreshMonthPaymentEvent.class),
        }));

        // StartEventLocationPropertyFalse, handled as StartEventLocation2, goes to both
        // housekeeper fragments, both mine-center fragments and AllApplicationsFragment;
        // StartEventDeletedefault goes to the same classes except AllApplicationsFragment.
        putIndex(new SimpleSubscriberInfo(PropertyHousekeeperFragment3.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation2", StartEventLocationPropertyFalse.class),
            new SubscriberMethodInfo("StartEventDeletedefault", StartEventDeletedefault.class),
        }));

        // The event class locationChoiceCityEvent has its only listener here, and the method
        // string uses the same spelling.
        putIndex(new SimpleSubscriberInfo(HungryListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("locationChoiceCityEvent", locationChoiceCityEvent.class),
        }));

        // HMCoinEvent is shared with ShopMineFragment, and StartEventLogin is shared with
        // ShopMineFragment and HMMineCenterFragmentl.
        putIndex(new SimpleSubscriberInfo(HMMineCenterFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventDeletedefault", StartEventDeletedefault.class),
            new SubscriberMethodInfo("HMCoinEvent", HMCoinEvent.class),
            new SubscriberMethodInfo("StartEventLocation2", StartEventLocationPropertyFalse.class),
            new SubscriberMethodInfo("StartEventLogin", StartEventLogin.class),
        }));

        putIndex(new SimpleSubscriberInfo(PaymentRecordFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("BillNewRefrsehEvent", BillNewRefrsehEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(HMMyFollowFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent6", StartBrotherEvent6.class),
        }));

        // Method names here do not follow event names: StartEventLocation takes StartBrotherEvent9
        // and StartEventLocation8 takes StartBrotherEvent8, so renaming either event class does
        // not change the string.
        putIndex(new SimpleSubscriberInfo(HMShopFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", StartBrotherEvent9.class),
            new SubscriberMethodInfo("StartEventLocation8", StartBrotherEvent8.class),
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        // StartBrotherEvent10 is also listed by HMWelComeLoginFragment under the same method name,
        // so both login screens receive it.
        putIndex(new SimpleSubscriberInfo(HMLoginFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation10", StartBrotherEvent10.class),
        }));

        // StartBrotherEvent3 goes to this fragment, MicroApplyAfterSaleFragment and
        // MicroMyOrderFragment, all through startBrother.
        putIndex(new SimpleSubscriberInfo(HMMyOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent3.class),
        }));

        putIndex(new SimpleSubscriberInfo(PropertyHousekeeperFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation2", StartEventLocationPropertyFalse.class),
            new SubscriberMethodInfo("StartEventDeletedefault", StartEventDeletedefault.class),
        }));

        putIndex(new SimpleSubscriberInfo(MicroAllOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderAllRefreshEvent", OrderAllRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ShopMineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("HMCoinEvent", HMCoinEvent.class),
            new SubscriberMethodInfo("StartEventLogin", StartEventLogin.class),
        }));

        putIndex(new SimpleSubscriberInfo(LocationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventFinishLocation", StartEventFinishLocation.class),
        }));

        putIndex(new SimpleSubscriberInfo(HMProductDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        putIndex(new SimpleSubscriberInfo(LocationActivity3.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventFinishLocation", StartEventFinishLocation.class),
        }));

        putIndex(new SimpleSubscriberInfo(MicroSecondOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderSecondRefreshEvent", OrderSecondRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(HMMineCenterFragmentl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventDeletedefault", StartEventDeletedefault.class),
            new SubscriberMethodInfo("StartEventLocation2", StartEventLocationPropertyFalse.class),
            new SubscriberMethodInfo("StartEventLogin", StartEventLogin.class),
        }));

        putIndex(new SimpleSubscriberInfo(HungryCartFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
        }));

        putIndex(new SimpleSubscriberInfo(BillDetailsFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
            new SubscriberMethodInfo("StartEventPayBackRefresh", StartEventPayBackRefresh.class),
        }));

        putIndex(new SimpleSubscriberInfo(AllApplicationsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation2", StartEventLocationPropertyFalse.class),
        }));

        putIndex(new SimpleSubscriberInfo(MicroApplyAfterSaleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent3.class),
        }));

        putIndex(new SimpleSubscriberInfo(MainTabFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent2.class),
            new SubscriberMethodInfo("StartsetTabEvent", StartsetTabEvent.class),
            new SubscriberMethodInfo("startBrotherForResult", StartBrotherEventForresult.class),
        }));

        // Lookup uses both the name and the parameter type, so this class needs a method named
        // StartBrotherEvent6 that takes StartBrotherEvent7; it receives only StartBrotherEvent7
        // posts, not the StartBrotherEvent6 posts that HMMyFollowFragment handles.
        putIndex(new SimpleSubscriberInfo(HMSeckillFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent6", StartBrotherEvent7.class),
        }));

        putIndex(new SimpleSubscriberInfo(MicroMyOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent3.class),
        }));

        // If either overload is dropped from the class while its entry stays here, the method
        // lookup fails and registering the class throws.
        putIndex(new SimpleSubscriberInfo(HMHomePageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", StartEventLocation.class),
            new SubscriberMethodInfo("StartEventLocation", StartEventLocationMallsRefresh.class),
        }));

        putIndex(new SimpleSubscriberInfo(HMWelComeLoginFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation10", StartBrotherEvent10.class),
        }));

        putIndex(new SimpleSubscriberInfo(SecondOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderSecondRefreshEvent", OrderSecondRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(BillNewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", StartBrotherEvent11.class),
            new SubscriberMethodInfo("BillNewEvent", BillNewEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(UnpaidBillFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("BillNewRefrsehEvent", BillNewRefrsehEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(HomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startAc", StartWeiXinPay.class),
        }));

        putIndex(new SimpleSubscriberInfo(PrePaymentHouseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", StartEventPaySuccess.class),
            new SubscriberMethodInfo("StartEventPayBackRefresh", StartEventPayBackRefresh.class),
        }));

    }

    /**
     * Keys the entry by the class it reports, so a second call for the same class would replace
     * the first entry rather than merge the two; each class's handlers therefore go in a single
     * array.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by the bus's method finder for each class it inspects on register; the listed methods
     * are looked up among that class's own declared methods, so a handler inherited from a
     * superclass is not found through this entry.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Unlisted classes, including subclasses of listed ones, get null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
