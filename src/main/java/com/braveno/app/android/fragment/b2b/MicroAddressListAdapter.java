/*
 * Binds address entries into item_address_list rows and passes edit and delete taps to the
 * onCliceListener supplied by the owner. Each row shows name, phone, the address joined with its
 * detail, and a marker that appears only for a default address.
 */
package com.braveno.app.android.fragment.b2b;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.AddressListResponse;

import java.util.List;

public class MicroAddressListAdapter extends BaseQuickAdapter<AddressListResponse.DataBean, BaseViewHolder> {


    private onCliceListener onCliceListener;
    private Boolean isChoice;

    public MicroAddressListAdapter(List<AddressListResponse.DataBean> data, onCliceListener onCliceListener, Boolean isChoice) {
        super(R.layout.item_address_list, data);
        this.onCliceListener = onCliceListener;
        this.isChoice = isChoice;
    }


    @Override
    protected void convert(BaseViewHolder helper, AddressListResponse.DataBean item) {
        helper.setText(R.id.name, item.getName());
        // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not the
        // address is the default.
        helper.getView(R.id.address_normal).setVisibility(item.getDefaultX() == 0 ? View.INVISIBLE : View.VISIBLE);
        helper.setText(R.id.phone, item.getPhone());
        // Address and detail are joined directly, with no separator.
        helper.setText(R.id.address, item.getAddress() + item.getDetail());
        helper.getView(R.id.edit_address).setOnClickListener( v -> onCliceListener.onEditClice(item));
        // The id is sent as a string, and the position is read from the holder when the tap
        // happens, not when the row is bound.
        helper.getView(R.id.delete_address).setOnClickListener( v -> onCliceListener.oncClearClice(String.valueOf(item.getId()), helper.getPosition()));
        helper.setAlpha(R.id.address_linearLayout, 1);
    }

    /**
     * Callbacks for the row buttons: edit receives the whole entry, and delete receives the id and
     * adapter position so the owner can remove that row.
     */
    public interface onCliceListener {
        void onEditClice(AddressListResponse.DataBean item);

        void oncClearClice(String id, int mAdapterPosition);
    }
}
