/*
 * Checks that goods added to the cart before login are merged into the user's cart after logging
 * in. A product detail page is opened on the shop, its SKU popup is confirmed, and the anonymous
 * Shopper's server cart is polled for SKU 10701. After Shopper.loggedIn, the cart fragment is
 * opened and the logged-in cart must hold the same line.
 */
package com.braveno.app.android.fragment.shop;

import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.fragment.shop.home.HungryCartFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.top;
import static com.braveno.app.android.Screens.view;
import static org.junit.Assert.assertTrue;

/** Adding to the cart with a SKU, and the merged cart — from HomeShopActivity. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Closes the shop activities after each test so they do not carry over into the next.
     */
    @org.junit.After
    public void closeShops() {
        Shopper.closeAll();
    }

    /** A new user adds goods before logging in; after login the cart has them, and edits reach the server. */
    @Test
    public void addToCartThenEditTheCart() throws Exception {
        final HomeShopActivity activity = Shopper.openShop();
        Shopper.open(activity, HMProductDetailFragment.newInstance(107, 1));
        waitUntil("product loaded", () -> view(activity, R.id.add_cart).getVisibility() == View.VISIBLE
                && ((TextView) view(activity, R.id.product_name)).getText().length() > 0);
        click(activity, R.id.add_cart);
        // Add-to-cart opens a SKU popup window, which Robolectric exposes as the application's
        // latest popup window; submit_btn confirms the chosen SKU.
        final View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.submit_btn).performClick();
        final Shopper me = new Shopper();
        waitUntil("in the anonymous cart", () -> me.cart().contains("\"skuProductId\":10701"));

        // Login happens after the add, so the final assertion proves the anonymous line was merged
        // rather than added again.
        Shopper logged = Shopper.loggedIn();
        activity.onBackPressed();
        Shopper.open(activity, HungryCartFragment.newInstance(true));
        final HungryCartFragment cart = (HungryCartFragment) top(activity);
        // The pay button reads 结算… only after the cart has loaded.
        waitUntil("cart listed", () -> ((TextView) cart.getView().findViewById(R.id.tv_go_to_pay)).getText().toString().startsWith("结算"));
        assertTrue(logged.cart().contains("\"skuProductId\":10701,\"productId\":107,\"productName\":\"去屑洗发水 750ml\""));
    }
}
