/*
 * Shows two choices in a popup two thirds of the screen wide and as tall as its content. Both
 * choices report to the same click listener, so the caller tells them apart by the clicked view.
 * Picking a choice does not close the popup; only a finger lifted above the main_pay block does.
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

public class ChoiceModulPop extends PopupWindow {

    private View view;
    private TextView choice_one;
    private TextView choice_two;

    public ChoiceModulPop(SupportActivity _mActivity, View.OnClickListener lister) {
        this.view = LayoutInflater.from(_mActivity).inflate(R.layout.pop_choice_modul, null);
        choice_one = (TextView) view.findViewById(R.id.choice_one);
        choice_two = (TextView) view.findViewById(R.id.choice_two);

        // The listener is passed through unchanged, so the popup stays open after a choice unless
        // the listener dismisses it.
        choice_one.setOnClickListener(lister);
        choice_two.setOnClickListener(lister);

        setOutsideTouchable(true);
        // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touch y is relative to the root view. Lifting a finger above the top of main_pay
                // closes the popup, and every touch on the root is consumed.
                int height = view.findViewById(R.id.main_pay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });


        this.setContentView(this.view);
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: a 1080 px wide screen gives a 720 px wide popup.
        this.setWidth((dm.widthPixels) * 2 / 3);

        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
    }
}
