/*
 * A bottom sheet with a wheel picker over a list of strings, confirm and cancel buttons, and
 * dismissal on outside taps or on touches released above the main_LinearLayout block. Confirm
 * reports the wheel's current index to the caller's OnItemSelectedListener and leaves the popup
 * open; with an empty list it just closes. The height is one third of the display height and the
 * width fills the screen.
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

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.braveno.app.android.R;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class BottomChoicePop extends PopupWindow {
    private TextView cancel_btn;
    private TextView confirm_btn;
    private WheelView wheelView;
    private WheelAdapter adapter;
    private View view;

    /**
     * The list must not be null, since its size is read on confirm and it backs the wheel adapter.
     */
    public BottomChoicePop(final SupportActivity mContext, final List<String> monthsBeanList, final OnItemSelectedListener onClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_bottom_choice, null);
        wheelView = view.findViewById(R.id.wheelView);
        confirm_btn = view.findViewById(R.id.confirm_btn);
        cancel_btn = view.findViewById(R.id.cancel_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list has no valid wheel index, so confirm behaves like cancel.
                if (monthsBeanList.size() != 0) {
                    // The index refers to a position in monthsBeanList; the popup stays open, so
                    // the listener is responsible for dismissing.
                    onClickListener.onItemSelected(wheelView.getCurrentItem());
                } else {
                    BottomChoicePop.this.dismiss();
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomChoicePop.this.dismiss();
            }
        });

        adapter = new ArrayWheelAdapter<String>(monthsBeanList);
        // Without cycling the wheel stops at the first and last entries instead of wrapping
        // around.
        wheelView.setCyclic(false);//是否循环滚动
        wheelView.setLineSpacingMultiplier(1.8f);//设置两横线之间的间隔倍数
        wheelView.setTextSize(19);
        // Styling is applied before the adapter is attached.
        wheelView.setAdapter(adapter);//设置显示数据

        this.setOutsideTouchable(true);//外部可以点击退出
        /** 点击内容区域上方时关闭弹窗*/
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Taken at touch time because the layout position is 0 before the first layout
                // pass.
                int height = view.findViewById(R.id.main_LinearLayout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming every event is what delivers the ACTION_UP of the gesture here.
                return true;
            }
        });
        this.setContentView(view);//将布局加载进来


        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //设置宽高
        this.setHeight(dm.heightPixels / 3);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置动画
        this.setAnimationStyle(R.style.take_photo_anim_bottom);


    }

}
