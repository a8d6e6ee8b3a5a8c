/*
 * Puts orders into a given state through server calls, then checks how the order screens show and
 * change them. trackAndConfirmReceipt creates, pays and ships a courier order, then follows it
 * from the waiting-for-receipt list to its detail and tracking and confirms receipt.
 * payWithCoinsAndShowThePickupCode pays a pickup order with coins and matches the pickup code on
 * screen against the server's.
 */
package com.braveno.app.android.fragment.b2b;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.shop.home.huigou.OrderTrackingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.braveno.app.android.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My orders by status, the order detail, tracking, confirming receipt, paying with coins, the pickup code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MicroShop.TALL)
public class MicroOrdersTest {

    @After
    public void close() {
        MicroShop.close();
    }

    /** A shipped courier order: waiting for receipt, its detail and tracking; confirming receipt completes it. */
    @Test
    public void trackAndConfirmReceipt() throws Exception {
        final MicroShop shop = MicroShop.open();
        // A null pickup point makes this a courier order, which the merchant side can then ship.
        String sn = shop.order("104", "104-1", null);
        // Payment is completed through the provider's notify, so the app finds the order already
        // paid and shipped when the list opens.
        shop.pay(sn);
        shop.ship(sn);

        shop.openMine("待收货");
        shop.waitFor(MicroMyOrderFragment.class);
        waitUntil("order to receive", () -> shop.shows("鲜果坊") && shop.shows("等待收货") && shop.shows("确认收货"));
        shop.tap("浓缩洗衣液");
        shop.waitFor(MicroOrderDetailFragment.class);
        waitUntil("detail", () -> sn.equals(shop.text(R.id.order_name)));
        assertEquals("等待收货", shop.text(R.id.order_type));
        assertEquals("￥8.00", shop.text(R.id.order_postage));
        waitUntil("courier", () -> "顺丰速运".equals(shop.text(R.id.express_name)));

        shop.tap("查看物流");
        shop.waitFor(OrderTrackingFragment.class);
        waitUntil("trace", () -> shop.shows("鲜果坊已揽件") && shop.shows("快件已发往目的地"));
        assertEquals("顺丰速运", shop.text(R.id.company_name));
        // Returns to the order detail, where receipt is confirmed.
        shop.activity.onBackPressed();

        shop.waitFor(MicroOrderDetailFragment.class);
        shop.tap("确认收货");
        // This confirm answers the question; the one after the wait closes the success alert.
        shop.confirmDialog();
        waitUntil("received", () -> shop.dialogShows("确认收货成功！"));
        shop.confirmDialog();
        shop.waitFor(MicroMyOrderFragment.class);
        // Receipt is verified in the server's order info, since the screen only returns to the
        // list.
        assertTrue(shop.post("yswmo/order/info", "{\"sn\":\"" + sn + "\"}").contains("\"sn_state\":4"));
    }

    /** A coin goods to pick up is paid with HM coins from the waiting list; the paid order shows its pickup code. */
    @Test
    public void payWithCoinsAndShowThePickupCode() throws Exception {
        final MicroShop shop = MicroShop.open();
        int coins = shop.rechargeCoins();
        // A pickup point makes this an order to collect, so once paid it shows 等待提货.
        String sn = shop.order("105", "105-1", "文三路100号");

        shop.openMine("待付款");
        shop.waitFor(MicroMyOrderFragment.class);
        waitUntil("order to pay", () -> shop.shows("等待付款") && shop.shows("去付款"));
        shop.tap("去付款");
        waitUntil("coins asked", () -> shop.dialogShows("确定支付将扣除10个慧盟币"));
        shop.confirmDialog();
        waitUntil("paid", () -> shop.dialogShows("支付成功！"));
        shop.confirmDialog();
        // The balance must drop by exactly the 10 coins the dialog named: 100 before gives 90
        // after.
        assertTrue(shop.get("api/order/account").contains("\"hmcoinAccountBalance\":" + (coins - 10)));

        shop.tab("全部");
        waitUntil("paid order", () -> shop.shows("等待提货"));
        shop.tap("出示提货码");
        shop.waitFor(MicroDeliveryGoodsFragment.class);
        // Keeps only the digits of the code field; with no match the whole answer stays and the
        // wait below fails.
        String code = shop.post("yswmo/order/puCode", "{\"sn\":\"" + sn + "\",\"store_id\":\"1\"}")
                .replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
        waitUntil("pickup code", () -> code.equals(shop.text(R.id.delivery_number)));
    }
}
