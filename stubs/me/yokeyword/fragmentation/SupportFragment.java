// Stand-in for the Fragmentation library's SupportFragment (0.10.x API; not served): start,
// start-for-result, pop and popTo on the fragment's own FragmentManager, root fragments in the
// child manager, lazy initialisation and the "visible to the user" callbacks.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Starts, pops and shows here have no transition animation, unlike Fragmentation. The
 * start-for-result link and the hidden state are kept only in fields, so they are lost when the
 * system recreates the fragment; the library keeps them in the fragment's arguments and saved
 * state.
 */
public class SupportFragment extends Fragment {
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;

    /** Launch modes of start(fragment, launchMode). */
    public static final int STANDARD = 0;
    public static final int SINGLETOP = 1;
    public static final int SINGLETASK = 2;

    protected SupportActivity _mActivity;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean lazyInitDone;
    private boolean supportVisible;
    private Bundle savedState;

    // start-for-result: who asked, with which code, and what this fragment answers
    private SupportFragment resultTarget;
    private int requestCode;
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            updateVisibility();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultTarget != null && isRemoving()) {
            final SupportFragment target = resultTarget;
            resultTarget = null;
            target.onFragmentResult(requestCode, resultCode, resultData);
        }
    }

    private boolean computeVisible() {
        if (!isResumed() || isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        return !(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible();
    }

    private void updateVisibility() {
        boolean visible = computeVisible();
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateVisibility();
                }
            }
        }
    }

    /** Called once, the first time the fragment is visible to the user. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public final boolean isSupportVisible() {
        return supportVisible;
    }

    /** Back press: return true when handled here. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void start(SupportFragment toFragment) {
        Navigation.start(this, toFragment);
    }

    /**
     * SINGLETOP starts nothing when a fragment of the same class is already on top; SINGLETASK
     * returns to the one already in the back stack, closing those above it. Any other value starts
     * the fragment as start(toFragment) does.
     */
    public void start(SupportFragment toFragment, int launchMode) {
        android.support.v4.app.FragmentManager fm = getFragmentManager();
        Class<?> cls = toFragment.getClass();
        // With SINGLETOP or SINGLETASK, the fragment already there is reused without the
        // onNewBundle call that Fragmentation makes with toFragment's arguments; this stub has no
        // onNewBundle.
        if (launchMode == SINGLETOP) {
            SupportFragment top = Navigation.top(fm);
            if (top != null && top.getClass() == cls) {
                return;
            }
        } else if (launchMode == SINGLETASK && Navigation.inBackStack(fm, cls)) {
            Navigation.popTo(fm, cls, false);
            return;
        }
        Navigation.start(this, toFragment);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.resultTarget = this;
        toFragment.requestCode = requestCode;
        Navigation.start(this, toFragment);
    }

    /** Starts the fragment in place of this one: back from it goes to the fragment below this. */
    public void startWithPop(SupportFragment toFragment) {
        android.support.v4.app.FragmentManager fm = getFragmentManager();
        int containerId = getId();
        fm.popBackStackImmediate();
        SupportFragment below = Navigation.top(fm);
        String name = toFragment.getClass().getName();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        if (below != null) {
            ft.hide(below);
        }
        ft.add(containerId, toFragment, name).addToBackStack(name).commitAllowingStateLoss();
    }

    public void pop() {
        Navigation.pop(getFragmentManager());
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        Navigation.popTo(getFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    /** The answer that the fragment that started this one for a result gets when this one closes. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        Navigation.loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        Navigation.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        android.support.v4.app.FragmentManager fm = showFragment.getFragmentManager();
        fm.beginTransaction().show(showFragment).hide(hideFragment).commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void hideSoftInput() {
        View view = _mActivity == null ? null : _mActivity.getCurrentFocus();
        if (view != null) {
            imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(final View view) {
        view.requestFocus();
        imm().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
