/*
 * Drives the store page end to end in Robolectric against the test backend. After logging in, it
 * opens a flash-sale product, taps through to its store and waits for the store's info page. It
 * then checks the home tab's ad and goods, the all-goods tab, and following the store from its
 * impression page. The Mall helpers keep the app open between steps, so every assertion reads the
 * one activity returned at the start, and close() tears it all down after each test.
 */
package com.braveno.app.android.fragment.shop;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.common.txx5.X5WebView;
import com.braveno.app.android.fragment.shop.home.huigou.ShopGoodListFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ShopHomeFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment;
import com.braveno.app.android.fragment.shop.home.huigou.StoreImpressionFragment;
import com.braveno.app.android.fragment.shop.home.huigou.WebViewH5Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A store page from a product — its home and all-goods tabs, its ad, its impression, following it. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Runs after every test, passed or failed, so a test that stops early cannot leave pages open
     * for the next one.
     */
    @After
    public void close() {
        Mall.closeAll();
    }

    /** The store page's tab of this type. */
    private static Fragment tab(HomeShopActivity activity, Class<?> type) {
        // Searches the store page's child fragments for the first one of the given type; failing
        // with the type's name gives a clear message instead of a null pointer later.
        for (Fragment f : Mall.page(activity).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static String text(HomeShopActivity activity, int id) {
        return ((TextView) Mall.find(activity, id)).getText().toString();
    }

    @Test
    public void storeTabsAdImpressionAndFollow() throws Exception {
        Mall.login();
        final HomeShopActivity activity = Mall.openFlashSaleProduct();
        Mall.tap(activity, R.id.shop_btn);
        // Waiting for the store name as well as the fragment makes sure the store's data has
        // arrived before the counter and postage are read.
        waitUntil("store", () -> showing(activity, ShopInfoFragment.class) && Mall.shows(activity, "果仁坊旗舰店"));
        assertEquals("0", text(activity, R.id.attention_degree));
        assertEquals("满99包邮", text(activity, R.id.store_postage));

        // 店铺首页: the store's goods under its ad; the ad is a notice
        final RecyclerView home = tab(activity, ShopHomeFragment.class).getView().findViewById(R.id.recyclerView);
        // The count is the ad row plus two goods, so 3 in all.
        waitUntil("store goods", () -> home.getAdapter() != null && home.getAdapter().getItemCount() == 1 + 2);
        home.getLayoutManager().findViewByPosition(0).findViewById(R.id.shop_image).performClick();
        waitUntil("notice", () -> showing(activity, WebViewH5Fragment.class));
        X5WebView web = Mall.find(activity, R.id.webView);
        // The X5 view wraps a platform WebView, and Robolectric's shadow records the HTML passed
        // to loadDataWithBaseURL, so the notice's body is checked directly.
        assertTrue(shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL().data.contains("果仁坊新品上市"));
        activity.onBackPressed();
        waitUntil("store again", () -> showing(activity, ShopInfoFragment.class));

        // 全部宝贝: every good of the store
        ((ViewPager) Mall.find(activity, R.id.viewPager)).setCurrentItem(1);
        final Fragment all = tab(activity, ShopGoodListFragment.class);
        // The tab's view is null until the fragment has created it, so the wait checks that before
        // reading any text.
        waitUntil("all goods", () -> all.getView() != null && Mall.texts(all.getView()).contains("黄油曲奇饼干 500g"));

        // the impression page: contact details; following there counts and shows on the store page
        Mall.tap(activity, R.id.shop_name);
        waitUntil("impression", () -> showing(activity, StoreImpressionFragment.class) && Mall.shows(activity, "0755-86000001"));
        Mall.tap(activity, R.id.choice_follow);
        waitUntil("followed", () -> "已关注".equals(text(activity, R.id.choice_follow)));
        // The counter that read 0 at the start now counts this follow.
        assertEquals("1", text(activity, R.id.attention_degree));
        activity.onBackPressed();
        // Back on the store page, its own follow button must show the same followed state.
        waitUntil("store shows the follow", () -> showing(activity, ShopInfoFragment.class)
                && "已关注".equals(text(activity, R.id.choice_follow)));
    }
}
