/*
 * Tests the shop's 我的 centre: the user's name and balance, the push alias flag, editing the
 * nickname, follows and footprints, and agreeing to a join request from the backlog. Some tests
 * open the centre straight away. Others first create server state as this user, or as other users,
 * and only then call show(), so the centre loads that state on its first fetch. Server calls
 * through Mine.call confirm what the screens imply, and the name helper pulls product names from
 * JSON replies so the screens are checked against what the server returned.
 */
package com.braveno.app.android.fragment.mine;

import android.view.View;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.fragment.property.AuditPropertyEntryFragment;
import com.braveno.app.android.fragment.property.ServiceRemindingFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMInformationFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyFollowFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyTracksFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop's 我的 centre — the user, the push alias, the nickname, follows, footprints, the backlog. */
@RunWith(RobolectricTestRunner.class)
public class MineCentreTest {

    /**
     * Assigned at the start of each test; close() after the test relies on it.
     */
    private Mine m;

    @After
    public void close() {
        m.close();
    }

    @Test
    public void showsTheUserAndSetsThePushAlias() throws Exception {
        m = Mine.open();
        // Uses the same default-name rule as the personal tab: "用户" plus the phone from index 7
        // on.
        assertEquals("用户" + m.phone.substring(7), m.centreText(R.id.nice_name));
        assertEquals("0个", m.centreText(R.id.hm_currency));
        m.await("follow count", () -> "0".equals(m.centreText(R.id.follow_num)));
        // The JPusToken flag reads as false until the app stores true, so this waits for the alias
        // to be set.
        m.await("push alias set", () -> SharedPrefsUtil.getValue(m.activity, "JPusToken", false));
    }

    @Test
    public void nicknameIsChanged() throws Exception {
        m = Mine.open();
        m.centreView(R.id.information_linearLayout).performClick();
        // The information screen shows the account's phone, which marks it as loaded.
        m.await("information", () -> showing(m.activity, HMInformationFragment.class) && m.screenShows(m.phone));
        type(m.activity, R.id.nickname_edit, "小慧");
        click(m.activity, R.id.save_btn);
        // Both conditions are needed: the centre must be visible again and show the saved name.
        m.await("back on 我的 with the new name", () -> m.centre().isSupportVisible()
                && "小慧".equals(m.centreText(R.id.nice_name)));
        // The server must hold the new nickname too, not only the screen.
        assertTrue(m.call("GET", "api/auth/account", null).contains("\"nickname\":\"小慧\""));
    }

    @Test
    public void followedGoodsAndFootprints() throws Exception {
        // Logs in without opening the screen, so the follow and the footprint exist before the
        // centre loads its counts.
        m = Mine.account();
        m.call("POST", "api/mall/concernProduct", "{\"productId\":102}");
        // Fetching product 103 this way is what gives the account a footprint, which is read back
        // below from api/mall/feedback.
        m.call("GET", "api/mall/feedback/103", null);
        m.show();
        m.await("follow count", () -> "1".equals(m.centreText(R.id.follow_num)));
        // The product names come from the server's lists rather than being fixed in the test.
        String followed = name(m.call("POST", "api/mall/myConcernProduct", "{\"page\":1,\"size\":10}"));
        String seen = name(m.call("POST", "api/mall/feedback", "{\"page\":1,\"size\":10}"));

        m.centreView(R.id.follow_linearLayout).performClick();
        m.await("followed goods", () -> showing(m.activity, HMMyFollowFragment.class) && m.screenShows(followed));
        m.activity.onBackPressed();
        // Waits for the centre to be visible again before its grid is used.
        m.await("back on 我的", () -> m.centre().isSupportVisible());
        m.entry("我的足迹");
        m.await("footprints", () -> showing(m.activity, HMMyTracksFragment.class) && m.screenShows(seen));
    }

    private static String name(String json) {
        // Takes the first productName in the reply; the reply is the assertion message if none is
        // found.
        Matcher name = Pattern.compile("\"productName\":\"([^\"]+)\"").matcher(json);
        assertTrue(json, name.find());
        return name.group(1);
    }

    /** Another user asks to join a house this user has; this user agrees from the backlog. */
    @Test
    public void backlogJoinRequestIsAgreed() throws Exception {
        m = Mine.account();
        // the user lives in house 1001: the demo account, who lives there, let him in
        m.call("POST", "api/property/check-owner/add", "{\"houseId\":\"1001\",\"name\":\"李明\"}");
        Mine demo = new Mine();
        demo.token = Backend.login(Backend.DEMO_PHONE, Backend.DEMO_PASSWORD);
        // Finds this user's request in the demo account's pending list by the name sent above and
        // the phone, and captures its referenceId.
        Matcher request = Pattern.compile("\"content\":\"李明（" + m.phone + "）[^\"]*\",\"createdDate\":\"[^\"]*\",\"referenceId\":\"(\\d+)\"")
                .matcher(demo.call("POST", "api/property/pending-list/page", "{\"page\":1,\"size\":100}"));
        assertTrue(request.find());
        // The id is sent as a one-element array together with agree set to true.
        demo.call("POST", "api/property/check-owner/agree", "{\"id\":[" + request.group(1) + "],\"agree\":true}");
        // now a neighbour asks to join
        Mine neighbour = Mine.user();
        neighbour.call("POST", "api/property/check-owner/add", "{\"houseId\":\"1001\",\"name\":\"王强\"}");

        m.show();
        // The grid entry must be present and its red badge visible before it is opened.
        m.await("red dot", () -> com.braveno.app.android.Screens.withText(m.centreView(R.id.recyclerView), "待办事项") != null
                && m.centreView(R.id.recyclerView).findViewById(R.id.badge_red).getVisibility() == View.VISIBLE);
        m.entry("待办事项");
        // The exact backlog line: the name, the phone in full-width brackets, and the house's full
        // address.
        String asks = "王强（" + neighbour.phone + "）申请加入金鸡湖花园1栋1单元101";
        m.await("backlog", () -> showing(m.activity, ServiceRemindingFragment.class) && m.screenShows(asks));
        m.click(asks);
        m.await("request", () -> showing(m.activity, AuditPropertyEntryFragment.class) && m.screenShows(asks));
        // The request screen repeats the backlog line; agreeing shows the welcome dialog.
        click(m.activity, R.id.agree_btn);
        m.await("agreed", () -> Mine.dialogShows("加入房产成功！欢迎加入"));
        Mine.dialogClick("关闭");
        // The only pending item was answered, so the backlog must now be empty.
        m.await("backlog empty", () -> showing(m.activity, ServiceRemindingFragment.class) && m.screenShows("暂无待办事项"));
        // A second application is answered with 您已是该房屋的住户, which proves the agreement was stored.
        assertTrue(neighbour.call("POST", "api/property/check-owner/add", "{\"houseId\":\"1001\",\"name\":\"王强\"}")
                .contains("您已是该房屋的住户"));
    }
}
