/*
 * Small menu popup with share, back-home and chat entries, each wired straight to a click listener
 * the caller supplies. The constructor also dismisses the window on a release above the top of the
 * main_amount panel. It sizes the window to its content and gives it a transparent background.
 */
package com.braveno.app.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;

public class MoreShowPop extends PopupWindow {
    
    private View view;
    private TextView share_text,back_home,chat_text;
    
    public MoreShowPop(Context context,View.OnClickListener shareOnClick,View.OnClickListener backOnClick,View.OnClickListener chatOnClick) {
        this.view = LayoutInflater.from(context).inflate(R.layout.popup_more_show, null);
        this.share_text = (TextView) view.findViewById(R.id.share_text);
        this.back_home = (TextView) view.findViewById(R.id.back_home);
        this.chat_text = (TextView) view.findViewById(R.id.chat_text);
        
        // The caller's listeners run directly; the popup does not dismiss itself on these clicks.
        share_text.setOnClickListener(shareOnClick);
        back_home.setOnClickListener(backOnClick);
        chat_text.setOnClickListener(chatOnClick);
        
        // 添加点击监听器
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the panel's top edge dismisses, e.g. a top of 120 px and a
                // release at y = 40. Returning true consumes every touch on the root.
                int height = view.findViewById(R.id.main_amount).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        
        // 设置视图
        setContentView(this.view);
        
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
    }
}
