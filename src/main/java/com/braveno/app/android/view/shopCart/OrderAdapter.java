/*
 * Binds the user's order list to an ExpandableListView. Each group header shows the store name (or
 * a fixed recharge title) and the status text from statusName, and each child row shows one order
 * item. The last child of an order also draws the footer: item count, totals, an optional
 * coin-deduction line, and up to three action buttons chosen by the order status. Every click goes
 * to the single OrderClickListener given at construction. Buttons report their current label, so
 * the page dispatches on that text.
 */
package com.braveno.app.android.view.shopCart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.OrderListResponse;

import java.util.List;

/**
 * 我的订单列表：每组是一个订单（店铺名和订单状态），子项是订单里的商品。
 * 订单的合计和操作按钮画在该组最后一个商品下面；按钮文字就是交给 OrderClickListener 的动作名，
 * 与订单详情页用的文字相同（付款、取消订单、提醒发货、查看物流、确认收货、申请售后、评价）。
 */
public class OrderAdapter extends BaseExpandableListAdapter {

    /**
     * May be null; the counts treat a null order list or a null item list as empty.
     */
    private List<OrderListResponse.ListBean> groups;
    private Context context;
    private OrderClickListener onOrderClick;

    public OrderAdapter(List<OrderListResponse.ListBean> groups, Context context, OrderClickListener onOrderClick) {
        this.groups = groups;
        this.context = context;
        this.onOrderClick = onOrderClick;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null item list gives 0 children, so the list never asks getChild or getChildView about
        // such an order.
        List<OrderListResponse.ListBean.OrderItemsBean> items = groups.get(groupPosition).getOrderItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getOrderItems().get(childPosition);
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
        // Item taps are handled by the listener on goods_main_item, so the list's own child
        // selection is turned off.
        return false;
    }

    /** 订单状态的显示文字，与订单详情页一致 */
    public static String statusName(String orderStatus) {
        // Null and unknown codes both give an empty label, so the status view is blanked instead
        // of showing a raw code; for example, "SENDED" gives 卖家已发货 and "FOO" gives "".
        if (orderStatus == null) {
            return "";
        }
        switch (orderStatus) {
            case "WAIT_PAY":
                return "等待付款";
            case "WAIT_SEND":
            // WAIT_SEND and WAIT_CONFIRM share one label, and the footer's button switch treats
            // them alike as well.
            case "WAIT_CONFIRM":
                return "等待发货";
            case "SENDED":
                return "卖家已发货";
            case "REFUNDING":
                return "申请售后";
            case "REFUNDING_SUCCESS":
                return "退款成功";
            case "CANCLE":
                return "交易取消";
            case "SUCCESS":
                return "交易成功";
            case "CLOSE":
                return "交易关闭";
            case "REMARKED":
                return "已评价";
            case "REMARK_CLOSE":
                return "交易完成";
            default:
                return "";
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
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
        OrderListResponse.ListBean group = groups.get(groupPosition);
        // Coin recharge orders use a fixed recharge title in place of the store name.
        holder.shop_name.setText("RECHARGE_COIN".equals(group.getOrderType()) ? "慧盟币充值" : group.getStoreName());
        holder.order_state.setText(statusName(group.getOrderStatus()));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_order_child, null);
            holder.product_picture = (ImageView) convertView.findViewById(R.id.product_picture);
            holder.tv_product_desc = (TextView) convertView.findViewById(R.id.tv_product_desc);
            holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
            holder.product_quantity = (TextView) convertView.findViewById(R.id.product_quantity);
            holder.goods_attributeStr = (TextView) convertView.findViewById(R.id.goods_attributeStr);
            holder.customer_goods_type = (TextView) convertView.findViewById(R.id.customer_goods_type);
            holder.goods_main_item = (LinearLayout) convertView.findViewById(R.id.goods_main_item);
            holder.freight_text = (TextView) convertView.findViewById(R.id.freight_text);
            holder.bottom_view = (LinearLayout) convertView.findViewById(R.id.bottom_view);
            holder.total_quantity = (TextView) convertView.findViewById(R.id.total_quantity);
            holder.total_price = (TextView) convertView.findViewById(R.id.total_price);
            holder.money_linearLayout = (LinearLayout) convertView.findViewById(R.id.money_linearLayout);
            holder.money_pay = (TextView) convertView.findViewById(R.id.money_pay);
            holder.huimeng_money = (TextView) convertView.findViewById(R.id.huimeng_money);
            holder.bottom_LinearLayout = (LinearLayout) convertView.findViewById(R.id.bottom_LinearLayout);
            holder.order_btn_left = (TextView) convertView.findViewById(R.id.order_btn_left);
            holder.order_btn_right = (TextView) convertView.findViewById(R.id.order_btn_right);
            holder.order_btn_three = (TextView) convertView.findViewById(R.id.order_btn_three);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final OrderListResponse.ListBean group = groups.get(groupPosition);
        // getChildView is only called for positions below getChildrenCount, so the item list is
        // non-null here.
        OrderListResponse.ListBean.OrderItemsBean item = group.getOrderItems().get(childPosition);

        // For recharge orders, the item's name and picture are replaced by a fixed title and a
        // local icon, while attributes, price and quantity still come from the item.
        if ("RECHARGE_COIN".equals(group.getOrderType())) {
            holder.tv_product_desc.setText("慧盟币充值");
            holder.product_picture.setImageResource(R.drawable.move_icon);
        } else {
            holder.tv_product_desc.setText(item.getProductName());
            MyImageLoader.getInstance().displayImage(context, item.getPicture(), holder.product_picture, R.drawable.default300);
        }
        holder.goods_attributeStr.setText(item.getAttributeStr());
        holder.product_price.setText("￥" + item.getActualPrice());
        holder.product_quantity.setText("x" + item.getQuantity());
        // 售后单号不为空说明这件商品已经申请过售后
        if (StringUtils.isEmpty(item.getAfterSaleOrderId())) {
            holder.customer_goods_type.setVisibility(View.GONE);
        } else {
            holder.customer_goods_type.setVisibility(View.VISIBLE);
            holder.customer_goods_type.setText("已申请售后");
        }
        // Every item row of an order reports the same order, since only the group position is
        // passed.
        holder.goods_main_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClick.itemClick(groupPosition);
            }
        });

        // Only the order's last item draws the footer. For example, with 3 items, rows 0 and 1
        // hide bottom_view and return here, and row 2 goes on to fill it. The early return also
        // skips setting the button listeners on those hidden rows.
        if (childPosition + 1 != getChildrenCount(groupPosition)) {
            holder.bottom_view.setVisibility(View.GONE);
            return convertView;
        }
        holder.bottom_view.setVisibility(View.VISIBLE);
        // The freight line is always hidden in this list.
        holder.freight_text.setVisibility(View.GONE);
        // Counts item rows, not quantities: two items bought 3 each read 共计2件商品.
        holder.total_quantity.setText("共计" + getChildrenCount(groupPosition) + "件商品");
        holder.total_price.setText("￥" + group.getPayAmount());
        // A nonzero coin amount shows the cash part and the coin deduction; zero hides the whole
        // line.
        if (group.getCoinAmount() != 0) {
            holder.money_linearLayout.setVisibility(View.VISIBLE);
            holder.money_pay.setText("￥" + group.getMoneyAmount());
            holder.huimeng_money.setText("慧盟币抵扣：" + group.getCoinAmount());
        } else {
            holder.money_linearLayout.setVisibility(View.GONE);
        }

        // All three buttons are hidden first because a recycled footer may still show the buttons
        // of the order it last drew; showButton then reveals only those this status needs.
        holder.order_btn_left.setVisibility(View.GONE);
        holder.order_btn_right.setVisibility(View.GONE);
        holder.order_btn_three.setVisibility(View.GONE);
        // A null status becomes an empty string because a switch on a null String throws; it then
        // falls to default and shows no buttons.
        String status = group.getOrderStatus() == null ? "" : group.getOrderStatus();
        // WAIT_PAY gives cancel and pay; WAIT_SEND and WAIT_CONFIRM give a reminder; SENDED gives
        // logistics, after-sale and confirm; SUCCESS gives review and after-sale; every other
        // status gives none. Pay, confirm and review are drawn as primary.
        switch (status) {
            case "WAIT_PAY":
                showButton(holder.order_btn_left, "取消订单", false);
                showButton(holder.order_btn_three, "付款", true);
                break;
            case "WAIT_SEND":
            case "WAIT_CONFIRM":
                showButton(holder.order_btn_right, "提醒发货", false);
                break;
            case "SENDED":
                showButton(holder.order_btn_left, "查看物流", false);
                showButton(holder.order_btn_right, "申请售后", false);
                showButton(holder.order_btn_three, "确认收货", true);
                break;
            case "SUCCESS":
                showButton(holder.order_btn_left, "评价", true);
                showButton(holder.order_btn_right, "申请售后", false);
                break;
            default:
                break;
        }
        // The button bar is hidden when no button was shown, for example for CLOSE or REFUNDING
        // orders.
        holder.bottom_LinearLayout.setVisibility(holder.order_btn_left.getVisibility() == View.VISIBLE
                || holder.order_btn_right.getVisibility() == View.VISIBLE
                || holder.order_btn_three.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // 点击时读按钮当前的文字，所以复用的行也交出正确的动作
        View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the label of the clicked button, for example 付款, as the action title.
                onOrderClick.onBtnClick(groupPosition, ((TextView) v).getText().toString());
            }
        };
        // One listener serves all three buttons, because the action is read from the clicked
        // button's text.
        holder.order_btn_left.setOnClickListener(btnListener);
        holder.order_btn_right.setOnClickListener(btnListener);
        holder.order_btn_three.setOnClickListener(btnListener);
        return convertView;
    }

    /** 主要动作用红框红字，其余用灰框灰字 */
    private void showButton(TextView button, String text, boolean primary) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setTextColor(context.getResources().getColor(primary ? R.color.red : R.color.monsoon));
        button.setBackgroundResource(primary ? R.drawable.bg_red_line : R.drawable.bg_orange_line);
    }

    private static class GroupHolder {
        TextView shop_name;
        TextView order_state;
    }

    private static class ChildHolder {
        ImageView product_picture;
        TextView tv_product_desc;
        TextView product_price;
        TextView product_quantity;
        TextView goods_attributeStr;
        TextView customer_goods_type;
        LinearLayout goods_main_item;
        TextView freight_text;
        LinearLayout bottom_view;
        TextView total_quantity;
        TextView total_price;
        LinearLayout money_linearLayout;
        TextView money_pay;
        TextView huimeng_money;
        LinearLayout bottom_LinearLayout;
        TextView order_btn_left, order_btn_right, order_btn_three;
    }

    /**
     * groupPosition 是订单在列表中的位置；title 是被点按钮的文字
     */
    public interface OrderClickListener {
        /**
         * Fired by a tap on any item row of the order.
         */
        void itemClick(int groupPosition);

        /**
         * title is one of the labels set in the status switch of getChildView.
         */
        void onBtnClick(int groupPosition, String title);
    }
}
