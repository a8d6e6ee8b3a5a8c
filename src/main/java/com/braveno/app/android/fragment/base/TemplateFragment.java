/*
 * Skeleton fragment on the base main fragment: newInstance builds it, it supplies
 * fragment_template as its layout, and its view setup and lazy init add nothing beyond the base
 * class.
 */
package com.braveno.app.android.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braveno.app.android.R;

/**
 * desc：模板
 */

public class TemplateFragment extends BaseMainFragment {

    public static TemplateFragment newInstance() {
        return new TemplateFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_template;
    }

    @Override
    protected void setUpView() {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }
}
