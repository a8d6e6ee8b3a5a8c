/*
 * Tests the shipping address list reached from the 我的 grid. Each test works through the Mine
 * helper: a fresh account, screens driven by clicks and typing, m.await polling until the top
 * fragment and its texts match, and server calls as the same user to check state the screens do
 * not show. The first test builds an address entirely in the UI, picking a three-level region and
 * a community. The second seeds two addresses through the API before any screen opens, then
 * deletes the default one.
 */
package com.braveno.app.android.fragment.mine;

import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.shop.home.huigou.AddAddressFragment;
import com.braveno.app.android.fragment.shop.home.huigou.AddressListFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ChoiceCommunityFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.openRegions;
import static com.braveno.app.android.Screens.pick;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.type;
import static com.braveno.app.android.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shipping addresses from 我的 → 地址管理: add one (region and community picked), delete the default. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Assigned at the start of each test; close() after the test relies on it.
     */
    private Mine m;

    @After
    public void close() {
        // Destroys the HomeShopActivity opened for this test, so a later test's navigation events
        // do not reach its tab host.
        m.close();
    }

    private void openAddresses() throws Exception {
        m.entry("地址管理");
        // screenShows looks at the top fragment's view, so waiting on the title as well as the
        // class ensures the list screen has drawn its content.
        m.await("address list", () -> showing(m.activity, AddressListFragment.class) && m.screenShows("管理收货地址"));
    }

    @Test
    public void addAnAddress() throws Exception {
        m = Mine.open();
        openAddresses();
        // A fresh account has no addresses, so the empty-list message must show first.
        m.await("none yet", () -> m.screenShows("您还没有收货地址"));
        click(m.activity, R.id.add_btn);
        m.await("new address", () -> showing(m.activity, AddAddressFragment.class) && m.screenShows("新建地址"));
        type(m.activity, R.id.name_address, "张三");
        type(m.activity, R.id.phone_address, "13712345678");
        openRegions(m.activity, R.id.city_choice);
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        // The picker writes the three levels into city_choice joined by single spaces.
        assertEquals("广东省 深圳市 南山区", m.viewText(R.id.city_choice));
        click(m.activity, R.id.choice_community);
        m.await("communities", () -> showing(m.activity, ChoiceCommunityFragment.class) && m.screenShows("阳光花园"));
        m.click("阳光花园");
        // Picking a community returns to the form with the community name already in
        // detailed_address; the next step types the full detail into that field.
        m.await("community filled in", () -> showing(m.activity, AddAddressFragment.class)
                && "阳光花园".equals(m.viewText(R.id.detailed_address)));
        type(m.activity, R.id.detailed_address, "阳光花园3栋502");
        click(m.activity, R.id.address_save);
        m.await("saved", () -> Mine.dialogShows("添加地址成功!"));
        // The success dialog must be closed before the list screen comes back.
        Mine.dialogClick("关闭");
        // The list joins province, city, county and detail with no spaces, unlike the city_choice
        // field.
        m.await("listed", () -> showing(m.activity, AddressListFragment.class)
                && m.screenShows("广东省深圳市南山区阳光花园3栋502"));
        // the first address is the default
        assertEquals(View.VISIBLE, view(m.activity, R.id.address_normal).getVisibility());
        // Checks the server as well: the account's only address must be stored with
        // "defaulted":true.
        assertTrue(m.call("POST", "api/order/addresses/page", "{\"page\":1,\"size\":10}").contains("\"defaulted\":true"));
    }

    @Test
    public void deletingTheDefaultMakesAnotherTheDefault() throws Exception {
        // account() logs in without opening a screen, so both addresses exist before the list
        // first loads.
        m = Mine.account();
        m.call("POST", "api/order/address", "{\"recipientName\":\"张三\",\"recipientPhoneNumber\":\"13712345678\","
                + "\"province\":\"广东省\",\"city\":\"深圳市\",\"county\":\"南山区\",\"address\":\"阳光花园3栋502\",\"defaulted\":true}");
        m.call("POST", "api/order/address", "{\"recipientName\":\"李四\",\"recipientPhoneNumber\":\"13712345679\","
                + "\"province\":\"广东省\",\"city\":\"广州市\",\"county\":\"天河区\",\"address\":\"天河公寓1栋101\",\"defaulted\":false}");
        // The screen is opened only now, after seeding, so the list is fetched with both addresses
        // present.
        m.show();
        openAddresses();
        m.await("both listed", () -> m.screenShows("张三") && m.screenShows("李四"));
        // the default comes first
        click(m.activity, R.id.delete_address);
        m.await("asked", () -> Mine.dialogShows("确定要删除该收货地址吗？"));
        Mine.dialogClick("确定");
        // Only the non-default address remains, and it now carries the default mark.
        m.await("deleted", () -> !m.screenShows("张三") && m.screenShows("李四")
                && view(m.activity, R.id.address_normal).getVisibility() == View.VISIBLE);
        // The reply is passed as the assertion message, so a failure prints what the server
        // returned.
        String left = m.call("POST", "api/order/addresses/page", "{\"page\":1,\"size\":10}");
        // With a single address left, the "defaulted":true match can only belong to the remaining
        // one.
        assertTrue(left, left.contains("\"recipientName\":\"李四\"") && left.contains("\"defaulted\":true")
                && !left.contains("张三"));
    }
}
