/*
 * Binds pickup-point rows for a quick-adapter list: region name, a default marker, the distance
 * and the street address.
 */
package com.braveno.app.android.fragment.b2b;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.AddressListResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class MicroRangeListAdapter extends BaseQuickAdapter<AddressListResponse.DataBean, BaseViewHolder> {

    public MicroRangeListAdapter(List<AddressListResponse.DataBean> data) {
        super(R.layout.item_address_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressListResponse.DataBean item) {

        helper.setText(R.id.name, item.getProvince_info() + item.getCity_info() + item.getDistrict_info());
        // INVISIBLE rather than GONE keeps the marker's space in the layout when it is hidden.
        helper.getView(R.id.address_normal).setVisibility(item.getDefaultX() != 0 ? View.VISIBLE : View.INVISIBLE);

        // Distance is taken as kilometres: above 0.1 it shows as km to two decimals (2.345 gives
        // 2.35km with HALF_UP); otherwise movePointRight(3) converts it to metres, so 0.0456 shows
        // 45.60m and exactly 0.1 shows 100.00m.
        if (item.getDistance() > 0.1) {
            helper.setText(R.id.phone, "距离您" + BigDecimal.valueOf(item.getDistance()).setScale(2, RoundingMode.HALF_UP) + "km");
        } else {
            helper.setText(R.id.phone, "距离您" + BigDecimal.valueOf(item.getDistance()).movePointRight(3).setScale(2, RoundingMode.HALF_UP) + "m");
        }
        helper.setText(R.id.address, item.getAddress() + item.getDetail());
        helper.setAlpha(R.id.address_linearLayout, 1f);
    }
}
