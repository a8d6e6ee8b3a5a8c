package com.braveno.app.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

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
}
