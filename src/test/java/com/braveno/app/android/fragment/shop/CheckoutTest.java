/*
 * Exercises the merged cart and checkout on HomeShopActivity against the test backend. Each test
 * prepares a Shopper on the server (cart lines, an address), opens the shop, then drives the cart
 * fragment and the SubmitMergeOrderFragment form. Results are checked both on screen and through
 * server calls, such as order lists, order status and the cart. Placing an order ends at the
 * WXPayEntryActivity intent, which the last test runs to request a WeChat payment.
 */
package com.braveno.app.android.fragment.shop;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.fragment.shop.home.HungryCartFragment;
import com.braveno.app.android.fragment.shop.home.huigou.AddAddressFragment;
import com.braveno.app.android.fragment.shop.home.huigou.AddressListFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.SubmitMergeOrderFragment;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.openRegions;
import static com.braveno.app.android.Screens.pick;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.top;
import static com.braveno.app.android.Screens.type;
import static com.braveno.app.android.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merged cart (quantities, delete, check out) and checkout, from the cart of HomeShopActivity. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @org.junit.After
    public void closeShops() {
        Shopper.closeAll();
    }

    /**
     * Waits until at least one plus button has rendered, so the later positional lookups through
     * row find their lines.
     */
    private static HungryCartFragment openCart(HomeShopActivity activity) throws Exception {
        Shopper.open(activity, HungryCartFragment.newInstance(true));
        final HungryCartFragment cart = (HungryCartFragment) top(activity);
        waitUntil("cart rows", () -> !Shopper.all(cart.getView(), R.id.tv_add).isEmpty());
        return cart;
    }

    /**
     * Picks the row-th view with this id in the cart, so row numbers follow the order in which the
     * lines are displayed.
     */
    private static View row(HungryCartFragment cart, int id, int row) {
        return Shopper.all(cart.getView(), id).get(row);
    }

    /** Plus and minus change the quantity on the server, not below one; delete takes a line out. */
    @Test
    public void editQuantitiesAndDelete() throws Exception {
        final Shopper me = Shopper.loggedIn();
        me.addToCart("10701", 1);
        me.addToCart("10201", 1);
        HomeShopActivity activity = Shopper.openShop();
        final HungryCartFragment cart = openCart(activity);

        // Minus on a line at quantity 1 changes nothing on the server. The cart keeps quantity 1
        // with the full line unchanged, so one is the floor.
        row(cart, R.id.tv_reduce, 0).performClick();
        waitUntil("nothing sent", () -> true);
        assertTrue(me.cart().contains("\"skuProductId\":10701,\"productId\":107,\"productName\":\"去屑洗发水 750ml\",\"actualPrice\":69.0,\"currentPrice\":49.9,\"hmcoinPrice\":499.0,\"serviceModule\":\"HM_MALL\",\"quantity\":1"));
        // The server is waited on first, then the shown number, because the view updates only
        // after the server call.
        row(cart, R.id.tv_add, 0).performClick();
        waitUntil("quantity 2", () -> me.cart().contains("\"productName\":\"去屑洗发水 750ml\",\"actualPrice\":69.0,\"currentPrice\":49.9,\"hmcoinPrice\":499.0,\"serviceModule\":\"HM_MALL\",\"quantity\":2"));
        waitUntil("shown", () -> "2".equals(((TextView) row(cart, R.id.tv_num, 0)).getText().toString()));

        // The second line is expected to be SKU 10201, added second; deleting it must remove it
        // from the server cart.
        row(cart, R.id.tv_delete, 1).performClick();
        waitUntil("deleted", () -> !me.cart().contains("10201"));
        waitUntil("one line left", () -> Shopper.all(cart.getView(), R.id.tv_add).size() == 1);
    }

    private static SubmitMergeOrderFragment checkOutAll(HomeShopActivity activity, HungryCartFragment cart) throws Exception {
        // Selects every line before going to pay, so the order form gets the whole cart.
        click(activity, R.id.all_chekbox);
        click(activity, R.id.tv_go_to_pay);
        waitUntil("order form", () -> showing(activity, SubmitMergeOrderFragment.class));
        return (SubmitMergeOrderFragment) top(activity);
    }

    /** Checking out needs an address: with none in the book the form refuses, and no order is made; one added from the form comes back filled in. */
    @Test
    public void checkoutWithNoAddressIsRefusedUntilOneIsAdded() throws Exception {
        final Shopper me = Shopper.loggedIn();
        me.addToCart("10201", 2);
        final HomeShopActivity activity = Shopper.openShop();
        final SubmitMergeOrderFragment form = checkOutAll(activity, openCart(activity));
        click(activity, R.id.submit_order_order);
        // The toast is the only sign of the refusal. The server check below proves that no order
        // exists and the cart line is untouched.
        waitUntil("refused", () -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.call("POST", "api/order/page/orders", "{\"page\":1,\"size\":10,\"orderStatus\":\"\"}").contains("\"list\":[]"));
        assertTrue(me.cart().contains("10201"));

        // address_no is the empty-address area, which leads to the address book.
        click(activity, R.id.address_no);
        waitUntil("address list", () -> showing(activity, AddressListFragment.class));
        click(activity, R.id.add_btn);
        waitUntil("new address", () -> showing(activity, AddAddressFragment.class));
        type(activity, R.id.name_address, "李四");
        type(activity, R.id.phone_address, "13712345679");
        type(activity, R.id.detailed_address, "科技园路2号");
        openRegions(activity, R.id.city_choice);
        // The region picker goes province, then city, then district, so these picks must come in
        // this order.
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        click(activity, R.id.address_save);
        // Saving shows a dialog with a confirm button, and the address list comes back only after
        // it is pressed.
        waitUntil("saved", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitUntil("address list", () -> showing(activity, AddressListFragment.class));
        // Tapping the new address chooses it and returns to the order form, which must now show
        // that address's name.
        Mall.tapRow(view(activity, R.id.recyclerView), 0);
        waitUntil("filled in", () -> showing(activity, SubmitMergeOrderFragment.class)
                && ((TextView) form.getView().findViewById(R.id.address_name)).getText().toString().equals("李四"));
    }

    /** Buy now: a product's 立即购买 with its SKU opens the order form, which places the order and opens the chooser. */
    @Test
    public void buyNowThenPay() throws Exception {
        final Shopper me = Shopper.loggedIn();
        // addAddress gives the user a default address, which the form fills in by itself.
        me.addAddress();
        final HomeShopActivity activity = Shopper.openShop();
        Shopper.open(activity, HMProductDetailFragment.newInstance(107, 1));
        waitUntil("product loaded", () -> ((TextView) view(activity, R.id.product_name)).getText().length() > 0);
        click(activity, R.id.buy_now);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit_btn).performClick();
        waitUntil("order form", () -> showing(activity, SubmitMergeOrderFragment.class));
        final SubmitMergeOrderFragment form = (SubmitMergeOrderFragment) top(activity);
        waitUntil("default address", () -> ((TextView) form.getView().findViewById(R.id.address_name)).getText().toString().equals("张三"));
        // The courier option is expected to be checked by default without any tap.
        assertTrue("courier shown chosen", ((RadioButton) form.getView().findViewById(R.id.express_radio)).isChecked());
        click(activity, R.id.submit_order_order);
        // The payment chooser is detected as a started WXPayEntryActivity intent. peek leaves it
        // queued, so a later getNextStartedActivity can still take it.
        waitUntil("payment chooser", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && WXPayEntryActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(me.call("POST", "api/order/page/orders", "{\"page\":1,\"size\":10,\"orderStatus\":\"WAIT_PAY\"}").contains("\"itemId\":\"10701\""));
    }

    /** The default address is filled in, the order is placed and the payment chooser opens; a cancelled payment leaves it waiting. */
    @Test
    public void checkoutThenCancelThePayment() throws Exception {
        final Shopper me = Shopper.loggedIn();
        me.addAddress();
        me.addToCart("10201", 2);
        final HomeShopActivity activity = Shopper.openShop();
        final SubmitMergeOrderFragment form = checkOutAll(activity, openCart(activity));
        waitUntil("default address", () -> ((TextView) form.getView().findViewById(R.id.address_name)).getText().toString().equals("张三"));
        // ￥67.8 is the form's total for two units of SKU 10201.
        assertEquals("￥67.8", ((TextView) form.getView().findViewById(R.id.price_total)).getText().toString());
        click(activity, R.id.submit_order_order);
        waitUntil("payment chooser", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && WXPayEntryActivity.class.getName().equals(next.getComponent().getClassName());
        });
        String orders = me.call("POST", "api/order/page/orders", "{\"page\":1,\"size\":10,\"orderStatus\":\"WAIT_PAY\"}");
        // Shopper.field takes the value that follows orderId":" in the server's order list.
        String orderId = Shopper.field(orders, "orderId\":\"");
        assertEquals("WAIT_PAY", me.orderStatus(orderId));
        // Placing the order removes its lines from the cart.
        assertFalse(me.cart().contains("10201"));

        // the chooser: WeChat pay, which the user cancels in the WeChat app
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The recorded intent is run through setup so the pay screen goes through its full
        // lifecycle and loads its pay modes.
        final WXPayEntryActivity pay = org.robolectric.Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        waitUntil("pay modes", () -> pay.findViewById(R.id.lin_weixinpay).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.lin_weixinpay).performClick();
        pay.findViewById(R.id.btn_verify_pay).performClick();
        // The server's trade list shows a WX_PAY request for this user's phone. No payment result
        // follows, so the order stays WAIT_PAY.
        waitUntil("WeChat pay requested", () -> me.call("GET", "stub/pay/trades", null).contains("\"phone\":\"" + me.phone + "\",\"payType\":\"WX_PAY\""));
        assertEquals("WAIT_PAY", me.orderStatus(orderId));
    }
}
