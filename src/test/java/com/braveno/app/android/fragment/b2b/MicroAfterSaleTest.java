/*
 * Follows a refund request through the micro shop screens using the MicroShop helper. An order is
 * created, paid and shipped on the backend, then opened from the app's order list, and the apply
 * button on its row opens the after-sale form. The form is first submitted with nothing chosen,
 * which must ask for the goods state. After a state, reason, note and photo are filled in, the
 * test checks the open request, the order's state on the server, the request detail and its
 * history. Cancelling moves the request to the ended tab and restores the order's own state and
 * apply button.
 */
package com.braveno.app.android.fragment.b2b;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.braveno.app.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.braveno.app.android.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A refund request from the order detail, following it, its history, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MicroShop.TALL)
public class MicroAfterSaleTest {

    @After
    public void close() {
        // Runs after every test, including failed ones, so no shop stays open for the next test.
        MicroShop.close();
    }

    /**
     * The refund needs its reason, and carries a photo; it moves the order into after-sale; the request shows
     * in the open list with its history; cancelled, it moves to the ended list and the order
     * returns to its own state.
     */
    @Test
    public void refundFollowedAndCancelled() throws Exception {
        final MicroShop shop = MicroShop.open();
        String sn = shop.order("104", "104-1", null);
        shop.pay(sn);
        shop.ship(sn);

        shop.openMine("待收货");
        shop.waitFor(MicroMyOrderFragment.class);
        waitUntil("order", () -> shop.shows("浓缩洗衣液"));
        shop.tap("浓缩洗衣液");
        shop.waitFor(MicroOrderDetailFragment.class);
        waitUntil("detail", () -> "等待收货".equals(shop.text(R.id.order_type)));
        // The apply button is found in the row of the named goods, not on the screen as a whole.
        shop.row("浓缩洗衣液", R.id.apply_btn).performClick();

        shop.waitFor(MicroApplyCustomerServiceFragment.class);
        // the goods states and the reasons come in their own answers; a choice lists those loaded
        waitUntil("states and reasons", () -> !((List<?>) ReflectionHelpers.getField(shop.screen(), "goodsStateList")).isEmpty()
                && !((List<?>) ReflectionHelpers.getField(shop.screen(), "refundReasonList")).isEmpty());
        // The refund amount is filled in from the order before any choice is made.
        assertEquals("￥25.0", shop.text(R.id.refund_money));
        // Submitting before choosing a goods state must show the prompt dialog instead of sending
        // the request.
        shop.click(R.id.bottom_view);
        waitUntil("reason asked", () -> shop.dialogShows("请选择货物状态"));
        shop.confirmDialog();
        shop.click(R.id.cargo_status_linearLayout);
        shop.choose("已收到货");
        shop.click(R.id.refund_reason_linearLayout);
        shop.choose("商品质量问题");
        ((EditText) shop.view(R.id.reason_edit)).setText("瓶盖破损");
        shop.addPhoto(R.id.snpl_moment_add_photos);
        shop.click(R.id.bottom_view);
        waitUntil("submitted", () -> shop.dialogShows("提交售后成功"));
        shop.confirmDialog();

        shop.waitFor(MicroApplyAfterSaleFragment.class);
        waitUntil("open request", () -> shop.shows("待受理") && shop.shows("浓缩洗衣液"));
        // The server's own record must show the after-sale state, not just the list on screen.
        assertTrue(shop.post("yswmo/order/info", "{\"sn\":\"" + sn + "\"}").contains("\"rsn_state\":\"1\""));
        shop.tap("浓缩洗衣液");
        shop.waitFor(MicroApplyAfterSaleDetailsFragment.class);
        waitUntil("request detail", () -> "服务已开始，正在等待商家处理，可点击查看进程".equals(shop.text(R.id.consult_history)));
        assertEquals("商品质量问题", shop.text(R.id.refund_reason_text));
        assertEquals("瓶盖破损", shop.text(R.id.reason_edit));
        // Exactly one photo view shows the single photo added on the form.
        waitUntil("its photo", () -> ((ViewGroup) shop.view(R.id.snpl2_moment_add_photos2)).getChildCount() == 1);
        shop.click(R.id.consult_history);
        shop.waitFor(ConsultHistoryActivity.class);
        waitUntil("history", () -> shop.shows("买家发起了退款申请，货物状态：已收到货，原因：商品质量问题，退款金额：￥25.00"));
        // Back closes the history activity and returns to the request detail.
        shop.activity.onBackPressed();

        shop.waitFor(MicroApplyAfterSaleDetailsFragment.class);
        shop.click(R.id.right_LinearLayout);
        // The first confirm answers the cancel question; the second dismisses the success dialog.
        shop.confirmDialog();
        waitUntil("cancelled", () -> shop.dialogShows("取消售后成功！"));
        shop.confirmDialog();
        shop.waitFor(MicroApplyAfterSaleFragment.class);
        shop.tab("已结束");
        waitUntil("ended request", () -> shop.shows("取消售后"));

        // The order is opened again from the tabs, so its state is reloaded rather than taken from
        // the earlier screen.
        shop.backToTabs();
        shop.openMine("待收货");
        shop.waitFor(MicroMyOrderFragment.class);
        waitUntil("order", () -> shop.shows("浓缩洗衣液"));
        shop.tap("浓缩洗衣液");
        shop.waitFor(MicroOrderDetailFragment.class);
        waitUntil("its own state again", () -> "等待收货".equals(shop.text(R.id.order_type)));
        // After the cancel, the apply button must be visible again.
        assertEquals(View.VISIBLE, shop.row("浓缩洗衣液", R.id.apply_btn).getVisibility());
    }
}
