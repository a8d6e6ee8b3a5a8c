/*
 * BaseAdapter filling AdapterView cells with child categories: each cell shows a category name and
 * an icon loaded through MyImageLoader, with default300 as the placeholder. getView inflates
 * item_grid_shop only when no recycled view is offered, stores a ViewHolder in the view's tag, and
 * on later calls takes the holder back from the tag, so view lookups happen once per cell view.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.RecommendedProductsResponse;

import java.util.List;

/**
 * 分类页里一个大类下的子分类格子：图标加名称
 */
public class GridViewShopAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendedProductsResponse.ListBean.ChildListBean> childList;

    public GridViewShopAdapter(Context context, List<RecommendedProductsResponse.ListBean.ChildListBean> childList) {
        this.context = context;
        this.childList = childList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so getView and getItem are not reached for it.
        return childList == null ? 0 : childList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for positions outside the list; there is no null or range guard here.
        return childList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_shop, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            // The tag keeps the holder with the view, so the else branch below can cast it back.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecommendedProductsResponse.ListBean.ChildListBean child = childList.get(position);
        holder.title.setText(child.getCategoryName());
        // The image load is issued on every call, including for recycled views, so the cell shows
        // the new child's icon.
        MyImageLoader.getInstance().displayImage(context, child.getIconUrl(), holder.icon, R.drawable.default300);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
