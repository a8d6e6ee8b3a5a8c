/*
 * Drives the micro shop through its screens as a freshly registered user, with MicroShop finding
 * the visible screen and making direct server calls. addresses goes from an empty address list
 * through adding with the region picker, editing, adding a second address and deleting it,
 * watching which row keeps the default marker. mineCentre checks the user name and coin balance,
 * then opens the empty order and after-sale lists.
 */
package com.braveno.app.android.fragment.b2b;

import android.view.View;
import android.widget.EditText;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.shop.home.ShopMineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.braveno.app.android.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shipping addresses with the region picker, and the micro shop's mine centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MicroShop.TALL)
public class MicroMineTest {

    /**
     * Runs after every test, even a failing one; MicroShop.close shuts all screens and replaces
     * the event bus, so the next open() does not meet this test's screens.
     */
    @After
    public void close() {
        MicroShop.close();
    }

    /**
     * Phone and street are fixed, so rows are told apart by name; the list later shows street and
     * detail joined, so 文一路1号 with 3幢 becomes 文一路1号3幢.
     */
    private static void fill(MicroShop shop, String name, String detail) {
        ((EditText) shop.view(R.id.name_address)).setText(name);
        ((EditText) shop.view(R.id.phone_address)).setText("13912345678");
        ((EditText) shop.view(R.id.detailed_address)).setText("文一路1号");
        ((EditText) shop.view(R.id.detail_text)).setText(detail);
    }

    /** An address is added with the region picker, changed, and a second one deleted; the first stays the default. */
    @Test
    public void addresses() throws Exception {
        final MicroShop shop = MicroShop.open();
        shop.openMine(R.id.dizhiguanli);
        shop.waitFor(MicroAddressListFragment.class);
        waitUntil("no address", () -> shop.shows("您还没有收货地址"));

        shop.click(R.id.add_btn);
        shop.waitFor(MicroAddAddressFragment.class);
        fill(shop, "李雷", "3幢");
        // choose taps an entry in the latest popup, so province, city and district must be picked
        // in this order.
        shop.click(R.id.city_choice);
        shop.choose("浙江省");
        shop.choose("杭州市");
        shop.choose("西湖区");
        assertEquals("浙江省 杭州市 西湖区", shop.text(R.id.city_choice));
        shop.click(R.id.address_save);
        waitUntil("added", () -> shop.dialogShows("添加地址成功!"));
        shop.confirmDialog();
        shop.waitFor(MicroAddressListFragment.class);
        waitUntil("listed", () -> shop.shows("李雷") && shop.shows("文一路1号3幢"));
        // The only address becomes the default, so its row shows the default marker.
        assertEquals(View.VISIBLE, shop.row("李雷", R.id.address_normal).getVisibility());
        // Checks the server's record as well as the screen: the saved district must be 330106, the
        // code MicroShop's region table gives 西湖区.
        assertTrue(shop.post("yswmc/addr/info", "{}").contains("\"district\":\"330106\""));

        shop.row("李雷", R.id.edit_address).performClick();
        shop.waitFor(MicroAddAddressFragment.class);
        // The edit form fills after it opens, so the name is replaced only once the old one has
        // arrived.
        waitUntil("form filled", () -> "李雷".equals(shop.text(R.id.name_address)));
        ((EditText) shop.view(R.id.name_address)).setText("韩梅梅");
        shop.click(R.id.address_save);
        waitUntil("changed", () -> shop.dialogShows("修改地址成功!"));
        shop.confirmDialog();
        shop.waitFor(MicroAddressListFragment.class);
        // The old name must be gone, proving the save changed the address instead of adding one.
        waitUntil("renamed", () -> shop.shows("韩梅梅") && !shop.shows("李雷"));

        shop.click(R.id.add_btn);
        shop.waitFor(MicroAddAddressFragment.class);
        fill(shop, "张伟", "5幢");
        shop.click(R.id.city_choice);
        shop.choose("广东省");
        shop.choose("深圳市");
        shop.choose("南山区");
        shop.click(R.id.address_save);
        waitUntil("second added", () -> shop.dialogShows("添加地址成功!"));
        shop.confirmDialog();
        shop.waitFor(MicroAddressListFragment.class);
        waitUntil("both listed", () -> shop.shows("张伟") && shop.shows("韩梅梅"));
        // The second address is not the default, so its marker is hidden but keeps its space.
        assertEquals(View.INVISIBLE, shop.row("张伟", R.id.address_normal).getVisibility());

        shop.row("张伟", R.id.delete_address).performClick();
        shop.confirmDialog();
        waitUntil("deleted", () -> !shop.shows("张伟") && shop.shows("韩梅梅"));
        // With the second address deleted, the first still carries the default marker.
        assertEquals(View.VISIBLE, shop.row("韩梅梅", R.id.address_normal).getVisibility());
    }

    /** The mine centre shows the user and the coin balance, and opens the order and after-sale lists. */
    @Test
    public void mineCentre() throws Exception {
        final MicroShop shop = MicroShop.open();
        // rechargeCoins returns the balance after the recharge, which the centre must show
        // followed by 个.
        int coins = shop.rechargeCoins();
        shop.tab("个人中心");
        shop.waitFor(ShopMineFragment.class);
        // The name is 用户 plus the phone from index 7 on, so 13912345678 would give 用户5678.
        waitUntil("user", () -> ("用户" + shop.phone.substring(7)).equals(shop.text(R.id.nice_name)));
        waitUntil("coins", () -> (coins + "个").equals(shop.text(R.id.hm_currency)));

        shop.tap("全部订单");
        shop.waitFor(MicroMyOrderFragment.class);
        waitUntil("no orders", () -> shop.shows("您还没有相关订单"));
        shop.backToTabs();
        shop.click(R.id.shouhouguanli_btn);
        shop.waitFor(MicroApplyAfterSaleFragment.class);
        waitUntil("no after-sale", () -> shop.shows("您还没有申请过售后"));
    }
}
