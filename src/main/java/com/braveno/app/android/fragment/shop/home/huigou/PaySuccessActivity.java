/*
 * Ends a payment flow by telling the starting page what to do next over EventBus, then finishes.
 * payBack and orderIds arrive as Intent extras from startActivity. When the user asks to see the
 * order, they are posted back unchanged in StartEventPaySuccess. The toolbar icon, 完成 and system
 * back all post StartEventPayBackRefresh instead.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.event.StartEventPayBackRefresh;
import com.braveno.app.android.event.StartEventPaySuccess;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付成功页。“查看订单”把 payBack 与订单号发给发起支付的页面（StartEventPaySuccess），由它打开订单或刷新账单；
 * “完成”或返回只通知发起页支付已完成（StartEventPayBackRefresh）
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private int payBack;
    private ArrayList<String> orderIds;

    public static void startActivity(Context context, int payBack, ArrayList<String> orderIds) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("payBack", payBack);
        intent.putStringArrayListExtra("orderIds", orderIds);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void setUpView() {
        // A missing extra gives -1. The value is not interpreted here, only forwarded.
        payBack = getIntent().getIntExtra("payBack", -1);
        orderIds = getIntent().getStringArrayListExtra("orderIds");

        ((TextView) findViewById(R.id.toolbar_title)).setText("支付成功");
        View backIcon = findViewById(R.id.back_icon);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        findViewById(R.id.see_order_btn).setOnClickListener(this);
        findViewById(R.id.finish_btn).setOnClickListener(this);

        TextView orderText = (TextView) findViewById(R.id.order_text);
        // For example, three ids show 共3笔订单已支付. A null or empty list keeps the layout's own text.
        if (orderIds != null && orderIds.size() > 0) {
            orderText.setText("共" + orderIds.size() + "笔订单已支付");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_order_btn:
                EventBus.getDefault().post(new StartEventPaySuccess(payBack, orderIds));
                finish();
                break;
            case R.id.back_icon:
            case R.id.finish_btn:
                backRefresh();
                break;
        }
    }

    /**
     * System back goes through the same path as 完成, so pressing back also notifies the starting
     * page.
     */
    @Override
    public void onBackPressedSupport() {
        backRefresh();
    }

    private void backRefresh() {
        EventBus.getDefault().post(new StartEventPayBackRefresh(StartEventPayBackRefresh.STARTMOVE));
        finish();
    }
}
