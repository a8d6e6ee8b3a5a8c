/*
 * Feeds an expandable list of property payment details: each group is one
 * UpBillListResponse.ListBean and its children are the entries of that bean's bill list.
 * getGroupView and getChildView inflate a row layout once, keep its views in a holder stored as
 * the view tag, and on reuse read the holder back before filling in text. Group rows show the
 * company name, the zone name joined to the property address, and the group price behind a
 * currency sign, while an arrow icon follows the expanded state. Child rows show each bill's rule
 * name, prepayment cycle and formatted amount.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.UpBillListResponse;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.List;

public class PropertyPayDetailAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is kept as given, not copied; group and child counts are read from it on
     * every call.
     */
    private List<UpBillListResponse.ListBean> groupList;
    private Context context;

    public PropertyPayDetailAdapter(List<UpBillListResponse.ListBean> groupList, Context context) {
        this.groupList = groupList;
        this.context = context;
    }


    @Override public int getGroupCount() {
        return groupList.size();
    }

    /**
     * Child count is the length of the group's bill list, read fresh on each call.
     */
    @Override public int getChildrenCount(int groupPosition) {
        return groupList.get(groupPosition).getBillList().size();
    }

    @Override public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getBillList().get(childPosition);
    }

    /**
     * Positions double as ids; because hasStableIds returns false, the list does not rely on these
     * ids surviving data changes.
     */
    @Override public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override public boolean hasStableIds() {
        return false;
    }

    @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        View view;
        // A new row is inflated with no parent and its four views are cached in a holder set as
        // the tag, so reused rows skip findViewById.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            view = View.inflate(context, R.layout.group_property_pay_detail, null);
            groupHolder.group_payment = (TextView) view.findViewById(R.id.group_payment);
            groupHolder.group_house = (TextView) view.findViewById(R.id.group_house);
            groupHolder.charge_unit = (TextView) view.findViewById(R.id.charge_unit);
            groupHolder.ivGoToChildLv = (ImageView) view.findViewById(R.id.ivGoToChildLv);
            view.setTag(groupHolder);
        } else {
            view = convertView;
            groupHolder = (GroupHolder) view.getTag();
        }
        // The bean is fetched through getGroup and cast back; when it is null the text is left as
        // it was, but the arrow below is still set.
        UpBillListResponse.ListBean groupBean = (UpBillListResponse.ListBean) getGroup(groupPosition);
        if (groupBean != null) {
            groupHolder.charge_unit.setText(groupBean.getCompanyName());
            // Zone name and address are joined with no separator, e.g. zone "A" and address "12"
            // display as "A12".
            groupHolder.group_house.setText(groupBean.getRzoneName()+groupBean.getPropertyAddress());
            groupHolder.group_payment.setText("￥"+groupBean.getGroupPrice());
        }
        // The arrow is set on every bind, not only when the row is created, because a reused row
        // may come from a group in the other state.
        if (isExpanded) {
            // 组被点开
            groupHolder.ivGoToChildLv.setImageResource(R.drawable.icon_up2);
        } else {
            // 组被关闭
            groupHolder.ivGoToChildLv.setImageResource(R.drawable.icon_down2);
        }

        return view;
    }

    /**
     * Returning false keeps child rows from being selected through the list's child click
     * handling.
     */
    @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private class GroupHolder {
        TextView group_payment;
        TextView group_house;
        TextView charge_unit;
        ImageView ivGoToChildLv;
    }

    private class ChildHolder {
        TextView month_money;
        TextView month_text;
        TextView ruleName_text;
    }

    @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final ChildHolder childHolder;
        // Same holder pattern as getGroupView, but convertView itself is filled and returned.
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = View.inflate(context, R.layout.child_property_pay_detail, null);
            childHolder.month_text = (TextView) convertView.findViewById(R.id.month_text);
            childHolder.ruleName_text = (TextView) convertView.findViewById(R.id.ruleName_text);
            childHolder.month_money = (TextView) convertView.findViewById(R.id.month_money);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        final UpBillListResponse.ListBean.BillListBean bean = (UpBillListResponse.ListBean.BillListBean) getChild(groupPosition, childPosition);
        if (bean != null) {
            childHolder.ruleName_text.setText(bean.getRuleName());
            childHolder.month_text.setText(bean.getPrepaymentCycle());
            // The amount goes through DecimalUtils.monthMoney before the currency sign is
            // prepended.
            childHolder.month_money.setText("￥"+ DecimalUtils.monthMoney(bean.getPaymentAmount()));
        }
        return convertView;

    }

    /**
     * Returns the same value as getChildrenCount, for callers that hold the adapter.
     */
    public int getChildSize(int groupPosition) {
        return groupList.get(groupPosition).getBillList().size();
    }
}
