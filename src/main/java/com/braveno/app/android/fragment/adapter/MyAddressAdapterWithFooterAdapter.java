/*
 * Package-private BaseQuickAdapter that fills item_fragment_my_address rows with an Address's
 * detail text, name and phone number, and ticks is_default_ck from getDefault().
 */
package com.braveno.app.android.fragment.adapter;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entity.Address;

import java.util.List;

class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {


    public MyAddressAdapterWithFooterAdapter(List<Address> data) {
        super(R.layout.item_fragment_my_address, data);

    }


    @Override
    protected void convert(final BaseViewHolder helper, final Address item) {
        helper.setText(R.id.address, item.getAddressDetail());
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.phone, item.getPhoneNumber());
        // The checked state is written from the data on every bind, so a recycled row does not
        // keep the previous address's tick.
        helper.setChecked(R.id.is_default_ck, item.getDefault());
        helper.setOnCheckedChangeListener(R.id.is_default_ck, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }
}
