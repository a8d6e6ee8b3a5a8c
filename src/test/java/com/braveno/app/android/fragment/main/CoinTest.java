/*
 * Tests the coin screens as a freshly registered user. Every test reaches the coin home through
 * OldScreens.personTab and the coin balance label, then goes on to the prepaid card, the
 * discounted coin packages, the order lists or a refund. A new EventBus is made before each test
 * and the opened activities are closed after it. Payment is followed only as far as the started
 * WXPayEntryActivity intent. The prepaid card comes from the server's stub list, read over HTTP.
 */
package com.braveno.app.android.fragment.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.fragment.main.home.chongzhi.ChongZhiKaFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.DingDanXiangQingFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.OrderWaitPayFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.OrderWaitSendFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.OrderWithAllStatusFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.XiaoFeiHomeFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.YouHuiGouBiFragment;
import com.braveno.app.android.fragment.main.setting.HuiMengBiHomeFragment;
import com.braveno.app.android.fragment.main.setting.MoneyBillFragment;
import com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;
import com.dd.CircularProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.top;
import static com.braveno.app.android.Screens.type;
import static com.braveno.app.android.fragment.main.OldScreens.child;
import static com.braveno.app.android.fragment.main.OldScreens.rows;
import static com.braveno.app.android.fragment.main.OldScreens.shows;
import static com.braveno.app.android.fragment.main.OldScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The coin home from the 个人 tab's coin balance, as a new user. */
@RunWith(RobolectricTestRunner.class)
public class CoinTest {

    @Before
    public void setUp() {
        // Paired with closeAll in tearDown, so each test starts with a bus no earlier screen is
        // listening on.
        OldScreens.newEventBus();
    }

    @After
    public void tearDown() {
        OldScreens.closeAll();
    }

    private HomeActivity coinHome() throws Exception {
        // A fresh number is registered on each call, which is why the coin count below starts at
        // "0个".
        final HomeActivity activity = OldScreens.personTab(Backend.freshPhone());
        click(activity, R.id.huimengbiyue_tv);
        waitUntil("coin home", () -> showing(activity, HuiMengBiHomeFragment.class));
        return activity;
    }

    /**
     * The order list is reached through the discounted coins screen, whose order_list_tv opens
     * XiaoFeiHomeFragment.
     */
    private static void orders(final HomeActivity activity) throws Exception {
        click(activity, R.id.youhuigou_tv);
        waitUntil("discounted coins", () -> showing(activity, YouHuiGouBiFragment.class));
        click(activity, R.id.order_list_tv);
        waitUntil("orders", () -> showing(activity, XiaoFeiHomeFragment.class));
    }

    /** A prepaid card, the discounted coin packages (paid through the chooser) and the orders. */
    @Test
    public void coinHomeCardAndCoins() throws Exception {
        final HomeActivity activity = coinHome();
        assertEquals("0个", text(top(activity), R.id.huimengbishuliang_tv));

        click(activity, R.id.chongzhika_tv);
        waitUntil("card screen", () -> showing(activity, ChongZhiKaFragment.class));
        // The array holds the card number, the password and the amount, in that order.
        String[] card = unusedCard();
        type(activity, R.id.chongzhikahao_tie, card[0]);
        // "123" has three characters, below the 10 to 13 named in the error, so the first click is
        // refused.
        type(activity, R.id.chongzhikamima_tie, "123");
        // The button is kept so its progress can be read after the second click.
        final CircularProgressButton button = top(activity).getView().findViewById(R.id.btn_chongzhi);
        button.performClick();
        // a short password: the error shows under the password
        View password = top(activity).getView().findViewById(R.id.chongzhikamima_tie);
        // Climbs from the EditText through its parents to the TextInputLayout, which is where the
        // error text is set.
        while (!(password instanceof TextInputLayout)) {
            password = (View) password.getParent();
        }
        // String.valueOf turns a missing error into "null", so the assertion fails rather than
        // throwing.
        assertEquals("慧盟充值卡密码（限定长度10到13）", String.valueOf(((TextInputLayout) password).getError()));
        type(activity, R.id.chongzhikamima_tie, card[1]);
        button.performClick();
        // A progress of 100 is the button's completed state.
        waitUntil("card used", () -> button.getProgress() == 100);
        activity.onBackPressed();
        waitUntil("coin home again", () -> showing(activity, HuiMengBiHomeFragment.class));

        click(activity, R.id.youhuigou_tv);
        // Both conditions are checked together, so the five packages are counted only on the
        // packages screen.
        waitUntil("packages", () -> showing(activity, YouHuiGouBiFragment.class) && rows(top(activity), R.id.recy) == 5);
        ((RecyclerView) top(activity).getView().findViewById(R.id.recy)).getChildAt(1).performClick();
        // The row at index 1 is the 100-coin package, which returns 5 coins.
        assertEquals("你将购买100个慧盟币\n返5个慧盟币\n", text(top(activity), R.id.order_detail_tv));
        click(activity, R.id.zhifu_btn);
        // getNextStartedActivity takes the intent off the queue, so later checks see only
        // activities started after this one.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());

        click(activity, R.id.order_list_tv);
        waitUntil("orders", () -> showing(activity, XiaoFeiHomeFragment.class));
        final OrderWaitPayFragment waitPay = child(top(activity), OrderWaitPayFragment.class);
        // The single order waiting for payment is expected after choosing to pay for a package.
        waitUntil("an order to pay", () -> rows(waitPay, R.id.rv_list) == 1);

        // back on the personal page, the balance now holds the card
        for (Class<?> screen : new Class<?>[]{YouHuiGouBiFragment.class, HuiMengBiHomeFragment.class, MainFragment.class}) {
            // Three backs lead from the orders to the packages, then to the coin home, then to
            // MainFragment.
            click(activity, R.id.back_iv);
            // The enhanced-for variable is effectively final, so each lambda checks its own
            // screen.
            waitUntil("back to " + screen.getSimpleName(), () -> showing(activity, screen));
        }
        click(activity, R.id.huimengbiyue_tv);
        // The person page is taken right after the click, while MainFragment is still on top and
        // before the coin home covers it.
        final PersonCenterPageFragment person = child(top(activity), PersonCenterPageFragment.class);
        // With a card amount of 50, the label must read "￥ 充值卡：50.00".
        waitUntil("card balance", () -> text(person, R.id.chongzhikayue_tv).equals("￥ 充值卡：" + card[2] + ".00"));
        waitUntil("coin home", () -> showing(activity, HuiMengBiHomeFragment.class));
        // Waits for both bill tabs and the MoneyBillFragment before selecting tab 1.
        waitUntil("bill tabs", () -> ((TabLayout) top(activity).getView().findViewById(R.id.tab)).getTabCount() == 2
                && child(top(activity), MoneyBillFragment.class) != null);
        ((TabLayout) top(activity).getView().findViewById(R.id.tab)).getTabAt(1).select();
        waitUntil("the card in the money bill", () -> child(top(activity), MoneyBillFragment.class) != null
                && rows(child(top(activity), MoneyBillFragment.class), R.id.rv_list) == 1);
        View line = ((RecyclerView) child(top(activity), MoneyBillFragment.class).getView().findViewById(R.id.rv_list)).getChildAt(0);
        // The bill row shows the card's credit with a plus sign, for example "+50.00" for an
        // amount of 50.
        assertEquals("+" + card[2] + ".00", text(line.findViewById(R.id.hmcoin_tv)));
    }

    /** A paid order (waiting to be sent) is refunded; asking again while it refunds is refused. */
    @Test
    public void refundOfAPaidOrder() throws Exception {
        // Expects the server to list one order already paid for this new user under the second
        // order tab.
        final HomeActivity activity = coinHome();
        orders(activity);
        ((TabLayout) top(activity).getView().findViewById(R.id.tab)).getTabAt(1).select();
        final OrderWaitSendFragment waitSend = child(top(activity), OrderWaitSendFragment.class);
        waitUntil("a paid order", () -> rows(waitSend, R.id.rv_list) == 1);
        // The list is kept and reused after returning, since the orders screen comes back with it.
        final RecyclerView list = waitSend.getView().findViewById(R.id.rv_list);

        // The row is tapped at its left edge, so the tap opens the detail instead of hitting a
        // button.
        OldScreens.tapRow(list, 0);
        waitUntil("order detail", () -> showing(activity, DingDanXiangQingFragment.class));
        assertEquals("等待发货", text(top(activity), R.id.order_status_tv));
        click(activity, R.id.tuikuan_tv);
        // The success text may sit in a snackbar or a dialog, which shows searches both.
        waitUntil("refund asked", () -> shows(activity, "申请成功"));
        waitUntil("back on the orders", () -> showing(activity, XiaoFeiHomeFragment.class));

        OldScreens.tapRow(list, 0);
        waitUntil("order detail", () -> showing(activity, DingDanXiangQingFragment.class));
        click(activity, R.id.tuikuan_tv);
        // A second request for the same order must fail with both the title and the reason shown.
        waitUntil("refused", () -> shows(activity, "申请错误") && shows(activity, "该订单项正在退款中不能重复申请退款"));
    }

    /** The order waiting for payment is paid with its 去支付 button, from 待付款 and from 全部, without opening it. */
    @Test
    public void payAnOrderFromTheLists() throws Exception {
        final HomeActivity activity = coinHome();
        orders(activity);
        final RecyclerView waitPay = child(top(activity), OrderWaitPayFragment.class).getView().findViewById(R.id.rv_list);
        // A row counts only once its 去支付 button is laid out and shown.
        waitUntil("an order to pay", () -> goPay(waitPay) != null);
        // The button is tapped with touch events sent to the list, the way a finger would reach
        // it, rather than through performClick.
        tap(waitPay, goPay(waitPay));
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((TabLayout) top(activity).getView().findViewById(R.id.tab)).getTabAt(4).select();
        final OrderWithAllStatusFragment all = child(top(activity), OrderWithAllStatusFragment.class);
        // Tab 4 is 全部, which must hold five orders.
        waitUntil("all orders", () -> rows(all, R.id.rv_list) == 5);
        final RecyclerView list = all.getView().findViewById(R.id.rv_list);
        // Scrolling to position 4 lays out the last row, where the order to pay is expected.
        list.scrollToPosition(4);
        waitUntil("the order to pay, at the end", () -> goPay(list) != null);
        tap(list, goPay(list));
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The shown 去支付 button of a row of the list, or null. */
    private static View goPay(RecyclerView list) {
        // Only rows that are laid out as children are searched, so rows scrolled off the list are
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.go_pay_tv);
            if (button != null && button.isShown() && "去支付".equals(text(button))) {
                return button;
            }
        }
        return null;
    }

    /** A finger tap on the middle of a view inside the list. */
    private static void tap(RecyclerView list, View view) {
        // The tap point is the view's centre in screen coordinates, moved into the list's
        // coordinates. For a 100×40 view at (300, 900) in a list at (0, 200), the point is (350,
        // 920), which becomes (350, 720).
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The UP event is timed 50 ms after the DOWN event, making a short tap rather than a
            // long press.
            MotionEvent e = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            e.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(e);
        }
    }

    /** The first unused prepaid card of the server's stock: number, password, amount. */
    private static String[] unusedCard() throws Exception {
        try (InputStream in = new URL(Backend.start() + "stub/prepaid-cards").openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            Matcher m = Pattern.compile("\"cardNumber\":\"(\\d+)\",\"password\":\"(\\d+)\",\"amount\":(\\d+)").matcher(json);
            // Takes the first card whose fields appear in exactly this order and spacing.
            m.find();
            return new String[]{m.group(1), m.group(2), m.group(3)};
        }
    }
}
