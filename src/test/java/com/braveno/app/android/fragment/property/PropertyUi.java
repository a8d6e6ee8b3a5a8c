package com.braveno.app.android.fragment.property;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.Backend;
import com.braveno.app.android.Screens;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.fragment.property2.FindMyHouseFragment2;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.fragment.shop.home.PropertyHousekeeperFragment3;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.top;

/** The property tab as a user works it: a new user, its houses, the texts and dialogs it sees. */
final class PropertyUi {

    private PropertyUi() {
    }

    /** Registers a new account and logs it in, as the login screen does. */
    static String newUser() throws Exception {
        String phone = Backend.freshPhone();
        Backend.register(phone, "abc123");
        SampleApplicationLike.getInstances().loginIn(Backend.login(phone, "abc123"), phone);
        return phone;
    }

    /** Starts an activity (closed again by closeAll). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Screens.start(type, intent);
    }

    /** Closes the activities a test opened, so their screens leave the EventBus before the next test. */
    static void closeAll() {
        Screens.closeAll();
    }

    /** The shop (HomeShopActivity) with its 物业 tab chosen. */
    static HomeShopActivity openProperty() throws Exception {
        return openProperty(open(HomeShopActivity.class, null));
    }

    static HomeShopActivity openProperty(final HomeShopActivity shop) throws Exception {
        await(shop, "tabs", () -> showing(shop, MainTabFragment.class));
        clickText(shop, "物业");
        await(shop, "property home", () -> visible(shop, PropertyHousekeeperFragment3.class)
                && sees(shop, "平台服务升级公告"));
        return shop;
    }

    /** Chooses a house through the property home's title (the house chooser), as the user does. */
    static void chooseHouse(final HomeShopActivity shop, String title, final String zone) throws Exception {
        clickText(shop, title);
        await(shop, "house chooser", () -> showing(shop, FindMyHouseFragment2.class) && sees(shop, zone));
        clickText(shop, zone);
        await(shop, "house chosen", () -> visible(shop, PropertyHousekeeperFragment3.class) && sees(shop, zone));
    }

    /** Backend.waitUntil, telling on failure what the user saw. */
    static void await(FragmentActivity activity, String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        try {
            Backend.waitUntil(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; showing " + top(activity) + ": "
                    + texts(top(activity).getView()) + ", dialog: " + dialog());
        }
    }

    // ---- houses bound through the server, as another device of the user would ------------------

    static void bindLeRuan(String ownerPhone) throws Exception {
        call("GET", "api/permission/sms/sendAuthHouse/" + ownerPhone, null);
        String code = Backend.smsCode(ownerPhone, "house");
        expectOk(call("POST", "api/property/LeRuan/auth", "{\"phone\":\"" + ownerPhone + "\",\"code\":\"" + code + "\"}"));
    }

    static void bindHuim(String rzoneId, String households) throws Exception {
        expectOk(call("POST", "api/property/userInhabitant/auth",
                "{\"households\":\"" + households + "\",\"rzoneId\":\"" + rzoneId + "\"}"));
    }

    private static void expectOk(String answer) {
        if (!answer.contains("\"result\":true")) {
            throw new AssertionError(answer);
        }
    }

    /** A call with the logged-in user's token; the answer's body. */
    static String call(String method, String path, String json) throws Exception {
        return Backend.callAs(SampleApplicationLike.getInstances().getToken(), method, path, json);
    }

    // ---- what the user sees ------------------------------------------------------------------

    /** True when a fragment of this type is shown anywhere in the activity (tab pages included). */
    static boolean visible(FragmentActivity activity, Class<?> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static boolean find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (f.isVisible() && (type.isInstance(f) || find(f.getChildFragmentManager().getFragments(), type))) {
                return true;
            }
        }
        return false;
    }

    static boolean sees(FragmentActivity activity, String text) {
        return texts(top(activity).getView()).contains(text);
    }

    /** Taps the shown text of the top screen (its row, tab or button: the first clickable view holding it). */
    static void clickText(FragmentActivity activity, String text) {
        View view = Screens.withText(top(activity).getView(), text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" not shown; shown: " + texts(top(activity).getView()));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts of the dialog shown last, or an empty list when none shows. */
    static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
    }

    static void clickDialog(String text) {
        View view = Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        view.performClick();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view == null || !view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
