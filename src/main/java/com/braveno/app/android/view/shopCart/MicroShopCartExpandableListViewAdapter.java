/*
 * Binds a micro-shop cart to an ExpandableListView, with one group per store (CartBean) and that
 * store's products (ProBean) as children. Each bind reuses a tagged view holder, fills it from the
 * bean at the given position, and installs fresh click listeners that capture that position and
 * bean. Checkbox clicks first write the new state into the bean and then report to CheckInterface.
 * Quantity, delete and click events are only passed on to the page through the other three
 * interfaces. All four setters must be called before any row is clicked, because the listeners
 * call the interfaces directly.
 */
package com.braveno.app.android.view.shopCart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.MicroShopResponse;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.List;

/**
 * 微商城购物车：一组是一个店铺（CartBean），组内是该店铺的商品（ProBean）。
 * 勾选、加减数量、删除和点击都交给购物车页面处理，本类只先把勾选状态写回数据。
 */
public class MicroShopCartExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference and not copied here, so edits the page makes to this list are what the
     * next count and bind read.
     */
    private List<MicroShopResponse.CartBean> groups;
    private Context context;
    /**
     * Page callbacks; each stays null until its setter is called.
     */
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private DeleteProductInterface deleteProductInterface;
    private ChildItemInterface childItemInterface;

    public MicroShopCartExpandableListViewAdapter(List<MicroShopResponse.CartBean> groups, Context context) {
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
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the store's product list directly, so each CartBean must carry a non-null list.
        return groups.get(groupPosition).getPro().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getPro().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so once the list changes an id says
        // nothing about which bean a row shows.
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
        // The list does not select children itself; taps on a product reach the page only through
        // the listener on goods_main.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its subviews
        // are cached in a holder tag; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_micro_cart_group, null);
            holder = new GroupHolder();
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.determine_chekbox);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_source_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        final MicroShopResponse.CartBean group = (MicroShopResponse.CartBean) getGroup(groupPosition);
        holder.tv_group_name.setText(group.getStoreName());
        holder.cb_check.setChecked(group.isChoosed());
        // Listeners are set again on every bind because a recycled header may now show a different
        // store, and the closures must capture this store and position.
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is updated before the page is told, so the page's handler already sees
                // the new flag.
                group.setChoosed(((CheckBox) v).isChecked());
                checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());
            }
        });
        holder.tv_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on the store name, not on the whole header, is reported as a store
                // click.
                childItemInterface.onStoreClick(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_micro_cart_child, null);
            holder = new ChildHolder();
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_sku = (TextView) convertView.findViewById(R.id.sku);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.goods_main = convertView.findViewById(R.id.goods_main_item);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final MicroShopResponse.CartBean.ProBean product = (MicroShopResponse.CartBean.ProBean) getChild(groupPosition, childPosition);
        holder.tv_name.setText(product.getName());
        holder.tv_sku.setText(product.getSpu_value());
        // 有活动时显示活动价
        holder.tv_price.setText("￥" + DecimalUtils.monthMoney(TextUtils.isEmpty(product.getAct_id()) ? product.getPrice() : product.getAct_price()));
        holder.tv_num.setText(String.valueOf(product.getCount()));
        // The checkbox is reset from the bean on each bind, so a recycled row never keeps another
        // product's check state.
        holder.cb_check.setChecked(product.isChoosed());
        MyImageLoader.getInstance().displayImage(context, product.getPic(), holder.iv_pic, R.drawable.default300);

        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product.setChoosed(((CheckBox) v).isChecked());
                checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
            }
        });
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's tv_num and the checkbox state at click time; the adapter
                // changes no count itself, so any change comes from the page.
                modifyCountInterface.doIncrease(groupPosition, childPosition, holder.tv_num, holder.cb_check.isChecked());
            }
        });
        holder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.doDecrease(groupPosition, childPosition, holder.tv_num, holder.cb_check.isChecked());
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only the positions; removing the product from groups and redrawing are
                // left to the page.
                deleteProductInterface.onDelete(groupPosition, childPosition);
            }
        });
        // Taps on the product body go to onChildItemClick, while the checkbox, count buttons and
        // delete have their own listeners.
        holder.goods_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childItemInterface.onChildItemClick(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    private class GroupHolder {
        CheckBox cb_check;
        TextView tv_group_name;
    }

    private class ChildHolder {
        CheckBox cb_check;
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_sku;
        TextView tv_price;
        TextView tv_reduce;
        TextView tv_num;
        TextView tv_add;
        TextView tv_delete;
        View goods_main;
    }

    /**
     * 复选框接口
     */
    public interface CheckInterface {
        /** 店铺的勾选改变 */
        void checkGroup(int groupPosition, boolean isChecked);

        /** 商品的勾选改变 */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 改变数量的接口，showCountView 为显示数量的 TextView
     */
    public interface ModifyCountInterface {
        /**
         * showCountView is the row's tv_num; isChecked is the row checkbox state at the moment of
         * the click.
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);
    }

    /**
     * 删除商品的接口
     */
    public interface DeleteProductInterface {
        void onDelete(int groupPosition, int childPosition);
    }

    /**
     * 点击商品与店铺的接口
     */
    public interface ChildItemInterface {
        void onChildItemClick(int groupPosition, int childPosition);

        void onStoreClick(int groupPosition);
    }
}
