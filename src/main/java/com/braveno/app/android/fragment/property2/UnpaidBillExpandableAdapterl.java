/*
 * Binds a list of bill groups to a two-level expandable list. Each group row shows an account
 * name, its bill count and a group checkbox, and each child row shows one unpaid bill with its own
 * checkbox. The adapter reads the GroupBillBean and BillBean objects and writes only the ticked
 * state back into them. Working out linked ticks and totals is left to the CheckInterface set by
 * the owner, and row taps go to ChildItemInterface. Positions index straight into groupList and
 * each group's billList, so the owner has to notify the adapter after changing either list.
 */
package com.braveno.app.android.fragment.property2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.leRuanBean.BillBean;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.List;

//乐软未缴账单adapter
public class UnpaidBillExpandableAdapterl extends BaseExpandableListAdapter {
    /**
     * The list is kept as passed in. Ticking a box writes the choice into the bean first, then the
     * interface works out the linked choices and the total.
     */
    private List<GroupBillBean> groupList;
    private Context context;
    /**
     * Both listeners are optional and every callback site checks for null, so a tick still updates
     * its bean when no listener is set.
     */
    private CheckInterface checkInterface;
    private ChildItemInterface childItemInterface;

    public UnpaidBillExpandableAdapterl(List<GroupBillBean> groupList, Context context) {
        this.groupList = groupList;
        this.context = context;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setChildItemInterface(ChildItemInterface childItemInterface) {
        this.childItemInterface = childItemInterface;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads billList without a null check, so each group needs a list; an empty list gives a
        // group with zero children.
        return groupList.get(groupPosition).getBillList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getBillList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list cannot match old
        // rows to new ones by id after the data changes.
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Holder pattern: the child views are looked up once per inflated row, then fetched from
        // the tag when the list hands back a recycled convertView.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_unpaid_bill_group, null);
            holder.group_check = (CheckBox) convertView.findViewById(R.id.group_check);
            holder.group_house = (TextView) convertView.findViewById(R.id.group_house);
            holder.charge_unit = (TextView) convertView.findViewById(R.id.charge_unit);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        final GroupBillBean group = (GroupBillBean) getGroup(groupPosition);
        if (group != null) {
            holder.group_house.setText(group.getGroupName());//户号
            // A group holding 3 bills shows 共3笔未缴账单.
            holder.charge_unit.setText("共" + group.getBillList().size() + "笔未缴账单");
            holder.group_check.setChecked(group.isChoosed());
            // The listener is replaced on every bind because the row view is recycled; otherwise a
            // tick would act on the group the view was first bound to.
            holder.group_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked is
                    // already the new state. setChecked during binding fires no click, so
                    // rebinding never calls the interface.
                    boolean checked = ((CheckBox) v).isChecked();
                    // The bean is updated before the callback, so the interface already sees the
                    // new state when it works out linked ticks and the total.
                    group.setChoosed(checked);
                    if (checkInterface != null) {
                        checkInterface.checkGroup(groupPosition, checked);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_unpaid_bill_child, null);
            holder.child_check = (CheckBox) convertView.findViewById(R.id.child_check);
            holder.ruleName_text = (TextView) convertView.findViewById(R.id.ruleName_text);
            holder.month_text = (TextView) convertView.findViewById(R.id.month_text);
            holder.month_money = (TextView) convertView.findViewById(R.id.month_money);
            holder.back_hmCoin = (TextView) convertView.findViewById(R.id.back_hmCoin);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final BillBean bill = (BillBean) getChild(groupPosition, childPosition);
        if (bill != null) {
            holder.ruleName_text.setText(bill.getRuleName());//收费项名称
            holder.month_text.setText(bill.getStartDate() + " 至 " + bill.getEndDate());//日期
            holder.month_money.setText("￥" + DecimalUtils.monthMoney(bill.getPaymentAmount()));//金额
            holder.back_hmCoin.setVisibility(View.VISIBLE);
            holder.back_hmCoin.setText("返慧盟币" + bill.getReturnCoin() + "个");//返还盟币
            holder.child_check.setChecked(bill.isChoosed());
            holder.child_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = ((CheckBox) v).isChecked();
                    // Same order as the group box: the bill's own flag first, then checkChild with
                    // both positions so the owner can find the bill's group.
                    bill.setChoosed(checked);
                    if (checkInterface != null) {
                        checkInterface.checkChild(groupPosition, childPosition, checked);
                    }
                }
            });
        }
        // Set outside the null check, so the row reports taps even when its bill is null. A tap on
        // the checkbox is handled by the checkbox and does not reach this listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childItemInterface != null) {
                    childItemInterface.onChildItemClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list treat bill rows as selectable, which the row tap handling
        // relies on.
        return true;
    }

    private class GroupHolder {
        CheckBox group_check;
        TextView group_house, charge_unit;
    }

    private class ChildHolder {
        CheckBox child_check;
        TextView ruleName_text, month_text, month_money, back_hmCoin;
    }

    /**
     * 复选框接口
     */
    public interface CheckInterface {
        //组选框状态改变
        void checkGroup(int groupPosition, boolean isChecked);

        //子选框状态改变
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 账单点击接口
     */
    public interface ChildItemInterface {
        void onChildItemClick(int groupPosition, int childPosition);
    }
}
