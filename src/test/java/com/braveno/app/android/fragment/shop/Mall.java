package com.braveno.app.android.fragment.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.braveno.app.android.Backend;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.R;
import com.braveno.app.android.Screens;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.fragment.shop.home.HMShopHuiGouFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import me.yokeyword.fragmentation.SupportFragment;

import java.util.ArrayList;
import java.util.List;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.top;

/** Shared steps of the mall tests: the mall as the user opens it, logging in, lists and texts. */
final class Mall {

    private Mall() {
    }

    /** HomeShopActivity as the 商城 tab starts it, with its home page loaded. Screens of earlier
     * tests stay registered on the app's event bus (nothing destroys them), so the bus starts anew,
     * built as the app builds it. */
    static HomeShopActivity open() throws Exception {
        Screens.newEventBus();
        final HomeShopActivity activity = Screens.start(HomeShopActivity.class, null);
        waitUntil("mall home", () -> showing(activity, MainTabFragment.class));
        return activity;
    }

    /** The smart mall's flash sale, then its first product (每日坚果, on seckill). */
    static HomeShopActivity openFlashSaleProduct() throws Exception {
        final HomeShopActivity activity = open();
        click(activity, R.id.huimeng_smart);
        waitUntil("smart mall", () -> onPage(activity, HMShopHuiGouFragment.class));
        final RecyclerView seckill = find(activity, R.id.recycle_list_view);
        waitUntil("flash sale", () -> seckill.getAdapter() != null && seckill.getAdapter().getItemCount() == 1);
        tapRow(seckill, 0);
        waitUntil("product", () -> showing(activity, HMProductDetailFragment.class) && shows(activity, "每日坚果混合装 30袋"));
        return activity;
    }

    /** The screen the user sees: the top screen, or on the tab host the tab shown. */
    static SupportFragment page(FragmentActivity activity) {
        SupportFragment top = top(activity);
        if (top instanceof MainTabFragment) {
            for (Fragment tab : top.getChildFragmentManager().getFragments()) {
                if (tab instanceof SupportFragment && tab.isVisible()) {
                    return (SupportFragment) tab;
                }
            }
        }
        return top;
    }

    static boolean onPage(FragmentActivity activity, Class<?> screen) {
        return screen.isInstance(page(activity));
    }

    /** A view of the screen the user sees. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(FragmentActivity activity, int id) {
        View view = page(activity).getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceName(id) + " on " + page(activity));
        }
        return (T) view;
    }

    static void tap(FragmentActivity activity, int id) {
        find(activity, id).performClick();
    }

    /** Starts an activity with this intent (null: none) as Android would, to be closed after the test. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Screens.start(type, intent);
    }

    /** Closes what the test started, so its screens leave the event bus. */
    static void closeAll() {
        Screens.closeAll();
    }

    /** A new user, logged in as the login screen would leave it. */
    static String login() throws Exception {
        String phone = Backend.freshPhone();
        Backend.register(phone, "pass1234");
        SampleApplicationLike.getInstances().loginIn(Backend.login(phone, "pass1234"), phone);
        return phone;
    }

    /** A call to the server as the logged-in user (to see server state the screens leave). */
    static String call(String method, String path, String json) throws Exception {
        return Backend.callAs(SampleApplicationLike.getInstances().getToken(), method, path, json);
    }

    /** Taps row position of a list, once the list shows it. */
    static void tapRow(final RecyclerView list, final int position) throws Exception {
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The names of the goods a list holds (shown or scrolled off). */
    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                if (item instanceof ListGoodsResponse.ListBean) {
                    out.add(((ListGoodsResponse.ListBean) item).getProductName());
                }
            }
        }
        return out;
    }

    /** The texts a view shows, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The shown text views with this text. */
    static List<TextView> textViews(View view, String text) {
        List<TextView> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(textViews(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return out;
    }

    /** Taps the cell of a grid (AdapterView) that shows this text. */
    static void tapCell(View root, String text) {
        for (TextView shown : textViews(root, text)) {
            View cell = shown;
            while (cell.getParent() instanceof View && !(cell.getParent() instanceof AdapterView)) {
                cell = (View) cell.getParent();
            }
            if (cell.getParent() instanceof AdapterView) {
                AdapterView<?> grid = (AdapterView<?>) cell.getParent();
                int position = grid.getPositionForView(cell);
                grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no cell " + text);
    }

    /** True when the screen the user sees shows this text. */
    static boolean shows(FragmentActivity activity, String text) {
        SupportFragment page = page(activity);
        return page != null && page.getView() != null && texts(page.getView()).contains(text);
    }
}
