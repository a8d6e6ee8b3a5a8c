/*
 * Shows each CarBean as an item_car_list row: a space address built from zone and area names, the
 * parking code, and the bound plate number, or a fixed no-vehicle text when the plate is empty.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CarBean;

import java.util.List;

public class MyCarAdapter extends BaseQuickAdapter<CarBean, BaseViewHolder> {
    public MyCarAdapter(List<CarBean> data) {
        super(R.layout.item_car_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarBean item) {
        // Values are concatenated as they are, so a null zone or area name prints as the text
        // "null".
        helper.setText(R.id.park_name, "车位地址：" + item.getRzoneName() + " " + item.getAreaName());
        helper.setText(R.id.park_id, "车位编号：" + item.getParkingCode());
        // 未绑定车牌号
        helper.setText(R.id.carId_text, StringUtils.isEmpty(item.getLicenseNumber()) ? "暂无绑定车辆" : item.getLicenseNumber());
    }
}
