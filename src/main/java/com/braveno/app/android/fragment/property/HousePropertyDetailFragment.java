/*
 * Shows the details of one property handed in through arguments. newInstance(HouseBean) serialises
 * the bean under "houseBean", and onLazyInitView reads it back, looks up the text views and calls
 * initData. initData fills the fields, using UnitState to turn status codes into text, and picks
 * an icon from the check status to show after the community name. The right_text button is hidden,
 * but its click is wired to open AddHouseFragment with the bean.
 */
package com.braveno.app.android.fragment.property;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.utils.UnitState;

/**
 * 我的房产详情
 */

public class HousePropertyDetailFragment extends BaseMainFragment {
    private  HouseBean houseBean;
    private TextView relationship_text,house_community_text,details_address_text,house_type_text,name_text,unit_room_text,phone_text;
public static HousePropertyDetailFragment newInstance(HouseBean houseBean) {
    HousePropertyDetailFragment fragment = new HousePropertyDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("houseBean", houseBean);
    fragment.setArguments(bundle);
    return fragment;
}
    /**
     * This no-argument factory returns a new AddHouseFragment, not an instance of this class.
     */
    public static AddHouseFragment newInstance() {
        return new AddHouseFragment();
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_house_property_detail;
    }

    @Override
    protected void setUpView() {
        initClickListener( R.id.right_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // initData dereferences the bean directly, so the argument must be present.
        houseBean = (HouseBean) getArguments().getSerializable("houseBean");
        setTitle("我的房产",true);
        // Hidden, although its label and click handler are still set.
        $(R.id.right_text).setVisibility(View.GONE);
         ((TextView) $(R.id.right_text)).setText("编辑");
        relationship_text=$(R.id.relationship_text);
        house_community_text=$(R.id.house_community_text);
        details_address_text=$(R.id.details_address_text);
        house_type_text=$(R.id.house_type_text);
        name_text=$(R.id.name_text);
        unit_room_text=$(R.id.unit_room_text);
        phone_text=$(R.id.phone_text);
        initData(houseBean);
    }
    private void initData(HouseBean houseBean) {
        name_text.setText(houseBean.getName());
        phone_text.setText(houseBean.getTelNumber());
        relationship_text.setText(UnitState.UnitInhabitant(houseBean.getInhabitantStatus()));
        details_address_text.setText(houseBean.getDetailAddress());
        house_community_text.setText(houseBean.getrzoneName());
        // The drawable stays null for an empty or unknown status, so setCompoundDrawables removes
        // any icon. setBounds is needed because setCompoundDrawables uses each drawable's bounds
        // as given.
        Drawable drawable = null;
        if (!StringUtils.isEmpty(houseBean.getCheckStatus())) {
            switch (houseBean.getCheckStatus()) {
                case "APPLY":
                    drawable= getResources().getDrawable(R.drawable.icon_audit);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    break;
                case "APPROVE":
                    drawable= getResources().getDrawable(R.drawable.icon_certified);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    break;
                case "REJECT":
                    drawable= getResources().getDrawable(R.drawable.icon_reject);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    break;
                default:
                    break;
            }
        }
        house_community_text.setCompoundDrawables(null, null, drawable, null);
        house_type_text.setText(UnitState.UnitHouseTypeStatus(houseBean.getHouseType()));
        // Building "5", unit "2" and house "301" give "5幢2单元301"; with an empty unit the result is
        // "5幢301".
        unit_room_text.setText(houseBean.getBuildingCode()+"幢"+(StringUtils.isEmpty(houseBean.getUnit())?"":(houseBean.getUnit()+"单元"))+houseBean.getHouseCode());

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

           case R.id.right_text:
                 start(AddHouseFragment.newInstance(houseBean));
                break;
        }
    }
}
