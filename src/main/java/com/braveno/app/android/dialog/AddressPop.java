/*
 * A full-width popup for an address form: the save button runs the caller's listener, and the
 * close icon, a tap outside or a touch released above the main content block dismiss it. All setup
 * happens in the constructor, so callers only create it and show it. A translucent dark background
 * and a left-side animation are applied last.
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

public class AddressPop extends PopupWindow {
    private Context mContext;
    private ImageView popClose;
    private Button addressSave;
    private View view;

    public AddressPop(Context mContext, View.OnClickListener onClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.popup_address, null);
        addressSave = view.findViewById(R.id.address_save);
        popClose = view.findViewById(R.id.address_close);
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The save click goes straight to the caller; the popup does not dismiss itself here, so
        // the listener must call dismiss if the form should close.
        addressSave.setOnClickListener(onClickListener);
        this.setOutsideTouchable(true);//外部可以点击退出
        /** 点击内容区域上方时关闭弹窗*/
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge is read on each touch, not in the constructor, because getTop is 0
                // until the layout pass has run. Example: with main_address at y=120, a release at
                // y=80 dismisses and a release at y=200 does not.
                int height = view.findViewById(R.id.main_address).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every event, including ACTION_DOWN, is what lets this
                // listener go on to receive the ACTION_UP of the same gesture.
                return true;
            }
        });
        this.setContentView(view);//将布局加载进来
        //设置宽高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus, together with the background drawable, lets outside taps and the back key close
        // the window.
        this.setFocusable(true);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置动画
        this.setAnimationStyle(R.style.take_photo_anim_left);
    }
}
