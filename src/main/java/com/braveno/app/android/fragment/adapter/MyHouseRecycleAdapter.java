/*
 * Package-private generic subclass of BaseHouseRecycleAdapter whose constructor forwards context,
 * raw data list and layout id unchanged to the parent.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

class MyHouseRecycleAdapter<T> extends BaseHouseRecycleAdapter {


    public MyHouseRecycleAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


}
