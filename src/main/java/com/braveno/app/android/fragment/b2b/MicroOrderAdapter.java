/*
 * Binds a list of orders to an expandable list, with one group row per order and one child row per
 * product in that order's product list. The group row shows the store name and a status text
 * worked out from the order state and the delivery mode. Each child row shows one product, and the
 * last child of each group also carries a footer with the order's action buttons, totals and coin
 * deduction. Rows are recycled through view holders stored in each view's tag. Clicks go out
 * through OrderClickListener, and each button reports its current label text so the host can
 * decide what to do.
 */
package com.braveno.app.android.fragment.b2b;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.entityM.MicroOrderListResponse;
import com.braveno.app.android.entityM.OrderDetailsResponse;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.List;

/**
 * Group positions index the orders list, and child positions index the chosen order's getPro()
 * list.
 */
public class MicroOrderAdapter extends BaseExpandableListAdapter {
    /**
     * Stored as passed and read again on every adapter call, so changes to it show only when the
     * list view next queries the adapter.
     */
    private List<MicroOrderListResponse.OrderBean> groups;
    private Context context;
    /**
     * Called from click handlers with no null check, so it must be non-null before any row or
     * button is clicked.
     */
    private  MicroOrderAdapter.OrderClickListener onOrderClick;
    public MicroOrderAdapter(List<MicroOrderListResponse.OrderBean> groups, Context context,OrderClickListener  onOrderClick) {
        this.groups = groups;
        this.context = context;
        this.onOrderClick=onOrderClick;
    }

    /**
     * Ids are plain positions and are not stable across data changes, so the list view must not
     * keep per-row state by id.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Also used in getChildView to find the last product of an order, which is the only child that
     * shows the footer.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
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
        return groupPosition;
    }

    /**
     * Child ids repeat across groups, because only the child position is returned. This is
     * acceptable only while hasStableIds stays false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Child rows are not selectable by the list itself. Clicks arrive through the listeners set on
     * inner views in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        GroupHolder gholder;
        // A null convertView means a fresh row: inflate it and cache its views in a holder.
        // Otherwise the recycled row's holder is reused and every field must be rebound, or it
        // keeps the previous order's values.
        if (convertView == null) {
            gholder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_order_group, null);
            gholder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            gholder.order_state = (TextView) convertView.findViewById(R.id.order_state);
            convertView.setTag(gholder);
        } else {
            gholder = (GroupHolder) convertView.getTag();
        }
        final MicroOrderListResponse.OrderBean groupMessage = (MicroOrderListResponse.OrderBean)getGroup(groupPosition);
        if(groupMessage!=null){
            gholder.shop_name.setText(groupMessage.getStore_name());
            String state="";
            // Maps the order state to the group label, and states 2 and 3 also depend on the
            // delivery value. For example, sn_state 3 with delivery 0 gives "等待收货" (awaiting
            // receipt), while sn_state 3 with delivery 1 gives "等待提货" (awaiting pickup). States 4,
            // 5 and 6 all give the same completed text.
            switch (groupMessage.getSn_state()){
                case 0:
                    state="已取消";
                    break;
                case 1:
                    state="等待付款";
                    break;
                case 2://需要判断配送方式
                    state= groupMessage.getDelivery()==0?"等待发货":"等待提货";
                    break;
                case 3://需要判断配送方式
                    state= groupMessage.getDelivery()==0?"等待收货":"等待提货";
                    break;
                case 4:
                    state="已完成";
                    break;
                case 5:
                    state="已完成";
                    break;
                case 6:
                    state="已完成";
                    break;
            }
            // A state outside 0 to 6 matches no case and leaves the label as an empty string.
            gholder.order_state.setText(state);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean lastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;

        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_order_child, null);
            holder.product_picture = (ImageView) convertView.findViewById(R.id.product_picture);
            holder.tv_product_desc = (TextView) convertView
                    .findViewById(R.id.tv_product_desc);
            holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
            holder.product_quantity = (TextView) convertView
                    .findViewById(R.id.product_quantity);
            holder.freight_text = (TextView) convertView.findViewById(R.id.freight_text);
            holder.order_btn_right = (TextView) convertView.findViewById(R.id.order_btn_right);
            holder.order_btn_left = (TextView) convertView.findViewById(R.id.order_btn_left);
            holder.bottom_LinearLayout= (LinearLayout) convertView.findViewById(R.id.bottom_LinearLayout);
            holder.order_btn_three = (TextView) convertView.findViewById(R.id.order_btn_three);
            holder.goods_attributeStr = (TextView) convertView.findViewById(R.id.goods_attributeStr);
            holder.goods_main_item= (LinearLayout) convertView.findViewById(R.id.goods_main_item);
            holder.total_quantity= (TextView) convertView.findViewById(R.id.total_quantity);
            holder.total_price= (TextView) convertView.findViewById(R.id.total_price);
            holder.money_linearLayout= (LinearLayout) convertView.findViewById(R.id.money_linearLayout);
            holder.money_pay= (TextView) convertView.findViewById(R.id.money_pay);
            holder.huimeng_money= (TextView) convertView.findViewById(R.id.huimeng_money);
            holder.bottom_view= (LinearLayout) convertView.findViewById(R.id.bottom_view);
            holder.customer_goods_type= (TextView) convertView.findViewById(R.id.customer_goods_type);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Both are looked up again from the positions, so the footer below always reflects the
        // same order as the group row above it.
        final OrderDetailsResponse.OrderBean.InfosBean product = (OrderDetailsResponse.OrderBean.InfosBean)getChild(groupPosition, childPosition);
        final MicroOrderListResponse.OrderBean groupMessage = (MicroOrderListResponse.OrderBean)getGroup(groupPosition);
        if (product != null) {
            holder.tv_product_desc.setText(product.getPro_name());
            MyImageLoader.getInstance().displayImage(context, product.getPro_pic(), holder.product_picture, R.drawable.default300);
            // When the product has an activity id, the activity price is shown in place of the
            // regular price. Either value is formatted by DecimalUtils.monthMoney and prefixed
            // with the yuan sign.
            holder.product_price.setText("￥"+(StringUtil.areNotEmpty(product.getAct_id())?DecimalUtils.monthMoney(product.getAct_price()):DecimalUtils.monthMoney( product.getPro_price())));
            holder.product_quantity.setText("x"+product.getPro_num());
            holder.goods_attributeStr.setText(product.getPro_spu_value());//规格
            //item click
            holder.goods_main_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any product row reports only its order's group position, so the host
                    // opens the whole order rather than the single product.
                    onOrderClick.itemClick(groupPosition);
                }
            });
            // A non-empty after-sales state of "1" to "3" shows its label, and "0" hides the
            // label. Any other non-empty value sets the text to empty but leaves the visibility as
            // the recycled row had it.
            if(!TextUtils.isEmpty(product.getRsn_state())){
                String csStatus="";
                switch (product.getRsn_state()){
                    case "0"://未申请售后
                        holder.customer_goods_type.setVisibility(View.GONE);
                        break;
                    case "1"://售后处理中
                        csStatus="售后处理中";
                        holder.customer_goods_type.setVisibility(View.VISIBLE);
                        break;
                    case "2"://退款成功
                        csStatus="退款成功";
                        holder.customer_goods_type.setVisibility(View.VISIBLE);
                        break;
                    case "3"://售后驳回
                        csStatus="售后驳回";
                        holder.customer_goods_type.setVisibility(View.VISIBLE);
                        break;
                }
                holder.customer_goods_type.setText(csStatus);
            }else{
                holder.customer_goods_type.setVisibility(View.GONE);
            }
        }
                //组内最后一个商品显示底部View
        if(childPosition+1==getChildrenCount(groupPosition)) {
            holder.bottom_view.setVisibility(View.VISIBLE);
            // For states 0 to 6, every case sets the visibility of all three buttons, so a
            // recycled row does not keep buttons from another order. Any other state leaves all
            // three buttons as they were.
            switch (groupMessage.getSn_state()) {
                case 0://已取消
                    holder.order_btn_left.setVisibility(View.VISIBLE);
                    holder.order_btn_left.setText("再次购买");
                    holder.order_btn_right.setVisibility(View.GONE);
                    holder.order_btn_three.setVisibility(View.GONE);
                    holder.order_btn_left.setTextColor(context.getResources().getColor(R.color.red));
                    holder.order_btn_left.setBackground(context.getResources().getDrawable(R.drawable.bg_red_line_radio3));
                    break;
                case 1://等待付款
                    holder.order_btn_left.setVisibility(View.VISIBLE);
                    holder.order_btn_left.setText("取消订单");
                    holder.order_btn_right.setVisibility(View.VISIBLE);
                    holder.order_btn_three.setVisibility(View.GONE);
                    holder.order_btn_right.setText("去付款");
                    holder.order_btn_left.setTextColor(context.getResources().getColor(R.color.monsoon));
                    holder.order_btn_left.setBackground(context.getResources().getDrawable(R.drawable.bg_dark_grat_radio2));
                    holder.order_btn_right.setTextColor(context.getResources().getColor(R.color.red));
                    holder.order_btn_right.setBackground(context.getResources().getDrawable(R.drawable.bg_red_line_radio3));
                    break;
                case 2://等待发货
                    // Case 2 ends with the right and third buttons hidden. When delivery is 0, no
                    // button is visible at all. Otherwise only the left button shows "出示提货码" (show
                    // pickup code).
                    if (groupMessage.getDelivery() == 0) {
                        holder.order_btn_right.setText("申请售后");
                        holder.order_btn_left.setVisibility(View.GONE);
                    } else {
                        holder.order_btn_left.setVisibility(View.VISIBLE);
                        holder.order_btn_left.setText("出示提货码");
                        holder.order_btn_right.setText("申请售后");
                    }
                    holder.order_btn_three.setVisibility(View.GONE);
                    holder.order_btn_left.setTextColor(context.getResources().getColor(R.color.monsoon));
                    holder.order_btn_left.setBackground(context.getResources().getDrawable(R.drawable.bg_dark_grat_radio2));
                    holder.order_btn_right.setVisibility(View.GONE);
                    holder.order_btn_right.setTextColor(context.getResources().getColor(R.color.monsoon));
                    holder.order_btn_right.setBackground(context.getResources().getDrawable(R.drawable.bg_dark_grat_radio2));
                    break;
                case 3://等待收货
                    holder.order_btn_left.setVisibility(View.VISIBLE);
                    holder.order_btn_right.setVisibility(View.VISIBLE);
                    holder.order_btn_left.setText("查看物流");
                    holder.order_btn_right.setText("确认收货");
                    holder.order_btn_three.setText("申请售后");
                    holder.order_btn_three.setVisibility(View.GONE);
                    holder.order_btn_three.setTextColor(context.getResources().getColor(R.color.monsoon));
                    holder.order_btn_three.setBackground(context.getResources().getDrawable(R.drawable.bg_dark_grat_radio2));
                    holder.order_btn_left.setTextColor(context.getResources().getColor(R.color.monsoon));
                    holder.order_btn_left.setBackground(context.getResources().getDrawable(R.drawable.bg_dark_grat_radio2));
                    holder.order_btn_right.setTextColor(context.getResources().getColor(R.color.red));
                    holder.order_btn_right.setBackground(context.getResources().getDrawable(R.drawable.bg_red_line_radio3));
                    break;
                case 4://已完成
                    holder.order_btn_left.setVisibility(View.GONE);
                    holder.order_btn_three.setVisibility(View.VISIBLE);
                    holder.order_btn_right.setText("申请售后");
                    holder.order_btn_three.setText("再次购买");
                    holder.order_btn_right.setVisibility(View.GONE);
                    holder.order_btn_right.setTextColor(context.getResources().getColor(R.color.monsoon));
                    holder.order_btn_right.setBackground(context.getResources().getDrawable(R.drawable.bg_dark_grat_radio2));
                    holder.order_btn_three.setTextColor(context.getResources().getColor(R.color.red));
                    holder.order_btn_three.setBackground(context.getResources().getDrawable(R.drawable.bg_red_line_radio3));
                    break;
                case 5://已完成
                    // The right button is set to VISIBLE and then to GONE later in this case, so
                    // an order in state 5 ends with all three buttons hidden.
                    holder.order_btn_three.setVisibility(View.GONE);
                    holder.order_btn_left.setVisibility(View.GONE);
                    holder.order_btn_left.setTextColor(context.getResources().getColor(R.color.red));
                    holder.order_btn_left.setBackground(context.getResources().getDrawable(R.drawable.bg_red_line_radio3));
                    holder.order_btn_right.setTextColor(context.getResources().getColor(R.color.monsoon));
                    holder.order_btn_right.setBackground(context.getResources().getDrawable(R.drawable.bg_dark_grat_radio2));
                    holder.order_btn_right.setVisibility(View.VISIBLE);
                    holder.order_btn_right.setText("申请售后");
                    holder.order_btn_right.setVisibility(View.GONE);//隐藏按钮
                    break;
                case 6://已完成
                    holder.order_btn_three.setVisibility(View.GONE);
                    holder.order_btn_left.setVisibility(View.VISIBLE);
                    holder.order_btn_right.setVisibility(View.VISIBLE);
                    holder.order_btn_left.setText("查看物流");
                    holder.order_btn_right.setText("再次购买");
                    holder.order_btn_right.setTextColor(context.getResources().getColor(R.color.red));
                    holder.order_btn_right.setBackground(context.getResources().getDrawable(R.drawable.bg_red_line_radio3));
                    holder.order_btn_left.setTextColor(context.getResources().getColor(R.color.monsoon));
                    holder.order_btn_left.setBackground(context.getResources().getDrawable(R.drawable.bg_dark_grat_radio2));
                    break;
            }
            //btn click
            final ChildHolder cholder=holder;
            // The listener reads the button's label at click time and passes it as the command.
            // Changing any label text above therefore changes what the host receives, and both
            // sides must agree on the exact strings.
            holder.order_btn_right.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onOrderClick.onBtnClick(groupPosition,cholder.order_btn_right.getText().toString());
                }
            });
            holder.order_btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOrderClick.onBtnClick(groupPosition,cholder.order_btn_left.getText().toString());
                }
            });
            holder.order_btn_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOrderClick.onBtnClick(groupPosition,cholder.order_btn_three.getText().toString());
                }
            });

            //隐藏运费
            holder.freight_text.setVisibility(View.GONE);
            //总价显示
            holder.total_quantity.setText("共计"+(groupMessage.getPro()==null?0:groupMessage.getPro().size()) +"件商品");
            // The total shows the order's sn_money, and the count is the size of the product list,
            // or 0 when that list is null.
            holder.total_price.setText("￥"+DecimalUtils.monthMoney(groupMessage.getSn_money()));
            //慧盟币抵扣
            if(groupMessage.getHmb() != 0){
                // A non-zero coin amount shows the deduction block. It repeats sn_money as the
                // paid amount and shows the raw coin number without formatting.
                holder.money_linearLayout.setVisibility(View.VISIBLE);
                holder.money_pay.setText("￥"+DecimalUtils.monthMoney(groupMessage.getSn_money()));
                holder.huimeng_money.setText("慧盟币抵扣："+groupMessage.getHmb());
            }else{
                holder.money_linearLayout.setVisibility(View.GONE);
            }
            //有售后处理中的商品时隐藏底部按钮栏
            Boolean is_show=true;
            // The loop stops at the first product whose after-sales state is "1". Because the
            // comparison is made on the literal string, a null state just fails the match. A
            // single product in after-sales processing hides the whole button bar for its order.
            for(OrderDetailsResponse.OrderBean.InfosBean infosBean:groupMessage.getPro()){
                if("1".equals(infosBean.getRsn_state())){//售后处理中
                    is_show=false;
                    break;
                }
            }
            if(!is_show){
                holder.bottom_LinearLayout.setVisibility(View.GONE);
            }else{
                holder.bottom_LinearLayout.setVisibility(View.VISIBLE);
            }

        }else{
            // Non-last rows hide the footer, so stale footer values from a recycled last row never
            // show.
            holder.bottom_view.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * View holders kept in each row's tag, so that findViewById runs only when a row is first
     * inflated.
     */
    private class GroupHolder {
        private TextView shop_name;
        private TextView order_state;
    }
    private class ChildHolder {
        ImageView product_picture;//商品图片
        TextView tv_product_desc;//商品name
        TextView product_price;//商品价格
        TextView product_quantity;//商品数量
        TextView freight_text;//运费
        TextView order_btn_right,order_btn_left,order_btn_three;//订单操作按钮
        LinearLayout bottom_LinearLayout;
        LinearLayout bottom_view;
        LinearLayout goods_main_item;//商品item布局
        TextView goods_attributeStr;//商品规格属性
        TextView total_quantity;//共计多少商品
        TextView total_price;//共计多少钱
        TextView customer_goods_type;//商品售后状态
        LinearLayout money_linearLayout;//慧盟
        TextView money_pay;//实付
        TextView huimeng_money;//慧盟币抵扣
    }
    /**
     * Implemented by the host screen. itemClick receives the order's group position, and
     * onBtnClick receives that position plus the label of the tapped button.
     */
    public interface OrderClickListener  {
        public void itemClick(int groupPosition);
        public void onBtnClick(int groupPosition,String title);
    }
}
