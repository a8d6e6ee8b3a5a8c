/*
 * Payment confirmation popup that is full width and as tall as its content. The confirm button
 * runs the listener supplied by the caller. Tapping the close text, or releasing a touch above the
 * main_pay panel, dismisses the popup.
 */
package com.braveno.app.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;

public class PayPop extends PopupWindow {
    private Context mContext;
    private Button payConfirm;
    private TextView payClose;
    private View view;

    public PayPop(Context mContext, View.OnClickListener itemsOnClick) {
        this.view = LayoutInflater.from(mContext).inflate(R.layout.popup_pay, null);
        this.payConfirm = (Button) this.view.findViewById(R.id.pay_confirm);
        this.payClose = (TextView) this.view.findViewById(R.id.pay_close);
        this.payClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayPop.this.dismiss();
            }
        });
        // The caller's listener is attached unchanged, and nothing here dismisses after a confirm,
        // so closing the popup at that point is the listener's job.
        this.payConfirm.setOnClickListener(itemsOnClick);
        setOutsideTouchable(true);
        // Dismiss when the touch is released above the panel
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge is read on every touch, so it follows the current layout.
                // For example, a top of 500 means a release at y = 499 closes the popup.
                int height = PayPop.this.view.findViewById(R.id.main_pay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == 1 && y < height) {
                    PayPop.this.dismiss();
                }
                // Every touch on the root is consumed, even when it does not dismiss.
                return true;
            }
        });
        setContentView(this.view);
        // -2 is wrap_content, so the height follows the inflated layout.
        setHeight(-2);
        setWidth(-1);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(-1342177280));
        setAnimationStyle(R.style.take_photo_anim_left);
    }
}
