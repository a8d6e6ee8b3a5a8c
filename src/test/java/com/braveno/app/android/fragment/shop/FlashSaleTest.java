/*
 * Checks the smart mall's two sale entries: the flash sale list with its single seckill good and
 * its detail page, and the price-cut screen whose pager holds one tab per time slot. Both tests
 * start from openSmartMall, which opens the mall home and switches to the smart mall tab. They
 * read screens through Mall's helpers, which look at the page the user currently sees.
 */
package com.braveno.app.android.fragment.shop;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.fragment.shop.home.HMShopHuiGouFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSeckillFragment;
import com.braveno.app.android.fragment.shop.home.huigou.IndexSeckillFragment;
import com.braveno.app.android.fragment.shop.home.huigou.IndexSeckillFragment2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The flash sale (秒杀) and the price-cut slots (降价专区) of the smart mall. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest {

    @After
    public void close() {
        // Finishes the activities the test started, so their screens leave the event bus.
        Mall.closeAll();
    }

    private static HomeShopActivity openSmartMall() throws Exception {
        final HomeShopActivity activity = Mall.open();
        click(activity, R.id.huimeng_smart);
        // Waits until the visible tab is the smart mall rather than only for the tap, because the
        // tab content appears later.
        waitUntil("smart mall", () -> Mall.onPage(activity, HMShopHuiGouFragment.class));
        return activity;
    }

    /** The running seckill goods with their countdown; one opens at its seckill price. */
    @Test
    public void flashSale() throws Exception {
        final HomeShopActivity activity = openSmartMall();
        Mall.tap(activity, R.id.seckill_LinearLayout);
        // Waits for the product name as well, since the list fills after the fragment shows.
        waitUntil("flash sale", () -> showing(activity, IndexSeckillFragment2.class) && Mall.shows(activity, "每日坚果混合装 30袋"));
        final RecyclerView list = Mall.find(activity, R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list shows the price with two decimals, "￥39.90", while the detail page must hold a
        // text that is exactly "39.9".
        assertTrue(Mall.shows(activity, "￥39.90"));
        Mall.tapRow(list, 0);
        waitUntil("product", () -> showing(activity, HMProductDetailFragment.class) && Mall.shows(activity, "39.9"));
    }

    /** One tab per time slot: the running one is on sale now, the next one counts down to its start. */
    @Test
    public void priceCutSlots() throws Exception {
        final HomeShopActivity activity = openSmartMall();
        Mall.tap(activity, R.id.depreciate_LinearLayout);
        waitUntil("slots", () -> showing(activity, HMSeckillFragment.class)
                && ((ViewPager) Mall.find(activity, R.id.viewPager)).getAdapter() != null);
        ViewPager pager = Mall.find(activity, R.id.viewPager);
        // Two slots: the running one and the next one.
        assertEquals(2, pager.getAdapter().getCount());
        final List<Fragment> slots = slots(activity);
        waitUntil("running slot", () -> Mall.texts(slots.get(0).getView()).contains("柠檬红茶 500ml×15瓶")
                && Mall.texts(slots.get(0).getView()).contains("距本场结束 "));
        // Switches to the second tab, as the user would, before its texts are checked; the first
        // slot counts down to its end, the second to its start.
        pager.setCurrentItem(1);
        waitUntil("next slot", () -> Mall.texts(slots.get(1).getView()).contains("去屑洗发水 750ml")
                && Mall.texts(slots.get(1).getView()).contains("距本场开始 "));
    }

    /**
     * Collects the IndexSeckillFragment children of the page the user sees (on the tab host, the
     * visible tab) in the order the child fragment manager returns them; priceCutSlots treats the
     * first as the running slot and the second as the next one.
     */
    private static List<Fragment> slots(HomeShopActivity activity) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : Mall.page(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof IndexSeckillFragment) {
                out.add(f);
            }
        }
        return out;
    }
}
