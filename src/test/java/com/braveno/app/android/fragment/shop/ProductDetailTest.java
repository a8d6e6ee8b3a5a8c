/*
 * Checks a flash-sale product page: price, delivery fee, reviews filtered by tag, and the SKU
 * popup. For a logged-in user, it also checks that viewing leaves a footprint on the server and
 * that the follow star toggles and survives a reopen. tag finds a review tag by the start of its
 * label, and followed reads which drawable the star was built from.
 */
package com.braveno.app.android.fragment.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.fragment.shop.home.HMShopHuiGouFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.showing;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product with its SKUs and reviews; following it; the footprint it leaves. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @After
    public void close() {
        Mall.closeAll();
    }

    /** The review tag whose label starts so (the label ends in its count). */
    private static View tag(HomeShopActivity activity, String grade) {
        // Scans the flow layout's children in order and returns the first tag whose first text
        // starts with grade, or null if no tag matches yet.
        ViewGroup tags = Mall.find(activity, R.id.id_flowlayout);
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Prefix matching is needed because each label ends in its count: a 中评 tag with 2
            // reviews reads 中评 followed by 2, so an exact match would fail.
            if (Mall.texts(tags.getChildAt(i)).get(0).startsWith(grade)) {
                return tags.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean followed(HomeShopActivity activity) {
        ImageView star = Mall.find(activity, R.id.follow_btn);
        // The follow state is read from the star's image: followed means it was created from
        // R.drawable.start_true.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.start_true;
    }

    @Test
    public void productWithSkusAndReviews() throws Exception {
        final HomeShopActivity activity = Mall.openFlashSaleProduct();
        // These checks run without a wait, so the page must already be loaded when
        // openFlashSaleProduct returns.
        assertTrue(Mall.shows(activity, "39.9"));
        // the delivery fee that the order will charge, not 包邮
        assertTrue(Mall.shows(activity, "配送费： ￥8.0"));
        // the reviews (other users may have added some): the 中评 tag keeps the 3-star ones
        waitUntil("reviews", () -> Mall.find(activity, R.id.evaluate_more).getVisibility() == View.VISIBLE);
        Mall.tap(activity, R.id.all_comments_text);
        final RecyclerView comments = Mall.find(activity, R.id.comment_recyclerView);
        // The list of all reviews must contain this 5-star text, so the later filter can show that
        // it disappears.
        waitUntil("all reviews", () -> Mall.texts(comments).contains("很好吃，每天一袋刚刚好"));
        waitUntil("review tags", () -> tag(activity, "中评") != null);
        tag(activity, "中评").performClick();
        // The filter must both add a 3-star review and drop the other one. Either check alone
        // could pass before the list changes.
        waitUntil("3-star reviews", () -> Mall.texts(comments).contains("咸味有点重")
                && !Mall.texts(comments).contains("很好吃，每天一袋刚刚好"));

        // the SKU chooser lists the product's SKUs
        Mall.tap(activity, R.id.back_icon);
        Mall.tap(activity, R.id.product_specification);
        // The SKU chooser is the latest popup window of the application, and it must be showing.
        PopupWindow skus = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(skus.isShowing());
        assertTrue(Mall.texts(skus.getContentView()).containsAll(java.util.Arrays.asList("口味", "原味", "淡盐")));
    }

    /** A logged-in user's view leaves a footprint; following toggles, and a reopened page shows it. */
    @Test
    public void footprintAndFollowToggles() throws Exception {
        Mall.login();
        final HomeShopActivity activity = Mall.openFlashSaleProduct();
        // The footprint is read from the server's feedback list, so it proves the page view was
        // reported for the logged-in user.
        waitUntil("footprint", () -> Mall.call("POST", "api/mall/feedback", "{\"page\":1,\"size\":10}")
                .contains("每日坚果混合装 30袋"));
        // The account is fresh, so the star must start unfollowed; otherwise the toggle checks
        // would prove nothing.
        assertTrue(!followed(activity));
        Mall.tap(activity, R.id.follow_btn);
        waitUntil("followed", () -> followed(activity));

        activity.onBackPressed();
        waitUntil("smart mall", () -> Mall.onPage(activity, HMShopHuiGouFragment.class));
        // Row 0 of the smart-mall list must be the same product; the next wait checks its name as
        // well as the star.
        Mall.tapRow(Mall.find(activity, R.id.recycle_list_view), 0);
        waitUntil("followed after a reopen", () -> showing(activity, HMProductDetailFragment.class)
                && Mall.shows(activity, "每日坚果混合装 30袋") && followed(activity));
        Mall.tap(activity, R.id.follow_btn);
        // A second tap returns the star to unfollowed, so following works both ways.
        waitUntil("unfollowed", () -> !followed(activity));
    }
}
