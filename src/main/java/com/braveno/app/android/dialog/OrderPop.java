/*
 * Order-confirmation panel that forwards confirm, address, invoice and amount taps to listeners
 * passed in by the caller. It closes itself on the back button or on a release above its main
 * panel. All setup happens in the constructor. The panel spans the full width, wraps its height
 * and uses the left-side animation style.
 */
package com.braveno.app.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.braveno.app.android.R;

public class OrderPop extends PopupWindow {

    private Context mContext;
    private LinearLayout addressLinearLayout,invoiceLinearLayout,amountLinearLayout,priceDetailed;
    private View view;
    private Button buyConfirm;
    private ImageButton backBtn;

    public OrderPop(Context context,View.OnClickListener buyConfirmListener,View.OnClickListener addressOnClickListener,View.OnClickListener invoiceListener,View.OnClickListener amountListener) {
        this.view = LayoutInflater.from(context).inflate(R.layout.popup_order, null);

        buyConfirm = (Button) view.findViewById(R.id.buy_confirm);
        backBtn = (ImageButton) view.findViewById(R.id.back_img);
        addressLinearLayout = (LinearLayout) view.findViewById(R.id.address_LinearLayout);
        invoiceLinearLayout = (LinearLayout) view.findViewById(R.id.invoice_LinearLayout);
        amountLinearLayout = (LinearLayout) view.findViewById(R.id.amount_LinearLayout);
        priceDetailed = (LinearLayout) view.findViewById(R.id.price_detailed);

        // Back is the only control handled here; the other taps go to the caller, which decides
        // whether to dismiss.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        buyConfirm.setOnClickListener(buyConfirmListener);
        addressLinearLayout.setOnClickListener(addressOnClickListener);
        invoiceLinearLayout.setOnClickListener(invoiceListener);
        amountLinearLayout.setOnClickListener(amountListener);
        // The price-detail row shares amountListener with the amount row, so a tap on either
        // triggers the same action.
        priceDetailed.setOnClickListener(amountListener);
        // 添加点击监听器
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the top of main_order dismisses, e.g. a top of 500 px and a
                // release at y = 100. Every touch on the root is consumed.
                int height = view.findViewById(R.id.main_order).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height ) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // 设置视图
        setContentView(this.view);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 设置弹出窗体的背景（黑色半透明背景）
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.take_photo_anim_left);

    }

}
