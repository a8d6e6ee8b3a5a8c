package com.braveno.app.android.fragment.b2b;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallGoodsDetailsFragment;
import com.braveno.app.android.fragment.shop.home.huigou.MicroSubmissionOrderFragment;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.braveno.app.android.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, and an order form with courier and pickup, freight, and its payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MicroShop.TALL)
public class MicroCartOrderTest {

    @After
    public void close() {
        MicroShop.close();
    }

    /** A SKU goes into the cart from the goods detail; the cart changes its count and deletes it. */
    @Test
    public void cart() throws Exception {
        final MicroShop shop = MicroShop.open();
        shop.addToCart("高山苹果", "5斤装");
        shop.openCart();
        waitUntil("cart line", () -> shop.shows("高山苹果") && shop.shows("5斤装"));
        shop.click(R.id.all_chekbox);
        assertEquals("￥39.90", shop.text(R.id.price_total));
        shop.row("高山苹果").findViewById(R.id.tv_add).performClick();
        waitUntil("two pieces", () -> "￥79.80".equals(shop.text(R.id.price_total)));
        assertTrue(shop.post("yswmg/cart/list", "{}").contains("\"count\":2"));

        shop.click(R.id.right_btn);
        shop.click(R.id.all_chekbox);
        shop.click(R.id.tv_go_to_pay);
        waitUntil("deleted", () -> shop.post("yswmg/cart/list", "{}").contains("\"cart\":[]"));
    }

    /**
     * A goods for the courier and one to pick up are checked out to the default address: the
     * form shows the freight of the courier part; submitting makes two orders and opens the
     * payment chooser, whose payment is paid once the payment provider confirms it.
     */
    @Test
    public void orderAndPay() throws Exception {
        final MicroShop shop = MicroShop.open();
        shop.addAddress("浙江省", "杭州市", "西湖区", true);
        shop.addToCart("浓缩洗衣液", null);
        shop.addToCart("有机蔬菜礼盒", null);
        shop.openCart();
        waitUntil("cart lines", () -> shop.shows("浓缩洗衣液") && shop.shows("有机蔬菜礼盒"));
        shop.click(R.id.all_chekbox);
        shop.click(R.id.tv_go_to_pay);

        shop.waitFor(MicroSubmissionOrderFragment.class);
        waitUntil("freight of the mailed goods", () -> "￥92.0(含运费8.0元)".equals(shop.text(R.id.price_total)));
        assertTrue(shop.shows("王小明"));
        waitUntil("mail and pickup", () -> shop.shows("提示：您选中的商品同时存在邮寄和自提点配送，系统 将自动推荐邮寄，可选择自提点收货！"));
        shop.click(R.id.submit_order_order);

        waitUntil("payment chooser", () -> shadowOf(shop.activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(shop.activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(92.0, pay.getDoubleExtra("payMoney", 0), 0.001);
        assertEquals(2, pay.getStringArrayListExtra("orderIds").size());
        String orders = shop.post("yswmo/order/listCtm", "{\"sn_state\":1,\"sn_states\":\"1\",\"delivery\":0}");
        assertTrue(orders.contains("\"delivery\":1") && orders.contains("\"sn_freight\":8.0"));
        assertTrue(shop.post("yswmg/cart/list", "{}").contains("\"cart\":[]"));

        WXPayEntryActivity chooser = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        chooser.findViewById(R.id.lin_weixinpay).performClick();
        chooser.findViewById(R.id.btn_verify_pay).performClick();
        waitUntil("payment opened", () -> shop.openTrade() != null);
        shop.payTrade(shop.openTrade());
        assertTrue(shop.post("yswmo/order/listCtm", "{\"sn_state\":1,\"sn_states\":\"2\",\"delivery\":0}")
                .contains("\"pageAll\":2"));
    }

    /** An order form with no address yet: the pickup choice asks for an address first. */
    @Test
    public void pickupBeforeAnyAddressAsksForOne() throws Exception {
        final MicroShop shop = MicroShop.open();
        shop.addToCart("浓缩洗衣液", null);
        shop.openCart();
        waitUntil("cart line", () -> shop.shows("浓缩洗衣液"));
        shop.click(R.id.all_chekbox);
        shop.click(R.id.tv_go_to_pay);
        shop.waitFor(MicroSubmissionOrderFragment.class);
        waitUntil("the form's goods", () -> shop.shows("浓缩洗衣液"));
        shop.click(R.id.choice_ziti);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The goods detail and the order form where the program reaches them: the 物业 tab's flash
     * sale opens the goods detail, "buy now" opens the order form at the sale price, and
     * submitting opens the payment chooser.
     */
    @Test
    public void buyNowFromThePropertyTab() throws Exception {
        final MicroShop shop = MicroShop.openShop();
        // outside the store's delivery range: the goods goes to pickup
        shop.addAddress("北京市", "北京市", "朝阳区", true);
        shop.tab("物业");
        waitUntil("flash sale", () -> shop.shows("东北大米 10kg"));
        shop.tap("东北大米 10kg");
        shop.waitFor(MicroShoppingMallGoodsDetailsFragment.class);
        waitUntil("sale price", () -> "￥45.00".equals(shop.text(R.id.promotionPrice_text)));
        shop.waitForDetail();
        shop.click(R.id.buy_now);
        shop.popup().findViewById(R.id.submit_btn).performClick();

        shop.waitFor(MicroSubmissionOrderFragment.class);
        waitUntil("order form", () -> "￥45.0(含运费0.0元)".equals(shop.text(R.id.price_total)));
        waitUntil("its pickup point", () -> shop.shows("浙江省宁波市鄞州区天童南路8号鲜果坊门店"));
        waitUntil("the address", () -> shop.shows("王小明"));
        shop.click(R.id.submit_order_order);
        waitUntil("payment chooser", () -> shadowOf(shop.activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(shop.activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(45.0, pay.getDoubleExtra("payMoney", 0), 0.001);
        assertTrue(shop.post("yswmo/order/listCtm", "{\"sn_state\":1,\"sn_states\":\"1\",\"delivery\":1}")
                .contains("\"act_price\":\"45.00\""));
    }

    /**
     * The freight branch: to an address outside the delivery range the goods that can be picked
     * up go to pickup, with no freight, and one that can't is flagged, and refused by the server.
     */
    @Test
    public void freightOutsideTheDeliveryRange() throws Exception {
        final MicroShop shop = MicroShop.open();
        shop.addAddress("北京市", "北京市", "朝阳区", true);
        shop.addToCart("高山苹果", "5斤装");
        shop.addToCart("浓缩洗衣液", null);
        shop.openCart();
        waitUntil("cart lines", () -> shop.shows("高山苹果") && shop.shows("浓缩洗衣液"));
        shop.click(R.id.all_chekbox);
        shop.click(R.id.tv_go_to_pay);

        shop.waitFor(MicroSubmissionOrderFragment.class);
        waitUntil("no freight to Beijing", () -> shop.shows("提示：您选中的商品仅支持自提！"));
        assertEquals("￥64.9(含运费0.0元)", shop.text(R.id.price_total));
        assertTrue(shop.shows("该商品在所选地区既不支持邮寄也不支持自提"));
        assertTrue(shop.post("yswmg/ecpt/freight", "{\"goods\":[{\"goods_id\":\"104\",\"num\":1}],"
                + "\"city\":\"110100\",\"province\":\"110000\"}").contains("收货地址超出鲜果坊的配送范围"));
        waitUntil("the address", () -> shop.shows("王小明"));
        // a store's footer row, recycled for the other store, shows that store's remark
        ExpandableListView list = shop.view(R.id.exListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View footer = adapter.getChildView(0, adapter.getChildrenCount(0) - 1, true, null, list);
        TextView remark = footer.findViewById(R.id.edit_remark);
        remark.setText("放门口");
        adapter.getChildView(1, adapter.getChildrenCount(1) - 1, true, footer, list);
        assertEquals("", remark.getText().toString());
        adapter.getChildView(0, adapter.getChildrenCount(0) - 1, true, footer, list);
        assertEquals("放门口", remark.getText().toString());
        shop.click(R.id.submit_order_order);
        waitUntil("refused", () -> shop.dialogShows("浓缩洗衣液不能配送到该地址，也不能到店自提"));
        assertTrue(shop.post("yswmo/order/listCtm", "{\"sn_state\":0,\"delivery\":0}").contains("\"pageAll\":0"));
    }
}
