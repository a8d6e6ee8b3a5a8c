/*
 * Notice menu screen: setUpView routes clicks on the back icon and three rows to onClick, where
 * back pops this fragment off the stack and the notice row pushes VillageBulletinboardFragment.
 */
package com.braveno.app.android.fragment.main.home.bulletinboard;

import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;

/**
 * 物业公告
 */
public class BulletinboardFragment extends BaseMainFragment implements View.OnClickListener {

    public static BulletinboardFragment newInstance() {
        return new BulletinboardFragment();
    }

    @Override
    protected void setUpView() {
        // Each row view is bound to this fragment's onClick, which tells them apart by view id.
        $(R.id.back_iv).setOnClickListener(this);
        $(R.id.gonggao_tr).setOnClickListener(this);
        $(R.id.xinxi_tr).setOnClickListener(this);
        $(R.id.cuxiao_tr).setOnClickListener(this);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bulletinboard;
    }

    @Override
    public void onClick(View v) {
        // Cases are matched on view id, so each id registered in setUpView needs a case here to
        // react.
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.gonggao_tr:
                start(VillageBulletinboardFragment.newInstance());
                break;
            case R.id.xinxi_tr:
                break;
            case R.id.cuxiao_tr:
                break;
            default:
                break;
        }
    }
}
