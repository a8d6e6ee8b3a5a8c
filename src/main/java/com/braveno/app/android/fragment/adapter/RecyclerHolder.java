/*
 * Holds the views of one product row for a RecyclerView: the constructor looks up the price, name,
 * count text and square image once and keeps the row root, which getView returns.
 */
package com.braveno.app.android.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.view.SquareImageView;

class RecyclerHolder extends RecyclerView.ViewHolder {
    public SquareImageView product_img;
    public TextView product_price;
    public TextView product_name;
    public TextView num_text;
    public View view;

    /**
     * Lookups run once per holder; the adapter must still set the data on every bind.
     */
    public RecyclerHolder(View view) {
        super(view);
        this.view = view;
        product_price = (TextView) view.findViewById(R.id.product_price);
        product_name = (TextView) view.findViewById(R.id.product_name);
        num_text = (TextView) view.findViewById(R.id.num_text);
        product_img = (SquareImageView) view.findViewById(R.id.product_img);
    }

    public View getView() {
        return view;
    }
}
