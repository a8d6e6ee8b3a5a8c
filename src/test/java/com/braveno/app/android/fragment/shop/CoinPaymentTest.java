/*
 * Drives checkout on the shop's cart and order form against the server. It shows that HM coins are
 * applied only after the pay password is accepted, and are deducted only when the server learns
 * the rest was paid through WeChat Pay. The test first prepares a logged-in user with coins and a
 * pay password through direct server calls. It then works the screens and finally reads the
 * account and the order back from the server. The private helpers read the coin balance, the
 * user's open trade number, a label's text and the password popup's field.
 */
package com.braveno.app.android.fragment.shop;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.fragment.shop.home.HungryCartFragment;
import com.braveno.app.android.fragment.shop.home.huigou.SubmitMergeOrderFragment;
import com.kyleduo.switchbutton.SwitchButton;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying with HM coins at checkout: the pay password guards the coins; the coins are taken when
 * the payment of the rest succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinPaymentTest {

    @After
    public void close() {
        // Closes what the test opened, so the next test starts without leftover screens.
        Shopper.closeAll();
    }

    @Test
    public void coinsNeedTheRightPayPassword() throws Exception {
        // A logged-in user with an address and two of product 10201 in the cart, so the order form
        // has something to pay for.
        final Shopper me = Shopper.loggedIn();
        me.addAddress();
        me.addToCart("10201", 2);
        // coins from a recharge card, and a pay password
        String card = me.call("GET", "stub/coin-cards", null);
        // The card's number and password, read from the card response, recharge the account; the
        // balance read right after is the figure the later checks compare against.
        me.call("POST", "api/order/card/recharge", "{\"cardNumber\":\"" + Shopper.field(card, "cardNumber\":\"")
                + "\",\"password\":\"" + Shopper.field(card, "password\":\"") + "\"}");
        final String coins = balance(me);
        // An empty old password sets the pay password to 135790, the value the second attempt
        // enters.
        me.call("POST", "api/order/pay-password", "{\"oldPassword\":\"\",\"password\":\"135790\"}");

        final HomeShopActivity activity = Shopper.openShop();
        Shopper.open(activity, HungryCartFragment.newInstance(true));
        // The cart fills asynchronously, so the test waits until at least one row's tv_add view
        // exists before selecting all and paying.
        waitUntil("cart rows", () -> !Shopper.all(top(activity).getView(), R.id.tv_add).isEmpty());
        click(activity, R.id.all_chekbox);
        click(activity, R.id.tv_go_to_pay);
        waitUntil("order form", () -> showing(activity, SubmitMergeOrderFragment.class));
        final View form = top(activity).getView();
        // The form's balance label must carry the same digit string that balance() derived from
        // the account, so screen and server agree before coins are touched.
        waitUntil("balance", () -> text(form, R.id.hm_money).equals("慧盟币余额：" + coins));

        // a wrong password: the coins stay unused
        form.findViewById(R.id.switch_linearLayout).performClick();
        // Only the text is set in the popup's field, no confirm button is pressed, so the popup
        // reacts to the six digits themselves.
        final TextView password = passwordPopup();
        password.setText("000000");
        // The refusal shows as a dialog; the field is then emptied, which lets the same field take
        // the second attempt below.
        waitUntil("refused", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        waitUntil("cleared", () -> password.getText().length() == 0);
        assertFalse(((SwitchButton) form.findViewById(R.id.switch_btn)).isChecked());
        // Without coins the total stays at the full price of the two items.
        assertEquals("￥67.8", text(form, R.id.price_total));

        // the right one: the coins pay part of the order
        password.setText("135790");
        // Once accepted, the switch turns on and the total no longer equals the full price.
        waitUntil("coins used", () -> ((SwitchButton) form.findViewById(R.id.switch_btn)).isChecked());
        assertNotEquals("￥67.8", text(form, R.id.price_total));
        // The balance label after applying coins, reduced to digits as balance() does, is the
        // amount the account should hold once the payment completes.
        String left = text(form, R.id.hm_money).replaceAll("[^0-9]", "");
        click(activity, R.id.submit_order_order);
        // Submitting starts the payment chooser as a new activity; Robolectric only records the
        // intent, so the test builds WXPayEntryActivity from it and taps WeChat Pay and confirm
        // itself.
        waitUntil("payment chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        pay.findViewById(R.id.lin_weixinpay).performClick();
        pay.findViewById(R.id.btn_verify_pay).performClick();
        // The server's trade list gains an entry with this user's phone once the WeChat payment
        // has been requested.
        waitUntil("WeChat pay requested", () -> me.call("GET", "stub/pay/trades", null).contains("\"phone\":\"" + me.phone + "\""));
        // nothing is taken before the payment succeeds
        assertEquals(coins, balance(me));
        // Reads the orderId of the first WAIT_PAY order on page one of the user's orders.
        String orderId = Shopper.field(me.call("POST", "api/order/page/orders",
                "{\"page\":1,\"size\":10,\"orderStatus\":\"WAIT_PAY\"}"), "orderId\":\"");
        // WeChat Pay tells the server the rest is paid
        me.call("POST", "stub/pay/notify/" + openTrade(me), null);
        // After the payment notification the order moves from WAIT_PAY to WAIT_SEND and the
        // balance drops to the amount the form showed.
        assertEquals("WAIT_SEND", me.orderStatus(orderId));
        assertEquals(left, balance(me));
    }

    /** The user's payment begun with WeChat Pay. */
    private static String openTrade(Shopper me) throws Exception {
        // Finds the first trade whose tradeNo is followed directly by this user's phone; the
        // digits-only group keeps other fields out, and the assert fails the test if no such trade
        // is listed.
        Matcher m = Pattern.compile("\"tradeNo\":\"(\\d+)\",\"phone\":\"" + me.phone + "\"")
                .matcher(me.call("GET", "stub/pay/trades", null));
        assertTrue(m.find());
        return m.group(1);
    }

    private static String balance(Shopper me) throws Exception {
        // Drops every non-digit from the value after hmcoinAccountBalance, so a balance written as
        // 50.00 becomes "5000"; the form's label gets the same stripping, so both sides compare as
        // digit strings.
        return Shopper.field(me.call("GET", "api/order/account", null), "hmcoinAccountBalance\":").replaceAll("[^0-9]", "");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The password field of the pay password popup, once it shows. */
    private static TextView passwordPopup() throws Exception {
        // Waits for the application's latest popup window, then returns its pay_password view.
        waitUntil("password popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pay_password);
    }
}
