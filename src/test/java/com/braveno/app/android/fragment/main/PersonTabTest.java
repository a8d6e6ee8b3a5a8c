/*
 * Drives the old home screen's personal tab under Robolectric against a live server, as a user who
 * has just registered. Each test takes a fresh phone number, opens HomeActivity through
 * OldScreens, taps views by id, and polls with waitUntil for changes that need a server reply
 * before it asserts on texts. The feedback test prepares its account with direct server calls
 * before the app logs in: it registers, then binds a house, so the house list in the feedback
 * screen has an entry to pick. OldScreens.newEventBus runs before each test and
 * OldScreens.closeAll after it.
 */
package com.braveno.app.android.fragment.main;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.fragment.main.setting.MySuggestFragment;
import com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment;
import com.braveno.app.android.fragment.main.setting.SuggestSubmitFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.top;
import static com.braveno.app.android.Screens.type;
import static com.braveno.app.android.fragment.main.OldScreens.rows;
import static com.braveno.app.android.fragment.main.OldScreens.shows;
import static com.braveno.app.android.fragment.main.OldScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile and feedback from MainFragment's 个人 tab, as a new user. */
@RunWith(RobolectricTestRunner.class)
public class PersonTabTest {

    @Before
    public void setUp() {
        // Runs before every test, so no test starts from the event bus a previous test used.
        OldScreens.newEventBus();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so screens opened by one test are closed before the next
        // one starts.
        OldScreens.closeAll();
    }

    /** Name, balances and a new nickname kept by the server. */
    @Test
    public void profile() throws Exception {
        // A fresh number means a fresh account, which is why the default name and zero balances
        // below hold.
        String phone = Backend.freshPhone();
        final HomeActivity activity = OldScreens.personTab(phone);
        PersonCenterPageFragment page = OldScreens.child(top(activity), PersonCenterPageFragment.class);
        // The default nickname is "用户" plus the phone from index 7 on; for an eleven-digit number
        // such as 13712345678 that is the last four digits, giving 用户5678.
        assertEquals("用户" + phone.substring(7), text(page, R.id.nickname));
        assertEquals("退出", text(page, R.id.logout_or_login_tv));
        // Exact strings, including the space after ￥; only the card balance is shown with two
        // decimals.
        assertEquals("￥ 慧盟币：0", text(page, R.id.huimengbiyue_tv));
        assertEquals("￥ 充值卡：0.00", text(page, R.id.chongzhikayue_tv));

        click(activity, R.id.edit_name_iv);
        // The edit icon opens a dialog; the text is set straight on its EditText and then
        // confirmed with the 设置 button.
        OldScreens.inDialog(EditText.class).setText("老王");
        OldScreens.tapInDialog("设置");
        // Polls the customer object held by SampleApplicationLike, so the page check that follows
        // runs only after the app has stored the new name.
        waitUntil("name kept", () -> "老王".equals(SampleApplicationLike.getInstances().getCustomer().getNickName()));
        assertEquals("老王", text(page, R.id.nickname));
    }

    /**
     * Feedback about one's house, then the list of one's feedback. Empty feedback and the
     * same feedback again are refused.
     */
    @Test
    public void feedback() throws Exception {
        String phone = Backend.freshPhone();
        Backend.register(phone, "secret1");
        bindHouse(phone, "secret1");
        final HomeActivity activity = OldScreens.loginAndHome(phone, "secret1");
        // Index 2 is the personal tab in MainFragment's tab order.
        OldScreens.tab(activity, 2);

        click(activity, R.id.rel_yijian);
        waitUntil("feedback screen", () -> showing(activity, SuggestSubmitFragment.class));
        click(activity, R.id.submit_btn);
        // Submitting before a house is picked and text is entered must be refused with this
        // message.
        waitUntil("empty feedback refused", () -> shows(activity, "有未完成的选项"));

        click(activity, R.id.qiehuan_tv);
        ListView houses = OldScreens.inDialog(ListView.class);
        // Simulates tapping the first row of the house dialog; the bound house is the only one
        // this account has.
        houses.performItemClick(houses.getAdapter().getView(0, null, houses), 0, 0);
        // The address shown must be the house bound by bindHouse, that is, households 1-1-101 in
        // 金鸡湖花园.
        assertEquals("苏州市金鸡湖花园1栋1单元101", text(top(activity), R.id.address_tv));
        type(activity, R.id.content_et, "电梯经常停在三楼不动");
        click(activity, R.id.submit_btn);
        // Returning to MainFragment is the sign that the first submission was accepted.
        waitUntil("sent, back on the personal page", () -> showing(activity, MainFragment.class));

        click(activity, R.id.rel_yijian);
        waitUntil("feedback screen", () -> showing(activity, SuggestSubmitFragment.class));
        click(activity, R.id.qiehuan_tv);
        houses = OldScreens.inDialog(ListView.class);
        houses.performItemClick(houses.getAdapter().getView(0, null, houses), 0, 0);
        type(activity, R.id.content_et, "电梯经常停在三楼不动");
        click(activity, R.id.submit_btn);
        // Same house and same text a second time: the refusal message must show instead of a
        // return to MainFragment.
        waitUntil("the same again refused", () -> shows(activity, "请勿重复提交同样的内容"));

        click(activity, R.id.tv_complaint_record);
        // Exactly one row proves that the refused duplicate was not stored as a second entry.
        waitUntil("my feedback", () -> showing(activity, MySuggestFragment.class) && rows(top(activity), R.id.recy) == 1);
        // The row read here exists only after the RecyclerView has laid out the row counted above.
        RecyclerView list = top(activity).getView().findViewById(R.id.recy);
        assertEquals("电梯经常停在三楼不动", text(list.getChildAt(0).findViewById(R.id.content_tv)));
    }

    /** Binds the HUIM house 金鸡湖花园 1-1-101 to the user, as the house binding screen does. */
    private static void bindHouse(String phone, String password) throws Exception {
        // Logs in to get a token and posts the binding. The raw reply must contain "result":true,
        // or the test fails before any screen opens.
        assertTrue(Backend.callAs(Backend.login(phone, password), "POST", "api/property/userInhabitant/auth",
                "{\"households\":\"1-1-101\",\"rzoneId\":\"101\"}").contains("\"result\":true"));
    }
}
