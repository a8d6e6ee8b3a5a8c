/*
 * An expandable-list adapter for a shopping cart. Each group is a COMMUNITYBean and its children
 * are that bean's products, each shown with a checkbox. Checking a group sets the choice flag on
 * the group and on all its products. Checking a child sets only that product's flag. Either way,
 * the listener then gets the same list, which is changed in place. The choice flags in the beans
 * are the only selection state, and they are re-applied to the checkboxes on each bind.
 */
package com.braveno.app.android.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CartListResponse;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class GoodCarAdapter extends BaseExpandableListAdapter {

    protected SupportActivity _mActivity;
    /**
     * This list is kept by reference. Checkbox changes write straight into the caller's beans, and
     * the same list object is passed back through the callbacks.
     */
    private List<CartListResponse.COMMUNITYBean> lists;
    private goodCartlistener goodCartlistener;


    public GoodCarAdapter(SupportActivity _mActivity, List<CartListResponse.COMMUNITYBean> lists, goodCartlistener goodCartlistener) {
        this._mActivity = _mActivity;
        this.lists = lists;
        this.goodCartlistener = goodCartlistener;

    }


    @Override
    public int getGroupCount() {
        return lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getProduct() must not be null, or counting its children throws.
        return lists.get(groupPosition).getProduct().size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return lists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole product list, not one product; childPosition is not used.
        return lists.get(groupPosition).getProduct();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are just positions, which matches hasStableIds returning false.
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
        if (null != convertView) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            convertView = View.inflate(_mActivity, R.layout.car_goods_group, null);
            holder = new GroupHolder();
            //checkgroup
            holder.checkGroup = (CheckBox) convertView.findViewById(R.id.check_group);
            convertView.setTag(holder);
        }
        //设置分组项的数据
        holder.checkGroup.setText(lists.get(groupPosition).getDistribution());
        // The old listener is removed first so that setting the stored state on a recycled view
        // does not fire the previous row's listener and overwrite another group's flags.
        holder.checkGroup.setOnCheckedChangeListener(null);
        holder.checkGroup.setChecked(lists.get(groupPosition).isChoice());


        // A new listener is created on each bind so that it captures this row's groupPosition.
        holder.checkGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lists.get(groupPosition).setChoice(isChecked);
                // Cascades the group's new state to every product. For example, checking a group
                // with 3 products sets all 3 to true before groudChangeListener runs.
                for (int i = 0; i < lists.get(groupPosition).getProduct().size(); i++) {
                    lists.get(groupPosition).getProduct().get(i).setChoice(isChecked);
                }
                goodCartlistener.groudChangeListener(groupPosition, lists);
            }
        });


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (null != convertView) {
            holder = (ChildHolder) convertView.getTag();
        } else {
            convertView = View.inflate(_mActivity, R.layout.item_fragment_home_shopping_car_recy_type_2, null);
            holder = new ChildHolder();
            //商品名
            holder.goodsTitle = (TextView) convertView.findViewById(R.id.goods_title);
            //checkbox
            holder.check_child = (CheckBox) convertView.findViewById(R.id.check_child);

            convertView.setTag(holder);
        }


        // Same detach, restore and reattach order as in the group view, so that recycling does not
        // change another product's flag.
        holder.check_child.setOnCheckedChangeListener(null);
        holder.check_child.setChecked(lists.get(groupPosition).getProduct().get(childPosition).isChoice());
        holder.check_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lists.get(groupPosition).getProduct().get(childPosition).setChoice(isChecked);
                goodCartlistener.childChangeListener(lists);
            }
        });

        holder.goodsTitle.setText(lists.get(groupPosition).getProduct().get(childPosition).getDistribution());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable. Selection changes only through each row's checkbox
        // listener.
        return false;
    }

    static class GroupHolder {
        CheckBox checkGroup;

    }

    static class ChildHolder {
        TextView goodsTitle;
        CheckBox check_child;

    }

    /**
     * Callbacks run after the flags in the list have been updated, so receivers see the new
     * selection.
     */
    public interface goodCartlistener {
        void groudChangeListener(int group, List<CartListResponse.COMMUNITYBean> cartlistSencondBean);

        void childChangeListener(List<CartListResponse.COMMUNITYBean> cartlistSencondBean);
    }
}
