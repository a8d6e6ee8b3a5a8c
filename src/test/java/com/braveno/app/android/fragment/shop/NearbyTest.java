/*
 * Walks the 附近商家 flow as a logged-in shopper who has an address: nearby list, category page,
 * merchant menu, cart, checkout, and the start of WeChat payment. Each step waits for both the
 * fragment on top and content from the backend before acting. The end asks the server for WAIT_PAY
 * orders, to confirm that the order exists and is unpaid. tapTab reaches a bottom-bar tab by
 * climbing from its label to the nearest ancestor that has a click listener.
 */
package com.braveno.app.android.fragment.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.fragment.shop.home.huigou.HungryDetailsFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HungryListFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HungryListFragment2;
import com.braveno.app.android.fragment.shop.home.huigou.SubmitMergeOrderFragment;
import com.braveno.app.android2.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby merchants: a category, a merchant's menu, and an order from it — from the shop's 附近商家 tab. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    @After
    public void closeShops() {
        Shopper.closeAll();
    }

    /** Taps the bottom bar's tab that shows this title. */
    private static void tapTab(HomeShopActivity activity, String title) {
        // Takes the first text view with this title inside the bottom navigation bar of the top
        // fragment.
        View tab = Mall.textViews(top(activity).getView().findViewById(R.id.bottomNavigationBar), title).get(0);
        // Climbs from the label to the first ancestor with a click listener. Some ancestor must
        // have one, or the climb runs past the view tree.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    /** 水果生鲜 lists 鲜果园; a peach from its menu goes to the cart; checking out places the order and opens the payment chooser. */
    @Test
    public void orderFromANearbyMerchant() throws Exception {
        final Shopper me = Shopper.loggedIn();
        // The address lets the order form show 张三 as its recipient, which the wait for the order
        // form checks.
        me.addAddress();
        final HomeShopActivity activity = Shopper.openShop();
        tapTab(activity, "附近商家");
        waitUntil("nearby tab", () -> Mall.onPage(activity, HungryListFragment.class));
        final RecyclerView categories = Mall.find(activity, R.id.recycleView_top);
        // Three categories must be loaded before row 1 is tapped; tapping earlier could hit a
        // missing row.
        waitUntil("categories", () -> categories.getAdapter().getItemCount() == 3);
        waitUntil("nearby shops, with no pull", () -> Mall.shows(activity, "老街面馆") && Mall.shows(activity, "鲜果园"));
        Mall.tapRow(categories, 1);

        waitUntil("category page", () -> showing(activity, HungryListFragment2.class) && Mall.shows(activity, "鲜果园"));
        assertTrue(Mall.texts(top(activity).getView()).contains("水果生鲜"));
        Mall.tapRow((RecyclerView) Mall.find(activity, R.id.recycleView_bottom), 0);

        waitUntil("menu", () -> showing(activity, HungryDetailsFragment.class) && Mall.shows(activity, "阳山水蜜桃 1斤"));
        final RecyclerView menu = Mall.find(activity, R.id.right_menu);
        // Position 1 of the right menu is the second dish, and its add button puts it in the cart.
        // The next wait expects SKU 902101 on the server and ￥ 18.8 on screen.
        menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.right_dish_add).performClick();
        // The cart is read from the server through me.cart(), not from the screen, so this proves
        // the tap reached the backend.
        waitUntil("in the cart", () -> me.cart().contains("\"skuProductId\":902101") && Mall.shows(activity, "￥ 18.8"));

        click(activity, R.id.btn_settlement);
        waitUntil("order form", () -> showing(activity, SubmitMergeOrderFragment.class)
                && ((TextView) top(activity).getView().findViewById(R.id.address_name)).getText().toString().equals("张三"));
        click(activity, R.id.submit_order_order);
        waitUntil("payment chooser", () -> {
            // peekNextStartedActivity looks at the next started intent without consuming it, so
            // repeated polls see the same intent.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && WXPayEntryActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Only the first page of 10 WAIT_PAY orders is read, which is enough for a fresh account.
        String orders = me.call("POST", "api/order/page/orders", "{\"page\":1,\"size\":10,\"orderStatus\":\"WAIT_PAY\"}");
        assertTrue(orders, orders.contains("阳山水蜜桃 1斤"));
        // Shopper.field returns the text after the first orderId":" up to the next quote, so the
        // first order in the page is the one whose status is checked.
        assertEquals("WAIT_PAY", me.orderStatus(Shopper.field(orders, "orderId\":\"")));
    }
}
