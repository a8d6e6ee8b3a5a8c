/*
 * Drives the property home in Robolectric as a new user bound to a HUIM or LeRuan house, then
 * checks that house's notices, news, life services and hotline both on screen and on the server.
 * Each test creates its user, binds a house and reaches the home with that house chosen through
 * atHome. Server state is read back with call, so likeCount can compare the count a notice page
 * shows with the count the server stores. Both hotline tests end in assertCalledOnceAllowed, which
 * answers the app's own permission request before checking the dial intent.
 */
package com.braveno.app.android.fragment.property;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.fragment.main.WebActivity2;
import com.braveno.app.android.fragment.shop.home.huigou.NewListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.view;
import static com.braveno.app.android.fragment.property.PropertyUi.await;
import static com.braveno.app.android.fragment.property.PropertyUi.bindHuim;
import static com.braveno.app.android.fragment.property.PropertyUi.bindLeRuan;
import static com.braveno.app.android.fragment.property.PropertyUi.call;
import static com.braveno.app.android.fragment.property.PropertyUi.chooseHouse;
import static com.braveno.app.android.fragment.property.PropertyUi.clickDialog;
import static com.braveno.app.android.fragment.property.PropertyUi.clickText;
import static com.braveno.app.android.fragment.property.PropertyUi.dialog;
import static com.braveno.app.android.fragment.property.PropertyUi.newUser;
import static com.braveno.app.android.fragment.property.PropertyUi.openProperty;
import static com.braveno.app.android.fragment.property.PropertyUi.sees;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My community's notices (with likes) and news, its life services and the housekeeper's hotline. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * JUnit runs this after every test, failed ones included, so PropertyUi.closeAll always runs
     * before the next test opens its screens.
     */
    @After
    public void close() {
        PropertyUi.closeAll();
    }

    /**
     * Call only after newUser and a bind for this zone; chooseHouse opens the chooser from the
     * home's "选择房产" title and picks the house of the given community.
     */
    private static HomeShopActivity atHome(String zone) throws Exception {
        HomeShopActivity shop = openProperty();
        chooseHouse(shop, "选择房产", zone);
        return shop;
    }

    /** The notices of my community and those for everyone; like, then unlike. */
    @Test
    public void readAndLikeANotice() throws Exception {
        // A fresh user per test; the bind that follows decides which community's notices, news and
        // services the screens may show.
        newUser();
        bindHuim("101", "1-2-301");
        final HomeShopActivity shop = atHome("金鸡湖花园");
        assertTrue(sees(shop, "金鸡湖花园停水通知"));
        // The full notice list must hold the notice for every community but not another
        // community's notice, here 星湖苑's.
        clickText(shop, "更多");
        await(shop, "notices", () -> showing(shop, NoticeListFragment.class) && sees(shop, "平台服务升级公告"));
        assertFalse(sees(shop, "星湖苑电梯年检"));

        clickText(shop, "金鸡湖花园停水通知");
        await(shop, "notice", () -> showing(shop, NewsDetailsFragment.class));
        final TextView likes = view(shop, R.id.likeCount_text);
        // The count is read from the screen and checked against the server before any tap, so the
        // later checks are relative: if before is 3, the first tap must show "4" and store 4, the
        // second must return both to 3.
        final int before = Integer.parseInt(likes.getText().toString());
        assertEquals(before, likeCount("金鸡湖花园停水通知"));
        click(shop, R.id.likeCount_text);
        await(shop, "liked", () -> likes.getText().toString().equals("" + (before + 1)));
        assertEquals(before + 1, likeCount("金鸡湖花园停水通知"));
        // A second tap on the same count undoes the like.
        click(shop, R.id.likeCount_text);
        await(shop, "unliked", () -> likes.getText().toString().equals("" + before));
        assertEquals(before, likeCount("金鸡湖花园停水通知"));
    }

    /** My community's news. */
    @Test
    public void readCommunityNews() throws Exception {
        newUser();
        bindLeRuan("13900000002");
        final HomeShopActivity shop = atHome("星湖苑");
        // The first tap on the title under 资讯 lands on the news list; another community's news
        // must be absent there, and only the second tap opens the item.
        clickText(shop, "资讯");
        clickText(shop, "星湖苑业主篮球赛");
        await(shop, "news", () -> showing(shop, NewListFragment.class) && sees(shop, "星湖苑业主篮球赛"));
        assertFalse(sees(shop, "金鸡湖花园夏季绿化完成"));
        clickText(shop, "星湖苑业主篮球赛");
        await(shop, "news item", () -> showing(shop, NewsDetailsFragment.class));
        // The detail page carries the news title in its toolbar.
        assertEquals("星湖苑业主篮球赛", ((TextView) view(shop, R.id.toolbar_title)).getText().toString());
    }

    /** The life services of a LeRuan community open in the web page; the hotline is called. */
    @Test
    public void lifeServicesAndHotline() throws Exception {
        newUser();
        bindLeRuan("13900000002");
        final HomeShopActivity shop = atHome("星湖苑");
        clickText(shop, "全部应用");
        await(shop, "services", () -> showing(shop, AllApplicationsFragment.class) && sees(shop, "乐软生活缴费"));
        // This LeRuan community's service list must not offer 社区团购.
        assertFalse(sees(shop, "社区团购"));
        clickText(shop, "家政保洁");
        // The tap starts WebActivity2 at once, so the started intent is taken without waiting; it
        // carries the service's title and url.
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(WebActivity2.class.getName(), web.getComponent().getClassName());
        assertEquals("家政保洁", web.getStringExtra("title"));
        assertEquals("家政保洁", call("GET", web.getStringExtra("url").replaceFirst("^http://[^/]+/", ""), null));

        clickText(shop, "呼叫物业");
        await(shop, "hotline", () -> dialog().contains("客服电话：0512-62880201"));
        clickDialog("呼叫");
        // Shared with callTheHousekeeper: the call happens only after the permission answer.
        assertCalledOnceAllowed(shop);
    }

    /** The housekeeper's hotline, called from the home page once the user allows phone calls (and nothing else). */
    @Test
    public void callTheHousekeeper() throws Exception {
        newUser();
        bindLeRuan("13900000002");
        final HomeShopActivity shop = atHome("星湖苑");
        clickText(shop, "呼叫物业");
        await(shop, "hotline", () -> dialog().contains("客服电话：0512-62880201"));
        clickDialog("呼叫");
        assertCalledOnceAllowed(shop);
    }

    /** A community that has not opened a hotline says so. */
    @Test
    public void noHotlineYet() throws Exception {
        newUser();
        // The second owner's phone binds 太湖名都, a community whose hotline is not open.
        bindLeRuan("13900000003");
        final HomeShopActivity shop = atHome("太湖名都");
        clickText(shop, "呼叫物业");
        await(shop, "no hotline", () -> dialog().contains("该小区暂未开通管家热线，请等待"));
    }

    /** The phone asks for the permissions the app wants; the user allows phone calls only, and the hotline is called. */
    private static void assertCalledOnceAllowed(HomeShopActivity shop) {
        // The request the activity made last; its requestCode and permission list are echoed back
        // below.
        ShadowActivity.PermissionsRequest asked = shadowOf(shop).getLastRequestedPermission();
        // Only CALL_PHONE is granted, so checkSelfPermission reports it granted when the answers
        // are built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // One answer per requested permission, in the request's own order, because
        // onRequestPermissionsResult takes the names and results as parallel arrays.
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = shop.checkSelfPermission(asked.requestedPermissions[i]);
        }
        // The original requestCode is passed back so the activity can match this answer to its
        // request.
        shop.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // After the answer the activity must start an ACTION_CALL intent for the hotline as a tel:
        // URI.
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0512-62880201", dial.getDataString());
    }

    /** The like count the server keeps for a notice of 金鸡湖花园. */
    private static int likeCount(String title) throws Exception {
        // Published notices of zone 101, first page of up to 50; a notice outside that page is not
        // found and the assertion fails.
        String page = call("POST", "api/property/news/page",
                "{\"newsStatus\":\"PUBLISH\",\"newsType\":\"NOTICE\",\"page\":1,\"size\":50,\"rzoneId\":\"101\"}");
        // Matches the title, then lazily skips characters other than "}" to the first likeCount of
        // the same JSON object, capturing its digits; the title must come before likeCount in that
        // object.
        Matcher m = Pattern.compile("\"title\":\"" + title + "\"[^}]*?\"likeCount\":(\\d+)").matcher(page);
        // The page is the failure message, so a failed match shows the server's answer.
        assertTrue(page, m.find());
        return Integer.parseInt(m.group(1));
    }
}
