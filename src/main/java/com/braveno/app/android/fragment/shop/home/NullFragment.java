/*
 * Gives a fragment with no content of its own, since the layout resource id it reports is 0.
 */
package com.braveno.app.android.fragment.shop.home;

import com.braveno.app.android.fragment.base.BaseMainFragment;

/**
 * 空Fragment
 */
public class NullFragment extends BaseMainFragment {

    public static NullFragment newInstance() {
        return new NullFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return 0;
    }
}
