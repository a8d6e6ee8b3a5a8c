/*
 * Checks how the property home handles houses: a user without one is sent to the house chooser,
 * each kind of bound house opens its own repair screen, an owner's SMS code binds LeRuan houses
 * or, if wrong, binds nothing, and a HUIM house is bound by city, community and household code.
 * State comes from newUser and the PropertyUi bind helpers or from the binding forms themselves.
 * Screens are driven with click, clickText and type, and each step waits with await for the
 * expected fragment and text. Server state is checked with call, and SMS codes come from
 * Backend.smsCode; openBinding is the shared path from the home's title to the LeRuan binding
 * form.
 */
package com.braveno.app.android.fragment.property;

import android.content.Intent;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.fragment.property2.BindingHouseFragment2;
import com.braveno.app.android.fragment.property2.FindMyHouseFragment2;
import com.braveno.app.android.fragment.property2.RepairFragmentNewL;
import com.braveno.app.android.fragment.property2.RepairFragmentl;
import com.braveno.app.android.fragment.shop.home.PropertyHousekeeperFragment3;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.type;
import static com.braveno.app.android.fragment.property.PropertyUi.await;
import static com.braveno.app.android.fragment.property.PropertyUi.bindHuim;
import static com.braveno.app.android.fragment.property.PropertyUi.bindLeRuan;
import static com.braveno.app.android.fragment.property.PropertyUi.call;
import static com.braveno.app.android.fragment.property.PropertyUi.chooseHouse;
import static com.braveno.app.android.fragment.property.PropertyUi.clickDialog;
import static com.braveno.app.android.fragment.property.PropertyUi.clickText;
import static com.braveno.app.android.fragment.property.PropertyUi.dialog;
import static com.braveno.app.android.fragment.property.PropertyUi.newUser;
import static com.braveno.app.android.fragment.property.PropertyUi.open;
import static com.braveno.app.android.fragment.property.PropertyUi.openProperty;
import static com.braveno.app.android.fragment.property.PropertyUi.sees;
import static com.braveno.app.android.fragment.property.PropertyUi.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The property home, choosing my house by its rzoneType, binding LeRuan and HUIM houses. */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {

    /**
     * Runs after every test, failed ones included, so PropertyUi.closeAll always runs.
     */
    @After
    public void close() {
        PropertyUi.closeAll();
    }

    /** The property home from the start (HomeActivity → 商城 → 物业) for a user without a house: a service asks for one first. */
    @Test
    public void propertyHomeWithoutAHouse() throws Exception {
        newUser();
        // The home is entered the way a user does: 商城 must start HomeShopActivity, which is then
        // opened from that very intent and switched to the property tab.
        HomeActivity home = open(HomeActivity.class, null);
        clickText(home, "商城");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeShopActivity.class.getName(), next.getComponent().getClassName());
        final HomeShopActivity shop = openProperty(open(HomeShopActivity.class, next));
        assertTrue(sees(shop, "选择房产"));

        // Without a house a service first leads to the chooser, which offers 房产认证.
        clickText(shop, "物业缴费");
        await(shop, "house chooser", () -> showing(shop, FindMyHouseFragment2.class));
        assertTrue(sees(shop, "选择房产"));
        assertTrue(sees(shop, "房产认证"));
    }

    /** Choosing my house and the rzoneType switch: each kind of house opens its own repair screen. */
    @Test
    public void eachKindOfHouseOpensItsOwnScreens() throws Exception {
        newUser();
        bindHuim("101", "1-2-301");
        bindLeRuan("13900000001"); // 星湖苑 (LER) and 太湖名都 (LER_NEW)
        final HomeShopActivity shop = openProperty();

        // title follows the label the home shows: "选择房产" at first, then the zone just chosen,
        // which is the text chooseHouse taps to reopen the chooser.
        String title = "选择房产";
        String[] zones = {"金鸡湖花园", "星湖苑", "太湖名都"};
        // Parallel to zones by index, e.g. i = 1 pairs 星湖苑 with RepairFragmentl.
        Class<?>[] repairs = {RepairFragment.class, RepairFragmentl.class, RepairFragmentNewL.class};
        for (int i = 0; i < zones.length; i++) {
            chooseHouse(shop, title, zones[i]);
            title = zones[i];
            // A final copy so the lambda can use the current repair class.
            final Class<?> repair = repairs[i];
            clickText(shop, "报修报事");
            await(shop, repair.getSimpleName(), () -> showing(shop, repair));
            // Back must reach the property home again before the next house is chosen.
            shop.onBackPressed();
            await(shop, "back home", () -> visible(shop, PropertyHousekeeperFragment3.class));
        }
        // the chosen house's community notice
        assertTrue(sees(shop, "太湖名都门禁升级"));

        // viewing my houses from 我的 only shows them
        clickText(shop, "我的");
        await(shop, "mine", () -> sees(shop, "我的房产"));
        // Reached from 我的, the house list only shows houses: tapping 金鸡湖花园 leaves
        // FindMyHouseFragment2 showing.
        clickText(shop, "我的房产");
        await(shop, "my houses", () -> showing(shop, FindMyHouseFragment2.class) && sees(shop, "星湖苑"));
        assertTrue(sees(shop, "我的房产"));
        assertTrue(sees(shop, "金鸡湖花园"));
        clickText(shop, "金鸡湖花园");
        assertTrue(showing(shop, FindMyHouseFragment2.class));
    }

    /** The owner's SMS code binds the owner's LeRuan houses; the home then asks for a house again. */
    @Test
    public void bindLeRuanHousesWithTheOwnersCode() throws Exception {
        newUser();
        bindHuim("101", "1-2-301");
        final HomeShopActivity shop = openProperty();
        chooseHouse(shop, "选择房产", "金鸡湖花园");
        openBinding(shop, "金鸡湖花园");
        // The owner's phone, whose houses the code binds.
        type(shop, R.id.phone_edit, "13900000001");
        click(shop, R.id.verification_code);
        await(shop, "code sent", () -> dialog().contains("验证码已发送到手机"));
        // The code the server issued for this phone and the "house" purpose, read back through
        // Backend.
        type(shop, R.id.verification_edit, Backend.smsCode("13900000001", "house"));
        click(shop, R.id.save_btn);
        await(shop, "bound", () -> dialog().contains("手机号房产关联绑定成功!"));
        clickDialog("关闭");
        // After closing the dialog the list must show the owner's houses, including 太湖名都 and
        // 2栋1单元101.
        await(shop, "my houses", () -> showing(shop, FindMyHouseFragment2.class) && sees(shop, "星湖苑"));
        assertTrue(sees(shop, "太湖名都"));
        assertTrue(sees(shop, "2栋1单元101"));

        // binding dropped the chosen house: 物业缴费 leads to the house chooser
        shop.onBackPressed();
        // The home shows "请选择房产" rather than the house chosen earlier.
        await(shop, "home", () -> visible(shop, PropertyHousekeeperFragment3.class) && sees(shop, "请选择房产"));
        clickText(shop, "物业缴费");
        await(shop, "house chooser", () -> showing(shop, FindMyHouseFragment2.class));
    }

    @Test
    public void aWrongCodeBindsNothing() throws Exception {
        newUser();
        final HomeShopActivity shop = openBinding(openProperty(), "选择房产");
        type(shop, R.id.phone_edit, "13900000003");
        click(shop, R.id.verification_code);
        await(shop, "code sent", () -> dialog().contains("验证码已发送到手机"));
        String code = Backend.smsCode("13900000003", "house");
        // Always different from the real code: if that is "99999", "99998" is typed, otherwise
        // "99999".
        type(shop, R.id.verification_edit, code.equals("99999") ? "99998" : "99999");
        click(shop, R.id.save_btn);
        await(shop, "refused", () -> dialog().contains("验证码不正确"));
        assertTrue(showing(shop, BindingHouseFragment2.class));
        // The user's LeRuan house list on the server must hold no houseID, so nothing was bound.
        assertFalse(call("GET", "api/property/LeRuan/new/findMyHous", null).contains("houseID"));
    }

    /** A HUIM house by household code, after choosing the city and the community. */
    @Test
    public void bindHuimHouseInACommunity() throws Exception {
        newUser();
        final HomeShopActivity shop = openProperty();
        // the older property home's house chooser (PropertyHousekeeperFragment2's ChoiceHousePop) posts
        // this for a user without houses; nothing places that page, so its event is posted here
        EventBus.getDefault().post(new StartBrotherEvent2(BindingEmptyHouseFragment.newInstance()));
        await(shop, "no house yet", () -> showing(shop, BindingEmptyHouseFragment.class));
        click(shop, R.id.add_binding_house);
        // The form opens with 苏州市 as its city.
        await(shop, "binding form", () -> showing(shop, BindingHouseFragment.class) && sees(shop, "苏州市"));

        clickText(shop, "苏州市");
        await(shop, "cities", () -> showing(shop, ChoiceCityFragment.class) && sees(shop, "无锡市"));
        clickText(shop, "无锡市");
        await(shop, "city chosen", () -> showing(shop, BindingHouseFragment.class) && sees(shop, "无锡市"));
        click(shop, R.id.choice_community);
        await(shop, "communities", () -> showing(shop, ChoiceCommunityFragment.class) && sees(shop, "蠡湖家园"));
        // Communities follow the chosen city, so 金鸡湖花园 is not offered under 无锡市.
        assertFalse(sees(shop, "金鸡湖花园"));
        clickText(shop, "蠡湖家园");
        await(shop, "community chosen", () -> showing(shop, BindingHouseFragment.class) && sees(shop, "蠡湖家园"));
        // The household code in building-unit-room form.
        type(shop, R.id.house_code, "6-1-1201");
        click(shop, R.id.save_btn);
        await(shop, "bound", () -> dialog().contains("房产绑定成功"));
        clickDialog("关闭");

        // Closing the success dialog returns to the property home, where the new house can be
        // chosen and its community's notice appears.
        await(shop, "property home", () -> visible(shop, PropertyHousekeeperFragment3.class));
        chooseHouse(shop, "选择房产", "蠡湖家园");
        assertTrue(sees(shop, "蠡湖家园消防演练"));
    }

    /** The house chooser from the property home's title, then its 房产认证 (BindingHouseFragment2). */
    private static HomeShopActivity openBinding(final HomeShopActivity shop, String title) throws Exception {
        // title is the label the home currently shows, "选择房产" or the name of the chosen zone.
        clickText(shop, title);
        await(shop, "house chooser", () -> showing(shop, FindMyHouseFragment2.class));
        clickText(shop, "房产认证");
        await(shop, "binding", () -> showing(shop, BindingHouseFragment2.class));
        return shop;
    }
}
