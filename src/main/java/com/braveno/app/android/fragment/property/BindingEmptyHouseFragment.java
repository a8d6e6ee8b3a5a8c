/*
 * Shows a screen with a single underlined text link that, when tapped, replaces this screen with
 * the property-binding form.
 */
package com.braveno.app.android.fragment.property;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;

public class BindingEmptyHouseFragment extends BaseMainFragment {

    private TextView add_binding_house;
    public static BindingEmptyHouseFragment newInstance() {

        BindingEmptyHouseFragment fragment = new BindingEmptyHouseFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @Override
    protected void setUpView() {
        initClickListener(R.id.add_binding_house);
        setTitle("绑定/认证房产",true);
        add_binding_house=$(R.id.add_binding_house);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
    }

    private void initView(){
        // setFlags replaces every paint flag with the underline flag alone, so other flags on the
        // text's paint are cleared.
        add_binding_house.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_binding_house:
                // startWithPop closes this screen while opening the form, so going back from the
                // form does not return here.
                startWithPop(BindingHouseFragment.newInstance());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_binding_empty_house;
    }
}
