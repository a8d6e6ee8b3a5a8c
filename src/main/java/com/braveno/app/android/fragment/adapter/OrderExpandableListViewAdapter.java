/*
 * An ExpandableListView adapter for an order confirmation list. Each group is an OrderVMListBean,
 * and its order items are the children. A group row shows the store name, and a child row shows
 * one item. The last child of each group also shows that group's summary: postage, money and coin
 * amounts, goods total, any full-cut discount, item count, remark box, invoice title and service
 * module. Typing in the remark box writes back into the group object through TextSwitcher, which
 * finds the group by the index stored in the box's tag. The list is held by reference, so callers
 * that read it back through getOrderVMList see the edited remarks.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.view.SquareImageView;

import java.util.List;

public class OrderExpandableListViewAdapter extends BaseExpandableListAdapter {


    /**
     * The list is held by reference, not copied. Both the group data and the remark edits live in
     * the caller's objects.
     */
    private List<OrderRequest.OrderVMListBean> orderVMList;
    private Context context;

    public OrderExpandableListViewAdapter(List<OrderRequest.OrderVMListBean> groups, Context context) {
        this.orderVMList = groups;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return orderVMList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return orderVMList.get(groupPosition).getOrderItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orderVMList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return orderVMList.get(groupPosition).getOrderItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which matches hasStableIds returning false.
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

    // 得到每个组的View
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The holder pattern inflates and looks up views only when no recycled view is offered.
        // Otherwise it takes the cached lookups from the view's tag.
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.order_list_group, null);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_source_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        OrderRequest.OrderVMListBean group = (OrderRequest.OrderVMListBean) getGroup(groupPosition);
        if (group != null) {
            holder.tv_group_name.setText(group.getStoreName());
        }
        return convertView;
    }

    //得到每个组内子条目的View
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_place_order_child, null);
            holder.sku = (TextView) convertView.findViewById(R.id.sku);
            holder.tv_product_desc = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            holder.order_detail = (LinearLayout) convertView.findViewById(R.id.order_detail);
            holder.iv_adapter_list_pic = (SquareImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
            holder.edit_remark = (EditText) convertView.findViewById(R.id.edit_remark);
            holder.price_rmb = (TextView) convertView.findViewById(R.id.price_rmb);
            holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            holder.hm_pay = (TextView) convertView.findViewById(R.id.hm_pay);
            holder.price_driver = (TextView) convertView.findViewById(R.id.price_driver);
            holder.tv_serviceModule = (TextView) convertView.findViewById(R.id.tv_serviceModule);
            holder.invoice_LinearLayout = (LinearLayout) convertView.findViewById(R.id.invoice_LinearLayout);
            holder.full_cut_LinearLayout = (LinearLayout) convertView.findViewById(R.id.full_cut_LinearLayout);
            holder.full_cut_text = (TextView) convertView.findViewById(R.id.full_cut_text);
            holder.full_cut_title = (TextView) convertView.findViewById(R.id.full_cut_title);
            holder.tv_invoice = (TextView) convertView.findViewById(R.id.tv_invoice);
            holder.serviceModule_show = (LinearLayout) convertView.findViewById(R.id.serviceModule_show);
            holder.goods_size = (TextView) convertView.findViewById(R.id.goods_size);
            // The watcher is attached once, when the row view is created. It stays bound to this
            // holder for every later reuse, which is why it reads the group index from the tag
            // instead of capturing it.
            holder.edit_remark.addTextChangedListener(new TextSwitcher(holder));
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        OrderRequest.OrderVMListBean.OrderItemsBean child = (OrderRequest.OrderVMListBean.OrderItemsBean) getChild(groupPosition, childPosition);
        // Only the last child of a group shows the summary block. For a group with 3 items,
        // childPosition 2 gives 2 + 1 == 3, so the block is shown; rows 0 and 1 hide it.
        if (childPosition + 1 == getChildSize(groupPosition)) {
            holder.order_detail.setVisibility(View.VISIBLE);
            OrderRequest.OrderVMListBean group = (OrderRequest.OrderVMListBean) getGroup(groupPosition);
            // Concatenating with an empty string turns the number into text.
            holder.price_driver.setText("" + group.getPostage());
            holder.price_rmb.setText("￥" + group.getMoneyAmount());
            holder.hm_pay.setText("" + group.getCoinAmount());
            holder.goods_price.setText("￥" + group.getGoodsTotal());
            if (group.getFullCatBean() != null) {
                holder.full_cut_LinearLayout.setVisibility(View.VISIBLE);
                // The title is built from the rule's two amounts. With full 100 and cut 10, the
                // title shows 满减 （满100减10）, and the text field shows 10.
                holder.full_cut_title.setText("满减 （满" + group.getFullCatBean().getFull() + "减" + group.getFullCatBean().getCat() + "）");
                holder.full_cut_text.setText("" + group.getFullCatBean().getCat());
            } else {
                holder.full_cut_LinearLayout.setVisibility(View.GONE);
            }
            // The count is the number of item lines in the group, not the sum of their quantities.
            // Two lines of quantity 3 each show 2.
            holder.goods_size.setText("共 " + group.getOrderItems().size() + " 件商品  小计：");
            // The group index travels in the tag so the watcher reads the row's current group when
            // the text changes, not the group of an earlier bind; the box shows that group's remark.
            holder.edit_remark.setTag(groupPosition);
            // setText fires onTextChanged, which writes the shown text back into the group named
            // by the tag set just above. The tag must be set first, or the write would land in the
            // group of an earlier bind. A null remark shows as empty and is stored back as an
            // empty string.
            holder.edit_remark.setText(group.getRemark());
            // When the group has no invoice title, a fixed placeholder text is shown instead.
            if (!StringUtils.isEmpty(group.getInvoiceTitle())) {
                holder.tv_invoice.setText(group.getInvoiceTitle());
            } else {
                holder.tv_invoice.setText("暂不需要");
            }

            // Any other service module value hides the delivery row.
            if ("HM_MALL".equals(group.getServiceModuleStr())) {
                holder.tv_serviceModule.setText("慧购商城配送");
                holder.serviceModule_show.setVisibility(View.VISIBLE);
            } else if ("COMMUNITY_SHOP".equals(group.getServiceModuleStr())) {
                holder.tv_serviceModule.setText("社区购自提");
                holder.serviceModule_show.setVisibility(View.VISIBLE);
            } else if ("SERVICE".equals(group.getServiceModuleStr())) {
                holder.tv_serviceModule.setText("上门服务");
                holder.serviceModule_show.setVisibility(View.VISIBLE);
            } else {
                holder.serviceModule_show.setVisibility(View.GONE);
            }


        } else {
            // On rows that are not last, the whole summary block is hidden, including the remark
            // box.
            holder.order_detail.setVisibility(View.GONE);
        }
        // When child is null, the item views keep whatever the recycled row showed before.
        if (child != null) {
            // Attributes are joined, each followed by a space. Attributes Red and L give "Red L ".
            String skuStr="" ;
            if (child.getAttributeStr()!=null&&child.getAttributeStr().size()>0){
                for (String str:child.getAttributeStr()){
                    skuStr= skuStr+str+" ";
                }
            }

            holder.sku.setText(skuStr);
            holder.tv_product_desc.setText(child.getItemName());
            holder.tv_price.setText("￥" + child.getPrice());
            holder.tv_quantity.setText("X" + child.getQuantity());
            // default300 is the placeholder passed to the shared image loader for this row's
            // picture.
            MyImageLoader.getInstance().displayImage(context, child.getPricrUrl(), holder.iv_adapter_list_pic, R.drawable.default300);
        }
        return convertView;
    }

    //让ListView的Item中子条目相应的控件不会响应点击事件，使得子条目不能响应点击事件
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private class GroupHolder {
        TextView tv_group_name;
    }

    private class ChildHolder {
        TextView tv_product_name;
        TextView tv_product_desc;
        TextView tv_price;
        TextView sku;
        TextView tv_quantity;
        private LinearLayout order_detail;
        private LinearLayout serviceModule_show;
        private SquareImageView iv_adapter_list_pic;
        private EditText edit_remark;
        private TextView price_rmb;
        private TextView goods_price;
        private TextView hm_pay;
        private TextView price_driver;
        private TextView tv_serviceModule;
        private LinearLayout invoice_LinearLayout;
        private LinearLayout full_cut_LinearLayout;
        private TextView full_cut_text;
        private TextView full_cut_title;
        private TextView tv_invoice;
        private TextView goods_size;
    }

    /**
     * Gives the same count as getChildrenCount. getChildView uses it to spot the last child of a
     * group.
     */
    public int getChildSize(int groupPosition) {

        return orderVMList.get(groupPosition).getOrderItems().size();

    }

    /**
     * One watcher per child row view. It copies the remark box text into the group whose index is
     * stored in the box's tag.
     */
    class TextSwitcher implements TextWatcher {
        private ChildHolder mHolder;

        public TextSwitcher(
                ChildHolder mHolder) {
            super();
            this.mHolder = mHolder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The tag is the Integer group index set in getChildView before the box's text is set.
            Integer tag = (Integer) mHolder.edit_remark.getTag();
            // Every change replaces the group's remark with the full current text of the box, not
            // just the changed part.
            orderVMList.get(tag).setRemark(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Returns the same list the adapter shows, including remarks typed so far.
     */
    public List<OrderRequest.OrderVMListBean> getOrderVMList() {
        return orderVMList;
    }

    /**
     * Only swaps the reference. The list view shows the new data only after the adapter's
     * notifyDataSetChanged is called.
     */
    public void setOrderVMList(List<OrderRequest.OrderVMListBean> orderVMList) {
        this.orderVMList = orderVMList;
    }
}
