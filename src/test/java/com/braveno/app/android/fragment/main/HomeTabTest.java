/*
 * Tests MainFragment's 首页 tab with HomeActivity opened logged out. The first test chooses a
 * village from a popup that is filled by the server, checks the stored choice, and then reads the
 * chosen village's notices. The second test checks the H5 page's address and its "android"
 * JavaScript bridge: the bridge hands the token to the server's page but returns null for an
 * address typed into the bar. An EventBus is made before each test and the activities are closed
 * after it.
 */
package com.braveno.app.android.fragment.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.fragment.main.home.HomePageShopFragment;
import com.braveno.app.android.fragment.main.home.bulletinboard.BulletinboardFragment;
import com.braveno.app.android.fragment.main.home.bulletinboard.VillageBulletinboardFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.top;
import static com.braveno.app.android.fragment.main.OldScreens.rows;
import static com.braveno.app.android.fragment.main.OldScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The village notice board, the village choice and the H5 page on MainFragment's 首页 tab, logged
 * out as at the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() {
        OldScreens.newEventBus();
    }

    @After
    public void tearDown() {
        OldScreens.closeAll();
    }

    /** Choose the village on the home page, then read its notice board. */
    @Test
    public void chooseVillageAndReadItsNotices() throws Exception {
        final HomeActivity activity = OldScreens.home();
        // the village list comes from the server: tap the village name until the pop lists them
        final PopupWindow[] pop = new PopupWindow[1];
        waitUntil("villages listed", () -> {
            if (pop[0] != null) {
                // The previous popup is closed before tapping again, so the latest popup is the
                // new one.
                pop[0].dismiss();
            }
            click(activity, R.id.the_village_tv);
            pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The popup is ready once its residence_name group holds all five villages.
            return ((ViewGroup) pop[0].getContentView().findViewById(R.id.residence_name)).getChildCount() == 5;
        });
        ((ViewGroup) pop[0].getContentView().findViewById(R.id.residence_name)).getChildAt(0).performClick();
        // The first entry is 阳光花园.
        assertEquals("阳光花园", text(top(activity), R.id.the_village_tv));
        // another village, then the chosen one again (which changes nothing)
        for (int i = 0; i < 2; i++) {
            // Both passes pick index 1. The first changes the village to 碧水湾小区, and the second
            // picks it again, which must leave the name as it is.
            click(activity, R.id.the_village_tv);
            ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.residence_name)).getChildAt(1).performClick();
            assertEquals("碧水湾小区", text(top(activity), R.id.the_village_tv));
        }
        // The choice must also reach the application's current village.
        assertEquals("碧水湾小区", SampleApplicationLike.getInstances().getCurrentVillage().getVillageName());

        click(activity, R.id.laba_iv);
        waitUntil("bulletin board", () -> showing(activity, BulletinboardFragment.class));
        click(activity, R.id.gonggao_tr);
        // The notice list must show two notices.
        waitUntil("village notices", () -> showing(activity, VillageBulletinboardFragment.class)
                && rows(top(activity), R.id.rv_list) == 2);
        View first = ((RecyclerView) top(activity).getView().findViewById(R.id.rv_list)).getChildAt(0);
        assertEquals("停水通知", text(first.findViewById(R.id.notice_title_tv)));
        // The notice text names the chosen village.
        assertTrue(text(first.findViewById(R.id.notice_content_tv)).contains("碧水湾小区"));
        assertEquals("碧水湾小区物业服务中心", text(first.findViewById(R.id.push_person_tv)));
    }

    /** The H5 page is the server's page, with the app's "android" bridge. */
    @Test
    public void h5Page() throws Exception {
        final HomeActivity activity = OldScreens.home();
        // The H5 page is a nested child fragment, so it is found through OldScreens.child.
        final HomePageShopFragment page = OldScreens.child(top(activity), HomePageShopFragment.class);
        // On this page the_village_tv shows the loaded address, which must end in "/js".
        waitUntil("page opened", () -> page.getView() != null && text(page, R.id.the_village_tv).endsWith("/js"));
        String url = text(page, R.id.the_village_tv);
        assertEquals(Backend.start() + "js", url);
        // The served page must call window.android.getToken(), the bridge checked below.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("window.android.getToken()"));
        }
        WebView web = webView(page.getView());
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge's type is not known to the test, so getToken is found and called by
        // reflection; setAccessible allows the call even if the class is not public.
        Method getToken = bridge.getClass().getMethod("getToken");
        getToken.setAccessible(true);
        // the page gets the app's token, or the words for none
        String token = HttpConstant.GET_ACCESS_TOKEN;
        assertEquals(token == null ? "暂时没有token" : token, getToken.invoke(bridge));
        // an address typed into the bar does not
        ((TextView) page.getView().findViewById(R.id.urlET)).setText("example.com/js");
        page.getView().findViewById(R.id.loadBTN).performClick();
        assertEquals("http://example.com/js", text(page, R.id.the_village_tv));
        assertEquals(null, getToken.invoke(bridge));
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * WebView found, or null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
