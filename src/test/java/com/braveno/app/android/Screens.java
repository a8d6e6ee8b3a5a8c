package com.braveno.app.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yiguo.adressselectorlib.CityInterface;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Finds the screen (fragment) the user sees in an activity and works its views, as a user would.
 */
public final class Screens {

    private Screens() {
    }

    /** The visible fragment on top of the activity's stack, or null. */
    public static SupportFragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isVisible()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    public static boolean showing(FragmentActivity activity, Class<?> screen) {
        return screen.isInstance(top(activity));
    }

    /** A view of the top screen (ids repeat across the stacked screens). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(FragmentActivity activity, int id) {
        View view = top(activity).getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceName(id) + " on " + top(activity));
        }
        return (T) view;
    }

    public static void click(FragmentActivity activity, int id) {
        view(activity, id).performClick();
    }

    public static void type(FragmentActivity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** Opens the region selector with this view, once the regions it lists have come. */
    public static void openRegions(FragmentActivity activity, int id) throws Exception {
        Backend.waitUntil("regions", () -> {
            click(activity, id);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            boolean ready = popup != null && popup.isShowing() && findList(popup.getContentView()).getCount() > 0;
            if (!ready && popup != null) {
                popup.dismiss();
            }
            return ready;
        });
    }

    /** Picks this item in the region selector that is showing. */
    public static void pick(String name) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((CityInterface) list.getItemAtPosition(i)).getCityName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + name + " to pick");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
