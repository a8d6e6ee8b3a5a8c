/*
 * Binds each HouseBean to an item_house_list row, showing its name, community, a combined door
 * plate and an address line. The BaseQuickAdapter base class holds the list and calls convert once
 * for each row it binds.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HouseBean;

import java.util.List;

/**
 * 已交/未交账单Adapter
 */
public class UnpaidBillAdapter extends BaseQuickAdapter<HouseBean, BaseViewHolder> {

    private Boolean isChoice;

    public UnpaidBillAdapter(List<HouseBean> objects, Boolean isChoice) {
        super(R.layout.item_house_list, objects);
        this.isChoice = isChoice;
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, HouseBean item) {
        viewHolder.setText(R.id.name_text, item.getName());

        viewHolder.setText(R.id.community_text, item.getrzoneName());
        // Joins building code, unit and house code with hyphens, so building 3, unit 2, house 501
        // shows as 3-2-501.
        viewHolder.setText(R.id.doorplate_text, item.getBuildingCode() +
                "-" + item.getUnit() + "-" + item.getHouseCode());
        viewHolder.setText(R.id.address_text, "地址：" + item.getDetailAddress());

    }

}
