package com.braveno.app.android.fragment.b2b;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.Screens;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.fragment.shop.ShopTabFragment;
import com.braveno.app.android.fragment.shop.home.MicroShopCartFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallGoodsDetailsFragment;
import com.braveno.app.android.fragment.shop.home.NullFragment;
import com.braveno.app.android.fragment.shop.home.ShopMineFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.fragmentation.SupportFragment;

import static com.braveno.app.android.Backend.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * The micro shop as a user reaches it: a new account logs in and the shop (HomeShopActivity, its
 * tabs MainTabFragment) opens. The micro shop's own tab host, ShopTabFragment, has no entry in the
 * code: open() opens it over MainTabFragment with the event its pages use to open screens there.
 * Finds the screen the user sees inside the tab hosts and works its views; the user's given state
 * (an address, an order, coins) and the other sides (payment provider, merchant) are HTTP calls.
 */
final class MicroShop {

    /** A screen tall enough that the home's goods below its header are laid out. */
    static final String TALL = "w400dp-h2400dp";

    final HomeShopActivity activity;
    final String phone;
    final String token;

    private MicroShop(HomeShopActivity activity, String phone, String token) {
        this.activity = activity;
        this.phone = phone;
        this.token = token;
    }

    /** A new user logs in and opens the micro shop's home. */
    static MicroShop open() throws Exception {
        MicroShop shop = openShop();
        EventBus.getDefault().post(new StartBrotherEvent2(ShopTabFragment.newInstance()));
        waitUntil("micro shop home", () -> shop.showing(MicroShoppingMallFragment.class));
        return shop;
    }

    /** A new user logs in and opens the shop (HomeShopActivity, with its tabs: MainTabFragment). */
    static MicroShop openShop() throws Exception {
        String phone = Backend.freshPhone();
        Backend.register(phone, "abc12345");
        String token = Backend.login(phone, "abc12345");
        // as LoginActivity does: it logs out when it opens, and logs the account in
        SampleApplicationLike.getInstances().logOut();
        SampleApplicationLike.getInstances().loginIn(token, phone);
        // a new bus, built as the app builds it: screens that earlier tests left in this sandbox
        // must not take this test's events
        Screens.newEventBus();
        final HomeShopActivity activity = Screens.start(HomeShopActivity.class, null);
        waitUntil("shop tabs", () -> Screens.top(activity) instanceof MainTabFragment);
        return new MicroShop(activity, phone, token);
    }

    /** Closes the shop a test opened, and leaves its screens' subscriptions behind with the bus they used. */
    static void close() {
        Screens.closeAll();
        Screens.newEventBus();
    }

    /**
     * The screen the user sees: the visible fragment, followed down through the visible tab pages.
     * The home's category pages (NullFragment) sit in the activity's fragment manager: not screens.
     */
    Fragment screen() {
        return visible(activity.getSupportFragmentManager().getFragments());
    }

    private static Fragment visible(List<Fragment> fragments) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isVisible() && f.getUserVisibleHint() && !(f instanceof NullFragment)) {
                Fragment child = visible(f.getChildFragmentManager().getFragments());
                return child != null && child.getView() != null && child.getView().isShown() ? child : f;
            }
        }
        return null;
    }

    /** Whether this screen shows: the one the user sees, or the host of the tab page the user sees. */
    boolean showing(Class<?> screen) {
        return screen.isInstance(screen()) || screen.isInstance(top());
    }

    void waitFor(Class<?> screen) throws Exception {
        waitUntil(screen.getSimpleName(), () -> showing(screen));
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        View view = screen().getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceName(id) + " on " + screen());
        }
        return (T) view;
    }

    void click(int id) {
        view(id).performClick();
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The shown TextViews under a view (in the window or a popup) with exactly this text; not fields. */
    static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root.isShown()) {
            if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString())) {
                found.add((TextView) root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
                }
            }
        }
        return found;
    }

    /** Whether the screen shows this text somewhere. */
    boolean shows(String text) {
        return !texts(screen().getView(), text).isEmpty();
    }

    /** Taps the screen's view with this text (the first, when there are several): the row or button it is on. */
    void tap(String text) {
        List<TextView> found = texts(screen().getView(), text);
        if (found.isEmpty()) {
            throw new AssertionError("no \"" + text + "\" on " + screen());
        }
        clickable(found.get(0)).performClick();
    }

    /** The list row (a RecyclerView or list child) that shows this text. */
    View row(String text) {
        View v = texts(screen().getView(), text).get(0);
        while (!(v.getParent() instanceof RecyclerView)
                && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The view with this id in the row (a list item, or a block of the screen) that shows this text. */
    View row(String text, int id) {
        View v = texts(screen().getView(), text).get(0);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** Waits until a list's items stay the same for a while: the answers to requests it sent have come. */
    void settled(RecyclerView list) throws Exception {
        final Object[] last = {null};
        final int[] unchanged = {0};
        waitUntil("list settled", () -> {
            Object data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            unchanged[0] = data == last[0] ? unchanged[0] + 1 : 0;
            last[0] = data;
            return unchanged[0] >= 30;
        });
    }

    /** Taps an entry of the popup list last shown. */
    void choose(String entry) throws Exception {
        View popup = popup();
        waitUntil("entry " + entry, () -> !texts(popup, entry).isEmpty());
        clickable(texts(popup, entry).get(0)).performClick();
        waitUntil("chosen " + entry, () -> true);
    }

    /** The view that takes a tap on this one: itself or the nearest parent that is clickable. */
    static View clickable(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The fragment on top of the activity's stack (the tab host, or a screen opened over it). */
    Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isVisible() && !(f instanceof NullFragment)) {
                return f;
            }
        }
        return null;
    }

    /** Goes back (as the back key does) until the micro shop's tabs show. */
    void backToTabs() throws Exception {
        while (!(top() instanceof ShopTabFragment)) {
            activity.onBackPressed();
            waitUntil("back", () -> true);
        }
    }

    /** Taps a tab of the screen on top: of a tab host's bottom bar (首页, 物业, 个人中心 ...) or of its page tabs (全部 ...). */
    void tab(String label) throws Exception {
        clickable(texts(top().getView(), label).get(0)).performClick();
        waitUntil("tab " + label, () -> true);
    }

    /** Opens the cart tab: its first showing loads the cart. */
    void openCart() throws Exception {
        // the refresh that loginIn asks of the cart would load it a second time while the test taps
        SampleApplicationLike.getInstances().setShopCartRefreshHM(false);
        tab("购物车");
        waitFor(MicroShopCartFragment.class);
    }

    /** The mine centre, once it shows the user (it keeps the user's info for the screens it opens). */
    private void mine() throws Exception {
        tab("个人中心");
        waitFor(ShopMineFragment.class);
        waitUntil("the user's name", () -> text(R.id.nice_name).equals("用户" + phone.substring(7)));
    }

    /** The mine centre's entry with this id (its after-sale, favourites, addresses). */
    void openMine(int entry) throws Exception {
        mine();
        click(entry);
    }

    /** The mine centre's entry with this title (its order entries). */
    void openMine(String entry) throws Exception {
        mine();
        tap(entry);
    }

    /**
     * An order of one piece of a SKU to the default address (one in 杭州 when the user has none),
     * as the order form sends it; pickupPoint is the address of the store's pickup point the form
     * offers, or null. Its number.
     */
    String order(String goods, String sku, String pickupPoint) throws Exception {
        Matcher address = Pattern.compile("\"info\":(\\{[^}]*\\})")
                .matcher(post("yswmc/addr/info", "{}"));
        if (!address.find()) {
            addAddress("浙江省", "杭州市", "西湖区", true);
            return order(goods, sku, pickupPoint);
        }
        String receive = address.group(1);
        String room = pickupPoint == null ? "[]" : "[{\"address\":\"" + pickupPoint + "\"}]";
        String answer = post("yswmo/order/create", "{\"receive\":" + receive + ",\"infos\":[{\"g_id\":\"" + goods
                + "\",\"spu_id\":\"" + sku + "\",\"num\":1,\"act_id\":\"\"}],\"room\":" + room + "}");
        Matcher m = Pattern.compile("\"sns\":\\[\"(\\w+)\"").matcher(answer);
        if (!m.find()) {
            throw new AssertionError("no order: " + answer);
        }
        return m.group(1);
    }

    /** The order is paid by WeChat Pay, which the provider confirms. */
    void pay(String sn) throws Exception {
        post("yswmp/wxpay/app", "{\"sns\":[\"" + sn + "\"]}");
        payTrade(openTrade());
    }

    /** The merchant ships a paid courier order. */
    void ship(String sn) throws Exception {
        post("stub/micro/ship/" + sn, "{}");
    }

    /** Coins from a recharge card (as a card seller hands them out); the balance after. */
    int rechargeCoins() throws Exception {
        Matcher card = Pattern.compile(
                "\"cardNumber\":\"(\\w+)\",\"password\":\"(\\d+)\"").matcher(get("stub/coin-cards"));
        if (!card.find()) {
            throw new AssertionError("no recharge card left");
        }
        post("api/order/card/recharge", "{\"cardNumber\":\"" + card.group(1) + "\",\"password\":\"" + card.group(2) + "\"}");
        return Integer.parseInt(get("api/order/account").replaceAll("^.*\"hmcoinAccountBalance\":(\\d+).*$", "$1"));
    }

    /** The user's shipping address in one of the regions of city_code.json; a test's given state. */
    void addAddress(String province, String city, String district, boolean defaulted) throws Exception {
        String[] codes = REGIONS.get(province + city + district);
        String json = "{\"name\":\"王小明\",\"phone\":\"13700001111\",\"province\":\"" + codes[0]
                + "\",\"city\":\"" + codes[1] + "\",\"district\":\"" + codes[2] + "\",\"province_info\":\""
                + province + "\",\"city_info\":\"" + city + "\",\"district_info\":\"" + district
                + "\",\"address\":\"" + district + "幸福路8号\",\"detail\":\"2单元301\",\"default\":" + (defaulted ? 1 : 0) + "}";
        if (!post("yswmc/addr/addTo", json).contains("\"code\":0")) {
            throw new AssertionError("address not saved");
        }
    }

    /**
     * Finds a goods by the search, and puts a SKU of it into the cart from its detail (the SKU's
     * value is tapped; null for a goods with one SKU, which the popup chooses by itself).
     */
    void addToCart(String goods, String sku) throws Exception {
        backToTabs();
        tab("首页");
        waitFor(MicroShoppingMallFragment.class);
        click(R.id.search_btn);
        waitFor(MicroSearchGoodsListFragment.class);
        ((EditText) view(R.id.search_editText)).setText(goods);
        click(R.id.search_text);
        waitUntil("found " + goods, () -> shows(goods));
        tap(goods);
        waitFor(MicroShoppingMallGoodsDetailsFragment.class);
        waitUntil("detail of " + goods, () -> goods.equals(text(R.id.product_name)));
        waitForDetail();
        String before = post("yswmg/cart/list", "{}");
        click(R.id.add_cart);
        View popup = popup();
        if (sku != null) {
            clickable(texts(popup, sku).get(0)).performClick();
        }
        popup.findViewById(R.id.submit_btn).performClick();
        waitUntil(goods + " in the cart", () -> !before.equals(post("yswmg/cart/list", "{}")));
        backToTabs();
    }

    /** Waits until the goods detail has its SKUs and then the goods' flash sale: its buy popup needs both. */
    void waitForDetail() throws Exception {
        waitUntil("goods detail", () -> ReflectionHelpers.getField(screen(), "goodsActivityResponse") != null);
    }

    /** The content of the popup window last shown. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps "+" of a form's photos and picks a new picture of the device's gallery in the picker. */
    void addPhoto(int photosId) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Screens.addPhoto(activity, view(photosId));
    }

    /** Whether the dialog last shown (an alert) says this. */
    boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !texts(dialog.getWindow().getDecorView(), text).isEmpty();
    }

    /** Taps the confirm button of the alert last shown. */
    void confirmDialog() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitUntil("dialog closed", () -> true);
    }

    /** The number of the user's payment opened with the payment provider (the provider's side), or null. */
    String openTrade() throws Exception {
        String trades = get("stub/pay/trades");
        Matcher m = Pattern.compile("\"tradeNo\":\"(\\d+)\",\"phone\":\"" + phone + "\"").matcher(trades);
        return m.find() ? m.group(1) : null;
    }

    /** The payment provider confirms a payment (its notify to the server). */
    void payTrade(String tradeNo) throws Exception {
        post("stub/pay/notify/" + tradeNo, "{}");
    }

    private static final Map<String, String[]> REGIONS = new HashMap<>();

    static {
        REGIONS.put("浙江省杭州市西湖区", new String[]{"330000", "330100", "330106"});
        REGIONS.put("浙江省宁波市鄞州区", new String[]{"330000", "330200", "330212"});
        REGIONS.put("北京市北京市朝阳区", new String[]{"110000", "110100", "110105"});
    }

    /** A call to the stand-in server (as the user, or as the merchant's side for /stub paths); its answer. */
    String post(String path, String json) throws Exception {
        return Backend.callAs(token, "POST", path, json);
    }

    String get(String path) throws Exception {
        return Backend.callAs(token, "GET", path, null);
    }
}
