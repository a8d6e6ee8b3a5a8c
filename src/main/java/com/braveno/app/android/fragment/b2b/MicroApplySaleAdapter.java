/*
 * Feeds an ExpandableListView of after-sale refund requests: each RefundBean in the list passed in
 * is a group, and the entries of its getPro() list are its children. Group rows show the store
 * name and a status label built from rsn_state and, for state 1, the store and platform handling
 * codes. Child rows show the product picture, name, spec, quantity and price, and the last child
 * of each group also carries the application date and after-sale number. Both row types forward
 * taps to the ApplySaleClickListener with the group position, so the host looks the request up by
 * that index. Rows are recycled through holder objects kept as view tags.
 */
package com.braveno.app.android.fragment.b2b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.MicroApplyListResponse;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.List;

/**
 * @Describe 售后申请
 */

public class MicroApplySaleAdapter extends BaseExpandableListAdapter {
    /**
     * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
     * Every group position is an index into this list.
     */
    private List<MicroApplyListResponse.RefundBean> groups;
    private Context context;
    /**
     * Both row builders call this listener directly on tap, so it must be non-null.
     */
    private ApplySaleClickListener applySaleClickListener;

    /**
     * Callbacks to the host screen. Within this adapter only itemClick is ever called.
     */
    public interface ApplySaleClickListener {
        void itemClick(int position);

        void onBtnClick(int position, String text);
    }

    public MicroApplySaleAdapter(List<MicroApplyListResponse.RefundBean> groups, Context context, ApplySaleClickListener applySaleClickListener) {
        this.groups = groups;
        this.context = context;
        this.applySaleClickListener=applySaleClickListener;
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group needs a non-null product list. Its size also decides which child is last and
        // so shows the footer in getChildView.
        return groups.get(i).getPro().size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return groups.get(i).getPro().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions. Because hasStableIds returns false, the list does not rely on
        // them across data changes.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Builds the header row for one refund request. A recycled convertView is reused together with
     * its GroupHolder tag instead of being inflated again.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_order_group, null);
            holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The listener is attached on every bind, so a recycled row reports the position it now
        // shows rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applySaleClickListener.itemClick(groupPosition);
            }
        });
        MicroApplyListResponse.RefundBean info = (MicroApplyListResponse.RefundBean) getGroup(groupPosition);
        holder.shop_name.setText(info.getStore_name());
        // State 1 is split further by the pair (store handle, platform handle). For example, store
        // 2 with platform 0 gives the waiting-for-platform-acceptance label. A pair not listed,
        // such as (1, 1), leaves the text empty.
        String rsn_state = "";
        switch (info.getRsn_state()) {
            case 0:
                rsn_state="取消售后";
                break;
            case 1:
                if (info.getRsn_store_handle() == 0 && info.getRsn_handle() == 0) {
                    rsn_state = "待受理";
                } else if (info.getRsn_store_handle() == 2 && info.getRsn_handle() == 1) {
                    rsn_state = "等待平台退款";
                } else if (info.getRsn_store_handle() == 1 && info.getRsn_handle() == 0) {
                    rsn_state = "等待商家处理";
                } else if (info.getRsn_store_handle() == 2 && info.getRsn_handle() == 0) {
                    rsn_state = "等待平台受理";
                } else if (info.getRsn_store_handle() == 2 && info.getRsn_handle() == 2) {
                    rsn_state = "平台同意退款";
                }
                break;
            case 2:
                rsn_state = "退款成功";
                break;
            case 3:
                rsn_state = "已驳回";
                break;
            // Any state other than 0 to 3 falls through to the no-status label.
            default:
                rsn_state="没有状态";
                break;
        }
        holder.order_state.setText(rsn_state);
        return convertView;
    }

    /**
     * Caches the two text views of a group row so that rebinding skips findViewById.
     */
    private class GroupHolder {
        private TextView shop_name, order_state;
    }

    /**
     * Builds one product row. Like the group row, it reuses convertView and its ChildHolder tag
     * when the list recycles a row.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_child_micro_apply_aftersale, null);
            holder.product_picture = (ImageView) convertView.findViewById(R.id.product_picture);
            holder.tv_product_desc = (TextView) convertView.findViewById(R.id.tv_product_desc);
            holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
            holder.product_quantity = (TextView) convertView.findViewById(R.id.product_quantity);
            holder.goods_attributeStr = (TextView) convertView.findViewById(R.id.goods_attributeStr);
            holder.bottom_view = (LinearLayout) convertView.findViewById(R.id.bottom_view);
            holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
            holder.rsn_id = (TextView) convertView.findViewById(R.id.rsn_id);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The group is fetched as well because the footer's date and after-sale number belong to
        // the refund request, not to the product.
        MicroApplyListResponse.RefundBean.ProBean info = (MicroApplyListResponse.RefundBean.ProBean) getChild(groupPosition, childPosition);
        MicroApplyListResponse.RefundBean order = (MicroApplyListResponse.RefundBean) getGroup(groupPosition);
        MyImageLoader.getInstance().displayImage(context, info.getPro_pic(), holder.product_picture, R.drawable.ic_locate);
        holder.tv_product_desc.setText(info.getPro_name());
        holder.goods_attributeStr.setText(info.getPro_spu_value());
        holder.product_quantity.setText("数量：" + info.getPro_num());
        holder.product_price.setText("￥" + DecimalUtils.monthMoney(info.getPro_price()));
        // Only the last child shows the footer. With 3 products, childPosition 2 gives 2 + 1 == 3,
        // so the footer is shown, while positions 0 and 1 hide it. The else branch is needed
        // because a recycled row may have been a footer before.
        if (childPosition + 1 == getChildrenCount(groupPosition)) {
            holder.bottom_view.setVisibility(View.VISIBLE);
            holder.create_time.setText("申请日期：" + order.getCreate_time());
            holder.rsn_id.setText("售后单编号：" + order.getRsn());
        } else {
            holder.bottom_view.setVisibility(View.GONE);
        }
        // Tapping a product opens the whole request, so the group position is passed, not the
        // child position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applySaleClickListener.itemClick(groupPosition);
            }
        });
        return convertView;
    }

    /**
     * Caches the views of a product row, including the footer container and its two fields.
     */
    private class ChildHolder {
        ImageView product_picture;
        TextView tv_product_desc,goods_attributeStr;
        TextView product_quantity, product_price;
        private LinearLayout bottom_view;
        private TextView create_time, rsn_id;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
