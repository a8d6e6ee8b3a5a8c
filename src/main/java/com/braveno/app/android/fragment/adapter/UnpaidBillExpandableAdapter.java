/*
 * Binds a two-level list of unpaid bills: each entry of groupList is a group, and the bills from
 * its getBillList are that group's children. A checkbox click at either level first writes the new
 * state into the bean, so later redraws read it from there. It then tells the CheckInterface, so
 * the screen can update the linked boxes and the total. A click elsewhere on a bill row goes to
 * the ChildItemInterface. Both listeners are set after construction and may stay null; until then,
 * clicks only change the beans.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.UpBillListResponse;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.List;

/**
 * 未缴账单列表：每个 ListBean（房屋/车位）是一组，其 getBillList() 的账单是子项。
 * 组和账单前各有复选框，勾选先写回 bean，再交给 CheckInterface 计算联动与总价；点账单本身交给 ChildItemInterface。
 */
public class UnpaidBillExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Held as passed in, not copied, so the caller and this adapter share the same beans and the
     * choosed flags written here.
     */
    private List<UpBillListResponse.ListBean> groupList;
    private Context context;
    private CheckInterface checkInterface;
    private ChildItemInterface childItemInterface;

    public UnpaidBillExpandableAdapter(List<UpBillListResponse.ListBean> groupList, Context context) {
        this.groupList = groupList;
        this.context = context;
    }

    /**
     * May stay null; the checkbox listeners then update only the beans.
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    /**
     * May stay null; a tap on a bill row then does nothing.
     */
    public void setChildItemInterface(ChildItemInterface childItemInterface) {
        this.childItemInterface = childItemInterface;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group, which is enough because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder holder;
        // A new row inflates and caches its three views once; a recycled row takes its holder back
        // from the tag.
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
        final UpBillListResponse.ListBean group = (UpBillListResponse.ListBean) getGroup(groupPosition);
        if (group != null) {
            // Community name and address are joined with no separator between them.
            holder.group_house.setText(group.getRzoneName() + group.getPropertyAddress());
            holder.charge_unit.setText(group.getCompanyName());
            // The box state always comes from the bean, so a recycled row never keeps the state of
            // the group it showed before.
            holder.group_check.setChecked(group.isChoosed());
            // 勾选组：先记到组上，再由界面把组内账单全部同步
            holder.group_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = ((CheckBox) v).isChecked();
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
        final ChildHolder holder;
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
        final UpBillListResponse.ListBean.BillListBean bill = (UpBillListResponse.ListBean.BillListBean) getChild(groupPosition, childPosition);
        if (bill != null) {
            holder.ruleName_text.setText(bill.getRuleName());
            holder.month_text.setText(bill.getPrepaymentCycle());
            // The amount is formatted by DecimalUtils.monthMoney and prefixed with the yuan sign.
            holder.month_money.setText("￥" + DecimalUtils.monthMoney(bill.getPaymentAmount()));
            // The back_hmCoin text is hidden on every bill row in this list.
            holder.back_hmCoin.setVisibility(View.GONE);
            // Taken from the bean for the same reason as the group box: a recycled row must not
            // keep an old bill's state.
            holder.child_check.setChecked(bill.isChoosed());
            // 勾选账单：先记到账单上，再由界面处理它前后账单的连选
            holder.child_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = ((CheckBox) v).isChecked();
                    bill.setChoosed(checked);
                    if (checkInterface != null) {
                        checkInterface.checkChild(groupPosition, childPosition, checked);
                    }
                }
            });
        }
        // 点账单其余部分查看账单详情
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
        return true;
    }

    /**
     * Caches a group row's views in its tag so findViewById runs only when the row is inflated.
     */
    private class GroupHolder {
        CheckBox group_check;
        TextView group_house;
        TextView charge_unit;
    }

    /**
     * Caches a bill row's views in its tag, as GroupHolder does for groups.
     */
    private class ChildHolder {
        CheckBox child_check;
        TextView ruleName_text;
        TextView month_text;
        TextView month_money;
        TextView back_hmCoin;
    }

    /**
     * 复选框接口
     */
    public interface CheckInterface {
        /**
         * 组选框状态改变
         *
         * @param groupPosition 组位置
         * @param isChecked     组是否选中
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * 子选框状态改变
         *
         * @param groupPosition 组位置
         * @param childPosition 子项位置
         * @param isChecked     子项是否选中
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 账单点击接口
     */
    public interface ChildItemInterface {
        /**
         * Receives the same positions as checkChild, and the receiver looks the bill up itself.
         */
        void onChildItemClick(int groupPosition, int childPosition);
    }
}
