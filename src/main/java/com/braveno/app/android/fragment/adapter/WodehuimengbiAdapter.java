/*
 * Sets up a BaseQuickAdapter for MyOrderListResponse.ContentBean rows with the
 * item_fragment_wodehuimengbi layout, starting with no list passed in.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entity.MyOrderListResponse;

/**
 * 我的会盟币Adapter
 */
public class WodehuimengbiAdapter extends BaseQuickAdapter<MyOrderListResponse.ContentBean, BaseViewHolder> {

    public WodehuimengbiAdapter() {
        super(R.layout.item_fragment_wodehuimengbi, null);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MyOrderListResponse.ContentBean item) {


    }


}
