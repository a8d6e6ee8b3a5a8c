/*
 * Builds an expandable order-confirmation list in which each group is a cart entry shown by store
 * name and each child is one of its products, with price, quantity, image and a self-pickup check
 * box. When a child is bound, its pickup point (getSelf) is combined with the per-product
 * express-delivery map from setExpressDeliveryData. Together they decide the box state and whether
 * the product can be bought, and both results are written back into the product bean. The last
 * child of each group also shows the group's postage and a remark field, whose edits TextSwitcher
 * stores into the group bean. A CheckInterface set by the host gets box clicks and cannot-buy
 * notices; it is called without a null check, so it must be set before children are bound.
 */
package com.braveno.app.android.fragment.b2b;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.MicroShopResponse;
import com.braveno.app.android.view.SquareImageView;

import java.util.List;
import java.util.Map;

public class MicroOrderExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private CheckInterface checkInterface;
    private List<MicroShopResponse.CartBean> orderVMList;
    /**
     * Maps a product's getG_id value to whether express delivery is available for it; while it is
     * null, getChildView treats every product as unable to ship by express.
     */
    private Map<String, Boolean> expressDeliveryData;

    public MicroOrderExpandableListViewAdapter(List<MicroShopResponse.CartBean> orderVMList, Context context) {
        this.orderVMList = orderVMList;
        this.context = context;
    }

    public void setExpressDeliveryData(Map<String, Boolean> expressDeliveryData) {
        this.expressDeliveryData = expressDeliveryData;
        // Redraws the rows so every visible child checks its box and buyable state again against
        // the new map.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return orderVMList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return orderVMList.get(groupPosition).getPro().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orderVMList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderVMList.get(groupPosition).getPro().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list view does not rely
        // on them to track rows across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is unique only within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * Same count as getChildrenCount; getChildView uses it to find the group's last child.
     */
    public int getChildSize(int groupPosition) {
        return orderVMList.get(groupPosition).getPro().size();
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder is cached in the row's tag, so findViewById runs only when a new view is
        // inflated.
        GroupHolder groupHolder = null;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = View.inflate(context, R.layout.order_list_group, null);
            groupHolder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_source_name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        final MicroShopResponse.CartBean cartVM = (MicroShopResponse.CartBean) getGroup(groupPosition);
        if (cartVM != null) {
            groupHolder.tv_group_name.setText(cartVM.getStoreName());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows themselves are not selectable; interaction goes through the check box and the
        // remark field.
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder cholder;
        if (convertView == null) {
            cholder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_place_order_child2, null);
            cholder.sku = (TextView) convertView.findViewById(R.id.sku);
            cholder.tv_product_desc = (TextView) convertView.findViewById(R.id.tv_intro);
            cholder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
            cholder.park_address_LinearLayout = (LinearLayout) convertView.findViewById(R.id.park_address_LinearLayout);
            cholder.tips_linearLayout = (LinearLayout) convertView.findViewById(R.id.tips_linearLayout);
            cholder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            cholder.tv_quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            cholder.park_address = (TextView) convertView.findViewById(R.id.park_address);

            cholder.order_detail = (LinearLayout) convertView.findViewById(R.id.order_detail);
            cholder.iv_adapter_list_pic = (SquareImageView) convertView.findViewById(R.id.iv_adapter_list_pic);

            cholder.edit_remark = (EditText) convertView.findViewById(R.id.edit_remark);
            // The watcher is attached once per inflated view and holds this holder, so it reads
            // the group index from the field's tag at typing time rather than capturing a
            // position.
            cholder.edit_remark.addTextChangedListener(new TextSwitcher(cholder));
            cholder.price_driver = (TextView) convertView.findViewById(R.id.price_driver);

            convertView.setTag(cholder);
        } else {
            cholder = (ChildHolder) convertView.getTag();
        }


        final MicroShopResponse.CartBean.ProBean orderItems = (MicroShopResponse.CartBean.ProBean) getChild(groupPosition, childPosition);

        // Reset to buyable on every bind; only the no-pickup branches below set it back to false,
        // so a row marked unbuyable under an older map recovers when it is rebound.
        orderItems.setCanBuy(true);

        // Example: a product with a pickup point whose map entry is false gets a checked,
        // unclickable, disabled box, so pickup is forced; with an entry of true and isChooseZiti
        // false, the box starts unchecked and the user may tick it.
        if (orderItems.getSelf() != null) {
            //如果有自提点
            cholder.park_address_LinearLayout.setVisibility(View.VISIBLE);//显示自提点
            cholder.tips_linearLayout.setVisibility(View.GONE);


            cholder.park_address.setText(orderItems.getSelf().getProvince_info()
                    + orderItems.getSelf().getCity_info()
                    + orderItems.getSelf().getDistrict_info()
                    + orderItems.getSelf().getAddress()
                    + orderItems.getSelf().getDetail());


            if (expressDeliveryData != null) {

                if (orderItems.isChooseZiti()) {//如果选中了自提，下次进入adapter还是自提状态
                    cholder.check_box.setChecked(true);
                } else {
                    cholder.check_box.setChecked(!expressDeliveryData.get(orderItems.getG_id()));//不能快递配送时默认选中自提
                }

                //能快递配送时复选框才可点击
                cholder.check_box.setClickable(expressDeliveryData.get(orderItems.getG_id()));

                cholder.check_box.setEnabled(expressDeliveryData.get(orderItems.getG_id()));

                // Stores the box state now on screen, so the bean's pickup choice always matches
                // what is shown, including the forced case.
                orderItems.setChooseZiti(cholder.check_box.isChecked());
            } else {

                // Without the delivery map, a product that has a pickup point is locked to pickup.
                cholder.check_box.setChecked(true);
                cholder.check_box.setClickable(false);
                cholder.check_box.setEnabled(false);
                orderItems.setChooseZiti(cholder.check_box.isChecked());
            }

        } else {

            if (expressDeliveryData != null) {

                // Express is available and there is no pickup point, so the box is cleared and
                // locked and the product ships by express.
                if (expressDeliveryData.get(orderItems.getG_id())) {
                    cholder.park_address_LinearLayout.setVisibility(View.GONE);//隐藏自提点
                    cholder.tips_linearLayout.setVisibility(View.GONE);
                    cholder.check_box.setChecked(false);
                    cholder.check_box.setClickable(false);
                    cholder.check_box.setEnabled(false);
                } else {
                    cholder.park_address_LinearLayout.setVisibility(View.GONE);//隐藏自提点
                    cholder.tips_linearLayout.setVisibility(View.VISIBLE);
                    // Neither express nor pickup is possible: the tips row is shown, the product
                    // is marked unbuyable and the host is told through canBuy, which runs again on
                    // every bind of such a row.
                    orderItems.setCanBuy(false);
                    checkInterface.canBuy();

                }

            } else {
                cholder.park_address_LinearLayout.setVisibility(View.GONE);//隐藏自提点
                cholder.tips_linearLayout.setVisibility(View.VISIBLE);
                orderItems.setCanBuy(false);
                checkInterface.canBuy();
            }
        }


        // The listener is replaced on each bind so a click reports the positions and bean this
        // view shows now, not those from when it was inflated.
        cholder.check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                orderItems.setChooseZiti(((CheckBox) v).isChecked());

                cholder.check_box.setChecked(((CheckBox) v).isChecked());
                checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
            }
        });

        // Only the last child of a group shows the group footer with postage and the remark box.
        // The group index goes in the tag so the watcher writes to whichever group the recycled
        // view now shows, and the box shows that group's remark.
        if (childPosition + 1 == getChildSize(groupPosition)) {
            cholder.order_detail.setVisibility(View.VISIBLE);

            MicroShopResponse.CartBean cartVM = (MicroShopResponse.CartBean) getGroup(groupPosition);
            // Concatenating an empty string turns the postage into text before setText.
            cholder.price_driver.setText(cartVM.getPostage() + "");

            // The tag must be set before setText, because setText fires the watcher, which reads
            // the tag to pick the group; the remark just loaded is then written back to that same
            // group.
            cholder.edit_remark.setTag(groupPosition);
            cholder.edit_remark.setText(cartVM.getRemark());
        } else {
            cholder.order_detail.setVisibility(View.GONE);


        }

        if (orderItems != null) {
            cholder.sku.setText(orderItems.getSpu_value());
            cholder.tv_product_desc.setText(orderItems.getName());
            // A non-empty act_id selects the activity price; for example, an empty act_id with
            // price 12.5 shows ￥12.5, otherwise act_price is shown.
            cholder.tv_price.setText("￥" + (TextUtils.isEmpty(orderItems.getAct_id()) ? orderItems.getPrice() : orderItems.getAct_price()));
            cholder.tv_quantity.setText("x" + orderItems.getCount());

            MyImageLoader.getInstance().displayImage(context, orderItems.getPic(), cholder.iv_adapter_list_pic, R.drawable.default300);
        }

        return convertView;
    }

    private class GroupHolder {
        TextView tv_group_name;
    }

    private class ChildHolder {
        TextView sku;
        CheckBox check_box;
        TextView tv_product_desc;
        TextView tv_price;
        TextView tv_quantity;
        TextView park_address;
        LinearLayout park_address_LinearLayout;
        LinearLayout tips_linearLayout;


        private EditText edit_remark;
        private TextView price_driver;
        private LinearLayout order_detail;
        private SquareImageView iv_adapter_list_pic;
    }

    public List<MicroShopResponse.CartBean> getOrderVMList() {
        return orderVMList;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, unlike
     * setExpressDeliveryData.
     */
    public void setOrderVMList(List<MicroShopResponse.CartBean> orderVMList) {
        this.orderVMList = orderVMList;
    }

    /**
     * 备注输入框的监听，把输入的备注保存到对应的组
     */
    class TextSwitcher implements TextWatcher {
        private ChildHolder mHolder;

        public TextSwitcher(ChildHolder mHolder) {
            super();
            this.mHolder = mHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Casts the tag set in getChildView back to an int; every keystroke is written
            // straight into that group's remark, so the bean always holds the current text.
            int position = (int) mHolder.edit_remark.getTag();
            orderVMList.get(position).setRemark(s.toString());//保存正在输入的数据
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 复选框接口
     */
    public interface CheckInterface {
        /**
         * 子选框状态改变时触发的事件
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param isChecked     子元素选中与否
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);

        //不能下单，因为部分商品不支持配送和自提
        void canBuy();
    }

}
