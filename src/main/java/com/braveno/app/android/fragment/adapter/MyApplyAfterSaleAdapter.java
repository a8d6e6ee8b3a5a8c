/*
 * Feeds an expandable list with after-sale orders: each group is a
 * MyApplyAfterSaleResponse.ListBean, and its children are the entries of that order's
 * getOrderItems(), read as ApplyAfterSaleDetailsResponse.AfterOrderItemsBean. Group rows show the
 * after-sale number and a label for the after-sale type. Child rows show product picture, name,
 * attributes, quantity and price. Only the last child of each group also shows a footer with the
 * status name and creation time. Both row kinds reuse convertView through a holder kept in the
 * view tag.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.ApplyAfterSaleDetailsResponse;
import com.braveno.app.android.entityM.MyApplyAfterSaleResponse;

import java.util.List;

public class MyApplyAfterSaleAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, not copied, so a caller that changes this list must call
     * notifyDataSetChanged itself.
     */
    private List<MyApplyAfterSaleResponse.ListBean> groups;
    private Context context;

    public MyApplyAfterSaleAdapter(List<MyApplyAfterSaleResponse.ListBean> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group must have a non-null item list, since size() is called on it directly; an
        // order with no items expands to nothing.
        return groups.get(groupPosition).getOrderItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getOrderItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // Holder pattern: inflate and look up the two TextViews only for a new row, then fetch
        // them from the tag when the list hands back a recycled convertView.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_group_my_apply_aftersale, null);

            holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
            holder.order_type = (TextView) convertView.findViewById(R.id.order_type);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        MyApplyAfterSaleResponse.ListBean order = (MyApplyAfterSaleResponse.ListBean) getGroup(groupPosition);
        holder.order_num.setText(order.getAfterSaleOrderNumber());
        // Two steps, type string to index and then index to label. An unrecognised type leaves
        // index at -1 and typeStr empty, so the row shows a blank type. A null type string makes
        // the String switch throw NullPointerException.
        int index = -1;
        switch (order.getAfterSaleType()) {
            case "RETURN":
                index = 0;
                break;
            case "EXCHANGE":
                index = 1;
                break;
            case "REFUND":
                index = 2;
                break;
            case "REPAIR":
                index = 3;
                break;
        }
        String typeStr = "";
        switch (index) {
            case 0:
                typeStr = "退款退货";
                break;
            case 1:
                typeStr = "换货";
                break;
            case 2:
                typeStr = "退款";
                break;
            case 3:
                typeStr = "维修";
        }
        holder.order_type.setText(typeStr);

        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        // Same holder reuse as the group row, with the eight child views looked up once per
        // inflated row.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_child_my_apply_aftersale, null);

            holder.product_picture = (ImageView) convertView.findViewById(R.id.product_picture);
            holder.tv_product_desc = (TextView) convertView.findViewById(R.id.tv_product_desc);
            holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
            holder.product_quantity = (TextView) convertView.findViewById(R.id.product_quantity);
            holder.goods_attributeStr = (TextView) convertView.findViewById(R.id.goods_attributeStr);
            holder.bottom_view = (LinearLayout) convertView.findViewById(R.id.bottom_view);
            holder.after_sale_progress = (TextView) convertView.findViewById(R.id.after_sale_progress);
            holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        ApplyAfterSaleDetailsResponse.AfterOrderItemsBean item = (ApplyAfterSaleDetailsResponse.AfterOrderItemsBean) getChild(groupPosition, childPosition);
        // The parent order is fetched as well because the footer's status and date belong to the
        // order, not to the item.
        MyApplyAfterSaleResponse.ListBean bean = (MyApplyAfterSaleResponse.ListBean) getGroup(groupPosition);

        // R.drawable.ic_locate is passed to the loader alongside the picture URL.
        MyImageLoader.getInstance().displayImage(context, item.getPicture(),
                holder.product_picture, R.drawable.ic_locate);

        holder.tv_product_desc.setText(item.getProductName());
        holder.goods_attributeStr.setText(item.getAttributeStr());
        holder.product_quantity.setText("数量：" + item.getQuantity());
        holder.product_price.setText("￥" + item.getPrice());
        // childPosition + 1 equals the count only for the last item; with 3 items, only
        // childPosition 2 shows bottom_view. Earlier rows set it to GONE, so a recycled footer
        // does not carry over.
        if (childPosition + 1 == getChildrenCount(groupPosition)) {
            holder.bottom_view.setVisibility(View.VISIBLE);
            String after_sale_progress = "";
            // Linear scan of afterSaleStatusArray whose matching index picks the name from
            // afterSaleNameArray, so the two arrays must stay the same length and order. No match
            // leaves the text empty. The loop does not break, so with a duplicated status the
            // later index wins. The order's status must be non-null.
            for (int i = 0; i < HttpConstant.afterSaleStatusArray.length; i++) {
                if (bean.getAfterSaleStatus().equals(HttpConstant.afterSaleStatusArray[i])) {
                    after_sale_progress = HttpConstant.afterSaleNameArray[i];
                }
            }
            holder.after_sale_progress.setText(after_sale_progress);
            if (!StringUtils.isEmpty(bean.getCreatedDate())) {
                // replace swaps every "T" in the string for a space, so a date-time written with T
                // between date and time reads with a space instead.
                String create_time = bean.getCreatedDate().replace("T", " ");
                holder.create_time.setText(create_time);
            } else {
                // Cleared explicitly because this TextView may be recycled from another group's
                // footer.
                holder.create_time.setText("");
            }
        } else {
            holder.bottom_view.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child taps reach the list's child click listener.
        return true;
    }

    private class GroupHolder {

        private TextView order_num;
        private TextView order_type;
    }

    private class ChildHolder {
        ImageView product_picture;
        TextView tv_product_desc;
        TextView product_price;
        TextView product_quantity;

        TextView goods_attributeStr;//属性列表

        private LinearLayout bottom_view;
        private TextView after_sale_progress;
        private TextView create_time;
    }
}
