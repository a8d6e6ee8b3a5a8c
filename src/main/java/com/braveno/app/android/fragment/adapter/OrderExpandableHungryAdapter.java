/*
 * Shows the same grouped order confirmation list as its parent adapter, then hides the invoice row
 * in every child view it returns, so no group subtotal shows an invoice line.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.OrderRequest;

import java.util.List;

/**
 * 附近商家订单确认列表：与 OrderExpandableListViewAdapter 相同（店铺分组、商品、小计、备注），
 * 商家订单不开发票，所以每组小计里不显示发票一行
 */
public class OrderExpandableHungryAdapter extends OrderExpandableListViewAdapter {

    public OrderExpandableHungryAdapter(List<OrderRequest.OrderVMListBean> groups, Context context) {
        super(groups, context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        // Done on every call, not only when a row is first built, so whatever row the parent
        // returns leaves here with the invoice row hidden.
        view.findViewById(R.id.invoice_LinearLayout).setVisibility(View.GONE);
        return view;
    }
}
