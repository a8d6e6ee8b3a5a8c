/*
 * Drives the shop's search screen in Robolectric. openSearch clicks the search bar on the home
 * page, and search fills the box and fires the keyboard's search action. One test checks the hint,
 * searches, goes back home, then reruns the search from its history tag. The other searches for
 * something with no match and expects the empty view and an empty list. Each test opens its own
 * HomeShopActivity, and the @After hook closes what Mall opened.
 */
package com.braveno.app.android.fragment.shop;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.fragment.shop.home.huigou.HMSearchFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMShopListByCategoryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching goods, with the hot words and the history of searches. */
@RunWith(RobolectricTestRunner.class)
public class MallSearchTest {

    @After
    public void close() {
        Mall.closeAll();
    }

    private static void openSearch(final HomeShopActivity activity) throws Exception {
        click(activity, R.id.search_LinearLayout);
        // Besides HMSearchFragment being on top, this waits for the text 电饭煲 on screen, so the
        // page's loaded content is present before the hint is read or words are typed.
        waitUntil("search", () -> showing(activity, HMSearchFragment.class) && Mall.shows(activity, "电饭煲"));
    }

    private static void search(HomeShopActivity activity, String words) {
        EditText box = Mall.find(activity, R.id.search_editText);
        box.setText(words);
        // The search runs through the editor action, as the keyboard's search key would trigger
        // it, after the text is set so that the action reads these words.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Hot words, then a search; the search is remembered and offered the next time. */
    @Test
    public void searchIsRememberedInTheHistory() throws Exception {
        final HomeShopActivity activity = Mall.open();
        openSearch(activity);
        // The hint is checked before anything is typed.
        assertEquals("坚果", ((EditText) Mall.find(activity, R.id.search_editText)).getHint().toString());
        search(activity, "龙井");
        waitUntil("results", () -> showing(activity, HMShopListByCategoryFragment.class) && Mall.shows(activity, "明前龙井茶 250g"));

        Mall.tap(activity, R.id.back_icon);
        // The fully qualified class is needed because this file imports only the huigou fragments.
        waitUntil("home", () -> Mall.onPage(activity, com.braveno.app.android.fragment.shop.home.HMHomePageFragment.class));
        openSearch(activity);
        // the history tag searches again
        ((View) Mall.textViews(Mall.find(activity, R.id.history_flowlayout), "龙井").get(0).getParent()).performClick();
        waitUntil("results again", () -> showing(activity, HMShopListByCategoryFragment.class) && Mall.shows(activity, "明前龙井茶 250g"));
    }

    /** A search that finds nothing shows the empty view. */
    @Test
    public void searchWithNoResultShowsTheEmptyView() throws Exception {
        final HomeShopActivity activity = Mall.open();
        openSearch(activity);
        search(activity, "没有这种东西");
        // Both parts must hold at once: the result fragment is on top and its empty view is
        // visible.
        waitUntil("empty view", () -> showing(activity, HMShopListByCategoryFragment.class)
                && Mall.find(activity, R.id.empty_view).getVisibility() == View.VISIBLE);
        // The result list must have no names, so the empty view is not shown beside stale rows.
        assertTrue(Mall.names(Mall.find(activity, R.id.recy)).isEmpty());
    }
}
