/*
 * Backs an ExpandableListView with bill groups. Each group header shows the group's name, its
 * total price and an arrow that reflects whether the group is expanded. Each child row shows one
 * BillBean's charge item, date range, formatted amount and returned coins. Every lookup indexes
 * into the single orderVMList given to the constructor, and the child counts come from each
 * group's getBillList(). Rows are recycled through holder objects kept in each view's tag.
 */
package com.braveno.app.android.fragment.property2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.leRuanBean.BillBean;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.List;

//缴费详情adapter
public class PropertyPayDetailAdapterl extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Stored as given and read on every call, so it must be non-null, and each group's
     * getBillList() must be non-null too.
     */
    private List<GroupBillBean> orderVMList;

    public PropertyPayDetailAdapterl(List<GroupBillBean> orderVMList, Context context) {
        this.orderVMList = orderVMList;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return orderVMList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Comes straight from the group's bill list, so getChild can be asked for positions 0 to
        // size-1 of that same list.
        return orderVMList.get(groupPosition).getBillList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orderVMList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderVMList.get(groupPosition).getBillList().get(childPosition);
    }

    /**
     * Returns the same value as getChildrenCount, but as a public helper for callers outside the
     * list framework.
     */
    public int getChildSize(int groupPosition) {
        return orderVMList.get(groupPosition).getBillList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds returns false, so the list does not expect them
        // to survive data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id ignores the group, so children at the same index in different groups share
        // an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Inflates and looks up the views only for a new row and caches them in a GroupHolder via
        // setTag. A recycled row reads the holder back from its tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.group_property_pay_detail, null);

            holder.group_payment = (TextView) convertView.findViewById(R.id.group_payment);
            holder.group_house = (TextView) convertView.findViewById(R.id.group_house);
            holder.ivGoToChildLv = (ImageView) convertView.findViewById(R.id.ivGoToChildLv);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        GroupBillBean group = (GroupBillBean) getGroup(groupPosition);
        if (group != null) {

            holder.group_house.setText(group.getGroupName());//账单分组名
            // The group price is concatenated as it is, while child amounts go through
            // DecimalUtils.monthMoney.
            holder.group_payment.setText("￥" + group.getGroupPrice());//账单总金额

        }
        // Both branches set the arrow image, because a recycled header may still show the previous
        // group's arrow.
        if (isExpanded) {
            holder.ivGoToChildLv.setImageResource(R.drawable.icon_up2);
        }
        else {
            holder.ivGoToChildLv.setImageResource(R.drawable.icon_down2);
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // Same recycling scheme as the group rows, using ChildHolder.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.child_property_pay_detail, null);

            holder.month_text = (TextView) convertView.findViewById(R.id.month_text);
            holder.ruleName_text = (TextView) convertView.findViewById(R.id.ruleName_text);
            holder.month_money = (TextView) convertView.findViewById(R.id.month_money);
            holder.back_hmCoin = (TextView) convertView.findViewById(R.id.back_hmCoin);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        BillBean child = (BillBean) getChild(groupPosition, childPosition);
        if (child != null) {
            holder.ruleName_text.setText(child.getRuleName());//收费项名称
            // Shows the range as "start 至 end", built from the bill's two date values.
            holder.month_text.setText(child.getStartDate() + " 至 " + child.getEndDate());//日期
            holder.month_money.setText("￥" + DecimalUtils.monthMoney(child.getPaymentAmount()));//金额
            holder.back_hmCoin.setText("返慧盟币" + child.getReturnCoin() + "个");//返还盟币

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so tapping a bill does nothing.
        return false;
    }


    /**
     * Caches the header views found in getGroupView.
     */
    private class GroupHolder {
        TextView group_house, charge_unit;
        TextView group_payment;
        ImageView ivGoToChildLv;
    }


    /**
     * Caches the bill row views found in getChildView.
     */
    private class ChildHolder {
        TextView month_text, ruleName_text, back_hmCoin;
        TextView month_money;
    }


}
