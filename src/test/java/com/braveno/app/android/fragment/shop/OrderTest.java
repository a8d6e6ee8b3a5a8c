/*
 * Drives the 我的 tab of the shop for a logged-in shopper. The shopper's history (shipped, confirmed
 * or returned orders) is first built through the server. The tests cover the order list, tracking
 * and receipt, a review, an after-sale application, and sending the return parcel. mine posts a
 * StartsetTabEvent on EventBus to switch tabs and then clicks one entry. The other helpers find
 * views by their exact text, looking first in a showing popup and otherwise in the top fragment,
 * and they wait for that text before acting. Results are checked against the server's order and
 * after-sale state.
 */
package com.braveno.app.android.fragment.shop;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.shop.home.customerService.ApplyAfterSaleDetailsFragment;
import com.braveno.app.android.fragment.shop.home.customerService.ApplyCustomerServiceFragment;
import com.braveno.app.android.fragment.shop.home.customerService.CustomerTypeFragment;
import com.braveno.app.android.fragment.shop.home.customerService.EvaluateGoodsFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleLeftFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleRightFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.OrderTrackingFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.top;
import static com.braveno.app.android.Screens.type;
import static com.braveno.app.android.Screens.withText;
import static org.junit.Assert.assertTrue;

/** My orders, reviews and after-sale — from the 我的 tab of HomeShopActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @After
    public void closeShops() {
        Shopper.closeAll();
    }

    /** The shop, on the 我的 tab, with one of its entries clicked. */
    private static HomeShopActivity mine(int entry) throws Exception {
        final HomeShopActivity activity = Shopper.openShop();
        // Switches to the 我的 tab through EventBus, not by tapping the bar. The entry is then found
        // on the activity and clicked only once it is shown.
        EventBus.getDefault().post(new StartsetTabEvent(MainTabFragment.MINE));
        final View button = activity.findViewById(entry);
        waitUntil("mine tab", () -> button.isShown());
        button.performClick();
        return activity;
    }

    /** The text view on the top screen showing exactly this text (e.g. a button of a list row). */
    private static TextView labelled(HomeShopActivity activity, String text) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A showing popup is searched first, so a popup's button wins over a view with the same
        // text under it. Otherwise the top fragment's view is searched.
        TextView inPopup = popup != null && popup.isShowing() ? withText(popup.getContentView(), text) : null;
        return inPopup != null ? inPopup : withText(top(activity).getView(), text);
    }

    private static void tap(final HomeShopActivity activity, final String text) throws Exception {
        // The view is looked up again after the wait rather than kept from the condition, so the
        // click goes to the view present at that moment.
        waitUntil("a '" + text + "' to tap", () -> labelled(activity, text) != null);
        labelled(activity, text).performClick();
    }

    /** Taps the list row (its whole item) that shows this text. */
    private static void tapRow(final HomeShopActivity activity, final String text) throws Exception {
        waitUntil("a row with '" + text + "'", () -> labelled(activity, text) != null);
        View row = labelled(activity, text);
        // Climbs to the direct child of the RecyclerView, which is the whole item view, so the
        // row's click handler runs rather than the label's. The text must sit inside a
        // RecyclerView, or the climb runs past the tree.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Shows this text, then taps the first request's goods in the after-sale list. */
    private static void openRequest(final HomeShopActivity activity, final String text) throws Exception {
        waitUntil("a request '" + text + "'", () -> labelled(activity, text) != null);
        android.widget.ExpandableListView list = top(activity).getView().findViewById(R.id.exListView);
        // In an ExpandableListView with its first group expanded, flat position 1 is the first
        // child of that group: the first request's goods row. Position 0 would be the group
        // header.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
    }

    /** Picks the entry with this text in a list (e.g. of a bottom dialog). */
    private static void pick(final HomeShopActivity activity, final String text) throws Exception {
        waitUntil("an entry '" + text + "'", () -> labelled(activity, text) != null);
        View row = labelled(activity, text);
        // Climbs to the AdapterView's direct child. Its position comes from getPositionForView, so
        // performItemClick reaches the list's item-click listener with the right position and id.
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * The wait takes only a showing dialog that has a confirm_button, so a passing progress dialog
     * is skipped.
     */
    private static void confirmDialog() throws Exception {
        // a request's progress dialog may be the latest one for a moment
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.confirm_button).performClick();
    }

    /** The order list from 我的; a shipped order's tracking, then confirming receipt. */
    @Test
    public void myOrdersTrackingAndReceipt() throws Exception {
        final Shopper me = Shopper.loggedIn();
        // The order is placed, paid and shipped through the server, so the list opens with an
        // order that can be tracked and received.
        final String orderId = me.shippedOrder("10701");
        final HomeShopActivity activity = mine(R.id.see_order);
        waitUntil("my orders", () -> showing(activity, HMMyOrderFragment.class));

        tap(activity, "查看物流");
        waitUntil("tracking", () -> showing(activity, OrderTrackingFragment.class)
                && "顺丰速运".equals(((TextView) top(activity).getView().findViewById(R.id.company_name)).getText().toString()));
        // Back from tracking must return to the same order list for the receipt step.
        activity.onBackPressed();
        waitUntil("back on my orders", () -> showing(activity, HMMyOrderFragment.class));

        tap(activity, "确认收货");
        // 确认收货 asks for confirmation first, and the status changes only after the dialog's confirm
        // button is clicked.
        confirmDialog();
        // SUCCESS is read from the server, not the screen, so this proves the confirmation was
        // sent.
        waitUntil("received", () -> "SUCCESS".equals(me.orderStatus(orderId)));
    }

    /** A received order is reviewed from 待评价 with stars and text; the product shows the review. */
    @Test
    public void reviewReceivedGoods() throws Exception {
        final Shopper me = Shopper.loggedIn();
        final String orderId = me.shippedOrder("10102");
        // Receipt is confirmed through the server, so the order starts ready for review in the
        // list behind order4_btn.
        me.call("PUT", "api/order/order-confirm/" + orderId, null);
        final HomeShopActivity activity = mine(R.id.order4_btn);
        waitUntil("my orders", () -> showing(activity, HMMyOrderFragment.class));
        tap(activity, "评价");
        waitUntil("review form", () -> showing(activity, EvaluateGoodsFragment.class)
                && !Shopper.all(top(activity).getView(), R.id.evaluate_edit).isEmpty()
                && Shopper.all(top(activity).getView(), R.id.evaluate_edit).get(0).isShown());
        ((TextView) Shopper.all(top(activity).getView(), R.id.evaluate_edit).get(0)).setText("淡盐味刚刚好");
        // right_btn sends the form; the text was set directly on the first evaluate_edit field.
        click(activity, R.id.right_btn);
        // The server marks a reviewed order REMARKED.
        waitUntil("reviewed", () -> "REMARKED".equals(me.orderStatus(orderId)));
        // The review is looked up by the product (reference 101), so it shows the review reached
        // the product, not just the order.
        assertTrue(me.call("POST", "api/mall/ealuation/page", "{\"page\":1,\"size\":10,\"referenceId\":\"101\",\"referenceType\":\"PRODUCT\"}")
                .contains("淡盐味刚刚好"));
    }

    /** After-sale for an item of a shipped order: type, refund method, reason, then the request list opens. */
    @Test
    public void applyForAfterSale() throws Exception {
        final Shopper me = Shopper.loggedIn();
        me.shippedOrder("10701");
        final HomeShopActivity activity = mine(R.id.order3_btn);
        waitUntil("my orders", () -> showing(activity, HMMyOrderFragment.class));
        // The first 申请售后 is the button on the order row in my orders.
        tap(activity, "申请售后");
        waitUntil("items", () -> showing(activity, HMApplyAfterSaleLeftFragment.class));
        // The second 申请售后 is on the item, in the list that HMApplyAfterSaleLeftFragment shows.
        tap(activity, "申请售后");
        waitUntil("types", () -> showing(activity, CustomerTypeFragment.class));
        tapRow(activity, "退货退款");
        // a paid order's refund goes back as it was paid: the refund section shows that method
        waitUntil("form", () -> showing(activity, ApplyCustomerServiceFragment.class)
                && Mall.texts(top(activity).getView().findViewById(R.id.refund_linearLayout)).containsAll(java.util.Arrays.asList("退款方式", "现金优先")));
        type(activity, R.id.reason_edit, "尺寸不合适");
        click(activity, R.id.bottom_view);
        // Sending asks for confirmation before the request is made.
        confirmDialog();
        waitUntil("my requests", () -> showing(activity, HMApplyAfterSaleRightFragment.class));
        // A new request waits for audit, so its row shows 等待审核.
        openRequest(activity, "等待审核");
        waitUntil("its detail", () -> showing(activity, ApplyAfterSaleDetailsFragment.class));
        String list = me.call("POST", "api/order/afterOrders-list", "{\"page\":1,\"size\":10}");
        // The match needs the two keys adjacent in this order, so the type and status must belong
        // to the same request.
        assertTrue(list.contains("\"afterSaleType\":\"RETURN\",\"afterSaleStatus\":\"WAIT_AUDIT\""));
    }

    /** An approved return: the request shows the seller's address, and the buyer enters the parcel. */
    @Test
    public void followAfterSaleAndSendTheReturn() throws Exception {
        final Shopper me = Shopper.loggedIn();
        String orderId = me.shippedOrder("10701");
        // The return request is made through the server, and its id is the text after data":" in
        // the answer.
        String id = Shopper.field(me.call("POST", "api/order/afterOrders", "{\"orderId\":\"" + orderId
                + "\",\"afterSaleType\":\"RETURN\",\"reason\":\"坏了\",\"orderItems\":[{\"itemId\":\"10701\",\"quantity\":1}]}"), "data\":\"");
        // The stub approves the request as the seller would, so the app shows 等待卖家收货 and a return
        // address.
        me.call("POST", "stub/afterOrders/" + id + "/approve", null);
        final HomeShopActivity activity = mine(R.id.order5_btn);
        waitUntil("my requests", () -> showing(activity, HMApplyAfterSaleRightFragment.class));
        openRequest(activity, "等待卖家收货");
        waitUntil("detail with the seller's address", () -> showing(activity, ApplyAfterSaleDetailsFragment.class)
                && "深圳市福田区华强北路3号".equals(((TextView) top(activity).getView().findViewById(R.id.supplierAddressText)).getText().toString()));
        // the companies come in their own answer; the list shows those loaded when it opens
        waitUntil("the companies", () -> !((java.util.List<?>) ReflectionHelpers.getField(top(activity), "companyArrayList")).isEmpty());
        click(activity, R.id.logistics_name);
        // The company is picked through the list's item-click path, as a user would pick from the
        // chooser.
        pick(activity, "圆通速递");
        type(activity, R.id.logistics_number, "YT1234567890");
        click(activity, R.id.logistics_btn);
        // Recording the parcel asks for confirmation first.
        confirmDialog();
        // The tracking number must appear as expressRecordId in the server's request detail.
        waitUntil("parcel recorded", () -> me.call("GET", "api/order/afterOrders/" + id, null).contains("\"expressRecordId\":\"YT1234567890\""));
        waitUntil("waiting for the seller", () -> "等待卖家签收".equals(((TextView) top(activity).getView().findViewById(R.id.after_progress)).getText().toString()));
    }
}
