/*
 * Full-screen search popup. The back text closes it, and a click on the search field goes to the
 * caller's listener instead of being handled here. It fills the parent in both directions and has
 * clipping disabled. It also closes when a finger is lifted above the search block.
 */
package com.braveno.app.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;

public class FollowSearchPop extends PopupWindow {

    private TextView popClose;
    private EditText searchEdittext;
    private View view;
    private Context mContext;

    public FollowSearchPop(Context _mActivity, View.OnClickListener lister) {
        this.view = LayoutInflater.from(_mActivity).inflate(R.layout.popup_search_follow, null);

        popClose = (TextView) view.findViewById(R.id.back_text);
        searchEdittext = (EditText) view.findViewById(R.id.search_edittext);

        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only clicks reach the caller; no text listener is attached to the field in this class.
        searchEdittext.setOnClickListener(lister);

        setOutsideTouchable(true);
        // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取菜单布局的顶部Top
                int height = view.findViewById(R.id.main_search_follow).getTop();
                // An ACTION_UP above the top of the search block closes the popup; every touch on
                // the root is consumed.
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // 设置SelectPicPopupWindow的View
        this.setContentView(this.view);
        // 设置SelectPicPopupWindow弹出窗体的宽高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.take_photo_anim_left);
        // Lets the window be placed beyond the screen bounds instead of being kept inside them.
        this.setClippingEnabled(false);
    }
}
