/*
 * Browses the micro shop's screens through the MicroShop helper. The home test checks that the
 * first category's goods and the flash sale load, and that tapping another category replaces the
 * goods shown. The second test opens a category's goods list, the promotion page and the search,
 * and each new search must replace the earlier results. The third sets a default address and
 * follows one goods on the server beforehand. It then checks the goods detail's price, delivery
 * support, pickup point and first SKU, follows the goods from the detail, and unfollows it in the
 * followed list. MicroShop.close runs after each test.
 */
package com.braveno.app.android.fragment.b2b;

import android.widget.EditText;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.shop.home.MicroGoodsListFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallGoodsDetailsFragment;
import com.braveno.app.android.fragment.shop.home.huigou.PromotionFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.braveno.app.android.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The micro shop's home, goods lists and search, goods detail, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MicroShop.TALL)
public class MicroBrowseTest {

    @After
    public void close() {
        MicroShop.close();
    }

    /** The home lists the categories, the flash sale and a category's goods; a tab shows another's. */
    @Test
    public void home() throws Exception {
        final MicroShop shop = MicroShop.open();
        waitUntil("first category's goods", () -> shop.shows("高山苹果") && shop.shows("有机蔬菜礼盒"));
        waitUntil("flash sale", () -> shop.shows("东北大米 10kg") && shop.shows("￥45.00"));
        // Goods of the second category must not show before its tab is tapped.
        assertFalse(shop.shows("竹浆抽纸"));
        // the home asks for its goods twice (before and after it has the categories)
        shop.settled(shop.view(R.id.recycleView));

        shop.tap("日用百货");
        waitUntil("second category's goods", () -> shop.shows("竹浆抽纸") && shop.shows("浓缩洗衣液"));
        // The second category's goods replace the first's rather than being added to them.
        assertFalse(shop.shows("高山苹果"));
    }

    /** Goods of a category, the promotion page, and the search (a new search replaces the results). */
    @Test
    public void goodsListsAndSearch() throws Exception {
        final MicroShop shop = MicroShop.open();
        waitUntil("categories", () -> shop.shows("纸品"));
        shop.tap("纸品");
        shop.waitFor(MicroGoodsListFragment.class);
        waitUntil("its goods", () -> shop.shows("竹浆抽纸"));
        // The list holds only the tapped category's goods.
        assertFalse(shop.shows("浓缩洗衣液"));
        // Back returns to the mall screen, which the next step waits for before clicking its
        // promotion entry.
        shop.activity.onBackPressed();

        shop.waitFor(MicroShoppingMallFragment.class);
        shop.click(R.id.promotion_id);
        shop.waitFor(PromotionFragment.class);
        waitUntil("promotion groups", () -> shop.shows("粮油副食") && shop.shows("压榨花生油"));
        shop.activity.onBackPressed();

        shop.waitFor(MicroShoppingMallFragment.class);
        shop.click(R.id.search_btn);
        shop.waitFor(MicroSearchGoodsListFragment.class);
        ((EditText) shop.view(R.id.search_editText)).setText("米");
        shop.click(R.id.search_text);
        waitUntil("found", () -> shop.shows("东北大米"));
        ((EditText) shop.view(R.id.search_editText)).setText("苹果");
        shop.click(R.id.search_text);
        // Requiring the earlier result to be gone proves the second search replaced the list
        // instead of appending to it.
        waitUntil("found again", () -> shop.shows("高山苹果") && !shop.shows("东北大米"));
    }

    /** Goods detail with its SKUs and delivery support to the default address; follow it, then unfollow in the list. */
    @Test
    public void detailAndFavourites() throws Exception {
        final MicroShop shop = MicroShop.open();
        // The delivery and pickup texts on the detail depend on this default address, so it is
        // added before the detail opens.
        shop.addAddress("浙江省", "杭州市", "西湖区", true);
        // One goods is followed directly on the server, so the followed list later holds it beside
        // the one followed in the app.
        shop.post("yswmg/coll/edit", "{\"type\":1,\"goods_ids\":\"102,\"}");
        waitUntil("goods", () -> shop.shows("高山苹果"));
        shop.tap("高山苹果");
        shop.waitFor(MicroShoppingMallGoodsDetailsFragment.class);
        waitUntil("detail", () -> "￥39.90".equals(shop.text(R.id.price_hm)));
        assertEquals("高山苹果", shop.text(R.id.product_name));
        waitUntil("delivery support", () -> "该商品支持邮寄跟到店自提".equals(shop.text(R.id.pick_text)));
        waitUntil("pickup point", () -> "门店地址：  浙江省杭州市西湖区文三路100号示例优选自提点".equals(shop.text(R.id.product_distribution)));
        // The first SKU is chosen by default without any tap.
        waitUntil("first SKU chosen", () -> "已选  5斤装".equals(shop.text(R.id.product_specification)));

        shop.click(R.id.follow_btn);
        waitUntil("followed", () -> "已关注".equals(shop.text(R.id.follow_btn)));
        shop.backToTabs();
        shop.openMine(R.id.wodeguanzhu_btn);
        shop.waitFor(MicroFollowGoodsFragment.class);
        waitUntil("followed goods", () -> shop.shows("高山苹果") && shop.shows("有机蔬菜礼盒"));
        shop.click(R.id.right_btn);
        // The right button has to be pressed first, before the row's check box; tv_go_to_pay then
        // removes the checked rows.
        shop.row("高山苹果").findViewById(R.id.check_box).performClick();
        shop.click(R.id.tv_go_to_pay);
        waitUntil("unfollowed", () -> !shop.shows("高山苹果") && shop.shows("有机蔬菜礼盒"));
        // The server must confirm the unfollow, not only the list on screen.
        assertTrue(shop.post("yswmg/coll/info", "{\"id\":\"101\"}").contains("\"info\":null"));
    }
}
