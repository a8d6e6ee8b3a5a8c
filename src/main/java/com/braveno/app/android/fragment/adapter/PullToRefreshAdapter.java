/*
 * Binds order list rows through BaseQuickAdapter: convert fills one row per
 * MyOrderListResponse.ContentBean with its parsed status text, title, item count and paid amount,
 * then sets up the action button by order status. Only the WAIT_PAY case registers the button as a
 * child click target, so the hosting screen's item-child click listener receives those taps.
 */
package com.braveno.app.android.fragment.adapter;

import android.text.style.ClickableSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.OrderStatusParseUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.MyOrderListResponse;

public class PullToRefreshAdapter extends BaseQuickAdapter<MyOrderListResponse.ContentBean, BaseViewHolder> {

    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            ToastUtils.showShortToast("事件触发了 landscapes and nedes");
        }
    };

    /**
     * Starts with no data; rows come from data handed to the adapter later.
     */
    public PullToRefreshAdapter() {
        super(R.layout.item_my_order_one_thing, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyOrderListResponse.ContentBean item) {

        helper.setText(R.id.order_status_tv, OrderStatusParseUtil.getStatuMsgFromOrderStatus(item.getOrderStatus()));
        helper.setText(R.id.order_title_tv, item.getOrderTitle());
        // The count is the size of the order's item list, e.g. an order with three items shows
        // 共3件商品.
        helper.setText(R.id.shuliang_tv, "共" + item.getOrderItems().size() + "件商品");
        helper.setText(R.id.pay_amount_tv, "实付款：￥" + item.getPayAmount());
        // Status strings are matched exactly; SENDED and REFUNDING hide the button, and WAIT_SEND
        // shows it with waiting text without registering a click.
        if ((item.getOrderStatus()).equals("WAIT_PAY")) {
            helper.getView(R.id.go_pay_tv).setVisibility(View.VISIBLE);
            helper.setText(R.id.go_pay_tv, "去支付");
            helper.addOnClickListener(R.id.go_pay_tv);
        } else if ((item.getOrderStatus()).equals("WAIT_SEND")) {
            helper.getView(R.id.go_pay_tv).setVisibility(View.VISIBLE);
            helper.setText(R.id.go_pay_tv, "等待发货");
        } else if ((item.getOrderStatus()).equals("SENDED")) {
            helper.getView(R.id.go_pay_tv).setVisibility(View.GONE);
        }else if ((item.getOrderStatus()).equals("REFUNDING")) {
            helper.getView(R.id.go_pay_tv).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.go_pay_tv, "等待发货");
        }
    }
}
