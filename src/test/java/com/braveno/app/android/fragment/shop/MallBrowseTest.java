/*
 * Browses the smart mall and the community shop against the server's catalogue. It covers a brand
 * opening its shop, the chosen community's categories and goods, and the category tree down to a
 * category's goods. openCommunityShop is shared by two tests and leaves the host activity with the
 * second community chosen in the picker. Each step waits for asynchronous loads with waitUntil
 * before reading or tapping.
 */
package com.braveno.app.android.fragment.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.shop.home.HMShopHuiGouFragment;
import com.braveno.app.android.fragment.shop.home.HMShopSheQuGouFragment;
import com.braveno.app.android.fragment.shop.home.huigou.BrandShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMShopListByCategoryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The smart mall, the community shop, goods by category. */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {

    @After
    public void close() {
        Mall.closeAll();
    }

    /** The smart mall shows the flash sale, brands and recommended goods; a brand opens its shop. */
    @Test
    public void smartMallAndABrand() throws Exception {
        final HomeShopActivity activity = Mall.open();
        click(activity, R.id.huimeng_smart);
        waitUntil("smart mall", () -> Mall.onPage(activity, HMShopHuiGouFragment.class));
        final RecyclerView goods = Mall.find(activity, R.id.recycleView);
        final RecyclerView seckill = Mall.find(activity, R.id.recycle_list_view);
        // Mall.names reads the adapter's data, so a good counts even when its row is scrolled off
        // screen.
        waitUntil("recommended goods", () -> Mall.names(goods).contains("黄油曲奇饼干 500g"));
        waitUntil("flash sale", () -> seckill.getAdapter() != null && seckill.getAdapter().getItemCount() == 1);
        // The brand image gets its click listener only once the brands have loaded, so the test
        // waits for it before tapping.
        waitUntil("brands", () -> Mall.find(activity, R.id.brand_image1).hasOnClickListeners());

        Mall.tap(activity, R.id.brand_image1);
        waitUntil("brand shop", () -> showing(activity, BrandShopFragment.class) && Mall.shows(activity, "果仁坊"));
        final RecyclerView brandGoods = Mall.find(activity, R.id.recyclerView);
        // The brand's shop lists two goods, one of which is then checked by name.
        waitUntil("brand goods", () -> brandGoods.getAdapter().getItemCount() == 2);
        assertTrue(Mall.shows(activity, "每日坚果混合装 30袋"));
    }

    /** The community tab, with the second community chosen in its picker. */
    private static HomeShopActivity openCommunityShop() throws Exception {
        final HomeShopActivity activity = Mall.open();
        click(activity, R.id.huimeng_community);
        waitUntil("community shop", () -> Mall.onPage(activity, HMShopSheQuGouFragment.class));
        // Tapping the store name starts the picker activity; Robolectric only records the intent,
        // so the test starts ChoiceMallsActivity from it through Mall.start, which also closes it
        // after the test.
        Mall.tap(activity, R.id.left_btn);
        Intent choose = shadowOf(activity).getNextStartedActivity();
        final ChoiceMallsActivity malls = Mall.start(ChoiceMallsActivity.class, choose);
        final RecyclerView list = (RecyclerView) malls.findViewById(R.id.recyclerView);
        waitUntil("communities", () -> list.getAdapter().getItemCount() == 3);
        // Picking the second of three communities finishes the picker within the click itself.
        Mall.tapRow(list, 1);
        assertTrue(malls.isFinishing());
        return activity;
    }

    /** Choosing the community shop; its categories and goods are that shop's. */
    @Test
    public void communityShop() throws Exception {
        final HomeShopActivity activity = openCommunityShop();
        // The button now carries the chosen community's store name.
        assertEquals("碧水湾便利店", ((TextView) Mall.find(activity, R.id.left_btn)).getText().toString());

        final RecyclerView categories = Mall.find(activity, R.id.recycle_top);
        waitUntil("categories", () -> categories.getAdapter().getItemCount() == 3);
        // The first category opens its goods list, checked here by two of its goods.
        Mall.tapRow(categories, 0);
        waitUntil("goods of 新鲜水果", () -> showing(activity, HMShopListByCategoryFragment.class)
                && Mall.shows(activity, "红富士苹果 5斤") && Mall.shows(activity, "砂糖橘 3斤"));
    }

    /** The category tree of the community shop, down to a category's goods. */
    @Test
    public void goodsByCategory() throws Exception {
        final HomeShopActivity activity = openCommunityShop();
        Mall.tap(activity, R.id.menu_icon);
        waitUntil("categories", () -> showing(activity, HMCommunityShopFragment.class));
        // The tree's first-level list is the page's recyclerView; it has two first-level
        // categories, and tapping the second shows that category's children.
        final RecyclerView left = (RecyclerView) Mall.page(activity).getView().findViewById(R.id.recyclerView);
        waitUntil("first level", () -> left.getAdapter().getItemCount() == 2);
        Mall.tapRow(left, 1);
        waitUntil("粮油调味 children", () -> Mall.shows(activity, "米面杂粮") && Mall.shows(activity, "大米"));
        // The children are cells of an AdapterView grid, so tapCell climbs from the text view to
        // the grid's child and performs an item click on the grid instead of a view click.
        Mall.tapCell(Mall.page(activity).getView(), "大米");
        waitUntil("goods of 大米", () -> showing(activity, HMShopListByCategoryFragment.class) && Mall.shows(activity, "东北大米 10kg"));
    }
}
