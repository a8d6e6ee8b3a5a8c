// Part of the Fragmentation stand-in: the fragment transactions behind SupportActivity and
// SupportFragment. Back stack entries and tags are the fragments' class names.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

final class Navigation {
    private Navigation() {
    }

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment to) {
        String name = to.getClass().getName();
        fm.beginTransaction().add(containerId, to, name).addToBackStack(name).commitAllowingStateLoss();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows {@code to} above {@code from} in from's container and hides from. */
    static void start(SupportFragment from, SupportFragment to) {
        FragmentManager fm = from.getFragmentManager();
        String name = to.getClass().getName();
        fm.beginTransaction().hide(from).add(from.getId(), to, name).addToBackStack(name).commitAllowingStateLoss();
    }

    static void pop(FragmentManager fm) {
        fm.popBackStack();
    }

    static void popTo(FragmentManager fm, Class<?> target, boolean includeTarget) {
        fm.popBackStack(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** Whether a back stack entry was added for a fragment of this class. */
    static boolean inBackStack(FragmentManager fm, Class<?> cls) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (cls.getName().equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** The fragment on top of the manager: the last added one that is visible, or null. */
    static SupportFragment top(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Offers the back press to the visible fragments, the innermost first; true when one took it. */
    static boolean dispatchBackPressed(FragmentManager fm) {
        SupportFragment top = top(fm);
        if (top == null) {
            return false;
        }
        return dispatchBackPressed(top.getChildFragmentManager()) || top.onBackPressedSupport();
    }
}
