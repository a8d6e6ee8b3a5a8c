/*
 * Shows a list of strings, each as the city_name text of one item_choice_city row.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;

import java.util.List;

public class CityChoiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CityChoiceAdapter(List<String> data) {
        super(R.layout.item_choice_city, data);
    }

    /**
     * The row shows the string exactly as given, with no formatting or lookup.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.city_name, item);
    }
}
