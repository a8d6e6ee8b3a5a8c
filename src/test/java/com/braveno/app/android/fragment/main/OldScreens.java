package com.braveno.app.android.fragment.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.Screens;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMLoginFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMWelComeLoginFragment;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;

import me.yokeyword.fragmentation.SupportFragment;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.top;
import static com.braveno.app.android.Screens.type;
import static com.braveno.app.android.Screens.withText;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old screens under HomeActivity's MainFragment, worked as a user would: the start, the
 * bottom tabs, rows of lists, and texts shown anywhere (snackbars, dialogs).
 */
final class OldScreens {

    private OldScreens() {
    }

    /**
     * A new default EventBus (with the app's index): screens that earlier tests left open would
     * also take this test's navigation events.
     */
    static void newEventBus() {
        Screens.newEventBus();
    }

    /** Closes the activities the test opened, so their screens leave the EventBus. */
    static void closeAll() {
        Screens.closeAll();
    }

    /** HomeActivity as the splash screen starts it (logged out), on MainFragment's 首页 tab. */
    static HomeActivity home() throws Exception {
        return open(new Intent());
    }

    /** Logs in with a password on LoginActivity, then opens the HomeActivity that it starts. */
    static HomeActivity loginAndHome(String phone, String password) throws Exception {
        final LoginActivity login = Screens.start(LoginActivity.class, null);
        waitUntil("welcome screen", () -> showing(login, HMWelComeLoginFragment.class));
        type(login, R.id.phone_num, phone);
        click(login, R.id.password_login);
        waitUntil("password screen", () -> showing(login, HMLoginFragment.class));
        type(login, R.id.password, password);
        click(login, R.id.login_btn);
        waitUntil("home opens", () -> shadowOf(login).peekNextStartedActivity() != null);
        return open(shadowOf(login).getNextStartedActivity());
    }

    private static HomeActivity open(Intent intent) throws Exception {
        final HomeActivity activity = Screens.start(HomeActivity.class, intent);
        waitUntil("main screen", () -> showing(activity, MainFragment.class));
        return activity;
    }

    /** Registers a new user, logs in and opens the 个人 tab; waits for the profile and balances. */
    static HomeActivity personTab(String phone) throws Exception {
        Backend.register(phone, "secret1");
        HomeActivity activity = loginAndHome(phone, "secret1");
        tab(activity, 2);
        final PersonCenterPageFragment page = child(top(activity), PersonCenterPageFragment.class);
        // the labels read "￥ 慧盟币：--" until the balances come
        waitUntil("balances shown", () -> !text(page, R.id.huimengbiyue_tv).endsWith("--"));
        return activity;
    }

    /** Taps a tab of MainFragment's bottom bar (0 首页, 1 商城, 2 个人). */
    static void tab(HomeActivity activity, int position) {
        BottomNavigationBar bar = top(activity).getView().findViewById(R.id.bottom_navigation_bar);
        bar.selectTab(position);
    }

    /** The child fragment of this type (a tab page), searched through the nested fragments. */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T found = child(f, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static SupportFragment screen(HomeActivity activity) {
        return top(activity);
    }

    /** The text of a TextView of this screen. */
    static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Number of data rows a list shows (-1 while a loading, empty or error view stands in for it). */
    static int rows(Fragment screen, int id) {
        RecyclerView list = screen.getView().findViewById(id);
        if (list == null || list.getAdapter() == null || !list.isShown()) {
            return -1;
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter) adapter).getData().size() : adapter.getItemCount();
    }

    /** A finger tap on the left edge of a list row (away from the row's buttons). */
    static void tapRow(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + 2;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * True when a shown TextView of the activity (snackbars too) or of a dialog still showing has
     * this text. Every showing dialog counts, not only the last one: a screen further down the stack
     * may open its own over it (YouHuiGouBiFragment's delayed loading dialog).
     */
    static boolean shows(HomeActivity activity, String text) {
        if (withText(activity.getWindow().getDecorView(), text) != null) {
            return true;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Taps the shown view with this text in the last dialog. */
    static void tapInDialog(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    static <T extends View> T inDialog(Class<T> type) {
        return Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }
}
