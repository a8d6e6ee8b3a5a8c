package com.braveno.app.android.fragment.mine;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.fragment.property2.HMMineCenterFragmentl;
import com.braveno.app.android.fragment.shop.MainTabFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.top;
import static com.braveno.app.android.Screens.withText;

/** A new user, logged in, on the shop's 我的 tab; small helpers for the mine screens' tests. */
final class Mine {

    static final String PASSWORD = "123456";

    final String phone = Backend.freshPhone();
    String token;
    HomeShopActivity activity;
    private ActivityController<HomeShopActivity> controller;

    /** Registers a new account, logs it in and opens 商城 → 我的. */
    static Mine open() throws Exception {
        return account().show();
    }

    /** Registers a new account and logs it in on the app. */
    static Mine account() throws Exception {
        Mine mine = user();
        SampleApplicationLike.getInstances().loginIn(mine.token, mine.phone);
        return mine;
    }

    /** Registers a new account (someone else, on another phone). */
    static Mine user() throws Exception {
        Mine mine = new Mine();
        Backend.register(mine.phone, PASSWORD);
        mine.token = Backend.login(mine.phone, PASSWORD);
        return mine;
    }

    /** Opens 商城 → 我的. */
    Mine show() throws Exception {
        Mine mine = this;
        mine.controller = Robolectric.buildActivity(HomeShopActivity.class).setup();
        mine.activity = mine.controller.get();
        mine.tab("我的");
        waitUntil("mine centre", () -> mine.centre() != null && mine.centre().isSupportVisible()
                && mine.centreText(R.id.nice_name).length() > 0);
        return mine;
    }

    /**
     * Closes the app's screen: its tab host stops taking navigation events (EventBus is one per
     * process, so a later test's events would reach it too).
     */
    void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Clicks the bottom bar's tab with this title. */
    void tab(String title) {
        BottomNavigationBar bar = activity.findViewById(R.id.bottomNavigationBar);
        clickText(bar, title);
    }

    /** The 我的 tab's page (a child of the tab host), or null before the host made it. */
    HMMineCenterFragmentl centre() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTabFragment) {
                return ((MainTabFragment) f).findChildFragment(HMMineCenterFragmentl.class);
            }
        }
        return null;
    }

    /** A view of the 我的 tab. */
    <T extends View> T centreView(int id) {
        return centre().getView().findViewById(id);
    }

    String centreText(int id) {
        return ((TextView) centreView(id)).getText().toString();
    }

    /** Clicks the 我的 tab's grid entry with this title. */
    void entry(String title) {
        clickText(centreView(R.id.recyclerView), title);
    }

    /** waitUntil, and on failure says which screens are up and what the top one shows. */
    void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        try {
            waitUntil(what, condition);
        } catch (AssertionError e) {
            StringBuilder s = new StringBuilder(e.getMessage()).append(activity.isFinishing() ? " (activity finishing)" : "")
                    .append("; started: ").append(org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity())
                    .append("; screens:");
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                s.append(' ').append(f.getClass().getSimpleName()).append(f.isVisible() ? "(visible)" : "")
                        .append(f.isHidden() ? "(hidden)" : "").append(f.getView() == null ? "(no view)"
                        : "(token " + f.getView().getWindowToken() + ", vis " + f.getView().getVisibility() + ")");
            }
            if (top(activity) != null && top(activity).getView() != null) {
                s.append("; top shows: ").append(texts(top(activity).getView(), new StringBuilder()));
            }
            throw new AssertionError(s.toString());
        }
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The text of a view of the top screen. */
    String viewText(int id) {
        return ((TextView) com.braveno.app.android.Screens.view(activity, id)).getText().toString();
    }

    /** True when the top screen shows this text somewhere. */
    boolean screenShows(String text) {
        return top(activity) != null && top(activity).getView() != null && withText(top(activity).getView(), text) != null;
    }

    /** Clicks the clickable view that holds this text, on the top screen. */
    void click(String text) {
        clickText(top(activity).getView(), text);
    }

    static void clickText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** True when the latest dialog is showing this text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Clicks this button of the latest dialog. */
    static void dialogClick(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** A small call to the server as this user (for state the app shows nowhere). */
    String call(String method, String path, String json) throws Exception {
        return Backend.callAs(token, method, path, json);
    }
}
