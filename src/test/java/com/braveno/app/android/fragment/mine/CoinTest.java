/*
 * Tests the coin balance and bill screen reached from the 我的 centre, and three ways to recharge:
 * redeeming a card in the app, having a card refused, and buying a package paid through
 * WXPayEntryActivity. Each test starts with openCoins, which assigns m; every other helper depends
 * on that field. Card details and payment trades are read from the server's stub/ paths. The final
 * balance is checked through api/order/account, so the tests also cover what the server credited,
 * not only what the screens show.
 */
package com.braveno.app.android.fragment.mine;

import android.content.Intent;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.shop.home.huigou.HMCurrencyFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCurrencyRechargeCartFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCurrencyRechargeFragment;
import com.braveno.app.android.fragment.shop.home.huigou.RechargeSuccessFragment;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coin balance and bill, recharged with a card or with a package paid through the chooser. */
@RunWith(RobolectricTestRunner.class)
public class CoinTest {

    /**
     * Set by openCoins; close() after each test relies on it.
     */
    private Mine m;

    @After
    public void close() {
        m.close();
    }

    /**
     * Must run first in every test: it opens a fresh account and navigates from the centre to the
     * coin screen.
     */
    private Mine openCoins() throws Exception {
        m = Mine.open();
        // A fresh account starts with a balance of 0, shown as "0个".
        assertEquals("0个", m.centreText(R.id.hm_currency));
        m.centreView(R.id.hm_currency_linearLayout).performClick();
        waitUntil("coins screen", () -> showing(m.activity, HMCurrencyFragment.class) && m.screenShows("暂无慧盟币消费记录"));
        return m;
    }

    /** An unused recharge card: {number, password, coins} (the cards a seller hands out). */
    private static String[] unusedCard(Mine m) throws Exception {
        // Takes the first card in the stub/coin-cards reply, with the fields in exactly this
        // order. For example, "cardNumber":"A1","password":"123456","coins":50 gives
        // {"A1","123456","50"}.
        Matcher card = Pattern.compile("\"cardNumber\":\"(\\w+)\",\"password\":\"(\\d+)\",\"coins\":(\\d+)")
                .matcher(m.call("GET", "stub/coin-cards", null));
        // Fails the test if no unused card is listed.
        assertTrue(card.find());
        return new String[]{card.group(1), card.group(2), card.group(3)};
    }

    private static void redeem(Mine m, String number, String password) throws Exception {
        // Navigates only when the card screen is not already open, so a second redeem after a
        // refusal reuses the same screen.
        if (!showing(m.activity, HMCurrencyRechargeCartFragment.class)) {
            click(m.activity, R.id.chongzhika_tv);
            m.await("card screen", () -> showing(m.activity, HMCurrencyRechargeCartFragment.class));
        }
        type(m.activity, R.id.cardNumber_tv, number);
        type(m.activity, R.id.password_tv, password);
        click(m.activity, R.id.sub_btn);
    }

    @Test
    public void rechargeCardShowsInBalanceAndBill() throws Exception {
        openCoins();
        String[] card = unusedCard(m);
        redeem(m, card[0], card[1]);
        waitUntil("recharged", () -> showing(m.activity, RechargeSuccessFragment.class));
        // The success screen shows ￥ followed by the card's coins, for example ￥50.
        assertTrue(m.screenShows("￥" + card[2]));
        // The success screen reuses the sub_btn id for its button back to the coin screen.
        click(m.activity, R.id.sub_btn);
        waitUntil("balance and bill", () -> showing(m.activity, HMCurrencyFragment.class)
                && m.screenShows(card[2]) && m.screenShows("充值卡充值"));
        // back on 我的, the balance is fetched again
        m.activity.onBackPressed();
        // The centre re-reads the balance, which must equal the card's coins plus "个", for example
        // "50个".
        waitUntil("mine balance", () -> (card[2] + "个").equals(m.centreText(R.id.hm_currency)));
    }

    @Test
    public void usedOrUnknownCardIsRefused() throws Exception {
        openCoins();
        String[] card = unusedCard(m);
        // Picks a password that surely differs from the real one: 111111 when the real one is
        // 000000, otherwise 000000.
        redeem(m, card[0], "000000".equals(card[1]) ? "111111" : "000000");
        waitUntil("wrong password refused", () -> Mine.dialogShows("卡号或密码错误"));
        Mine.dialogClick("关闭");
        // a card another user has used
        Mine other = new Mine();
        // This Mine only carries the demo account's token; it opens no screen, so close() does
        // nothing for it.
        other.token = com.braveno.app.android.Backend.login(com.braveno.app.android.Backend.DEMO_PHONE,
                com.braveno.app.android.Backend.DEMO_PASSWORD);
        // The demo account redeems the card first, so the real number and password are then
        // refused for this user.
        other.call("POST", "api/order/card/recharge", "{\"cardNumber\":\"" + card[0] + "\",\"password\":\"" + card[1] + "\"}");
        redeem(m, card[0], card[1]);
        waitUntil("used card refused", () -> Mine.dialogShows("该充值卡已被使用"));
        // After the refusal the card screen stays open.
        assertTrue(showing(m.activity, HMCurrencyRechargeCartFragment.class));
        // Neither attempt may credit this account, so the balance stays 0.
        assertTrue(m.call("GET", "api/order/account", null).contains("\"hmcoinAccountBalance\":0"));
    }

    @Test
    public void rechargePackagePaidThroughTheChooser() throws Exception {
        openCoins();
        click(m.activity, R.id.youhuigou_tv);
        // Waits until the package list has loaded, using a package's bonus text as the sign.
        m.await("packages", () -> showing(m.activity, HMCurrencyRechargeFragment.class) && m.screenShows("赠送：5"));
        // Clicks the clickable view that holds the text "100".
        m.click("100");
        // peek leaves the recorded start in place; the get call on the next line then takes it.
        waitUntil("chooser opens", () -> shadowOf(m.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(m.activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        // The package's price must arrive as payMoney; a missing extra would read as 0 and fail.
        assertEquals(100.0, intent.getDoubleExtra("payMoney", 0), 0.001);
        // Robolectric records started activities without launching them, so the chooser is built
        // here from the captured intent.
        WXPayEntryActivity chooser = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        chooser.findViewById(R.id.lin_weixinpay).performClick();
        // Picks WeChat pay first, then confirms, which opens a trade on the server.
        chooser.findViewById(R.id.btn_verify_pay).performClick();
        // WeChat takes the payment; its notice reaches the server
        Pattern trade = Pattern.compile("\"tradeNo\":\"(\\d+)\",\"phone\":\"" + m.phone + "\"");
        waitUntil("trade opened", () -> trade.matcher(m.call("GET", "stub/pay/trades", null)).find());
        // A fresh reply is matched again because the matcher used in the wait is not kept.
        Matcher t = trade.matcher(m.call("GET", "stub/pay/trades", null));
        assertTrue(t.find());
        // Posting the notice for this trade number is what credits the account.
        m.call("POST", "stub/pay/notify/" + t.group(1), null);
        // 100 coins and 5 given
        assertTrue(m.call("GET", "api/order/account", null).contains("\"hmcoinAccountBalance\":105"));
    }
}
