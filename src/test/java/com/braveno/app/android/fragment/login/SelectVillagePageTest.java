/*
 * Opens SelectVillagePageFragment over the login welcome screen, waits for the server's five
 * villages, and searches for one by typing into the FloatingSearchView. It then taps the only
 * suggestion. The test passes when HomeActivity is the next started activity and the application
 * stores the village both as the current village and under "select_village".
 */
package com.braveno.app.android.fragment.login;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.braveno.app.android.R;
import com.braveno.app.android.Screens;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.fragment.shop.home.huigou.HMWelComeLoginFragment;
import com.mypopsy.widget.FloatingSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Choose a village from the server's list by searching for it. */
@RunWith(RobolectricTestRunner.class)
public class SelectVillagePageTest {

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * RecyclerView found, or null. The suggestion list sits inside the search view without an id
     * the test can use, so it has to be found this way.
     */
    private static RecyclerView recyclerIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chooseVillageBySearch() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("welcome screen", () -> showing(activity, HMWelComeLoginFragment.class));
        Screens.top(activity).start(SelectVillagePageFragment.newInstance(false));
        waitUntil("village screen", () -> showing(activity, SelectVillagePageFragment.class));
        // the list is out of the view tree while the loading view stands in for it
        waitUntil("villages listed", () -> {
            // The list is looked up afresh on each check, so it is found once it joins the view
            // tree.
            RecyclerView villages = Screens.top(activity).getView().findViewById(R.id.recy);
            return villages != null && villages.getAdapter() != null && villages.getAdapter().getItemCount() == 5;
        });

        FloatingSearchView search = Screens.view(activity, R.id.search);
        // The view is activated before its text is set, as focusing the field would do.
        search.setActivated(true);
        search.setText("花园");
        // The list reference is taken once; the wait below reads it again and again as suggestions
        // arrive.
        final RecyclerView suggestions = recyclerIn(search);
        // The child count is checked as well as the adapter count, so the one row is laid out
        // before getChildAt(0) reads it.
        waitUntil("one suggestion", () -> suggestions.getAdapter().getItemCount() == 1 && suggestions.getChildCount() == 1);
        suggestions.getChildAt(0).findViewById(R.id.text_container).performClick();

        waitUntil("home opens", () -> {
            // peekNextStartedActivity leaves the intent in place, so later checks could still read
            // it.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The query "花园" matched just the one village, 阳光花园, out of the five listed.
        assertEquals("阳光花园", SampleApplicationLike.getInstances().getCurrentVillage().getVillageName());
        assertEquals("阳光花园", SampleApplicationLike.getInstances().getString("select_village"));
    }
}
