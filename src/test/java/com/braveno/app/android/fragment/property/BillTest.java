package com.braveno.app.android.fragment.property;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.fragment.main.WebActivity2;
import com.braveno.app.android.fragment.property2.FindMyHouseFragment2;
import com.braveno.app.android.fragment.property2.PaymentRecordDetailFragmentl;
import com.braveno.app.android.fragment.property2.PropertyPayDetailFragmentl;
import com.braveno.app.android.fragment.shop.home.huigou.PaySuccessActivity;
import com.braveno.app.android.progress.ProgressDialog;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.view;
import static com.braveno.app.android.fragment.property.PropertyUi.await;
import static com.braveno.app.android.fragment.property.PropertyUi.bindHuim;
import static com.braveno.app.android.fragment.property.PropertyUi.bindLeRuan;
import static com.braveno.app.android.fragment.property.PropertyUi.call;
import static com.braveno.app.android.fragment.property.PropertyUi.chooseHouse;
import static com.braveno.app.android.fragment.property.PropertyUi.clickDialog;
import static com.braveno.app.android.fragment.property.PropertyUi.clickText;
import static com.braveno.app.android.fragment.property.PropertyUi.dialog;
import static com.braveno.app.android.fragment.property.PropertyUi.newUser;
import static com.braveno.app.android.fragment.property.PropertyUi.open;
import static com.braveno.app.android.fragment.property.PropertyUi.openProperty;
import static com.braveno.app.android.fragment.property.PropertyUi.sees;
import static com.braveno.app.android.fragment.property.PropertyUi.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bills from the property tab: a new user's bills of a HUIM house (金鸡湖花园 1-1-101, 89.5 ㎡ at
 * ￥2.5 a month: three months ￥223.75 each) and of a LeRuan house (星湖苑 2-1-102, 92 ㎡ at ￥2.0:
 * ￥184.00 each), paid through the payment chooser. The payment apps are not here: the chooser's
 * SDKs answer "not paid"; a paid payment is the provider's notice to the server plus the WeChat
 * app's answer to the chooser, both given by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BillTest {

    private String phone;

    @After
    public void close() {
        PropertyUi.closeAll();
    }

    /** Pay all HUIM bills; after the payment the list shows that nothing is left to pay. */
    @Test
    public void payHuimBills() throws Exception {
        final HomeShopActivity shop = huimBills();
        assertTrue(sees(shop, "￥671.25"));
        click(shop, R.id.all_chekbox);
        click(shop, R.id.tv_go_to_pay);
        await(shop, "pay detail", () -> showing(shop, PropertyPayDetailFragment.class) && sees(shop, "立即支付  ￥ 671.25"));
        click(shop, R.id.btn_verify_pay);

        WXPayEntryActivity chooser = chooser(shop);
        // the HUIM community's pay modes: WeChat, Alipay, ABC (WeChat and web), YingSheng
        for (int id : new int[]{R.id.lin_weixinpay, R.id.alipay_LinearLayout, R.id.abc_weChat_LinearLayout,
                R.id.abc_LinearLayout, R.id.YingSheng_alipay_LinearLayout}) {
            assertEquals(View.VISIBLE, chooser.findViewById(id).getVisibility());
        }
        payByWeChat(chooser);
        await(shop, "paid", () -> dialog().contains("支付成功"));
        clickDialog("关闭");
        await(shop, "nothing left to pay", () -> showing(shop, BillNewFragment.class) && sees(shop, "暂无未缴费账单"));
    }

    /** A payment the payment app does not complete leaves the bill unpaid. */
    @Test
    public void cancelledPaymentLeavesTheBillUnpaid() throws Exception {
        final HomeShopActivity shop = huimBills();
        // the oldest bill's detail; a later bill waits for it
        clickText(shop, cycle(3));
        await(shop, "bill detail", () -> showing(shop, BillDetailsFragment2.class) && sees(shop, "￥223.75"));
        click(shop, R.id.save_btn);
        WXPayEntryActivity chooser = chooser(shop);
        chooser.findViewById(R.id.alipay_LinearLayout).performClick();
        chooser.findViewById(R.id.btn_verify_pay).performClick();
        waitUntil("Alipay asked", () -> openTrade() != null);
        // Alipay's answer comes back through the main looper: give it half a second
        final int[] ticks = {0};
        waitUntil("Alipay answered", () -> ++ticks[0] > 50);
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertFalse(chooser.isFinishing());

        chooser.finish();
        shop.onBackPressed();
        await(shop, "bills", () -> showing(shop, BillNewFragment.class));
        clickText(shop, cycle(2));
        await(shop, "a later bill", () -> showing(shop, BillDetailsFragment2.class) && sees(shop, cycle(2)));
        click(shop, R.id.save_btn);
        await(shop, "earlier bill first", () -> dialog().contains("该套房产下尚有前期账单未缴清，请先缴清"));
        assertTrue(call("POST", "api/property/property_bill/my/page",
                "{\"referenceId\":\"1001\",\"billStatus\":\"UNPAID\"}").contains(cycle(3)));
    }

    /** A payment's record, its bills and the receipt page (served from the server setting). */
    @Test
    public void huimPaymentRecordAndReceipt() throws Exception {
        final HomeShopActivity shop = huimBills();
        click(shop, R.id.all_chekbox);
        click(shop, R.id.tv_go_to_pay);
        await(shop, "pay detail", () -> showing(shop, PropertyPayDetailFragment.class));
        click(shop, R.id.btn_verify_pay);
        String trade = payByWeChat(chooser(shop));
        await(shop, "paid", () -> dialog().contains("支付成功"));
        clickDialog("关闭");

        await(shop, "bills", () -> showing(shop, BillNewFragment.class));
        clickText(shop, "缴费记录");
        final RecyclerView records = view(shop, R.id.recyclerView);
        await(shop, "record", () -> records.getChildCount() == 1);
        records.getChildAt(0).performClick();
        await(shop, "record detail", () -> showing(shop, PaymentRecordDetailFragment.class) && sees(shop, trade));
        assertTrue(sees(shop, "获得66个慧盟币"));
        assertTrue(sees(shop, cycle(1)));

        click(shop, R.id.get_btn);
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(WebActivity2.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith(Backend.start()));
        String receipt = call("GET", url.substring(Backend.start().length()), null);
        assertTrue(receipt, receipt.contains(trade) && receipt.contains("合计：￥671.25"));
    }

    /**
     * Pay a LeRuan house's bills, then another house's bills picked on the bill screen
     * come to the confirm page under that house, then the records and a record's detail.
     */
    @Test
    public void payLeRuanBillsAndSeeTheRecords() throws Exception {
        phone = newUser();
        bindLeRuan("13900000002");
        bindLeRuan("13900000003"); // 太湖名都 5-2-602, 110 ㎡: ￥220.00 a month
        final HomeShopActivity shop = openProperty();
        chooseHouse(shop, "选择房产", "星湖苑");
        clickText(shop, "物业缴费");
        await(shop, "bills", () -> showing(shop, BillNewFragmentl.class) && sees(shop, "￥552.00"));
        click(shop, R.id.all_chekbox);
        click(shop, R.id.tv_go_to_pay);
        await(shop, "pay detail", () -> showing(shop, PropertyPayDetailFragmentl.class) && sees(shop, "立即支付  ￥ 552.0"));
        click(shop, R.id.btn_verify_pay);

        WXPayEntryActivity chooser = chooser(shop);
        // LeRuan communities pay by WeChat, Alipay or YingSheng
        assertEquals(View.GONE, chooser.findViewById(R.id.abc_LinearLayout).getVisibility());
        payByWeChat(chooser);
        await(shop, "paid", () -> dialog().contains("支付成功"));
        clickDialog("关闭");
        await(shop, "nothing left to pay", () -> showing(shop, BillNewFragmentl.class) && sees(shop, "暂无未缴费账单"));

        click(shop, R.id.parent_classification);
        await(shop, "house chooser", () -> visible(shop, FindMyHouseFragment2.class) && sees(shop, "5栋2单元602"));
        clickText(shop, "5栋2单元602");
        await(shop, "its bills", () -> !visible(shop, FindMyHouseFragment2.class) && sees(shop, "￥220.00"));
        ExpandableListView bills = view(shop, R.id.exListView);
        bills.getChildAt(2).findViewById(R.id.child_check).performClick(); // the first two bills
        await(shop, "two chosen", () -> sees(shop, "￥440.0"));
        click(shop, R.id.tv_go_to_pay);
        await(shop, "pay detail", () -> showing(shop, PropertyPayDetailFragmentl.class) && sees(shop, "立即支付  ￥ 440.0"));
        assertTrue(sees(shop, "5栋2单元602"));
        shop.onBackPressed();
        await(shop, "bills", () -> showing(shop, BillNewFragmentl.class));
        // the bill not chosen is still listed
        click(shop, R.id.all_chekbox);
        await(shop, "all three chosen", () -> sees(shop, "￥660.0"));

        clickText(shop, "缴费记录");
        await(shop, "records", () -> sees(shop, "物业管理费"));
        clickText(shop, "物业管理费");
        await(shop, "record detail", () -> showing(shop, PaymentRecordDetailFragmentl.class) && sees(shop, "微信支付"));
        assertTrue(sees(shop, "18个"));
        assertTrue(sees(shop, "用户" + phone.substring(7)));
    }

    /** Prepay a year of the house's fee (5% off), then the bills page shows the amount prepaid. */
    @Test
    public void prepayTheHouseFee() throws Exception {
        final HomeShopActivity shop = huimBills();
        clickText(shop, "预缴费");
        await(shop, "prepayment", () -> showing(shop, PrePaymentHouseFragment.class) && sees(shop, "￥2551.0"));
        assertTrue(sees(shop, "金鸡湖花园 1栋1单元101"));
        assertTrue(sees(shop, "2685.0"));
        assertTrue(sees(shop, LocalDate.now().withDayOfMonth(1).toString()));
        click(shop, R.id.pay_btn);
        payByWeChat(chooser(shop));
        await(shop, "paid", () -> dialog().contains("支付成功"));
        clickDialog("关闭");
        await(shop, "prepaid", () -> showing(shop, BillNewFragment.class) && sees(shop, "已预缴：￥2551.00"));
    }

    /**
     * Prepayment with a slow price: the user picks 2年, closes the price check's progress dialog (back) and
     * taps 立即缴费 before the price comes. No two-year order is paid at the one-year price shown;
     * once the price comes, the two years are paid at it.
     */
    @Test
    public void prepayTwoYearsBeforeThePriceComes() throws Exception {
        final HomeShopActivity shop = huimBills();
        clickText(shop, "预缴费");
        await(shop, "prepayment", () -> showing(shop, PrePaymentHouseFragment.class) && sees(shop, "￥2551.0"));
        click(shop, R.id.choice_months);
        View months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View wheel = months.findViewById(R.id.wheelView); // dragged up to its last period, 2年
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 2000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 0, 0));
        TestScheduler slow = new TestScheduler(); // the price request waits until it is let go
        RxJavaHooks.setOnIOScheduler(io -> slow);
        try {
            months.findViewById(R.id.confirm_btn).performClick();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        await(shop, "checking the price", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(sees(shop, "2年"));
        click(shop, R.id.pay_btn);
        final int[] ticks = {0};
        waitUntil("an order's answer", () -> ++ticks[0] > 50);
        assertNull("paying 2年 at the price shown for 1年", shadowOf(shop).getNextStartedActivity());
        assertEquals("参数不正确", ShadowToast.getTextOfLatestToast());

        slow.triggerActions(); // the price comes
        await(shop, "2年 price", () -> sees(shop, "￥5102.0"));
        click(shop, R.id.pay_btn);
        assertEquals("5102.0元", ((TextView) chooser(shop).findViewById(R.id.pay_money)).getText().toString());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A new user with the HUIM house, on its bills page. */
    private HomeShopActivity huimBills() throws Exception {
        phone = newUser();
        bindHuim("101", "1-1-101");
        final HomeShopActivity shop = openProperty();
        chooseHouse(shop, "选择房产", "金鸡湖花园");
        clickText(shop, "物业缴费");
        await(shop, "bills", () -> showing(shop, BillNewFragment.class) && sees(shop, "物业服务费"));
        return shop;
    }

    /** The period of the bill issued monthsAgo months back, as the lists show it. */
    private static String cycle(int monthsAgo) {
        LocalDate start = LocalDate.now().withDayOfMonth(1).minusMonths(monthsAgo);
        return start + "~" + start.plusMonths(1).minusDays(1);
    }

    /** The payment chooser the screen started, once it shows the server's pay modes. */
    private static WXPayEntryActivity chooser(HomeShopActivity shop) throws Exception {
        waitUntil("chooser started", () -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        final WXPayEntryActivity chooser = open(WXPayEntryActivity.class, intent);
        waitUntil("pay modes", () -> chooser.findViewById(R.id.lin_weixinpay).getVisibility() == View.VISIBLE);
        return chooser;
    }

    /** The user's payment begun with a provider and not completed, or null. */
    private String openTrade() throws Exception {
        for (JsonElement trade : new JsonParser().parse(call("GET", "stub/pay/trades", null)).getAsJsonArray()) {
            if (phone.equals(trade.getAsJsonObject().get("phone").getAsString())) {
                return trade.getAsJsonObject().get("tradeNo").getAsString();
            }
        }
        return null;
    }

    /**
     * Pays by WeChat: the chooser asks the WeChat SDK (no WeChat app here), then WeChat Pay tells
     * the server and the app that the payment is done; "查看订单" on the success page returns to the
     * screen that started the payment. Returns the payment's number.
     */
    private String payByWeChat(WXPayEntryActivity chooser) throws Exception {
        chooser.findViewById(R.id.lin_weixinpay).performClick();
        chooser.findViewById(R.id.btn_verify_pay).performClick();
        waitUntil("WeChat asked", () -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        String trade = openTrade();
        assertTrue(call("POST", "stub/pay/notify/" + trade, null).contains("SUCCESS"));
        PayResp resp = new PayResp();
        resp.errCode = 0;
        chooser.onResp(resp);
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), intent.getComponent().getClassName());
        PaySuccessActivity success = open(PaySuccessActivity.class, intent);
        success.findViewById(R.id.see_order_btn).performClick();
        return trade;
    }
}
