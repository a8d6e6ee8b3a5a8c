/*
 * Shows the category names of a side list in a BaseQuickAdapter, drawing the checked category with
 * white text and the selected background. Every other row gets the oil44 text color and the plain
 * background.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.RecommendedProductsResponse;
import com.braveno.app.android.utils.Utils;

import java.util.List;

public class ClassificationLeftAdapter extends BaseQuickAdapter<RecommendedProductsResponse.ListBean, BaseViewHolder> {


    public ClassificationLeftAdapter(List<RecommendedProductsResponse.ListBean> data) {
        super(R.layout.item_classification_left, data);
    }

    /**
     * Both branches set text color and background, because a recycled row would otherwise keep the
     * style of the category it showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, RecommendedProductsResponse.ListBean item) {
        helper.setText(R.id.classification_name, item.getCategoryName());
        // The selection comes only from item.isChecked(), so a row changes its style only when it
        // is bound again after the flag changes.
        if (item.isChecked()) {

            helper.setTextColor(R.id.classification_name, Utils.getContext().getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.LinearLayout, R.drawable.bg_ification_item_true);
        } else {
            helper.setTextColor(R.id.classification_name, Utils.getContext().getResources().getColor(R.color.oil44));
            helper.setBackgroundRes(R.id.LinearLayout, R.drawable.bg_ification_item_false);
        }
    }
}
