package com.braveno.app.android.fragment.shop;

import com.braveno.app.android.Backend;
import com.braveno.app.android.Screens;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.fragmentation.SupportFragment;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.showing;

/**
 * A shopper of the HM mall in the tests: opens the shop (HomeShopActivity) as a new user, logs in
 * through the app's session, and — where a test needs earlier history — does through the server
 * what the app's screens send (cart, checkout, payment) and what the seller does (shipping).
 */
final class Shopper {

    final String phone = Backend.freshPhone();
    String token;

    /** A new account, logged in in the app as the login screen leaves it. */
    static Shopper loggedIn() throws Exception {
        Shopper s = new Shopper();
        Backend.register(s.phone, "secret1");
        s.token = Backend.login(s.phone, "secret1");
        SampleApplicationLike.getInstances().loginIn(s.token, s.phone);
        return s;
    }

    static HomeShopActivity openShop() throws Exception {
        final HomeShopActivity activity = Screens.start(HomeShopActivity.class, null);
        waitUntil("shop tabs", () -> showing(activity, MainTabFragment.class));
        return activity;
    }

    /** Closes the shops a test opened: their screens leave the (JVM-wide) EventBus. */
    static void closeAll() {
        Screens.closeAll();
    }

    /** Opens a screen on top of the tabs, as the tab pages do. */
    static void open(HomeShopActivity activity, SupportFragment screen) throws Exception {
        EventBus.getDefault().post(new StartBrotherEvent2(screen));
        waitUntil(screen.getClass().getSimpleName(), () -> showing(activity, screen.getClass()));
    }

    /** This install's anonymous cart key, as the screens send it. */
    static String uniqueId() {
        return SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", "");
    }

    String call(String method, String path, String json) throws Exception {
        return Backend.callAs(token, method, path, json);
    }

    /** A shipping address in the user's book. */
    void addAddress() throws Exception {
        call("POST", "api/order/address", "{\"recipientName\":\"张三\",\"recipientPhoneNumber\":\"" + phone
                + "\",\"province\":\"广东省\",\"city\":\"深圳市\",\"county\":\"南山区\",\"address\":\"科技园路1号\",\"defaulted\":true}");
    }

    /** Puts goods in the user's cart, as the product page does. */
    void addToCart(String skuId, int quantity) throws Exception {
        call("POST", "api/mall/shopping-cart/loggedin", "{\"uniqueId\":\"" + uniqueId() + "\",\"skuProductId\":\"" + skuId
                + "\",\"quantity\":\"" + quantity + "\",\"mallId\":\"1\"}");
    }

    /** The views with this id under root, in layout order. */
    static java.util.List<android.view.View> all(android.view.View root, int id) {
        java.util.List<android.view.View> found = new java.util.ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(all(g.getChildAt(i), id));
            }
        }
        return found;
    }

    /** A placed (unpaid) order of quantity × SKU, as checkout sends it; its id. */
    String order(String skuId, int quantity) throws Exception {
        String body = call("POST", "api/order/v2/orders", "{\"convey\":\"EXPRESS\",\"recipientName\":\"张三\","
                + "\"recipientPhoneNumber\":\"" + phone + "\",\"recipientAddress\":\"广东省深圳市南山区科技园路1号\","
                + "\"orderVMList\":[{\"coinAmount\":0,\"orderItems\":[{\"itemId\":\"" + skuId + "\",\"quantity\":" + quantity + "}]}]}");
        return field(body, "data\":\\[\"");
    }

    /** Pays an order by WeChat and the provider confirms it. */
    void pay(String orderId) throws Exception {
        call("POST", "api/order/v1/pay", "{\"payType\":\"WX_PAY\",\"referenceType\":\"ORDER\",\"orderIds\":[\"" + orderId + "\"]}");
        String trades = call("GET", "stub/pay/trades", null);
        Matcher m = Pattern.compile("\"tradeNo\":\"(\\d+)\",\"phone\":\"" + phone).matcher(trades);
        if (!m.find()) {
            throw new AssertionError("no trade for " + phone + ": " + trades);
        }
        call("POST", "stub/pay/notify/" + m.group(1), null);
    }

    /** A paid order the seller has shipped. */
    String shippedOrder(String skuId) throws Exception {
        String id = order(skuId, 1);
        pay(id);
        call("POST", "stub/orders/" + id + "/ship", null);
        return id;
    }

    String orderStatus(String orderId) throws Exception {
        return field(call("GET", "api/order/order/" + orderId, null), "orderStatus\":\"");
    }

    /** The merged cart as the cart screen loads it (logged in or by this install's uniqueId). */
    String cart() throws Exception {
        String path = token == null ? "api/nearbyMall/get/shopping-cart" : "api/nearbyMall/get/shopping-cart/loggedin";
        return call("POST", path, "{\"uniqueId\":\"" + uniqueId() + "\"}");
    }

    static String field(String json, String before) {
        Matcher m = Pattern.compile(before + "([^\"]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
