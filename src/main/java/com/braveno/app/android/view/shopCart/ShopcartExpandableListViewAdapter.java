/*
 * Binds the shopping cart to an ExpandableListView, with one group per store (NewCartDataBean) and
 * its cart items as children. Each bind fills a cached view holder from the bean at that position
 * and installs new listeners that capture the position and bean. Checkbox clicks write the flag
 * into the bean before notifying the page, while count, delete and click events are only passed
 * on. canChoose uses shelf state and stock to decide whether an item's checkbox is enabled, and
 * groupTitle is the hook subclasses override to change the header text. Every callback is
 * optional: a click with no interface set does nothing.
 */
package com.braveno.app.android.view.shopCart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.NewCartDataBean;

import java.util.List;

/**
 * 购物车列表：每组是一个店铺（勾选框和店名），子项是店里的商品（勾选框、图片、名称、规格、
 * 单价、数量加减和删除）。勾选、加减、删除和点击都交给页面实现的接口，列表数据由页面修改。
 * 已下架或库存不足的商品不能勾选。
 */
public class ShopcartExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Protected so subclasses can read the list and context; held by reference, so edits the page
     * makes to it show on the next bind.
     */
    protected List<NewCartDataBean> groups;
    protected Context context;
    /**
     * All four callbacks start null, and each click checks for null before calling one.
     */
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private DeleteProductInterface deleteProductInterface;
    private ChildItemInterface childItemInterface;

    public ShopcartExpandableListViewAdapter(List<NewCartDataBean> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    public void setDeleteProductInterface(DeleteProductInterface deleteProductInterface) {
        this.deleteProductInterface = deleteProductInterface;
    }

    public void setChildItemInterface(ChildItemInterface childItemInterface) {
        this.childItemInterface = childItemInterface;
    }

    @Override
    public int getGroupCount() {
        // A null list shows an empty cart.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A store with a null item list counts as having no products, so getChildView is never
        // asked for one.
        List<NewCartDataBean.CartItemsBean> items = groups.get(groupPosition).getCartItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getCartItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, but item taps reach the page through the row's own click
        // listener set in getChildView.
        return true;
    }

    /** 商品在架且库存够当前数量时才能勾选结算 */
    public static boolean canChoose(NewCartDataBean.CartItemsBean item) {
        // For example: shelfed TRUE, stocks 5, quantity 3 gives true; stocks 2, quantity 3 gives
        // false; shelfed null or FALSE gives false whatever the stock.
        return Boolean.TRUE.equals(item.getShelfed()) && item.getStocks() >= item.getQuantity();
    }

    /** 组头显示的店名 */
    protected String groupTitle(NewCartDataBean group) {
        return group.getStoreName();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_shopcart_group, null);
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.determine_chekbox);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_source_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        final NewCartDataBean group = groups.get(groupPosition);
        holder.tv_group_name.setText(groupTitle(group));
        // The group box shows the bean's own flag; this adapter does not derive it from the items.
        holder.cb_check.setChecked(group.isChoosed());
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先改店铺标记，再由页面改商品标记并重新计算
                group.setChoosed(((CheckBox) v).isChecked());
                if (checkInterface != null) {
                    checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());
                }
            }
        });
        holder.tv_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childItemInterface != null) {
                    childItemInterface.onStoreClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_shopcart_product, null);
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_sku = (TextView) convertView.findViewById(R.id.tv_color_size);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final NewCartDataBean.CartItemsBean item = groups.get(groupPosition).getCartItems().get(childPosition);
        holder.tv_name.setText(item.getProductName());
        // Joins the attribute strings with spaces and trims the trailing one, so ["红","XL"]
        // becomes "红 XL"; a null list gives an empty spec line.
        StringBuilder sku = new StringBuilder();
        if (item.getAttributeStr() != null) {
            for (String str : item.getAttributeStr()) {
                sku.append(str).append(" ");
            }
        }
        holder.tv_sku.setText(sku.toString().trim());
        holder.tv_price.setText("￥" + item.getCurrentPrice());
        holder.tv_count.setText(String.valueOf(item.getQuantity()));
        MyImageLoader.getInstance().displayImage(context, item.getListPictureUrl(), holder.iv_picture, R.drawable.default300);

        // A disabled checkbox is always drawn unchecked, even if the bean's flag is still true;
        // the bean itself is left unchanged here.
        boolean choosable = canChoose(item);
        holder.cb_check.setEnabled(choosable);
        holder.cb_check.setChecked(choosable && item.isChoosed());
        // Off-shelf takes priority over low stock: an off-shelf item with too little stock shows
        // only 已下架, and an item that can be chosen hides the label.
        if (!Boolean.TRUE.equals(item.getShelfed())) {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText("已下架");
        } else if (item.getStocks() < item.getQuantity()) {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText("库存不足");
        } else {
            holder.tv_state.setVisibility(View.GONE);
        }

        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the flag into the bean first, so checkChild sees it already set.
                item.setChoosed(((CheckBox) v).isChecked());
                if (checkInterface != null) {
                    checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
                }
            }
        });
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    // Passes tv_count and the box's current state; changing the quantity and its
                    // text is left to the page.
                    modifyCountInterface.doIncrease(groupPosition, childPosition, holder.tv_count, holder.cb_check.isChecked());
                }
            }
        });
        holder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    modifyCountInterface.doDecrease(groupPosition, childPosition, holder.tv_count, holder.cb_check.isChecked());
                }
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteProductInterface != null) {
                    // Reports only the positions; removing the item from groups is up to the page.
                    deleteProductInterface.onDelete(groupPosition, childPosition);
                }
            }
        });
        // Taps anywhere on the row are reported as an item click, while the checkbox and buttons
        // inside keep their own listeners.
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

    private static class GroupHolder {
        CheckBox cb_check;
        TextView tv_group_name;
    }

    private static class ChildHolder {
        CheckBox cb_check;
        ImageView iv_picture;
        TextView tv_name;
        TextView tv_sku;
        TextView tv_price;
        TextView tv_state;
        TextView tv_reduce;
        TextView tv_count;
        TextView tv_add;
        TextView tv_delete;
    }

    /** 店铺或商品的勾选 */
    public interface CheckInterface {
        void checkGroup(int groupPosition, boolean isChecked);

        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /** 数量加减；showCountView 是显示数量的控件 */
    public interface ModifyCountInterface {
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);
    }

    /** 删除一件商品 */
    public interface DeleteProductInterface {
        void onDelete(int groupPosition, int childPosition);
    }

    /** 点击商品或店名 */
    public interface ChildItemInterface {
        void onChildItemClick(int groupPosition, int childPosition);

        void onStoreClick(int groupPosition);
    }
}
