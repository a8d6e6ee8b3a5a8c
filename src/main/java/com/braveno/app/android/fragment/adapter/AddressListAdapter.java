/*
 * Shows a list of address records in a BaseQuickAdapter, one item_address_list row each, with
 * name, phone, full address and a default badge. The edit and delete buttons of each row call the
 * onCliceListener passed in by the caller, which does the actual edit or removal. When built with
 * isChoice true, rows whose item is not optional are dimmed to show they can't be picked.
 */
package com.braveno.app.android.fragment.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HMAddressListResponse;

import java.util.List;

public class AddressListAdapter extends BaseQuickAdapter<HMAddressListResponse.ListBean, BaseViewHolder> {
    private onCliceListener onCliceListener;
    /**
     * Must be non-null, since convert unboxes it for every row.
     */
    private Boolean isChoice;


    public AddressListAdapter(List<HMAddressListResponse.ListBean> data, onCliceListener onCliceListener, Boolean isChoice) {
        super(R.layout.item_address_list, data);
        this.onCliceListener = onCliceListener;
        this.isChoice = isChoice;
    }

    /**
     * Runs for each bound row and sets every view it touches in both states, because recycled rows
     * keep their previous values otherwise.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final HMAddressListResponse.ListBean item) {
        helper.setText(R.id.name, item.getRecipientName());
        // INVISIBLE rather than GONE keeps the badge's space, so non-default rows line up with
        // default ones.
        helper.getView(R.id.address_normal).setVisibility(item.isDefaulted() ? View.VISIBLE : View.INVISIBLE);
        helper.setText(R.id.phone, item.getRecipientPhoneNumber());
        // The four parts are joined with no separator, in province, city, county, address order.
        helper.setText(R.id.address, item.getProvince() + item.getCity() + item.getCounty() + item.getAddress());

        helper.getView(R.id.edit_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCliceListener.onEditClice(item);

            }
        });

        helper.getView(R.id.delete_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes out as a string, and the position is read at click time from the
                // holder, not captured at bind time.
                onCliceListener.oncClearClice(String.valueOf(item.getId()), helper.getPosition());
            }
        });

        // Only in choice mode are non-optional rows drawn at half opacity; all other rows are
        // reset to full opacity.
        if (isChoice) {
            if (!item.getOptional()) {
                helper.setAlpha(R.id.address_linearLayout, 0.5f);

            } else {
                helper.setAlpha(R.id.address_linearLayout, 1.0f);
            }
        } else {
            helper.setAlpha(R.id.address_linearLayout, 1.0f);

        }


    }


    /**
     * Callbacks for the edit and delete buttons; the delete one gets the row's position so the
     * caller can update the list.
     */
    public interface onCliceListener {
        void onEditClice(HMAddressListResponse.ListBean bean);

        void oncClearClice(String id, int position);

    }
}
