/*
 * Hosts HuiMengBiHomeFragment: on lazy init it loads that fragment as the root of
 * fl_tab_container, and the back icon pops it.
 */
package com.braveno.app.android.fragment.main.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;

/**
 * description:我的慧盟币首页
 **/
public class HuiMengBiMainFragment extends BaseMainFragment {

    public static HuiMengBiMainFragment newInstance () {
        return new HuiMengBiMainFragment();
    }



    @Override
    protected void setUpView () {
        initClickListener(R.id.back_iv);
    }

    @Override
    public void onLazyInitView (@Nullable Bundle savedInstanceState) {
        // The child is loaded before the base class's own lazy-init work runs.
        loadRootFragment(R.id.fl_tab_container,HuiMengBiHomeFragment.newInstance());

        super.onLazyInitView(savedInstanceState);
    }


    @Override public void onClick (View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.back_iv) {
            pop();
        }
    }

    @Override protected int setLayoutResourceID () {
        return R.layout.fragment_huimengbi_main;
    }
}
