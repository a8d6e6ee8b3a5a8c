/*
 * A full-width popup whose submit button runs the caller's listener, closing through its close
 * icon, a tap outside, or a touch released above the main_amount block. The constructor inflates
 * the layout, wires the handlers, sizes the window to content height and screen width, and sets a
 * translucent background with a left-side animation.
 */
package com.braveno.app.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.braveno.app.android.R;

public class AmountPop extends PopupWindow {
    private Context mContext;
    private ImageView popClose;
    private Button submitBtn;
    private View view;

    public AmountPop(Context mContext, View.OnClickListener onClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.popup_more_show, null);
        submitBtn = view.findViewById(R.id.submit_btn);
        // The close icon uses the address_close id in this layout as well.
        popClose = view.findViewById(R.id.address_close);
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Submitting does not dismiss the popup; the caller decides whether to close it.
        submitBtn.setOnClickListener(onClickListener);
        this.setOutsideTouchable(true);//外部可以点击退出
        /** 点击内容区域上方时关闭弹窗*/
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Measured at touch time because the view has no position before layout. Example:
                // main_amount top 300, release at y=250 dismisses, release at y=310 keeps it open.
                int height = view.findViewById(R.id.main_amount).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming the down event is required for the up event to reach this listener.
                return true;
            }
        });
        this.setContentView(view);//将布局加载进来
        //设置宽高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus, with the background drawable set below, lets outside taps and the back key
        // dismiss.
        this.setFocusable(true);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置动画
        this.setAnimationStyle(R.style.take_photo_anim_left);
    }
}
