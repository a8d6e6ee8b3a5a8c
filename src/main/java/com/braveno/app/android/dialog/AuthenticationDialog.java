/*
 * A centred-style choice popup with two text options, both sent to one caller listener, which
 * tells them apart by view id. Touches released above the main_pay block or taps outside dismiss
 * it. Its width is two-thirds of the activity's display width, and it uses the PopupAnimation
 * style.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;

import me.yokeyword.fragmentation.SupportActivity;

public class AuthenticationDialog extends PopupWindow {
    private TextView staff_text;
    private TextView household_text;
    private View view;

    /**
     * A SupportActivity is needed, not a plain Context, because the window manager is read to size
     * the popup.
     */
    public AuthenticationDialog(SupportActivity mContext, View.OnClickListener onClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_authentication, null);
        staff_text = view.findViewById(R.id.staff_text);
        household_text = view.findViewById(R.id.household_text);

        // Neither option dismisses the popup; the shared listener must do that if needed.
        staff_text.setOnClickListener(onClickListener);
        household_text.setOnClickListener(onClickListener);
        this.setOutsideTouchable(true);//外部可以点击退出
        /** 点击内容区域上方时关闭弹窗*/
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Read per touch because getTop stays 0 until layout. Example: main_pay at y=60, a
                // release at y=40 closes the popup.
                int height = view.findViewById(R.id.main_pay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true keeps the gesture, so the matching ACTION_UP arrives here.
                return true;
            }
        });
        this.setContentView(view);//将布局加载进来

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //设置宽高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Multiplying before dividing keeps integer precision: a 1080 px wide display gives
        // 1080*2/3 = 720 px.
        this.setWidth(dm.widthPixels * 2 / 3);
        this.setFocusable(true);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置动画
        this.setAnimationStyle(R.style.PopupAnimation);
    }
}
